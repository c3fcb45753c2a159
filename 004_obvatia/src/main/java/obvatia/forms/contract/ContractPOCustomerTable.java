/*
 * Shows and edits the purchase orders of one contract customer inside a table panel whose base
 * class calls the overrides here. The customer and contract customer come from a
 * JContractPurchaseOrdersCustomer parent or from the setters, and each add dialog created receives
 * them. A delete is refused when the billing manager reports an invoice line for the purchase
 * order. Otherwise the record is removed through the customer manager, and the contract customer's
 * list is then reset from the table model. Two cell renderers colour the expiration date and
 * invoiced amount cells red, yellow or green, using threshold values the column model never
 * displays.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractPOCustomer;
import obvatia.bl.customer.Customer;
import obvatia.models.customer.ContractPOCustomerTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTable;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.ABSPOChildTableModel;
import obvatia.swing.table.IABSColourCellRenderer;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStyleProperties;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table panel listing the Purchase Orders of a contract customer. It is an 'inherited'
 * <code>JABSTablePanel</code>. The main operations that can be performed through the components of this class are:
 * <p> <ul>
 * <li> To add a new Purchase Order, through the <code>ContractPOCustomerDialog</code> class.
 * <li> To delete a Purchase Order.
 * <li> To show/hide a column.
 * <p> </ul>
 */
public class ContractPOCustomerTable extends JABSTablePanel {
    /**
     * Resource bundle for the title and messages; as a transient field it is skipped by Java
     * serialization.
     */
    transient ABSResourceBundle res = ABSResourceBundle.getBundle("ContractPOCustomer_Res");

    private Customer customer;
    private ContractCustomer contractCustomer;
    /**
     * The most recent dialog made by createDataEntryDialog, kept so actionDestroy can dispose of
     * it.
     */
    private ContractPOCustomerDialog contractPOCustomerDialog;

    /**
     * Constructor with a parent frame parameter
     *
     * @param f the parent frame
     */
    public ContractPOCustomerTable(Frame f) {
        // With this constructor no parent, access level, customer or contract customer is set, so
        // the setters must supply the customer data before a dialog is created.
        super(true, 103);
        setTitle(res.getString("title"));
    }

    /**
     * Class Constructor
     *
     * @param parentDataEntryForm
     */
    public ContractPOCustomerTable(JABSPresentationObject parentDataEntryForm) {
        super(false, 111);
        setTitle(res.getString("title"));
        setAccessLevel(parentDataEntryForm.getAccessLevel());
        setDelFromDatabase(true);
        setParentPresentationObject(parentDataEntryForm);
        // Only this parent type provides the customer data; with any other parent both fields stay
        // null until the setters are called, and getCollection then returns null.
        if (parentDataEntryForm instanceof JContractPurchaseOrdersCustomer) {
            customer = ((JContractPurchaseOrdersCustomer) parentDataEntryForm).getCustomer();
            contractCustomer = ((JContractPurchaseOrdersCustomer) parentDataEntryForm).getContractCustomer();
        }
    }

    public void populate(ArrayList data) {
        // The cast requires the model from initTableModel to be an ABSPOChildTableModel, or a
        // ClassCastException is thrown.
        ABSPOChildTableModel poChildTM = (ABSPOChildTableModel) tableModel;
        poChildTM.populate(data);
    }

    public void populateGrid() {
        // The parent object must be a ContractCustomer. The fetched list is stored on it before
        // display, so the contract and the grid show the same orders.
        ContractCustomer contract = (ContractCustomer) getParentObject();
        SelectionCriteria sc = new SelectionCriteria();
        // purchase orders of the current contract
        sc.addCondition("CONTRACT_ID", SelectionCriteria.EQUAL, Long.valueOf(contract.getID()), SelectionCriteria.AND);
        try {
            contract.setContractPurchaseOrderList(
                    ProxyAppServer.getInstance().getContractMgr().getAllContractPurchaseOrders(sc, false));
            populate(contract.getContractPurchaseOrderList());
        } catch (Exception e) {
            // On a load failure the error is logged and shown to the user, and the grid is cleared.
            ExceptionHandler.handleWithLogOnly(e, e.getMessage());
            populate(new ArrayList());
            JOptionPane.showMessageDialog(this, e.getMessage(), res.getString("msgError"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This method is overwritten from the class <code>JABSTablePanel</code>.
     *
     * @return the Purchase Order list of the contract customer, or null if there is none.
     */
    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // Returns the contract customer's PO customer list, which is a different list from the
        // purchase order list that populateGrid stores on the parent contract.
        if (contractCustomer != null) {
            return contractCustomer.getContractPOCustomerList();
        }
        return null;
    }

    protected boolean actionsBeforeDelete(Object obj) throws Exception {
        // Any active cell edit is ended before the delete check runs.
        cancelEditing();
        ContractPOCustomer contractPOCustomer = (ContractPOCustomer) obj;

        // The server checks for an invoice line that matches this purchase order and the
        // contract's customer id. If one exists, an error message is shown and false stops the
        // delete; otherwise true lets it go ahead. The check needs contractCustomer to be set.
        if (ProxyAppServer.getInstance().getBillingMgr()
                .existsInvoiceLineForContractPOCustomer(contractPOCustomer.getID(), contractCustomer.getCustomerID())) {
            JOptionPane.showMessageDialog(this, res.getString("msgPOAlreadyInvoiced"), res.getString("msgError"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    protected void actionsAfterDelete() {
        // Copies the model's remaining rows back into the contract customer, so its list no longer
        // holds the deleted order.
        contractCustomer.setContractPOCustomerList(((ABSPOChildTableModel) getTableModel()).getDataArray());
    }

    public void deleteRecord(long id) throws Exception {
        // Deletes by id through the customer manager's generic delete, with ContractPOCustomer
        // given as the type.
        ProxyAppServer.getInstance().getCustomerMgr().genericDelete(id, ContractPOCustomer.class);
    }

    /**
     * This method is overwritten from the class <code>JABSTablePanel</code>.
     *
     * @return a new instance of the inner-class <code>ContractPOCustomerDialog</code>
     */
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // Every call builds a new dialog and replaces the stored reference. The dialog receives
        // the customer data as it is at that moment.
        contractPOCustomerDialog = new ContractPOCustomerDialog(getAccessLevel(), tableModel, customer, contractCustomer);
        return contractPOCustomerDialog;
    }

    /**
     * This method is overwritten from the class <code>JABSTablePanel</code>.
     *
     * @return a new instance of the <code>ContractPOCustomerTableModel</code>
     */
    protected IABSTableModel initTableModel() {
        return new ContractPOCustomerTableModel();
    }

    /**
     * Overriding the <code>initTableColumnModel()<code> of the class <code>JABSTablePanel</code>.
     *
     * @return pointer to a <code>TableColumnModel</code> instance with the proper default column sequence
     */
    protected TableColumnModel initTableColumnModel() {
        // Five view columns show model columns 0 to 4 at fixed widths. Model columns 6 and 7,
        // which the renderers read, are not added, so they never appear in the view.
        TableColumnModel tcm = new DefaultTableColumnModel();
        tcm.addColumn(new TableColumn(0, 75));
        tcm.addColumn(new TableColumn(1, 300));
        tcm.addColumn(new TableColumn(2, 100));
        tcm.addColumn(new TableColumn(3, 75));
        tcm.addColumn(new TableColumn(4, 75));
        return tcm;
    }

    /**
     * Dialog that allows the user to create a new Purchase Order.
     */
    private class ContractPOCustomerDialog extends JDataEntryDialog {

        /**
         * This form leaves the dialog's presentation object without customer data;
         * createDataEntryDialog uses the four-argument constructor instead.
         */
        public ContractPOCustomerDialog(int accessLevel, IABSTableModel myModel) throws Exception {
            super(accessLevel, myModel, false);
            setTitleForm(res.getString("formTitle"));
            setDbAccessEnabled(true);
        }

        public ContractPOCustomerDialog(int accessLevel, IABSTableModel myModel, Customer customer,
                                        ContractCustomer contractCustomer) throws Exception {
            // The casts that follow rely on getPresentationObject returning the
            // JContractPOCustomer made by createPresentationObject.
            super(accessLevel, myModel, false);
            setTitleForm(res.getString("formTitle"));
            ((JContractPOCustomer) getPresentationObject()).setCustomer(customer);
            ((JContractPOCustomer) getPresentationObject()).setContractCustomer(contractCustomer);
            setDbAccessEnabled(true);
        }

        protected JABSPresentationObject createPresentationObject() {
            return new JContractPOCustomer();
        }
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setContractCustomer(ContractCustomer contractCustomer) {
        this.contractCustomer = contractCustomer;
    }

    public Customer getCustomer() {
        return customer;
    }

    public ContractCustomer getContractCustomer() {
        return contractCustomer;
    }

    public boolean actionDestroy() {
        return actionDestroy(false);
    }

    public boolean actionDestroy(boolean poolJPO) {

        // The parent's teardown runs first; if it refuses, false is returned and the child dialog
        // stays alive.
        if (!super.actionDestroy(poolJPO)) {
            return false;
        }

        // make sure children are destroyed
        if (contractPOCustomerDialog != null) {
            // Disposes of the add dialog's window and clears the reference, so a later destroy
            // skips this step.
            contractPOCustomerDialog.dispose();
            contractPOCustomerDialog = null;
        }

        return true;
    }

    protected void configureTable() {
        // The expiration-date renderer goes on column 2 and the invoiced-amount renderer on column
        // 4.
        table.setCellRenderer(2, new ContractPoExpirationDateCellRenderer());
        table.setCellRenderer(4, new ContractPoInvoicedAmountCellRenderer());
    }

    class ContractPoInvoicedAmountCellRenderer extends DefaultTableCellRenderer implements IABSColourCellRenderer {

        public ContractPoInvoicedAmountCellRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            // Only a JABSTable can map view rows to model rows. For a plain JTable or a null
            // value, the cell is drawn empty with the ordinary selection or table background.
            JABSTable absTable = (table instanceof JABSTable) ? (JABSTable) table : null;

            if (value == null || absTable == null) {
                Component comp = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, col);
                comp.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                return comp;
            }

            // View and model rows can differ, so the row is converted before the model is read.
            int modelRow = absTable.convertViewRowToModelRow(row);
            Object rowData = ((ABSPOChildTableModel) getTableModel()).getValueAt(modelRow, 4);
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            // Model column 6 holds the warning percentage and model column 3 holds the PO value.
            Double warnPercentage = (Double)((ABSPOChildTableModel) getTableModel()).
                    getValueAt(modelRow, 6);
            Double contractPOvalue = (Double)((ABSPOChildTableModel) getTableModel()).
                    getValueAt(modelRow, 3);

            if (rowData != null) {
                // Example with a PO value of 1000 and a warning of 80: invoiced 1000 or more gives
                // red, 850 is 85 percent and gives yellow, 500 is 50 percent and gives green. The
                // zero test prevents a division by a zero PO value when the invoiced amount is
                // below it.
                if ((Double)rowData >= contractPOvalue)
                    comp.setBackground(ABSStyleProperties.NEW_RED_COLOR);
                else if (contractPOvalue != 0 && ((Double)rowData / contractPOvalue) * 100 >= warnPercentage)
                    comp.setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
                else
                    comp.setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
            } else {
                // A row with no invoiced amount gets a plain white cell.
                comp.setBackground(Color.WHITE);

            }

            // Selected cells get black text on the coloured background, and setOpaque ensures that
            // background is painted.
            if (isSelected)
                comp.setForeground(Color.BLACK);
            setOpaque(true);
            return comp;
        }
    }

    class ContractPoExpirationDateCellRenderer extends DefaultTableCellRenderer implements IABSColourCellRenderer {

        public ContractPoExpirationDateCellRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            // Today's date is read on every paint, so the colours change as time passes.
            java.sql.Date sysDate = new java.sql.Date(System.currentTimeMillis());

            JABSTable absTable = (table instanceof JABSTable) ? (JABSTable) table : null;

            if (value == null || absTable == null) {
                Component comp = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, col);
                comp.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                return comp;
            }

            int modelRow = absTable.convertViewRowToModelRow(row);
            Object rowData = ((ABSPOChildTableModel) getTableModel()).getValueAt(modelRow, 2);
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            // Model column 7 holds the number of warning days added to today for the yellow band.
            Integer warnDays = (Integer)((ABSPOChildTableModel) getTableModel()).
                    getValueAt(modelRow, 7);

            if (rowData != null) {
                // Example with 10 warning days: an expiry date on or before today gives red, one
                // within the next 10 days gives yellow, and any later date gives green.
                if (ABSUtil.compareSQLDates(sysDate, (java.sql.Date)rowData) >= 0)
                    comp.setBackground(ABSStyleProperties.NEW_RED_COLOR);
                else if (ABSUtil.compareSQLDates(ABSUtil.getDatePlusDays(sysDate, warnDays), (java.sql.Date)rowData) >= 0)
                    comp.setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
                else
                    comp.setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
            } else {
                // A row with no expiry date gets a plain white cell.
                comp.setBackground(Color.WHITE);

            }

            // As in the invoiced renderer, selected cells get black text on the painted colour.
            if (isSelected)
                comp.setForeground(Color.BLACK);
            setOpaque(true);
            return comp;
        }
    }
}
