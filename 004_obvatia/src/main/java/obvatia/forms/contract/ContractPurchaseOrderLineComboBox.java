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
		ArrayList data = new ArrayList();
		try
		{
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("CONTRACTPURCHASEORDER_ID", 1, Long.valueOf(contractPOID), 9);
			sc.addCondition("PRODUCT_ID", 1, Long.valueOf(productID), 9);
			sc.addCondition("SIZEDEFINITION_ID", 1, Long.valueOf(sizeID), 9);
			sc.addCondition("FINISHINGMETHOD_ID", 1, Long.valueOf(fmID), 9);
			data.addAll(ProxyAppServer.getInstance().getContractMgr().genericGetAll(sc, ContractPurchaseOrderLine.class));
		}
		catch (Exception e)
		{
			ExceptionHandler.handleWithLogOnly(e, "");
		}
		((ABSComboBoxModel) getModel()).setDataArray(data);
	}

	public void refreshExtraObjectAndSelect(Object object)
	{
		if (object != null && !((ABSComboBoxModel) getModel()).getDataArray().contains(object))
		{
			ArrayList copy = new ArrayList(((ABSComboBoxModel) getModel()).getDataArray());
			copy.add(object);
			((ABSComboBoxModel) getModel()).setDataArray(copy);
		}
		setSelectedItem(object);
	}
}
