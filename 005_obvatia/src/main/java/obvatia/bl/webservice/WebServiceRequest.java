/*
 * Carries the service name and string parameters that ProcessRequestHelper reads, upper-casing the
 * name and taking parameters by key.
 */
package obvatia.bl.webservice;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A generic web service request: the name of the service and its named parameters.
 */
public class WebServiceRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceName;
	/**
	 * LinkedHashMap keeps parameters in the order they were set; setting a name again replaces its
	 * value in place.
	 */
	private Map<String, String> parameters = new LinkedHashMap<String, String>();

	public WebServiceRequest() {
	}

	public WebServiceRequest(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Returns the live map, so changes made through it change the request.
	 */
	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	/**
	 * Returns this so that calls chain, e.g. new
	 * WebServiceRequest("WORKSTATION").setParameter("code", c).
	 */
	public WebServiceRequest setParameter(String name, String value) {
		parameters.put(name, value);
		return this;
	}
}
