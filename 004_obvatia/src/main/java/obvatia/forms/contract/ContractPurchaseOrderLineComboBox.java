/*
 * Lists the lines of one contract purchase order that match a given product, size and finishing
 * method. Each call to refresh reads them from the contract manager and replaces the model's whole
 * list. refreshExtraObjectAndSelect can then add one object that is not in that list, so it can
 * still be shown as the selection. Both methods work on the ABSComboBoxModel that the private
 * constructor creates. Instances are obtained only through createEmptyComboBox.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.swing.table.ABSComboBoxModel;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Combo box of the lines of a contract purchase order for a product, size and finishing method.
 */
public class ContractPurchaseOrderLineComboBox extends JABSComboBox
{
	private boolean highlightUnavailableObject;

	private ContractPurchaseOrderLineComboBox()
	{
		super(new ABSComboBoxModel());
	}

	public static ContractPurchaseOrderLineComboBox createEmptyComboBox()
	{
		return new ContractPurchaseOrderLineComboBox();
	}

	public void setHighlightUnavailableObject(boolean highlight)
	{
		this.highlightUnavailableObject = highlight;
	}

	public void refresh(long contractPOID, long productID, long sizeID, long fmID)
	{
		// The list starts empty, so a failed read leaves the box with no lines rather than with
		// the lines of the previous refresh.
		ArrayList data = new ArrayList();
		try
		{
			SelectionCriteria sc = new SelectionCriteria();
			// All four conditions are joined with AND, so a line is returned only when it matches
			// every one of the four ids.
			sc.addCondition("CONTRACTPURCHASEORDER_ID", SelectionCriteria.EQUAL, Long.valueOf(contractPOID), SelectionCriteria.AND);
			sc.addCondition("PRODUCT_ID", SelectionCriteria.EQUAL, Long.valueOf(productID), SelectionCriteria.AND);
			sc.addCondition("SIZEDEFINITION_ID", SelectionCriteria.EQUAL, Long.valueOf(sizeID), SelectionCriteria.AND);
			sc.addCondition("FINISHINGMETHOD_ID", SelectionCriteria.EQUAL, Long.valueOf(fmID), SelectionCriteria.AND);
			data.addAll(ProxyAppServer.getInstance().getContractMgr().genericGetAll(sc, ContractPurchaseOrderLine.class));
		}
		catch (Exception e)
		{
			// The error is only logged; the model then receives the empty list.
			ExceptionHandler.handleWithLogOnly(e, "");
		}
		((ABSComboBoxModel) getModel()).setDataArray(data);
	}

	public void refreshExtraObjectAndSelect(Object object)
	{
		// An object already in the list (by contains, so by equals) is not added a second time. A
		// null object adds nothing and is only passed to setSelectedItem.
		if (object != null && !((ABSComboBoxModel) getModel()).getDataArray().contains(object))
		{
			// The extra object goes into a copy, and the copy is set as the model's new data array
			// rather than added to the current array.
			ArrayList copy = new ArrayList(((ABSComboBoxModel) getModel()).getDataArray());
			copy.add(object);
			((ABSComboBoxModel) getModel()).setDataArray(copy);
		}
		setSelectedItem(object);
	}
}
