/*
 * Declares the child persistence delegate for CompliancyGroupAttributes and adds one typed list
 * query keyed by an attribute group id and an int domain.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.CompliancyGroupAttributes;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

public interface IPDCompliancyGroupAttributes extends IPDPOChild<CompliancyGroupAttributes> {
	ArrayList<CompliancyGroupAttributes> loadAllForAttributeGroup(long attrGroupID,int domain) throws ServerArchipelException;
}
