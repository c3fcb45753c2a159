/*
 * Declares the child persistence delegate for CompliancyTemplateLine and adds one typed list query
 * keyed by a header id.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.CompliancyTemplateLine;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

public interface IPDCompliancyTemplateLine extends IPDPOChild<CompliancyTemplateLine> {
	ArrayList<CompliancyTemplateLine> loadAllWithDetails(long headerID) throws ServerArchipelException;
}
