/*
 * Holds two string-keyed maps for a customer's contract fields plus a number, and answers whether
 * a field has a non-null value.
 */
package obvatia.dto.contract;

import java.io.Serializable;

public class DTOCustomerContractCompliancy implements Serializable {
	private static final long serialVersionUID = 1L;

	public DTOCustomerContractCompliancy() {
	}

	private java.util.HashMap<String, Object> fieldCompliancy;

	public java.util.HashMap<String, Object> getFieldCompliancy() {
		return fieldCompliancy;
	}

	public void setFieldCompliancy(java.util.HashMap<String, Object> fieldCompliancy) {
		this.fieldCompliancy = fieldCompliancy;
	}

	/**
	 * Kept by reference, so later changes made through the caller's map or through the getter are
	 * what existsValueForAttribute sees.
	 */
	private java.util.HashMap<String, Object> fieldValues;

	public java.util.HashMap<String, Object> getFieldValues() {
		return fieldValues;
	}

	public void setFieldValues(java.util.HashMap<String, Object> fieldValues) {
		this.fieldValues = fieldValues;
	}

	private long number;

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	/** Whether the customer has a value for the contract attribute. */
	public boolean existsValueForAttribute(String attribute) {
		// Gives false when the map was never set, when the key is missing or when the key maps to
		// null; e.g. {"size": null} gives false for "size".
		return fieldValues != null && fieldValues.get(attribute) != null;
	}
}
