/*
 * Serializable base bean holding a callback object, a date and a code text, which
 * InvoiceParametersForPeriodicalInvoiceDTO extends with further fields.
 */
package obvatia.dto.invgen;

import java.io.Serializable;

public class InvoiceParametersForGlobalUseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	public InvoiceParametersForGlobalUseDTO() {
	}

	/**
	 * If this is set when the object is serialized, the callback object is written too, so its
	 * class must be serializable.
	 */
	private obvatia.callback.CallbackObject callbackobject;

	public obvatia.callback.CallbackObject getCallbackobject() {
		return callbackobject;
	}

	public void setCallbackobject(obvatia.callback.CallbackObject callbackobject) {
		this.callbackobject = callbackobject;
	}

	private java.sql.Date invoiceDate;

	public java.sql.Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(java.sql.Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	private String dialogcode;

	public String getDialogcode() {
		return dialogcode;
	}

	public void setDialogcode(String dialogcode) {
		this.dialogcode = dialogcode;
	}
}
