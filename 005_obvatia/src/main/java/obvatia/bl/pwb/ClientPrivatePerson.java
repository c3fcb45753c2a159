/*
 * Client who is a private person and is tied to a DistributionPoint. The row helper takes the
 * department number from that point's department and leaves the room empty.
 */
package obvatia.bl.pwb;

public class ClientPrivatePerson extends Client {
	private static final long serialVersionUID = 1L;

	public ClientPrivatePerson() {
	}

	public ClientPrivatePerson(long id) {
		super(id);
	}

	private obvatia.bl.customer.DistributionPoint distributionPoint;

	public obvatia.bl.customer.DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(obvatia.bl.customer.DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}
}
