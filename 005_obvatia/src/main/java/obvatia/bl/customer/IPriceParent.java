package obvatia.bl.customer;

/**
 * An object that has prices over a period: its active dates and the price in force now per type.
 */
public interface IPriceParent {
	java.sql.Date getDateActive();

	java.sql.Date getDateInactive();

	GenericPrice getCurrentPrice(int priceType);
}
