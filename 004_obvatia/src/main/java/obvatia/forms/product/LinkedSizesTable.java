/*
 * Single-selection table of linked sizes for one supplier product and one laundry product. Rows
 * arrive through populate rather than from a query, because getCollection returns an empty list
 * and deleteRecord does nothing. The add/remove dialog is created once and is set up from this
 * table's products and selected row each time it initializes. getSelectionCriteria adds filters on
 * both product IDs when both are set.
 */
package obvatia.forms.product;

import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.Product;
import obvatia.models.product.LinkedSizesTableModel;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class LinkedSizesTable extends JABSTablePanel {
			
	protected ABSResourceBundle res;
	protected AvailableLaundryProductSizes dataEntryDialogSC = null;
	AggSupplierProduct supplierProduct;
	Product laundryProduct;

	public LinkedSizesTable(JABSPresentationObject parentPresentationObject) {
		super(false, 98);
		res = ABSResourceBundle.getBundle("ModelsPerSupplier_Res");
		setTitle(res.getString("titleLinkedSizes"));
		setAccessLevel(parentPresentationObject.getAccessLevel());
		setParentPresentationObject(parentPresentationObject);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); //only one selection at a time
		setDelFromDatabase(false);
	}

	public AggSupplierProduct getSupplierProduct() {
		return supplierProduct;
	}

	public Product getLaundryProduct() {
		return laundryProduct;
	}
	
	public void setLaundryProduct(Product laundryProduct) {
		this.laundryProduct = laundryProduct;
	}

	public void setSupplierProduct(AggSupplierProduct supplierProduct) {
		this.supplierProduct = supplierProduct;
	}

	@Override
	public Collection getCollection(SelectionCriteria sc) throws Exception {
		return new ArrayList();
	}


	@Override
	public void deleteRecord(long oID) throws Exception {
	}
	
	protected DataEntryFormIC defineDlgAddRemoveLaundrySizes(){
		
		try{
			// Built lazily on the first call and reused afterwards. If construction throws, the
			// exception is handled and null is returned.
			if (dataEntryDialogSC == null){
				dataEntryDialogSC = new AvailableLaundryProductSizes(getAccessLevel(), this)
				{	
					@Override
					public void initialSettings() {
						// These values are read each time the dialog initializes, so it reflects
						// the current products and selection, not those at creation time.
						LinkedSizesTable.this.dataEntryDialogSC.setSupplierProduct(LinkedSizesTable.this.supplierProduct);
						// A selected row of type DTOLinkedLaundrySizesToSupplierSize is required,
						// because its supplier product size is passed to the dialog.
						DTOLinkedLaundrySizesToSupplierSize dtoLinkedSize = (DTOLinkedLaundrySizesToSupplierSize) LinkedSizesTable.this.getSelectedObject();
						AggSupplierProductSize aggSize = dtoLinkedSize.getSuppProductSize();
						LinkedSizesTable.this.dataEntryDialogSC.setSupplierProductSize(aggSize);
						LinkedSizesTable.this.dataEntryDialogSC.setLaundryProduct(LinkedSizesTable.this.laundryProduct);
						super.initialSettings();
					}//initialSettings()
				};
			}
			
		}catch(Exception ex){
			ExceptionHandler.handle(ex);
		}
		
		return dataEntryDialogSC;
	}
	

	@Override
	protected DataEntryFormIC createDataEntryDialog() throws Exception {
		return defineDlgAddRemoveLaundrySizes();
	}

	@Override
	protected IABSTableModel initTableModel() {
		return new LinkedSizesTableModel();
	}

	@Override
	protected TableColumnModel initTableColumnModel() {
		TableColumnModel tcm = new DefaultTableColumnModel();
		// Two columns, bound to model columns 0 and 1, each 100 pixels wide.
		tcm.addColumn(new TableColumn(0, 100));
		tcm.addColumn(new TableColumn(1, 100));
		return tcm;
	}

	public long getParentID() {
		// The parent object must be an AggSupplierProduct.
		AggSupplierProduct obj = (AggSupplierProduct) getParentObject();
		return obj.getID();
	}

	public void populate(ArrayList data){
		LinkedSizesTableModel model = (LinkedSizesTableModel) tableModel;
		model.populate(data);
		// Selects the first row after each fill; empty data leaves no selection.
		if (tableModel.getRowCount() > 0)
			table.setRowSelectionInterval(0, 0);
	}
		
	protected SelectionCriteria getSelectionCriteria(SelectionCriteria sc) {
		SelectionCriteria sc1 = new SelectionCriteria();

		// A criteria object that is passed in is reused and gets the conditions appended to it.
		if (sc != null) sc1 = sc;
		
		// Both products must be set. If either is null, the criteria are returned without product
		// filters.
		if ((this.supplierProduct != null) && (this.laundryProduct != null)){
			sc1.addCondition("AGGSUPPLIERPRODUCT", SelectionCriteria.EQUAL,
					Long.valueOf(supplierProduct.getID()), SelectionCriteria.AND);
			sc1.addCondition("PRODUCT", SelectionCriteria.EQUAL,
					Long.valueOf(laundryProduct.getID()), SelectionCriteria.AND);
		}
		
		return sc1;
	}

}
