/*
 * Fills the budget protection controls for one ProductListPerCustomer entry (plpc) and checks them
 * against the customer-level settings in cbp. Checkbox state comes from setCbForGarmentProtection
 * and setCbMaterialMaintenanceProtection. setPrices asks the contract manager for a budget price
 * for each garment component that is ticked on the plpc record. setMMPercentage picks the
 * customer, specific or zero percentage, and actionMaterialMaintenance turns it into a price. plpc
 * must be assigned before any method here runs.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PLPCBudgetProtection;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.sql.Date;

/**
 * <p>Title: BudgetProtectionPLPCControls </p>
 * Controls for the budget protection fields belonging to ProductListPerCustomer
 */
public class BudgetProtectionPLPCControls extends BudgetProtectionControls {

    /**
     * Dereferenced without a null check in every method below, so it must be set first.
     */
    public ProductListPerCustomer plpc;
    /**
     * May be null. Each use checks it, either directly or through cbMMPEnabled.
     */
    public CustomerBudgetProtection cbp;

    @Override
    protected void setBudgetPrice(JBudgetProtectionPriceField genericPriceField, int priceComponent) {
        GenericPrice gp = null;
        Customer customer = plpc.getCustomer();
        Product product = plpc.getProduct();
        SizeDefinition sizeDefinition = plpc.getSizeDefinition();

        try {
            // All three of customer, product and size are required. If any is missing, gp stays
            // null and the field is set to not applicable.
            if (customer != null && product != null && sizeDefinition != null) {
                gp = ProxyAppServer.getInstance().getContractMgr().findBudgetPrice(customer.getID(),
                                                                                   product.getID(),
                                                                                   sizeDefinition.getID(),
                                                                                   priceComponent,
                                                                                   ABSUtil.fromDateToLong(new Date(System.currentTimeMillis())));
            }
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("INSURANCE"));
            // Returning here leaves the price field exactly as it was before the call.
            return;
        }
        if (gp != null) {
            genericPriceField.setGenericPrice(gp);
            PriceListPerCustomer customerPriceList = null;
            try {
                if (customer != null) {
                    // Loads the customer's price list as of the current time.
                    customerPriceList = ProxyAppServer.getInstance().getContractMgr().
                            getPriceListPerCustomer(customer.getID(), 9, -1L,
                                                    ABSUtil.fromDateToLong(new Date(System.currentTimeMillis())));
                }
            } catch (Exception e) {
                ExceptionHandler.handleWithLogOnly(e, "Cannot load price list per customer when loading PLPC.");
                // The price is already set at this point, so this return leaves it in place with
                // its enabled state unchanged.
                return;
            }
            // A price from a general price list is locked when the customer has no price list of
            // its own. Otherwise the price field stays editable.
            if (gp.getGeneralPriceList() != null && customerPriceList == null) {
                genericPriceField.setSpecificPriority(-1);
                genericPriceField.setEnabled(false);
            } else {
                genericPriceField.setEnabled(true);
            }
        } else {
            genericPriceField.setNotApplicable();
        }
    }

    /**
     * Three cases: material maintenance unticked gives 0.0 and unticks specific. Ticked without
     * specific, and with cbp present, takes the customer percentage. Any other case takes the plpc
     * specific percentage.
     */
    protected void setMMPercentage() {
        if (!cbMaterialMaintenanceProtection.isSelected()) {
            cbSpecific.setSelected(false);
            txtMaintenancePercentage.setValue(0.0);
        } else if (!cbSpecific.isSelected() && cbMaterialMaintenanceProtection.isSelected() && cbp != null) {
            txtMaintenancePercentage.setValue(cbp.getMaterialMaintenacePercentage());
        } else {
            // Also reached when cbp is null and specific is unticked.
            txtMaintenancePercentage.setValue(plpc.getPlpcBudgetProtection().getMmpSpecificPercentage());
        }
        actionMaterialMaintenance();
    }

    /**
     * Example: a rent price of 40.00 with 2.5 % gives 40.00 × 2.5 / 100 = 1.00. A percentage of
     * zero or less, or no rent price, gives 0.
     */
    protected void actionMaterialMaintenance() {
        double crtPrice = 0;
        if (txtMaintenancePercentage.getValue() > 0) {
            GenericPrice genericPrice = getRentPrice(plpc);
            crtPrice = (genericPrice != null ? genericPrice.getPrice() : 0);
            crtPrice = (crtPrice * txtMaintenancePercentage.getValue()) / 100;
        }
        mmpPriceField.setValue(crtPrice);
    }

    /**
     * Components not flagged on the record are skipped, so their price fields keep whatever they
     * showed before.
     */
    public void setPrices(PLPCBudgetProtection plpcBudgetProtection) {
        if (plpcBudgetProtection == null) {
            return;
        }
        // Price components: 2 = garment setup, 1 = garment maintenance, 3 = garment loss, 4 = garment repair
        if (plpcBudgetProtection.isGarmentSetup()) {
            setBudgetPrice(gspPriceField, 2);
        }

        if (plpcBudgetProtection.isGarmentMaintenance()) {
            setBudgetPrice(gmpPriceField, 1);
        }

        if (plpcBudgetProtection.isGarmentLoss()) {
            setBudgetPrice(glpPriceField, 3);
        }

        if (plpcBudgetProtection.isGarmentRepair()) {
            setBudgetPrice(grpPriceField, 4);
        }
    }

    /**
     * Enabling needs a product whose type of merchandise is 2 and a matching customer-level
     * option. Ticking follows only the plpc record, so a disabled box can still be shown ticked.
     */
    public void setCbForGarmentProtection() {
        PLPCBudgetProtection plpcBG = plpc.getPlpcBudgetProtection();
        boolean isGarment = plpc.getProduct() != null &&
                            plpc.getProduct().getTypeOfMerchandise() == 2;

        cbGarmentSetupProtection.setEnabled(isGarment && cbp != null && cbp.isGarmentSetup());
        cbGarmentSetupProtection.setSelected(plpcBG != null && plpcBG.isGarmentSetup());

        cbGarmentLossProtection.setEnabled(isGarment && cbp != null && cbp.isGarmentLoss());
        cbGarmentLossProtection.setSelected(plpcBG != null && plpcBG.isGarmentLoss());

        cbGarmentRepairProtection.setEnabled(isGarment && cbp != null && cbp.isGarmentRepair());
        cbGarmentRepairProtection.setSelected(plpcBG != null && plpcBG.isGarmentRepair());

        cbGarmentMaintenanceProtection.setEnabled(isGarment && cbp != null && cbp.isGarmentMaintenance());
        cbGarmentMaintenanceProtection.setSelected(plpcBG != null && plpcBG.isGarmentMaintenance());
    }

    protected void setCbMaterialMaintenanceProtection() {
        PLPCBudgetProtection plpcBG = plpc.getPlpcBudgetProtection();
        // Needs a positive customer percentage, a product whose type of merchandise is 1, and a
        // product material maintenance flag of 1.
        boolean cbMMPEnabled = cbp != null && cbp.getMaterialMaintenacePercentage() > 0 &&
                               plpc.getProduct() != null &&
                               plpc.getProduct().getTypeOfMerchandise() == 1 &&
                               plpc.getProduct().getMaterialMaintenanceProtection() == 1;

        cbMaterialMaintenanceProtection.setEnabled(cbMMPEnabled);
        cbMaterialMaintenanceProtection.setSelected(plpcBG != null && plpcBG.getMmpSpecificPercentage() > 0);

        cbSpecific.setEnabled(cbMMPEnabled);
        // cbp is non-null here, because cbMMPEnabled is true only when cbp is set. Example:
        // customer 3.0 and plpc 3.0 leaves specific unticked, while plpc 4.5 ticks it.
        cbSpecific.setSelected(cbMMPEnabled && plpcBG != null &&
                               (plpcBG.getMmpSpecificPercentage() > 0 &&
                                plpcBG.getMmpSpecificPercentage() != cbp.getMaterialMaintenacePercentage()));
        // The percentage is editable only for a specific value, but it always shows the plpc
        // percentage, or 0 when there is no plpc record.
        txtMaintenancePercentage.setEnabled(cbSpecific.isSelected());
        txtMaintenancePercentage.setValue(plpcBG != null ? plpcBG.getMmpSpecificPercentage() : 0);
    }
}
