/*
 * Carries a boolean flag, an integer rule value and a tooltip text as a serializable bean whose
 * getters and setters store and return values as given, with no validation.
 */
package obvatia.dto.contract;

import java.io.Serializable;

public class ComplianceRuleDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	public ComplianceRuleDTO() {
	}

	private boolean sameUserGroup;

	public boolean isSameUserGroup() {
		return sameUserGroup;
	}

	public void setSameUserGroup(boolean sameUserGroup) {
		this.sameUserGroup = sameUserGroup;
	}

	/**
	 * A boxed Integer, so it stays null until set, unlike the boolean above; assigning a null
	 * value to an int unboxes it and throws NullPointerException.
	 */
	private Integer complianceRule;

	public Integer getComplianceRule() {
		return complianceRule;
	}

	public void setComplianceRule(Integer complianceRule) {
		this.complianceRule = complianceRule;
	}

	private String complianceRuleToolTip;

	public String getComplianceRuleToolTip() {
		return complianceRuleToolTip;
	}

	public void setComplianceRuleToolTip(String complianceRuleToolTip) {
		this.complianceRuleToolTip = complianceRuleToolTip;
	}
}
