/*
 * A persistent currency with a code and two separate int decimal settings: a general one and one
 * for invoice amounts.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Currency extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Currency() {
	}

	public Currency(long id) {
		super(id);
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private int decimals;

	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	/**
	 * Kept apart from decimals so invoice amounts can use their own precision. Nothing here links
	 * the two or checks their range.
	 */
	private int invoiceAmountDecimals;

	public int getInvoiceAmountDecimals() {
		return invoiceAmountDecimals;
	}

	public void setInvoiceAmountDecimals(int invoiceAmountDecimals) {
		this.invoiceAmountDecimals = invoiceAmountDecimals;
	}
}
