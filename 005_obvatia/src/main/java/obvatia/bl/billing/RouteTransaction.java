/*
 * A transaction recorded on a route by a mobile device: its type, stop, customer, product,
 * quantity, amount and time. It belongs to a RouteControl and a Stop, and refers to another
 * transaction only by the ID in masterRouteTransactionID. status starts at STATUS_NEW, and
 * errorDescription holds the reason when processing fails. EmailInvoicesProcess hands status 3
 * with the failure message to the route transaction data layer.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class RouteTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public RouteTransaction() {
	}

	public RouteTransaction(long id) {
		super(id);
	}

	/** Status of a transaction a Route Assistant device has just uploaded. */
	public static final int STATUS_NEW = 0;

	/**
	 * An ID rather than an object reference; it is 0 on a new instance.
	 */
	private long masterRouteTransactionID;

	public long getMasterRouteTransactionID() {
		return masterRouteTransactionID;
	}

	public void setMasterRouteTransactionID(long masterRouteTransactionID) {
		this.masterRouteTransactionID = masterRouteTransactionID;
	}

	private RouteControl routeControl;

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	private Stop stop;

	public Stop getStop() {
		return stop;
	}

	public void setStop(Stop stop) {
		this.stop = stop;
	}

	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	private int transactionType;

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	private obvatia.bl.product.Product product;

	public obvatia.bl.product.Product getProduct() {
		return product;
	}

	public void setProduct(obvatia.bl.product.Product product) {
		this.product = product;
	}

	private double quantity;

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	private double amount;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * A full timestamp, unlike the date-only fields of RouteControl.
	 */
	private java.sql.Timestamp transactionTimestamp;

	public java.sql.Timestamp getTransactionTimestamp() {
		return transactionTimestamp;
	}

	public void setTransactionTimestamp(java.sql.Timestamp transactionTimestamp) {
		this.transactionTimestamp = transactionTimestamp;
	}

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private String mobileDeviceCode;

	public String getMobileDeviceCode() {
		return mobileDeviceCode;
	}

	public void setMobileDeviceCode(String mobileDeviceCode) {
		this.mobileDeviceCode = mobileDeviceCode;
	}

	/**
	 * Defaults to 0, which equals STATUS_NEW, so a newly built transaction counts as new without a
	 * setter call.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Holds the failure text that goes with an error status such as the 3 EmailInvoicesProcess
	 * passes on.
	 */
	private String errorDescription;

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
