package obvatia.bl.pwb;

import java.util.ArrayList;

/**
 * Turns a client into the row of the client search table, the way the table model reads it back:
 * the ID (negative for a private person), client number, search name, name, admin number, room,
 * department number, customer number, deceased date (residents) and inactive date.
 */
public class ClientSRCTableRowHelper {

	public ArrayList<Object> mapObjectToRow(Object obj) {
		Client client = (Client) obj;
		ArrayList<Object> row = new ArrayList<Object>(10);
		boolean resident = client instanceof ClientResident;
		row.add(Long.valueOf(resident ? client.getID() : -client.getID()));
		row.add(Long.valueOf(client.getClientNumber()));
		row.add(client.getSearchName());
		row.add(client.getName());
		row.add(client.getAdminNumber());
		Long departmentNumber = null;
		String room = null;
		if (resident) {
			DepartmentRoom dr = ((ClientResident) client).getDepartmentRoom();
			if (dr != null) {
				room = dr.getRoomNumber();
				if (dr.getDepartment() != null)
					departmentNumber = Long.valueOf(dr.getDepartment().getNumber());
			}
		} else {
			ClientPrivatePerson cpp = (ClientPrivatePerson) client;
			if (cpp.getDistributionPoint() != null && cpp.getDistributionPoint().getDepartment() != null)
				departmentNumber = Long.valueOf(cpp.getDistributionPoint().getDepartment().getNumber());
		}
		row.add(room);
		row.add(departmentNumber);
		row.add(client.getCustomer() == null ? null : Long.valueOf(client.getCustomer().getNumber()));
		row.add(resident ? ((ClientResident) client).getDeceseadDate() : null);
		row.add(client.getDateInactive());
		return row;
	}
}
