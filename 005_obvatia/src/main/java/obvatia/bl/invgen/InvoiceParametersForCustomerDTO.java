/*
 * Holds, in plain fields with getters and setters, what AbstractCustomerInvoiceGenerator reads
 * when it builds a customer's invoice header: the customer, the invoice type, the invoicing
 * business unit, and the stop and route control whose IDs go onto the header. Nothing is checked
 * or derived here; each field starts null or false, except invoiceType, which starts at 2.
 */
package obvatia.bl.invgen;

import obvatia.bl.billing.Route;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.invgen.line.rent.InvoiceLineRentInvoiceEntities;
import obvatia.bl.plant.BusinessUnit;

/**
 * What one customer's invoice is made for: the customer, the stop of the route control and the
 * business unit that invoices.
 */
public class InvoiceParametersForCustomerDTO {

    /**
     * Used as both customer and debtor of the header, and its number prefixes missing-price
     * messages, so it must be set before doGenerate runs.
     */
    private Customer customer;
    private boolean checkFreeOfCharge;
    /**
     * When not null, its ID becomes the header's stop ID; null leaves that unset.
     */
    private Stop stop;
    private RouteStop routeStop;
    /**
     * When not null, its ID becomes the header's route control ID.
     */
    private RouteControl routeControl;
    private Route route;
    /** 1 periodical services, 2 direct (the stop's deliveries) */
    private int invoiceType = 2;
    private boolean customerChanged;
    /**
     * Null makes the header take the session's current business unit instead.
     */
    private BusinessUnit invoiceBU;
    private InvoiceLineRentInvoiceEntities iLR_InvoiceEntities;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public boolean isCheckFreeOfCharge() {
        return checkFreeOfCharge;
    }

    public void setCheckFreeOfCharge(boolean checkFreeOfCharge) {
        this.checkFreeOfCharge = checkFreeOfCharge;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public RouteStop getRouteStop() {
        return routeStop;
    }

    public void setRouteStop(RouteStop routeStop) {
        this.routeStop = routeStop;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    /**
     * Copied unchanged onto the header's invoice type.
     */
    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public boolean isCustomerChanged() {
        return customerChanged;
    }

    public void setCustomerChanged(boolean customerChanged) {
        this.customerChanged = customerChanged;
    }

    public BusinessUnit getInvoiceBU() {
        return invoiceBU;
    }

    public void setInvoiceBU(BusinessUnit invoiceBU) {
        this.invoiceBU = invoiceBU;
    }

    public InvoiceLineRentInvoiceEntities getiLR_InvoiceEntities() {
        return iLR_InvoiceEntities;
    }

    public void setiLR_InvoiceEntities(InvoiceLineRentInvoiceEntities iLR_InvoiceEntities) {
        this.iLR_InvoiceEntities = iLR_InvoiceEntities;
    }
}
