package obvatia.dto.invgen;

import java.io.Serializable;

public class InvoiceParametersForGlobalUseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	public InvoiceParametersForGlobalUseDTO() {
	}

	private obvatia.callback.CallbackObject callbackobject;

	public obvatia.callback.CallbackObject getCallbackobject() {
		return callbackobject;
	}

	public void setCallbackobject(obvatia.callback.CallbackObject callbackobject) {
		this.callbackobject = callbackobject;
	}
}
