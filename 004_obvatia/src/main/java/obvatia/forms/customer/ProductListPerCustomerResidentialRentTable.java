/*
 * A Swing table panel that lists the residential rent lines of one customer and edits them through
 * a modal data entry dialog. populate(Customer) stores the customer, sets up the toolbar, and
 * reloads the grid through getCollection, which asks the contract manager for ResidentialRent rows
 * filtered by customer ID and the "only active" checkbox. Toggling that checkbox reloads the same
 * customer. An inactive customer blocks Add, Duplicate and Delete, and opens the dialog read-only.
 * Selecting a row re-checks with the PWB manager whether Delete is allowed.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericDiscount;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.pwb.ResidentialRent;
import obvatia.models.customer.ProductListPerCustomerResidentialRentTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSPrintGridHeaderRow;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ProductListPerCustomerResidentialRentTable extends JABSTablePanel implements ListSelectionListener {
    protected ABSResourceBundle res;
    /**
     * This initializer runs after the superclass constructor, which is why populate checks it for
     * null again before use.
     */
    protected ABSResourceBundle resButtons = ABSResourceBundle.getBundle("Buttons_Res");
    protected JCheckBox cbOnlyShowActive;
    private Customer customer;
    private Currency currency;
    private JABSPresentationObject parentPresentation;

	private GenericPriceCellRenderer gpCellRenderer;

	/**
	 * Holds the time of construction, but isCustomerActive reads the clock again instead of using
	 * this value.
	 */
	Date sysDate = new java.sql.Date(System.currentTimeMillis());


	public ProductListPerCustomerResidentialRentTable(JABSPresentationObject parentDataEntryForm) {
		super(false, 127, false, true, false, true);
		// res is assigned only in createHeaderPanel, so that method must already have run by this
		// point or this line fails.
		setTitle(res.getString("titleProduct_Lists_Per"));

		parentPresentation = parentDataEntryForm;
		setParentPresentationObject(parentPresentation);
		// Each selection change goes to valueChanged, which decides whether Delete may stay
		// enabled.
		table.getSelectionModel().addListSelectionListener(this);
	}

	protected void configureTable() {
		gpCellRenderer = new GenericPriceCellRenderer();
		// Cells whose column class is GenericPrice or GenericDiscount are drawn by these renderers
		// instead of the table default.
		table.setDefaultRenderer(GenericPrice.class, gpCellRenderer);
		table.setDefaultRenderer(GenericDiscount.class, new GenericDiscountCellRenderer());
	}

	public void setAddEnabled() {
		if (btnAdd != null) {
			// Add needs all three: a loaded customer, access level 0, and a customer that is still
			// active.
			btnAdd.setEnabled(customer != null && getAccessLevel() == 0 &&isCustomerActive() );
			
		}
	}
	
	public void selectShowActiveCheckbox() {
			cbOnlyShowActive.setSelected(true);
	}

	public ArrayList getHeaderForPrint() {
		ArrayList header = new ArrayList();
		
		// Assumes the parent object is a Customer; populate sets it through setParentObject.
		Customer cust = (Customer) getParentObject();
		// The print header has two rows: the customer's number and name, then whether the
		// active-only filter was on.
		header.add( new ABSPrintGridHeaderRow(res.getString("lblCustomer_Text"), Long.valueOf(cust.getNumber()), cust.getName()) );
		header.add( new ABSPrintGridHeaderRow(res.getString("lblOnly_active"), Boolean.valueOf(cbOnlyShowActive.isSelected())) );
		return header;
	}


	/**
	 * Defines the tool panel holding the "only active" filter checkbox.
	 */
	protected void createAddToolPanel() {
		addToolPanel = new JPanel();
		cbOnlyShowActive = new JCheckBox(res.getString("lblOnlyActive"));
		// The filter starts switched on, so the first load shows only active lines.
		cbOnlyShowActive.setSelected(true);
		cbOnlyShowActive.addItemListener(new MyItemListener());
		addToolPanel.add(cbOnlyShowActive);
	}

	protected void createHeaderPanel() {
		res = ABSResourceBundle.getBundle("ProductListPerCustomer_Res");
		super.createHeaderPanel();
	}

	protected IABSTableModel initTableModel() {
		return new ProductListPerCustomerResidentialRentTableModel();
	}

	protected TableColumnModel initTableColumnModel() {
		TableColumnModel tcm = new DefaultTableColumnModel();
		// The first argument is the model column index and the second the width, so model columns
		// 3 and 5 are never shown, and 9 is shown before 8.
		tcm.addColumn(new TableColumn(0, 75));
		tcm.addColumn(new TableColumn(1, 210));
		tcm.addColumn(new TableColumn(2, 90));
		tcm.addColumn(new TableColumn(4, 90));
		tcm.addColumn(new TableColumn(6, 90));
		tcm.addColumn(new TableColumn(7, 90));
		
		
		tcm.addColumn(new TableColumn(9, 90));
		tcm.addColumn(new TableColumn(8, 90));
		return tcm;

	}

	public Collection getCollection(SelectionCriteria sc) {
		// With no customer nothing is fetched; returning null leaves the grid to the superclass.
		if (customer == null) {
			btnAdd.setEnabled(false);
			return null;
		}
		try {
			if (sc == null)
				sc = new SelectionCriteria();
			// Existing Customer_ID and ONLYACTIVE conditions are removed first, so repeated
			// reloads replace the filters instead of stacking them.
			if (sc.getConditionForField("Customer_ID") != null) {
				sc.removeCondition(sc.getConditionForField("Customer_ID"));
			}
			if (sc.getConditionForField("ONLYACTIVE") != null) {
				sc.removeCondition(sc.getConditionForField("ONLYACTIVE"));
			}
			sc.addCondition("Customer_ID", SelectionCriteria.EQUAL, Long.valueOf(customer.getID()), SelectionCriteria.AND);
			sc.addCondition("ONLYACTIVE", SelectionCriteria.EQUAL, Boolean.valueOf(cbOnlyShowActive.isSelected()),
					SelectionCriteria.AND);
			return ProxyAppServer.getInstance().getContractMgr().genericGetAll(sc, ResidentialRent.class);
		} catch (Exception e) {
			btnAdd.setEnabled(false);
			ExceptionHandler.handle(e);
			return null;
		}

	}

	private class MyItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent ie) {

			// Without a parent object no customer has been loaded yet, so toggling the checkbox
			// does nothing.
			if (getParentObject() != null) {
				populate(customer);
			}
		}
	}

	public void populate(Customer customer) {
		this.customer = customer;
		// A customer with ID 0 or less is treated as absent: rows are cleared and loading and
		// adding are disabled.
		if (customer == null || customer.getID() <= 0) {
			tableModel.removeAllRows();
			enableLoadButtons(false);
			btnAdd.setEnabled(false);
			return;
		}
		if (resButtons == null) {
			resButtons = ABSResourceBundle.getBundle("Buttons_Res");
		}
		// The Modify button doubles as a View button; it shows the edit icon and texts only for
		// access level 0 with an active customer.
		if (getAccessLevel() == 0 && isCustomerActive()) {
			btnModify.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Modify.gif"));
			btnModify.setText(resButtons.getString("btnModify"));
			btnModify.setToolTipText(resButtons.getString("btnModify_ToolTipText"));
			if (ABSSettings.isShowToolbarText()) {
				btnModify.setABSText();
			}
		}
		else {
			btnModify.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/find.gif"));
			btnModify.setText(resButtons.getString("btnView"));
			btnModify.setToolTipText(resButtons.getString("btnView_ToolTipText"));
			if (ABSSettings.isShowToolbarText()) {
				btnModify.setABSText();
			}
		}
		btnAdd.setEnabled(getAccessLevel() == 0 && isCustomerActive());
		SelectionCriteria sc = getCurrentSelectionCriteria();
		populate(sc);
		// The parent object is set after the rows are loaded; the item listener and
		// getHeaderForPrint read it later.
		setParentObject(customer);
	}

	/**
	 * The superclass sets the toolbar state first. Add, Duplicate and Delete are then also
	 * disabled for an inactive customer, and Delete for a line with a client rent adjustment.
	 */
	protected void refreshToolbar() {
		boolean fullAccess = (getAccessLevel() == 0);
		boolean gridFilled = (tableModel.getRowCount() != 0);
		super.refreshToolbar();
		btnAdd.setEnabled(btnAdd.isEnabled() && isCustomerActive());
		btnDuplicate.setEnabled(btnDuplicate.isEnabled() && isCustomerActive());
		btnDelete.setEnabled(btnDelete.isEnabled() && isCustomerActive());
		// If Delete survived the checks above, valueChanged is run again so the client rent
		// adjustment check for the selected row applies.
		if (btnDelete.isEnabled()) valueChanged(null);
	}

	private boolean isCustomerActive() {
		
		// A null customer counts as active, so only a loaded customer that is inactive on the
		// current date returns false.
		boolean custNotActive = (customer != null && !customer.isActiveAlsoConsideringDates(new Date(System.currentTimeMillis())));
		
		return !custNotActive;
	}
	
	public void deleteRecord(long id) throws Exception {
		ProxyAppServer.getInstance().getContractMgr().genericDelete(id, ResidentialRent.class);
	}


	public void valueChanged(ListSelectionEvent e) {
		// check whether delete button must be enabled or not


		int selectedRow = table.getSelectedRow();

		// With no row selected, Delete keeps whatever state it had.
		if (selectedRow == -1)
			return;
		boolean fullAccess = (getAccessLevel() == 0);
		// a line with an existing client rent adjustment may not be deleted
		int modelRow = table.convertViewRowToModelRow(selectedRow);
		ResidentialRent currentRow = (ResidentialRent) getTableModel().getObjectAt(modelRow);
		boolean existsCRA = false;
		try {
			existsCRA = ProxyAppServer.getInstance().getPWBMgr().existsClientRentAdjustment(currentRow.getCustomer().getID(),
					currentRow.getProduct().getID(), currentRow.getSizedefinition().getID(), currentRow.getFinishingMethod().getID());
		} catch (Exception ex) {
			// A failed lookup counts as "no adjustment", so Delete stays allowed if the other
			// conditions hold.
			existsCRA = false;
			ExceptionHandler.handle(ex);
		}

		btnDelete.setEnabled(fullAccess && isCustomerActive() && !existsCRA);
	}

	protected void openDialog(int mode) throws Exception {
		// The dialog is created once and reused; its parent object and access level are set again
		// on every open.
		if (dataEntryDialog == null) {
			dataEntryDialog = createDataEntryDialog();
		}
		boolean custActive = isCustomerActive();
		dataEntryDialog.setParentObject(getParentObject());
		// inactive customers are shown read-only
		dataEntryDialog.setAccessLevel(custActive ? getAccessLevel() : 1);
		// For an inactive customer the requested mode is replaced by 3.
		dataEntryDialog.actionOpen(custActive ? mode : 3, this, getParentPresentationObject());
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception {
		// The access level passed here is the one at creation time; openDialog overrides it on
		// each open.
		return new ProductListPerCustomerResidentialRentDialog(getAccessLevel(), tableModel);
	}
	
	private class ProductListPerCustomerResidentialRentDialog extends JDataEntryDialog {
		ABSResourceBundle res = ABSResourceBundle.getBundle("ProductListPerCustomer_Res");

		public ProductListPerCustomerResidentialRentDialog(int accessLevel, IABSTableModel myModel) throws Exception {
			super(accessLevel, myModel, true);
			setTitleForm(res.getString("titleProduct_List_Per"));
		}

		protected JABSPresentationObject createPresentationObject() {
			// The dialog shows its fields through a JProductListPerCustomerRensidentialRent
			// presentation object.
			return new JProductListPerCustomerRensidentialRent();
		}
	}

}
