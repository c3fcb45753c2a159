/*
 * The base price record on top of IPOPrice: it ties a price to a general price list, a price type
 * and a volume.
 */
package obvatia.bl.customer;

import obvatia.bl.garment.IPOPrice;

public class GenericPrice extends IPOPrice {
	private static final long serialVersionUID = 1L;

	public GenericPrice() {
	}

	public GenericPrice(long id) {
		super(id);
	}

	private GeneralPriceList generalPriceList;

	public GeneralPriceList getGeneralPriceList() {
		return generalPriceList;
	}

	public void setGeneralPriceList(GeneralPriceList generalPriceList) {
		this.generalPriceList = generalPriceList;
	}


	/**
	 * ProductListPerCustomer.getCurrentPrice finds a price by this key, and its setCurrentPrice
	 * overwrites this with the type the price is stored under.
	 */
	private int priceType;

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	private int volume;

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}
}
