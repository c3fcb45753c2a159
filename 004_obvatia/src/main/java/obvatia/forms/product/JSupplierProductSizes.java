/*
 * Shows a supplier product and, for a laundry product picked in a combo, each size of the supplier
 * product with the laundry sizes linked to it. mapObjectToScreen fills the header, reloads the
 * laundry products into the combo and rebuilds the rows. Choosing another laundry product rebuilds
 * the rows through the combo's action listener. The rows are DTOLinkedLaundrySizesToSupplierSize
 * objects shown in a LinkedSizesTable, which also receives the supplier product and the laundry
 * product. Links are saved by the size picker, so store does nothing.
 */
package obvatia.forms.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * A supplier product with, for the laundry product chosen, the laundry sizes linked to each of
 * its sizes (LinkedSizesTable).
 */
public class JSupplierProductSizes extends JABSPresentationObject
{
	private JABSRedisplayField txtSupplierProduct;
	private ProductComboBox cmbLaundryProduct;
	private LinkedSizesTable linkedSizesTable;

	public JSupplierProductSizes()
	{
		super();
		setCurrentObject(new AggSupplierProduct());
	}

	protected void jbInit()
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("ModelsPerSupplier_Res");
		txtSupplierProduct = new JABSRedisplayField();
		txtSupplierProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		cmbLaundryProduct = ProductComboBox.createComboBox();
		cmbLaundryProduct.setName("laundryProduct");
		cmbLaundryProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		// Each change of the chosen laundry product rebuilds the rows for that product.
		cmbLaundryProduct.addActionListener(e -> showLinkedSizes());
		ABSGridBagPanel panel = new ABSGridBagPanel();
		panel.addComponent(new JLabel(res.getString("lblSupplierProduct")), 1, 1);
		panel.addComponent(txtSupplierProduct, 1, 2);
		panel.addComponent(new JLabel(res.getString("lblLaundryProduct")), 2, 1);
		panel.addComponent(cmbLaundryProduct, 2, 2);
		linkedSizesTable = new LinkedSizesTable(this);
		linkedSizesTable.setPreferredSize(new Dimension(460, 200));
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
		add(linkedSizesTable, BorderLayout.CENTER);
	}

	public LinkedSizesTable getLinkedSizesTable()
	{
		return linkedSizesTable;
	}

	public void setAccessLevel(int accessLevel)
	{
		super.setAccessLevel(accessLevel);
		if (linkedSizesTable != null)
			linkedSizesTable.setAccessLevel(accessLevel);
	}

	protected void mapObjectToScreen(PersistentObject po)
	{
		AggSupplierProduct sp = (AggSupplierProduct) po;
		txtSupplierProduct.setText(sp.getCode(), sp.getDescription());
		try
		{
			// Reloading the items leaves no laundry product selected, so the table stays empty
			// until the user picks one.
			cmbLaundryProduct.setItems(ProxyAppServer.getInstance().getProductMgr().getLaundryProducts());
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		showLinkedSizes();
	}

	/**
	 * Shows each size of the supplier product with the sizes of the chosen laundry product linked
	 * to it.
	 */
	private void showLinkedSizes()
	{
		// The combo's listener is attached before the table is created, so a call that early does
		// nothing.
		if (linkedSizesTable == null)
			return;
		AggSupplierProduct sp = (AggSupplierProduct) getCurrentObject();
		Product laundry = (Product) cmbLaundryProduct.getSelectedItem();
		linkedSizesTable.setSupplierProduct(sp);
		linkedSizesTable.setLaundryProduct(laundry);
		ArrayList rows = new ArrayList();
		// Rows are built only when a laundry product is chosen and the supplier product is stored
		// (ID above 0); otherwise the table is emptied. Each size adds one server call, so a
		// product with 4 sizes needs 5 calls.
		if (laundry != null && sp != null && sp.getID() > 0)
		{
			try
			{
				for (AggSupplierProductSize size : ProxyAppServer.getInstance().getProductMgr().getSupplierProductSizes(sp))
					rows.add(new DTOLinkedLaundrySizesToSupplierSize(size, ProxyAppServer.getInstance().getProductMgr().getLinkedLaundrySizes(size.getID(), laundry.getID())));
			}
			catch (Exception e)
			{
				// If a call fails, the error is reported and the rows gathered up to that point
				// are still shown.
				ExceptionHandler.handle(e);
			}
		}
		linkedSizesTable.populate(rows);
	}

	protected void mapScreenToObject(PersistentObject po)
	{
	}

	public PersistentObject load(long id) throws Exception
	{
		// Fetches every supplier product and returns the one with the given ID, or null when none
		// matches.
		for (AggSupplierProduct sp : ProxyAppServer.getInstance().getProductMgr().getAllSupplierProducts())
			if (sp.getID() == id)
				return sp;
		return null;
	}

	/**
	 * The links are stored when the size picker's OK is pressed; the supplier product itself is
	 * not changed here.
	 */
	public void store() throws Exception
	{
	}
}
