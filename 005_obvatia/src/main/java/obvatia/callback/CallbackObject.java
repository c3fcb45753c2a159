package obvatia.callback;

import java.io.Serializable;

public class CallbackObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public CallbackObject() {
	}
}
