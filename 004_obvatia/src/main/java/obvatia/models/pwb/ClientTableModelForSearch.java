/*
 * Backs a client search table whose rows are stored as lists of column values, and rebuilds a
 * Client object from such a list on request. The constructor declares eight columns and creates
 * the ClientSRCTableRowHelper that mapObjectToRow delegates to when rows are built. getObjectAt
 * reverses that mapping: the sign of the stored ID decides between a resident and a private
 * person, and the other list entries are copied onto a freshly created object. Each call therefore
 * returns a new Client instance.
 */
package obvatia.models.pwb;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientPrivatePerson;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.ClientSRCTableRowHelper;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.swing.table.ABSDefaultTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;

public class ClientTableModelForSearch extends ABSDefaultTableModel 
{

	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("Client_Res");
	
	private transient ClientSRCTableRowHelper tableRowHelper;
	
	/**
	 * Crea un nuevo modelo con las columnas definidas.
	 */
	public ClientTableModelForSearch()
	{
		super();		
		addColumn("COLUMN_0", "ID", Long.class, false, null);
		addColumn("COLUMN_1", res.getString("Number1"), Long.class, true, "clientNumber");
		addColumn("COLUMN_2", res.getString("Search_Name"), String.class, true, null);
		addColumn("COLUMN_3", res.getString("Full_Name1"), String.class, true, "name");
		addColumn("COLUMN_4", res.getString("Admin_"), String.class, true, null);
		addColumn("COLUMN_5", res.getString("Room"), String.class, true, null);
		addColumn("COLUMN_6", res.getString("Department"), Integer.class, true, null);
		addColumn("COLUMN_7", res.getString("Customer"), Long.class, true, null);
		// The helper must exist before any row is added, since mapObjectToRow calls it directly.
		tableRowHelper = new ClientSRCTableRowHelper();
	}
	
	protected ArrayList mapObjectToRow(Object obj)
	{
		return tableRowHelper.mapObjectToRow(obj);
	}
	
	public Object getObjectAt(int rowIndex)
	{
		Client client = null;
		ArrayList arrayOnRow = (ArrayList)super.getObjectAt(rowIndex);			
		if (arrayOnRow == null)
			return null;
		// The sign of the ID encodes the client type. A value of 42 builds ClientResident(42),
		// while -42 builds ClientPrivatePerson(42), and an ID of 0 goes to the private-person
		// branch as 0.
		long id = ((Long)arrayOnRow.get(0)).longValue();
		if (id > 0) {
			client = new ClientResident(id);			
		} else
			client = new ClientPrivatePerson(-id);
		client.setClientNumber(((Long)arrayOnRow.get(1)).longValue());	
		client.setSearchName((String)arrayOnRow.get(2));
		client.setName((String)arrayOnRow.get(3));
		client.setAdminNumber((String)arrayOnRow.get(4));
		if (client instanceof ClientResident) {
			ClientResident cr = ((ClientResident)client);
			cr.setDepartmentRoom(new DepartmentRoom());
			cr.getDepartmentRoom().setRoomNumber((String)arrayOnRow.get(5));
			cr.getDepartmentRoom().setDepartment(new Department());
			// Residents always get a room and a department. Index 6 is unboxed without a null
			// check, so a resident row must carry a Long there.
			cr.getDepartmentRoom().getDepartment().setNumber(((Long)arrayOnRow.get(6)).longValue());
		} else {
			ClientPrivatePerson cpp = (((ClientPrivatePerson)client));
			cpp.setDistributionPoint(new DistributionPoint());
			// A private person may have no department, and a null at index 6 leaves the
			// distribution point without one.
			if (arrayOnRow.get(6) != null) {
				cpp.getDistributionPoint().setDepartment(new Department());
				cpp.getDistributionPoint().getDepartment().setNumber(((Long)arrayOnRow.get(6)).longValue());
			}
		}
		client.setCustomer(new Customer());
		client.getCustomer().setNumber((Long)arrayOnRow.get(7));
		if (client instanceof ClientResident) {
			// Indexes 8 and 9 lie past the eight declared columns, so each row list must hold at
			// least ten entries. The deceased date applies only to residents. Either date may
			// arrive as a Long, converted with ABSUtil.fromLongToDate, or as a java.sql.Date; any
			// other type leaves the field as the new object had it.
			if (arrayOnRow.get(8) != null) {
				if (arrayOnRow.get(8) instanceof Long)
					((ClientResident)client).setDeceseadDate(ABSUtil.fromLongToDate((Long)arrayOnRow.get(8)));
				else if (arrayOnRow.get(8) instanceof Date)
					((ClientResident)client).setDeceseadDate((Date)arrayOnRow.get(8));
			} else
				((ClientResident)client).setDeceseadDate(null);
		}
		if (arrayOnRow.get(9) != null) {
			if (arrayOnRow.get(9) instanceof Long)
					client.setDateInactive(ABSUtil.fromLongToDate((Long)arrayOnRow.get(9)));
			else if (arrayOnRow.get(9) instanceof Date)
				 	client.setDateInactive((Date)arrayOnRow.get(9));
		} else
			client.setDateInactive(null);
		return client;
	}	
	
}
