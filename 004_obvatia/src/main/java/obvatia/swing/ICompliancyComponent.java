package obvatia.swing;

import obvatia.dto.contract.ComplianceRuleDTO;

/**
 * For fields whose enabled state is also limited by a compliance rule.
 */
public interface ICompliancyComponent {
	/**
	 * Sets the compliance rule used to decide whether the component is enabled
	 * @param complianceRuleDTO reference
	 */
	public void setComplianceRuleDTO(ComplianceRuleDTO complianceRuleDTO);
}
