/*
 * The standard garment inventory of one wearer function for one product. It holds the changes per
 * week, a credit, the finishing method, emblem template and season with modes for changing them,
 * plus a current price and a list of default prices. GarmentMgr stores it and then uses its wearer
 * function ID, product ID and putInUse value to update the wearer inventories.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class StandardInventory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StandardInventory() {
	}

	public StandardInventory(long id) {
		super(id);
	}

	/**
	 * This is a short, so values above 32767 do not fit.
	 */
	private short changesPerWeek;

	public short getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(short changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	private int dispenseCredit;

	public int getDispenseCredit() {
		return dispenseCredit;
	}

	public void setDispenseCredit(int dispenseCredit) {
		this.dispenseCredit = dispenseCredit;
	}

	private obvatia.bl.garment.EmblemTemplate emblemTemplate;

	public obvatia.bl.garment.EmblemTemplate getEmblemTemplate() {
		return emblemTemplate;
	}

	public void setEmblemTemplate(obvatia.bl.garment.EmblemTemplate emblemTemplate) {
		this.emblemTemplate = emblemTemplate;
	}

	private obvatia.bl.product.FinishingMethod finishingMethod;

	public obvatia.bl.product.FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(obvatia.bl.product.FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	/**
	 * The int mode is not interpreted here; it stays 0 until set.
	 */
	private int fmChangeMode;

	public int getFmChangeMode() {
		return fmChangeMode;
	}

	public void setFmChangeMode(int fmChangeMode) {
		this.fmChangeMode = fmChangeMode;
	}

	private obvatia.bl.product.Product product;

	public obvatia.bl.product.Product getProduct() {
		return product;
	}

	public void setProduct(obvatia.bl.product.Product product) {
		this.product = product;
	}

	private obvatia.bl.customer.Season season;

	public obvatia.bl.customer.Season getSeason() {
		return season;
	}

	public void setSeason(obvatia.bl.customer.Season season) {
		this.season = season;
	}

	private int seasonChangeMode;

	public int getSeasonChangeMode() {
		return seasonChangeMode;
	}

	public void setSeasonChangeMode(int seasonChangeMode) {
		this.seasonChangeMode = seasonChangeMode;
	}

	/**
	 * Together with the product's ID, this function's ID picks the wearer inventories that
	 * GarmentMgr updates, so both must be set before that call.
	 */
	private obvatia.bl.garment.WearerFunction wearerFunction;

	public obvatia.bl.garment.WearerFunction getWearerFunction() {
		return wearerFunction;
	}

	public void setWearerFunction(obvatia.bl.garment.WearerFunction wearerFunction) {
		this.wearerFunction = wearerFunction;
	}

	/**
	 * A single IPOPrice, as opposed to the list held in defaultPrices.
	 */
	private IPOPrice actualPrice;

	public IPOPrice getActualPrice() {
		return actualPrice;
	}

	public void setActualPrice(IPOPrice actualPrice) {
		this.actualPrice = actualPrice;
	}

	/**
	 * The list is untyped, so each element comes back as Object and must be cast; it is null until
	 * set.
	 */
	private java.util.ArrayList defaultPrices;

	public java.util.ArrayList getDefaultPrices() {
		return defaultPrices;
	}

	public void setDefaultPrices(java.util.ArrayList defaultPrices) {
		this.defaultPrices = defaultPrices;
	}

	/**
	 * After storing this inventory, GarmentMgr passes this value to the data layer as the new
	 * state of the matching wearer inventories.
	 */
	private int putInUse;

	public int getPutInUse() {
		return putInUse;
	}

	public void setPutInUse(int putInUse) {
		this.putInUse = putInUse;
	}
}
