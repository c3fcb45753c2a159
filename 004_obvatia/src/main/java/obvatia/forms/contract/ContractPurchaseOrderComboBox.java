package obvatia.forms.contract;

import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.swing.table.ABSComboBoxModel;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Combo box of the purchase orders of a contract (shown by PO number). An object selected that
 * is no longer in the list (refreshExtraObjectAndSelect) is added and, with highlighting, shown
 * in grey.
 */
public class ContractPurchaseOrderComboBox extends JABSComboBox
{
	private boolean highlightUnavailableObject;
	private Object extraObject;

	private ContractPurchaseOrderComboBox(boolean withEmpty)
	{
		super(new ABSComboBoxModel());
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				setText(value instanceof ContractPurchaseOrder ? ((ContractPurchaseOrder) value).getPurchaseOrderNumber() : " ");
				if (highlightUnavailableObject && value != null && value == extraObject && !isSelected)
					c.setForeground(Color.GRAY);
				return c;
			}
		});
	}

	public static ContractPurchaseOrderComboBox createEmptyComboBox(boolean withEmpty)
	{
		return new ContractPurchaseOrderComboBox(withEmpty);
	}

	public void setHighlightUnavailableObject(boolean highlight)
	{
		this.highlightUnavailableObject = highlight;
	}

	private void fill(ArrayList data)
	{
		extraObject = null;
		((ABSComboBoxModel) getModel()).setDataArray(data == null ? new ArrayList() : new ArrayList(data));
	}

	private static ArrayList readPOs(long contractID, boolean onlyActive)
	{
		try
		{
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("CONTRACT_ID", SelectionCriteria.EQUAL, Long.valueOf(contractID), SelectionCriteria.AND);
			return ProxyAppServer.getInstance().getContractMgr().getAllContractPurchaseOrders(sc, onlyActive);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
			return new ArrayList();
		}
	}

	/**
	 * The POs of the contract valid within the period (start on or before the end, expiring on
	 * or after the start).
	 */
	public void refreshForContractProductMisc(long contractID, long productID, Date startDate, Date endDate, long sizeID, long fmID)
	{
		ArrayList data = new ArrayList();
		for (Object o : readPOs(contractID, false))
		{
			ContractPurchaseOrder po = (ContractPurchaseOrder) o;
			if ((endDate == null || po.getStartDate() == null || !po.getStartDate().after(endDate))
					&& (startDate == null || po.getExpirationDate() == null || !po.getExpirationDate().before(startDate)))
				data.add(po);
		}
		fill(data);
	}

	public void refreshComboForContractCustomer(ContractCustomer cc)
	{
		fill(cc == null ? null : readPOs(cc.getContractID(), false));
	}

	/**
	 * The POs of the contract; the PO of a stored link being edited is selected.
	 */
	public void refreshForCustomerAndContract(ContractPurchaseOrder current, long customerID, long contractID)
	{
		fill(readPOs(contractID, false));
		if (current != null && current.getID() > 0)
			refreshExtraObjectAndSelect(current);
	}

	/**
	 * Selects the object, adding it first when the list does not have it.
	 */
	public void refreshExtraObjectAndSelect(Object object)
	{
		if (object == null)
		{
			setSelectedItem(null);
			return;
		}
		ArrayList data = ((ABSComboBoxModel) getModel()).getDataArray();
		for (Object o : data)
			if (o != null && o.equals(object))
			{
				setSelectedItem(o);
				return;
			}
		ArrayList copy = new ArrayList(data);
		copy.add(object);
		((ABSComboBoxModel) getModel()).setDataArray(copy);
		extraObject = object;
		setSelectedItem(object);
	}
}
