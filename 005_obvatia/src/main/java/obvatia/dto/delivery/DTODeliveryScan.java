/*
 * Bundles references to customer, address and billing objects for one delivery scan with a next
 * delivery date and several quantity counters. Setters keep the given references unchanged, and
 * nothing checks that the fields agree with each other, so the caller is responsible for filling a
 * consistent set.
 */
package obvatia.dto.delivery;

import java.io.Serializable;

public class DTODeliveryScan implements Serializable {
	private static final long serialVersionUID = 1L;

	public DTODeliveryScan() {
	}

	/**
	 * Counts default to 0, so a count that was never set reads the same as a real zero.
	 */
	private int numberDispatchCards;

	public int getNumberDispatchCards() {
		return numberDispatchCards;
	}

	public void setNumberDispatchCards(int numberDispatchCards) {
		this.numberDispatchCards = numberDispatchCards;
	}

	/**
	 * When this object is serialized with a value set here, the referenced object is written too,
	 * so its class must implement Serializable or writing throws NotSerializableException; the
	 * same holds for every object-typed field in this class.
	 */
	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	private obvatia.bl.customer.Address deliveryAddress;

	public obvatia.bl.customer.Address getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(obvatia.bl.customer.Address deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	private obvatia.bl.customer.DeliveryPoint deliveryPoint;

	public obvatia.bl.customer.DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(obvatia.bl.customer.DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	private obvatia.bl.customer.Department department;

	public obvatia.bl.customer.Department getDepartment() {
		return department;
	}

	public void setDepartment(obvatia.bl.customer.Department department) {
		this.department = department;
	}

	private obvatia.bl.customer.DistributionPoint distributionPoint;

	public obvatia.bl.customer.DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(obvatia.bl.customer.DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	/**
	 * Null until set, unlike the int counters below, so a missing date can be told apart from any
	 * given one.
	 */
	private java.sql.Date nextDelDate;

	public java.sql.Date getNextDelDate() {
		return nextDelDate;
	}

	public void setNextDelDate(java.sql.Date nextDelDate) {
		this.nextDelDate = nextDelDate;
	}

	/**
	 * The qty counters are independent ints with no sum or bound kept between them, and the class
	 * does not check that they are non-negative.
	 */
	private int qtyDelDate;

	public int getQtyDelDate() {
		return qtyDelDate;
	}

	public void setQtyDelDate(int qtyDelDate) {
		this.qtyDelDate = qtyDelDate;
	}

	private int qtyFuture;

	public int getQtyFuture() {
		return qtyFuture;
	}

	public void setQtyFuture(int qtyFuture) {
		this.qtyFuture = qtyFuture;
	}

	private int qtyLate;

	public int getQtyLate() {
		return qtyLate;
	}

	public void setQtyLate(int qtyLate) {
		this.qtyLate = qtyLate;
	}

	private int qtyNoDate;

	public int getQtyNoDate() {
		return qtyNoDate;
	}

	public void setQtyNoDate(int qtyNoDate) {
		this.qtyNoDate = qtyNoDate;
	}

	private int qtyNotDelivered;

	public int getQtyNotDelivered() {
		return qtyNotDelivered;
	}

	public void setQtyNotDelivered(int qtyNotDelivered) {
		this.qtyNotDelivered = qtyNotDelivered;
	}

	private int qtyNotDeliveredCOG;

	public int getQtyNotDeliveredCOG() {
		return qtyNotDeliveredCOG;
	}

	public void setQtyNotDeliveredCOG(int qtyNotDeliveredCOG) {
		this.qtyNotDeliveredCOG = qtyNotDeliveredCOG;
	}

	/**
	 * Route and stop are stored separately and are not checked to belong together.
	 */
	private obvatia.bl.billing.Route route;

	public obvatia.bl.billing.Route getRoute() {
		return route;
	}

	public void setRoute(obvatia.bl.billing.Route route) {
		this.route = route;
	}

	private obvatia.bl.billing.Stop stop;

	public obvatia.bl.billing.Stop getStop() {
		return stop;
	}

	public void setStop(obvatia.bl.billing.Stop stop) {
		this.stop = stop;
	}

	private obvatia.bl.customer.TransportArticle transportArticle;

	public obvatia.bl.customer.TransportArticle getTransportArticle() {
		return transportArticle;
	}

	public void setTransportArticle(obvatia.bl.customer.TransportArticle transportArticle) {
		this.transportArticle = transportArticle;
	}
}
