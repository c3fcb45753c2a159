/*
 * Holds a customer's persistent master data: name and number, an active flag with optional active
 * and inactive dates, billing settings such as currency, invoice frequency and language, and links
 * to its budget protection, default business unit and service team. Its only logic is
 * isActiveAlsoConsideringDates, which combines the flag with the two dates. The other members only
 * store and return what callers set. The budget protection is not part of the plain load;
 * CustomerMgr.loadCustomerWithStatus attaches it afterwards.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Customer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Customer() {
	}

	public Customer(long id) {
		super(id);
	}

	private boolean allowWearerTotalPrice;

	public boolean isAllowWearerTotalPrice() {
		return allowWearerTotalPrice;
	}

	public void setAllowWearerTotalPrice(boolean allowWearerTotalPrice) {
		this.allowWearerTotalPrice = allowWearerTotalPrice;
	}

	/**
	 * Null until set. CustomerMgr.loadCustomerWithStatus fills it from the customer's
	 * budget-protection row, or leaves it null when no row exists.
	 */
	private obvatia.bl.customer.CustomerBudgetProtection customerBudgetProtection;

	public obvatia.bl.customer.CustomerBudgetProtection getCustomerBudgetProtection() {
		return customerBudgetProtection;
	}

	public void setCustomerBudgetProtection(obvatia.bl.customer.CustomerBudgetProtection customerBudgetProtection) {
		this.customerBudgetProtection = customerBudgetProtection;
	}

	private boolean usesGarmentDispenser;

	public boolean isUsesGarmentDispenser() {
		return usesGarmentDispenser;
	}

	public void setUsesGarmentDispenser(boolean usesGarmentDispenser) {
		this.usesGarmentDispenser = usesGarmentDispenser;
	}

	/**
	 * This and the next two fields are bare int codes; this class neither interprets nor
	 * range-checks their values.
	 */
	private int garmentInsurance;

	public int getGarmentInsurance() {
		return garmentInsurance;
	}

	public void setGarmentInsurance(int garmentInsurance) {
		this.garmentInsurance = garmentInsurance;
	}

	private int garmentRentSpecification;

	public int getGarmentRentSpecification() {
		return garmentRentSpecification;
	}

	public void setGarmentRentSpecification(int garmentRentSpecification) {
		this.garmentRentSpecification = garmentRentSpecification;
	}

	private int insurancePriceType;

	public int getInsurancePriceType() {
		return insurancePriceType;
	}

	public void setInsurancePriceType(int insurancePriceType) {
		this.insurancePriceType = insurancePriceType;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returned by both getNumber and getCustomerNumber. CustomerMgr sorts combo lists by it,
	 * ascending.
	 */
	private long number;

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	private boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Null means no lower bound in isActiveAlsoConsideringDates.
	 */
	private java.sql.Date dateActive;

	public java.sql.Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(java.sql.Date dateActive) {
		this.dateActive = dateActive;
	}

	/**
	 * Null means no upper bound. A customer with the flag set and no inactive date stays active
	 * from its active date on.
	 */
	private java.sql.Date dateInactive;

	public java.sql.Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(java.sql.Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	/** The customer number, the same as {@link #getNumber()}. */
	public long getCustomerNumber() {
		return number;
	}

	/**
	 * Whether the customer is active on the given day: flagged active, its active date not after
	 * the day and its inactive date (if any) not before it.
	 */
	public boolean isActiveAlsoConsideringDates(java.util.Date date) {
		// The flag decides first: a customer flagged inactive is inactive whatever its dates say.
		if (!active)
			return false;
		// A positive comparison means the active date lies after the given day, so the customer is
		// not active yet. Active from day 10 and checked on day 9 returns false; checked on day 10
		// it passes this test.
		if (dateActive != null && obvatia.util.ABSUtil.compareSQLDates(dateActive, date) > 0)
			return false;
		// The inactive day itself still counts as active, because of the >= 0. Inactive from day
		// 31 and checked on day 31 returns true; checked on day 32 it returns false.
		return dateInactive == null || obvatia.util.ABSUtil.compareSQLDates(dateInactive, date) >= 0;
	}

	private boolean chargeServiceCosts;

	public boolean isChargeServiceCosts() {
		return chargeServiceCosts;
	}

	public void setChargeServiceCosts(boolean chargeServiceCosts) {
		this.chargeServiceCosts = chargeServiceCosts;
	}

	/**
	 * A raw list with no element type, so callers must cast each element they take out.
	 */
	private java.util.ArrayList allCustomerActivities;

	public java.util.ArrayList getAllCustomerActivities() {
		return allCustomerActivities;
	}

	public void setAllCustomerActivities(java.util.ArrayList allCustomerActivities) {
		this.allCustomerActivities = allCustomerActivities;
	}

	private obvatia.dto.DTOCode dTOServiceTeam;

	public obvatia.dto.DTOCode getDTOServiceTeam() {
		return dTOServiceTeam;
	}

	public void setDTOServiceTeam(obvatia.dto.DTOCode dTOServiceTeam) {
		this.dTOServiceTeam = dTOServiceTeam;
	}

	private obvatia.bl.plant.BusinessUnit defaultBU;

	public obvatia.bl.plant.BusinessUnit getDefaultBU() {
		return defaultBU;
	}

	public void setDefaultBU(obvatia.bl.plant.BusinessUnit defaultBU) {
		this.defaultBU = defaultBU;
	}

	private obvatia.bl.billing.InvoiceFrequency invoiceFrequency;

	public obvatia.bl.billing.InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(obvatia.bl.billing.InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	private Language language;

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	private obvatia.bl.customer.Currency currency;

	/** The currency the customer is invoiced in. */
	public obvatia.bl.customer.Currency getCurrency() {
		return currency;
	}

	public void setCurrency(obvatia.bl.customer.Currency currency) {
		this.currency = currency;
	}
}
