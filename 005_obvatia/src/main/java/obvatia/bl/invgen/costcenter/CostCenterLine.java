package obvatia.bl.invgen.costcenter;

/**
 * One cost center's share of an invoice line: the quantity billed (for the report also per year
 * and week) and the amount it comes to.
 */
public class CostCenterLine {

	private final String costCenter;
	private final int year;
	private final int week;
	private double quantity;
	private double billedQuantity;
	private double amount;

	public CostCenterLine(String costCenter, int year, int week) {
		this.costCenter = costCenter;
		this.year = year;
		this.week = week;
	}

	public String getCostCenter() {
		return costCenter;
	}

	public int getYear() {
		return year;
	}

	public int getWeek() {
		return week;
	}

	public double getQuantity() {
		return quantity;
	}

	public double getBilledQuantity() {
		return billedQuantity;
	}

	public double getAmount() {
		return amount;
	}

	public void add(double quantity, double billedQuantity, boolean add) {
		this.quantity = add ? this.quantity + quantity : quantity;
		this.billedQuantity = add ? this.billedQuantity + billedQuantity : billedQuantity;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public boolean isOf(String costCenter, int year, int week) {
		return (this.costCenter == null ? costCenter == null : this.costCenter.equals(costCenter)) && this.year == year && this.week == week;
	}

	/** The amount of the billed quantity at the price, less the discount in percent, times the price factor, rounded. */
	public static double amount(double quantity, double price, double discount, int decimals, double priceFactor) {
		double factor = priceFactor == 0 ? 1 : priceFactor;
		return obvatia.util.ABSUtil.round(quantity * price * factor * (100 - discount) / 100, decimals);
	}
}
