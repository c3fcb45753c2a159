/*
 * Table model of contract amendments with six columns, read through value, which the base class
 * calls only for non-null rows.
 */
package obvatia.models.customer;

import obvatia.bl.contract.ContractAmendment;
import obvatia.proxy.ProxyAppServer;

/**
 * Amendments of a contract: date, description, remark, changed by (user name), changed on, ID.
 */
public class ContractAmendmentsTableModel extends ContractPOTableModelBase
{
	public ContractAmendmentsTableModel()
	{
		super("Date", "Description", "Remark", "Changed by", "Changed on", "ID");
	}

	protected Object value(Object row, int col)
	{
		ContractAmendment a = (ContractAmendment) row;
		switch (col)
		{
			case 0: return a.getAmendmentDate();
			case 1: return a.getDescription();
			case 2: return a.getRemark();
			// Looks up the user name through ProxyAppServer from the stored user ID each time this
			// cell is read.
			case 3: return ProxyAppServer.getInstance().getSysUserName(a.getSystemUserID());
			case 4: return a.getTimestamp();
			case 5: return Long.valueOf(a.getID());
			default: return null;
		}
	}
}
