package obvatia.forms.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.models.customer.ContractPOInvoiceLineTypesTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSAvailableOptions;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.ABSCodeMLDescriptionTableModel;
import obvatia.swing.table.ABSPOChildTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table panel listing the Invoice Line Types of a contract Purchase Order. It is an 'inherited'
 * <code>JABSTablePanel</code>. The main operations that can be performed through the components of this class are:
 * <p> <ul>
 * <li> To add Invoice Line Types, through the <code>AvailableInvoiceLineTypes</code> class.
 * <li> To delete an Invoice Line Type.
 * <li> To show/hide a column.
 * <p> </ul>
 */
public class ContractPOInvoiceLineTypesTable extends JABSTablePanel {
    ABSResourceBundle res = ABSResourceBundle.getBundle("Contract_Res");
    protected AvailableInvoiceLineTypes jABSAvailableOptions = null;
    /**
     * This is the last list passed to populate, returned by getCollection. It is null before the
     * first populate.
     */
    private ArrayList data;

    /**
     * Class Constructor
     *
     * @param parentDataEntryForm
     */
    public ContractPOInvoiceLineTypesTable(JABSPresentationObject parentDataEntryForm) {
        super(false, 101);
        setTitle(res.getString("tabInvoiceLineTypes"));
        setDisplayCounterInStatusBar(false);
        setAccessLevel(parentDataEntryForm.getAccessLevel());
        setDelFromDatabase(true);
        setParentPresentationObject(parentDataEntryForm);
    }

    /**
     * This method is overwritten from the class <code>JABSTablePanel</code>.
     *
     * @return a new instance of the inner-class <code>AvailableInvoiceLineTypes</code>
     */
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        jABSAvailableOptions = new AvailableInvoiceLineTypes(getAccessLevel(), this, true);
        return jABSAvailableOptions;
    }

    public void populate(ArrayList data) {
        ABSPOChildTableModel poChildTM = (ABSPOChildTableModel) tableModel;
        // The list is kept before it is shown, so getCollection returns the same list the grid
        // displays.
        this.data = data;
        poChildTM.populate(data);
    }

    /**
     * This method is overwritten from the class <code>JABSTablePanel</code>.
     *
     * @return a new instance of the <code>ContractPOInvoiceLineTypesTableModel</code>
     */
    protected IABSTableModel initTableModel() {
        return new ContractPOInvoiceLineTypesTableModel();
    }

    /**
     * Overriding the <code>getCollection()<code> of the class <code>JABSTablePanel</code>.
     *
     * @return pointer to an <code>ArrayList</code> instance containing the Invoice Line Types last populated
     */
    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        return data;
    }

    /**
     * Dialog for selecting the Invoice Line Types of the Purchase Order.
     */
    private class AvailableInvoiceLineTypes extends JABSAvailableOptions {

        public AvailableInvoiceLineTypes(int accessLevel, JABSTablePanel tablePanel, boolean dbAccessEnabled) {
            super(accessLevel, tablePanel, dbAccessEnabled);
            setTitleForm(res.getString("titleSelectUnselect"));
            setTitleAvailable(res.getString("Available_Invoice"));
            setTitleSelected(res.getString("Selected_Invoice_Line"));
        }

        /**
         * This method is overwritten from the class <code>JABSAvailableOptions</code>.
         *
         * @return a new instance of the <code>ABSCodeMLDescriptionTableModel</code>
         */
        protected IABSTableModel initTableModel() {
            return new ABSCodeMLDescriptionTableModel();
        }

        /**
         * This method is overwritten from the class <code>JABSAvailableOptions</code>.
         *
         * @return an <code>ArrayList</code>, containing the collection of available options.
         */
        public ArrayList getInitialCollectionAvailable() {
            // Without a current parent object there is nothing to scope the query to, so null is
            // returned.
            if (getParentPresentationObject() != null && getParentPresentationObject().getCurrentObject() != null) {
                ArrayList allData = new ArrayList<>();
                try {
                    SelectionCriteria sc = new SelectionCriteria();
                    // only invoice line types flagged for the PO check
                    sc.addCondition("includePoCheck", SelectionCriteria.EQUAL, Boolean.valueOf(true), SelectionCriteria.AND);
                    allData = ProxyAppServer.getInstance().getBillingMgr().
                                                    getAllInvoiceLineTypeChild(sc, getParentPresentationObject().getCurrentObject().getID());
                    return allData;
                } catch (Exception ex) {
                    // On failure an error dialog is shown and the empty list is returned, so the
                    // dialog opens with no available options.
                    ExceptionHandler.handleWithDialog(ex, res.getString("msgCannotLoad") + "!");
                    return allData;
                }
            } else {
                return null;
            }
        }

        /**
         * This method is overwritten from the class <code>JABSAvailableOptions</code>.
         *
         * @return an <code>ArrayList</code>, containing the collection of selected options.
         */
        public ArrayList getCollectionSelected() {
            ArrayList selectedArray = new ArrayList();

            // Rows flagged 'D' are left out of the selected side. This is the flag deleteRecord
            // sends for removal.
            Iterator it = parentTablePanel.getTableModel().getDataArray().iterator();
            while (it.hasNext()) {
                InvoiceLineType inv = (InvoiceLineType) it.next();
                if (inv.getDbFlag() != 'D') {
                    selectedArray.add(inv);
                }
            }
            return selectedArray;
        }

        /**
         * This method is overwritten from the class <code>JABSAvailableOptions</code>, and allows for the casting from one
         * object type to the other.
         *
         * @param po a <code>PersistentObject</code> object.
         * @return a <code>InvoiceLineType</code> object, casted from the parameter.
         */
        public PersistentObject selectedObject2TableObject(PersistentObject po) {
            // This is only a cast. Any object that is not an InvoiceLineType fails here with a
            // ClassCastException.
            return (InvoiceLineType) po;
        }

        /**
         * This method is overwritten from the class <code>JABSAvailableOptions</code>; the header panel has no
         * controls to fill.
         */
        public void fillHeaderPanelControls() {
        }

        /**
         * Protected method that creates the (empty) header panel of the dialog.
         */
        protected void createHeaderPanel() {
            headerPanel = new ABSGridBagPanel();
        }

        public boolean validateSelectedValues() {
            if (model1.getDataArray() == null || model1.getDataArray().size() == 0) {
                return true;
            }

            return true;
        }

    }

    public void deleteRecord(long id) throws Exception {
        PersistentObject parentPO = getParentObject();
        // Without a parent PO there is no collection to remove from, so the call returns without
        // contacting the server.
        if (parentPO == null)
            return;

        ArrayList invoiceLineTypeToDelete = new ArrayList();
        // The delete goes through the same collection update used for saving. It sends a single
        // stub holding only the id and the 'D' flag, scoped to the parent PO's ID.
        InvoiceLineType inv = new InvoiceLineType(id);
        inv.setDbFlag('D');
        invoiceLineTypeToDelete.add(inv);

        ArrayList pos = new ArrayList();
        pos.add(Long.valueOf(parentPO.getID()));

        ProxyAppServer.getInstance().getContractMgr().updateContractPOInvLineTypeCollection(pos, invoiceLineTypeToDelete);

    }

    protected void actionsAfterDelete() {
        JContractPurchaseOrder jContractPurchaseOrder = (JContractPurchaseOrder) getParentPresentationObject();
        // The parent form gets the same flag that saveAllLines sets after saving.
        jContractPurchaseOrder.setOnlyInvLineTypeBellowChecked(true);

  }

    /**
     * Overriding the <code>initTableColumnModel()<code> of the class <code>JABSTablePanel</code>.
     *
     * @return pointer to a <code>TableColumnModel</code> instance with the proper default column sequence
     */
    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();
        tcm.addColumn(new TableColumn(0, 75));
        tcm.addColumn(new TableColumn(1, 320));
        tcm.addColumn(new TableColumn(2, 75));
        return tcm;
    }

    /**
     * Method used to save all the Inv Line Types lines of the parent Purchase Order
     */
    public void saveAllLines() {
        PersistentObject po = getParentObject();
        if (po == null)
            return;

        ContractPurchaseOrder cpo = (ContractPurchaseOrder) po;

        // Now we can save them all
        try {
            ArrayList cpoAr = new ArrayList();
            cpoAr.add(Long.valueOf(po.getID()));
            // The parent PO's whole collection is saved and then reloaded, so the grid shows what
            // the server stored. On failure a dialog is shown, the grid keeps its old rows, and
            // the parent flag is still set.
            ProxyAppServer.getInstance().getContractMgr().updateContractPOInvLineTypeCollection(cpoAr, cpo.getContractPOInvoiceLineTypes());
            populate(ProxyAppServer.getInstance().getContractMgr().loadContractPOInvLineTypeCollection(cpoAr));
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "");
        }

        JContractPurchaseOrder jContractPurchaseOrder = (JContractPurchaseOrder) getParentPresentationObject();
        jContractPurchaseOrder.setOnlyInvLineTypeBellowChecked(true);
    }

    public void actionRefreshGrid() {
        // Refresh reads the parent PO's list held in memory without a server call. The before-hook
        // can cancel it, and the after-hook runs only once the grid has been repopulated.
        if (!actionsBeforeRefresh())
            return;

        PersistentObject po = getParentObject();
        if (po == null)
            return;

        ContractPurchaseOrder cpo = (ContractPurchaseOrder) po;
        populate(cpo.getContractPOInvoiceLineTypes());
        actionsAfterRefresh();
    }

    public JABSButton getAddButton() {
        return btnAdd;
    }

    public JABSButton getDeleteButton() {
        return btnDelete;
    }

    public JABSButton getShowColumnsButton() {
        return btnShowColumns;
    }
}
