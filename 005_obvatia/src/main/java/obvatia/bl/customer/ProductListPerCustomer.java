package obvatia.bl.customer;

import obvatia.bl.product.ProductSizeFMObject;

public class ProductListPerCustomer extends ProductSizeFMObject implements IPriceParent {
	private static final long serialVersionUID = 1L;

	public ProductListPerCustomer() {
	}

	public ProductListPerCustomer(long id) {
		super(id);
	}

	private boolean changesPerWeek;

	public boolean isChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(boolean changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	private java.util.ArrayList<GenericPrice> allChangePerWeekCurrentPrices;

	public java.util.ArrayList<GenericPrice> getAllChangePerWeekCurrentPrices() {
		return allChangePerWeekCurrentPrices;
	}

	public void setAllChangePerWeekCurrentPrices(java.util.ArrayList<GenericPrice> allChangePerWeekCurrentPrices) {
		this.allChangePerWeekCurrentPrices = allChangePerWeekCurrentPrices;
	}

	private java.util.ArrayList<GenericWashPrice> allWashCurrentPrices;

	public java.util.ArrayList<GenericWashPrice> getAllWashCurrentPrices() {
		return allWashCurrentPrices;
	}

	public void setAllWashCurrentPrices(java.util.ArrayList<GenericWashPrice> allWashCurrentPrices) {
		this.allWashCurrentPrices = allWashCurrentPrices;
	}

	private int billingMethod;

	public int getBillingMethod() {
		return billingMethod;
	}

	public void setBillingMethod(int billingMethod) {
		this.billingMethod = billingMethod;
	}

	private int chargeServiceCosts;

	public int getChargeServiceCosts() {
		return chargeServiceCosts;
	}

	public void setChargeServiceCosts(int chargeServiceCosts) {
		this.chargeServiceCosts = chargeServiceCosts;
	}

	private int chargeServiceCostsFor;

	public int getChargeServiceCostsFor() {
		return chargeServiceCostsFor;
	}

	public void setChargeServiceCostsFor(int chargeServiceCostsFor) {
		this.chargeServiceCostsFor = chargeServiceCostsFor;
	}

	private int chargeWashesOnlyForCOG;

	public int getChargeWashesOnlyForCOG() {
		return chargeWashesOnlyForCOG;
	}

	public void setChargeWashesOnlyForCOG(int chargeWashesOnlyForCOG) {
		this.chargeWashesOnlyForCOG = chargeWashesOnlyForCOG;
	}

	private String customCode;

	public String getCustomCode() {
		return customCode;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}

	private String customDescription;

	public String getCustomDescription() {
		return customDescription;
	}

	public void setCustomDescription(String customDescription) {
		this.customDescription = customDescription;
	}

	private Customer customer;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	private java.sql.Date dateActive;

	public java.sql.Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(java.sql.Date dateActive) {
		this.dateActive = dateActive;
	}

	private java.sql.Date dateInactive;

	public java.sql.Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(java.sql.Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	private PLPCBudgetProtection plpcBudgetProtection;

	public PLPCBudgetProtection getPlpcBudgetProtection() {
		return plpcBudgetProtection;
	}

	public void setPlpcBudgetProtection(PLPCBudgetProtection plpcBudgetProtection) {
		this.plpcBudgetProtection = plpcBudgetProtection;
	}

	private int priceUsage;

	public int getPriceUsage() {
		return priceUsage;
	}

	public void setPriceUsage(int priceUsage) {
		this.priceUsage = priceUsage;
	}

	private long processBU_ID;

	public long getProcessBU_ID() {
		return processBU_ID;
	}

	public void setProcessBU_ID(long processBU_ID) {
		this.processBU_ID = processBU_ID;
	}

	private int soilCountMethod;

	public int getSoilCountMethod() {
		return soilCountMethod;
	}

	public void setSoilCountMethod(int soilCountMethod) {
		this.soilCountMethod = soilCountMethod;
	}

	private int rentType;

	private java.util.ArrayList<GenericPrice> allCurrentPrices = new java.util.ArrayList<GenericPrice>();

	/** The prices in force now, one per price type. */
	public java.util.ArrayList<GenericPrice> getAllCurrentPrices() {
		return allCurrentPrices;
	}

	public void setAllCurrentPrices(java.util.ArrayList<GenericPrice> allCurrentPrices) {
		this.allCurrentPrices = allCurrentPrices;
	}

	/** The price in force now for the price type, or null. */
	public GenericPrice getCurrentPrice(int priceType) {
		if (allCurrentPrices != null)
			for (GenericPrice gp : allCurrentPrices)
				if (gp.getPriceType() == priceType)
					return gp;
		return null;
	}

	/**
	 * The rent type of the product for the customer. The flag tells whether the UNDERUSE module is
	 * present; the stored type already is the one chosen under that module.
	 */
	public int getRentType(boolean underUse) {
		return rentType;
	}

	public void setRentType(int rentType) {
		this.rentType = rentType;
	}

	private java.util.HashMap<Integer, java.util.ArrayList> allPrices = new java.util.HashMap<Integer, java.util.ArrayList>();

	private java.util.HashSet<Integer> applicablePriceTypes = new java.util.HashSet<Integer>();

	/** Puts the price in force now for its type in place of the one there was. */
	public void setCurrentPrice(int priceType, GenericPrice price) {
		allCurrentPrices.removeIf(gp -> gp.getPriceType() == priceType);
		if (price != null) {
			price.setPriceType(priceType);
			allCurrentPrices.add(price);
		}
	}

	public void setAllPrices(int priceType, java.util.ArrayList prices) {
		allPrices.put(Integer.valueOf(priceType), prices);
	}

	/** All prices (current and future) of the price type, or null if none were set. */
	public java.util.ArrayList getAllPrices(int priceType) {
		return allPrices.get(Integer.valueOf(priceType));
	}

	/** The price types the server found to apply to the entry (by rent type, billing and modules). */
	public java.util.HashSet<Integer> getApplicablePriceTypes() {
		return applicablePriceTypes;
	}

	/**
	 * Whether prices of the type apply to the entry: the type is one the server found to apply, and
	 * with onlyActive also the entry is active today.
	 */
	public boolean isPriceApplicable(int priceType, boolean underUse, boolean onlyActive) {
		if (!applicablePriceTypes.contains(Integer.valueOf(priceType)))
			return false;
		if (!onlyActive)
			return true;
		java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
		return (getDateActive() == null || obvatia.util.ABSUtil.compareSQLDates(getDateActive(), today) <= 0)
				&& obvatia.util.ABSUtil.compareSQLDates(getDateInactive(), today) >= 0;
	}
}
