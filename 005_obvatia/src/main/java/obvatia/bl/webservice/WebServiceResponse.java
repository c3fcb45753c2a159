package obvatia.bl.webservice;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answer to a generic web service request: an error code ("OK" on success) and named values.
 */
public class WebServiceResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	private Map<String, String> values = new LinkedHashMap<String, String>();

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public Map<String, String> getValues() {
		return values;
	}

	public String getValue(String name) {
		return values.get(name);
	}

	public void setValue(String name, String value) {
		values.put(name, value);
	}
}
