package obvatia.bl.customer;

/**
 * An object that has prices over a period: its active dates and the price in force now per type.
 */
public interface IPriceParent {
	java.sql.Date getDateActive();

	java.sql.Date getDateInactive();

	GenericPrice getCurrentPrice(int priceType);

	void setCurrentPrice(int priceType, GenericPrice price);

	/** Replaces all prices (current and future) of the price type. */
	void setAllPrices(int priceType, java.util.ArrayList prices);
}
