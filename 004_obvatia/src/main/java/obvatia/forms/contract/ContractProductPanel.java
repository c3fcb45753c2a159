/*
 * Holds the header components shared by the contract-product pages but is not a component itself;
 * each page places the public fields in its own layout. The constructor takes the labels from the
 * ContractComponents_Res bundle and gives each field a preferred size. Both date fields are
 * disabled. mapObjectToPanel fills every field from a contract product, or clears them all for
 * null. Size and finishing method share one label.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractProduct;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;

import javax.swing.JLabel;

/**
 * The header shared by the contract-product pages: contract, owner, product, size and finishing
 * method, start and end date (read only). The pages lay its public components out themselves.
 */
public class ContractProductPanel
{
	public JLabel lblContract;
	public JABSRedisplayField txtContract;
	public JLabel lblOwner;
	public JABSRedisplayField txtOwner;
	public JLabel lblProduct;
	public JABSRedisplayField txtProduct;
	public JLabel lblStartDate;
	public JABSDateField dfStartDate;
	public JLabel lblSizeFinishingMethod;
	public JABSRedisplayField txtSize;
	public JABSRedisplayField txtFinishingMethod;
	public JLabel lblEndDate;
	public JABSDateField dfEndDate;

	public ContractProductPanel()
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("ContractComponents_Res");
		lblContract = new JLabel(res.getString("lblContract"));
		txtContract = new JABSRedisplayField();
		txtContract.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblOwner = new JLabel(res.getString("lblOwner"));
		txtOwner = new JABSRedisplayField();
		txtOwner.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		lblProduct = new JLabel(res.getString("lblProduct"));
		txtProduct = new JABSRedisplayField();
		txtProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblStartDate = new JLabel(res.getString("lblStartDate"));
		dfStartDate = new JABSDateField();
		dfStartDate.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		// Disabled so the start date is shown but cannot be changed here.
		dfStartDate.setEnabled(false);
		lblSizeFinishingMethod = new JLabel(res.getString("lblSizeFinishingMethod"));
		txtSize = new JABSRedisplayField();
		txtSize.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		txtFinishingMethod = new JABSRedisplayField();
		txtFinishingMethod.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		lblEndDate = new JLabel(res.getString("lblEndDate"));
		dfEndDate = new JABSDateField();
		dfEndDate.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		// Disabled for the same reason as the start date.
		dfEndDate.setEnabled(false);
	}

	/**
	 * Shows the contract product (all empty for null).
	 */
	public void mapObjectToPanel(ContractProduct cp)
	{
		if (cp == null)
		{
			txtContract.setText("");
			txtOwner.setText("");
			txtProduct.setText("");
			txtSize.setText("");
			txtFinishingMethod.setText("");
			dfStartDate.setDate(null);
			dfEndDate.setDate(null);
			return;
		}
		if (cp.getContract() != null)
		{
			// The two-argument setText gets the contract's code and description together.
			txtContract.setText(cp.getContract().getCode(), cp.getContract().getDescription());
			txtOwner.setText(cp.getContract().getOwner());
		}
		else
		{
			// Cleared so a product without a contract does not keep the previous product's
			// contract and owner.
			txtContract.setText("");
			txtOwner.setText("");
		}
		// Product and finishing method are shown by their numeric ID, and size by its code. A
		// missing reference gives an empty field.
		txtProduct.setText(cp.getProduct() == null ? "" : String.valueOf(cp.getProduct().getID()));
		txtSize.setText(cp.getSizeDefinition() == null ? "" : cp.getSizeDefinition().getCode());
		txtFinishingMethod.setText(cp.getFinishingMethod() == null ? "" : String.valueOf(cp.getFinishingMethod().getID()));
		// Both dates come straight from the contract product, so an empty date in it is passed on
		// as is.
		dfStartDate.setDate(cp.getStartDate());
		dfEndDate.setDate(cp.getEndDate());
	}
}
