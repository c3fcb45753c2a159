package obvatia.bl.invgen;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an invoicing run shares between its generators: the line types defined, the plant's
 * language, and what the customer being invoiced brings along (its activities, special charges,
 * the last line number given).
 */
public class InvoiceEntities {

    private HashMap<Integer, InvoiceLineType> invoiceLineTypes = new HashMap<Integer, InvoiceLineType>();
    private Language plantLanguage;
    private boolean directInvoiceAllServices;
    private InvoiceFrequency invoiceFrequency;
    private List<CustomerActivities> customerActivities;
    private boolean garmentRentStop;
    private int lastLineNumber;
    private final HashMap<Long, Map<Integer, ArrayList>> invLineTypeCustSpecCharges = new HashMap<Long, Map<Integer, ArrayList>>();

    public HashMap<Integer, InvoiceLineType> getInvoiceLineTypes() {
        return invoiceLineTypes;
    }

    public void setInvoiceLineTypes(HashMap<Integer, InvoiceLineType> invoiceLineTypes) {
        this.invoiceLineTypes = invoiceLineTypes;
    }

    public Language getPlantLanguage() {
        return plantLanguage;
    }

    public void setPlantLanguage(Language plantLanguage) {
        this.plantLanguage = plantLanguage;
    }

    public boolean isDirectInvoiceAllServices() {
        return directInvoiceAllServices;
    }

    public void setDirectInvoiceAllServices(boolean directInvoiceAllServices) {
        this.directInvoiceAllServices = directInvoiceAllServices;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
    }

    public List<CustomerActivities> getCustomerActivities() {
        return customerActivities;
    }

    public void setCustomerActivities(List customerActivities) {
        this.customerActivities = customerActivities;
    }

    /** The stop being invoiced is a garment-rent stop (its rent is billed on its own). */
    public boolean isGarmentRentStop() {
        return garmentRentStop;
    }

    public void setGarmentRentStop(boolean garmentRentStop) {
        this.garmentRentStop = garmentRentStop;
    }

    /** The number of the line added last to the invoice being made. */
    public int getLastLineNumber() {
        return lastLineNumber;
    }

    public void setLastLineNumber(int lastLineNumber) {
        this.lastLineNumber = lastLineNumber;
    }

    /** The customer's special charges per invoice line type (none are kept here yet: an empty map). */
    public Map<Integer, ArrayList> getInvLineTypeCustSpecCharges(Customer customer) {
        return invLineTypeCustSpecCharges.computeIfAbsent(customer.getID(), id -> new HashMap<Integer, ArrayList>());
    }

    /** Forgets what belongs to the customer just invoiced. */
    public void clearCustomer() {
        customerActivities = null;
        garmentRentStop = false;
        lastLineNumber = 0;
        directInvoiceAllServices = false;
    }
}
