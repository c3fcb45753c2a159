package obvatia.bl.customer;

/**
 * Codes of the companies whose own rules the code switches on; a code is compared with the
 * company short name of the running server.
 */
public enum CustomerCode {
	ANG("ANG"),
	AUS("AUS");

	private final String code;

	CustomerCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
