package obvatia.forms.product;

import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * The dialog of one set of supplier ordering terms, opened from the ordering terms table of a
 * supplier model, product or product size.
 */
public class AggSupplierOrderingTermsDialog extends JDataEntryDialog
{
	public AggSupplierOrderingTermsDialog(int accessLevel, IABSTableModel tableModel) throws Exception
	{
		super(accessLevel, tableModel);
		setTitleForm(ABSResourceBundle.getBundle("ModelsPerSupplier_Res").getString("titleOrderingTermsDetails"));
	}

	protected JABSPresentationObject createPresentationObject()
	{
		return new JSupplierOrderingTerms();
	}
}
