/*
 * Edits the general image-care price of one product inside one contract, talking to the contract
 * manager on the application server for every save, delete and reload. initDialogs builds a modal
 * price-history dialog whose closing calls refresh, and refresh replaces the shown data with the
 * prices stored for this product and contract. saveChanges sends the edited list in one call,
 * links new prices to the returned price list and reloads the current price. parentPO must be a
 * ProductListPerCustomer, and contract must be set before saving, refreshing or deleting, since
 * each uses contract.getID().
 */
package obvatia.forms.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.GeneralInsurancePrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;

/** Afgeleide class van JGenericContractPriceField die het mogelijk maakt het tarief (algemeen) voor imagecare
 * binnen een contract in te stellen.
 *
 */
public class JContractImageCarePriceField extends JGenericContractPriceField {
    public Contract contract;

    public JContractImageCarePriceField( int type) {
        super(type, 1,null);
    }
    
    /**
     * After the server save, every price still lacking a general price list gets the one returned
     * by the server, so the parent object's copy matches what was stored; the current price is
     * then looked up again for this product and contract.
     */
    public void saveChanges(ArrayList pricesToSave) throws Exception {
        // A nonzero parentID is written onto the parent object first, so the save and the lookup
        // below use that ID; zero leaves the parent's own ID in place.
        if (parentID != 0)
            ((PersistentObject) parentPO).setID(parentID);
        ProductListPerCustomer plpc = (ProductListPerCustomer) parentPO;
        ContractPriceList cpl=null;
        cpl = ProxyAppServer.getInstance().getContractMgr().saveAllGeneralContractPrices(
                    type, contract, pricesToSave);
        shouldRefresh = true;
        Iterator it = pricesToSave.iterator();
        while (it.hasNext()) {
            GenericPrice gp = (GenericPrice) it.next();
            if (gp.getGeneralPriceList()==null)
                gp.setGeneralPriceList(cpl.getGeneralPriceList());
        }
        
        parentPO.setAllPrices(type, pricesToSave);
       
        GenericPrice gp = ProxyAppServer.getInstance().getContractMgr().
        findGenericInsurancePriceForContractProduct(plpc, contract.getID());
        setGenericPrice(gp);
        parentPO.setCurrentPrice(type, genericPrice);
    }
    
    protected Window getWindowDialog() {
        return dialog;
    }

    /**
     * Does nothing while the field has no root pane; otherwise the dialog is owned by the
     * enclosing JDialog or JFrame so it stays above it, and gets no owner for any other container.
     */
    protected void initDialogs() {
        JRootPane rootPane= getRootPane();
        if(rootPane == null)
            return;
        Container parent = rootPane.getParent();
        if (parent instanceof JDialog)
            dialog= new JDialog((JDialog)parent, true);
        else if (parent instanceof JFrame)
            dialog= new JDialog((JFrame)parent, true);
        else
            dialog= new JDialog((JFrame)null, true);
        // Closing the history dialog reloads the prices so the field shows what the table changed;
        // any error goes to ExceptionHandler instead of escaping the window event.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                try {
                    refresh();
                } catch (Exception ex) {
                    ExceptionHandler.handle(ex);
                }
            }
        });

        priceTable=createPriceTable((JDialog)dialog);
        ((JDialog)dialog).setSize(1000, 250);
        ((JDialog)dialog).setModal(true);

        setDialog(dialog);

        priceTable.setTitleLabel(res.getString("titleImageCarePriceHistory"));
        priceTable.setAccessLevel(accessLevel);
        // The table's decimal places follow numberFormat only when one is set; otherwise the table
        // keeps its own setting.
        if (numberFormat != null)
            priceTable.setNoOfDecimals(numberFormat.getMaximumFractionDigits());
        priceTable.setParentPO(parentPO);
        priceTable.setDataArray(dataArray);
        priceTable.sortOnDate();
    }
    
    /**
     * The wait cursor covers the server call and the finally block restores it even when loading
     * fails; the failure is shown in a dialog rather than thrown.
     */
    public void refresh() {
        try {
            getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            refreshGeneralImageCarePrices();
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("Cannot_retrieve"));
        } finally {
            getRootPane().setCursor(Cursor.getDefaultCursor());
        }
    }

    private void refreshGeneralImageCarePrices() throws ServerArchipelException {
        allCustomerPrices = ProxyAppServer.getInstance().getContractMgr().
        getAllGeneralImageCarePricesForContractProduct((ProductListPerCustomer) parentPO, contract.getID());
        setDataArray(allCustomerPrices);
    }

    /**
     * A new price starts today, unless the table has no rows yet and the product has an activation
     * date, in which case the first price starts on that date. Only type 9 yields a price; any
     * other type returns null.
     */
    public GenericPrice createNewPriceObject() {
        Date startDate = new Date(System.currentTimeMillis());
        if ((parentPO != null) && (priceTable != null) && (parentPO instanceof ProductListPerCustomer)) {
            ProductListPerCustomer plpc = (ProductListPerCustomer) parentPO;
            if ((priceTable.getTableModel().getRowCount() == 0) && (plpc.getDateActive() != null)) {
                startDate = plpc.getDateActive();
            }
        }
        // price type of the general image care price
        if (type == 9)
            return createGeneralImageCarePrice(startDate);
        return null;
    }

    private GenericPrice createGeneralImageCarePrice(Date startDate) {
        GeneralInsurancePrice generalImageCarePrice= new GeneralInsurancePrice();
        generalImageCarePrice.setStartDate(startDate);
        generalImageCarePrice.setProduct(((ProductListPerCustomer)getParentPO()).getProduct());
        generalImageCarePrice.setSizeDefinition(((ProductListPerCustomer)getParentPO()).getSizeDefinition());
        generalImageCarePrice.setFinishingMethod(((ProductListPerCustomer)getParentPO()).getFinishingMethod());
        return generalImageCarePrice;
    }

    /**
     * Prices whose DB flag is 'I' go to the superclass; any other price is deleted on the server
     * by ID, and the current price for this product and contract is fetched again.
     */
    public void deletePrice(GenericPrice price, int priceType) throws Exception {
        if (price.getDbFlag() != 'I') {
            Date startDate = new Date(System.currentTimeMillis());
            ProxyAppServer.getInstance().getContractMgr().genericDelete(price.getID(),GeneralInsurancePrice.class);
            GenericPrice gp = ProxyAppServer.getInstance().getContractMgr().
                findGenericInsurancePriceForContractProduct((ProductListPerCustomer) parentPO, contract.getID());
            setGenericPrice(gp);
        }
        else
            super.deletePrice(price, priceType);
    }

    /**
     * Every price set here also enables the field.
     */
    public void setGenericPrice(GenericPrice genericPrice) {
        super.setGenericPrice(genericPrice);
        this.setEnabled(true);
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }
}
