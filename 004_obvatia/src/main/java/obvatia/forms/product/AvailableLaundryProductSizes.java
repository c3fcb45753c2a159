/*
 * Dialog for choosing which size definitions of a laundry product are linked to one supplier
 * product size. The caller sets the supplier product, the size and the laundry product, then opens
 * the dialog; actionOpen runs the initialSettings hook before the base class opens it. The
 * available list holds all size definitions, and the selected list comes from the DTO in the
 * parent table's selected row. On OK the chosen sizes are saved through the product manager and
 * written back into that DTO, and the parent table is redrawn.
 */
package obvatia.forms.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSAvailableOptions;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * Picks the sizes of a laundry product linked to a supplier product size (the selected row of a
 * LinkedSizesTable); OK stores the links and shows them in that row.
 */
public class AvailableLaundryProductSizes extends JABSAvailableOptions
{
	private AggSupplierProduct supplierProduct;
	private AggSupplierProductSize supplierProductSize;
	private Product laundryProduct;
	private JABSRedisplayField txtSupplierProduct;
	private JABSRedisplayField txtSupplierSize;
	private JABSRedisplayField txtLaundryProduct;

	public AvailableLaundryProductSizes(int accessLevel, JABSTablePanel tablePanel)
	{
		super(accessLevel, tablePanel);
		setTitleForm(ABSResourceBundle.getBundle("ModelsPerSupplier_Res").getString("titleLinkedSizes"));
	}

	public void setSupplierProduct(AggSupplierProduct supplierProduct)
	{
		this.supplierProduct = supplierProduct;
	}

	public void setSupplierProductSize(AggSupplierProductSize supplierProductSize)
	{
		this.supplierProductSize = supplierProductSize;
	}

	public void setLaundryProduct(Product laundryProduct)
	{
		this.laundryProduct = laundryProduct;
	}

	/**
	 * Runs before each opening, after the supplier product, size and laundry product are set.
	 */
	public void initialSettings()
	{
	}

	public void actionOpen(int mode, JABSTablePanel tablePanel, JABSPresentationObject parentPresentationObject)
	{
		initialSettings();
		super.actionOpen(mode, tablePanel, parentPresentationObject);
	}

	/**
	 * The sizes a laundry product can be linked in.
	 */
	public ArrayList getInitialCollectionAvailable()
	{
		try
		{
			// Every size definition from getPWBMgr is offered. A failed call is reported and
			// leaves the available list empty.
			return ProxyAppServer.getInstance().getPWBMgr().getSizeDefinitions();
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
			return new ArrayList();
		}
	}

	public ArrayList getCollectionSelected()
	{
		// Reads the row selected in the parent table; with no selection, nothing starts out
		// selected. The list is copied so that edits in the dialog do not touch the DTO before OK.
		DTOLinkedLaundrySizesToSupplierSize dto = (DTOLinkedLaundrySizesToSupplierSize) parentTablePanel.getSelectedObject();
		return dto == null ? new ArrayList() : new ArrayList(dto.getLinkedSizes());
	}

	public PersistentObject selectedObject2TableObject(PersistentObject po)
	{
		// Size definitions go into the table as they are, with no conversion.
		return po;
	}

	public boolean actionOk()
	{
		if (!validateSelectedValues())
			return false;
		ArrayList<SizeDefinition> sizes = new ArrayList<SizeDefinition>();
		// The rows of model1 form the complete list of sizes sent to the server for this supplier
		// size and laundry product.
		for (Object o : model1.getDataArray())
			sizes.add((SizeDefinition) o);
		try
		{
			// Needs supplierProductSize and laundryProduct to have been set before opening. If the
			// call fails, the error is reported, false is returned and the dialog stays open with
			// the parent row unchanged.
			ProxyAppServer.getInstance().getProductMgr().updateLinkedLaundrySizes(supplierProductSize.getID(), laundryProduct.getID(), sizes);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
			return false;
		}
		DTOLinkedLaundrySizesToSupplierSize dto = (DTOLinkedLaundrySizesToSupplierSize) parentTablePanel.getSelectedObject();
		// The row's DTO is updated in place and the model is told its data changed, so the parent
		// table shows the new links without another server query.
		dto.setLinkedSizes(sizes);
		((ABSPOTableModel) parentTablePanel.getTableModel()).fireTableDataChanged();
		setVisible(false);
		parentTablePanel.dialogClosed();
		return true;
	}

	public void fillHeaderPanelControls()
	{
		// The header fields exist only after createHeaderPanel has run, so calling this earlier
		// does nothing.
		if (txtSupplierProduct == null)
			return;
		// A missing object shows as blank fields instead of failing; the size field shows only the
		// size code.
		txtSupplierProduct.setText(supplierProduct == null ? "" : supplierProduct.getCode(), supplierProduct == null ? "" : supplierProduct.getDescription());
		txtSupplierSize.setText(supplierProductSize == null || supplierProductSize.getSize() == null ? "" : supplierProductSize.getSize().getCode());
		txtLaundryProduct.setText(laundryProduct == null ? "" : laundryProduct.getCode(), laundryProduct == null ? "" : laundryProduct.getDescription());
	}

	protected void createHeaderPanel()
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("ModelsPerSupplier_Res");
		txtSupplierProduct = new JABSRedisplayField();
		txtSupplierProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtSupplierSize = new JABSRedisplayField();
		txtSupplierSize.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		txtLaundryProduct = new JABSRedisplayField();
		txtLaundryProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		ABSGridBagPanel panel = new ABSGridBagPanel();
		// Labels go in column 1 and values in column 2, one row each for the supplier product, its
		// size and the laundry product.
		panel.addComponent(new JLabel(res.getString("lblSupplierProduct")), 1, 1);
		panel.addComponent(txtSupplierProduct, 1, 2);
		panel.addComponent(new JLabel(res.getString("lblSupplierProductSize")), 2, 1);
		panel.addComponent(txtSupplierSize, 2, 2);
		panel.addComponent(new JLabel(res.getString("lblLaundryProduct")), 3, 1);
		panel.addComponent(txtLaundryProduct, 3, 2);
		headerPanel = panel;
	}

	protected IABSTableModel initTableModel()
	{
		return new SizesModel();
	}

	/**
	 * Sizes by code.
	 */
	public static class SizesModel extends ABSPOTableModel
	{
		public int getColumnCount()
		{
			return 1;
		}

		public String getColumnName(int col)
		{
			return ABSResourceBundle.getBundle("ModelsPerSupplier_Res").getString("lblSize");
		}

		public Object getValueAt(int row, int col)
		{
			// With a single column, the column index is not checked, and each row shows its size
			// code.
			SizeDefinition s = (SizeDefinition) getObjectAt(row);
			return s == null ? null : s.getCode();
		}
	}
}
