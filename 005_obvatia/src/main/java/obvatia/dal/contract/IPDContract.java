/*
 * Declares the persistence operations for Contract on top of the generic IPersistenceDelegate
 * contract, mixing lookups, existence checks and bulk updates. Every method declared here reports
 * failure with ServerArchipelException, so callers handle a single checked exception type. Dates
 * arrive in two forms: some methods take java.sql.Date and others take long values. Callers that
 * pair these methods, such as the scheduled-end-date check followed by the update, must therefore
 * convert between the two forms.
 */
package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.contract.Contract;
import obvatia.callback.CallbackObject;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.RSContractsDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public interface IPDContract extends IPersistenceDelegate<Contract> {
  /**
   * The result is a raw ArrayList, so element types are not checked at compile time and callers
   * must cast. The CallbackObject travels alongside the SelectionCriteria.
   */
  ArrayList getCollectionForSearchField(CallbackObject callbackObject, SelectionCriteria criteria) throws ServerArchipelException;

  void updateContractPrices(PlantProcess plantProcess) throws ServerArchipelException;
  
  void automaticExtendContracts(PlantProcess plantProcess) throws ServerArchipelException;

  void terminateContractReferences(Contract contract) throws ServerArchipelException;
  
  void loadEmployeeData(PersistentObject employee) throws ServerArchipelException;
  
  Contract loadContractForSearchField(String criteria) throws ServerArchipelException;
  
  /**
   * This method also returns a raw ArrayList. It takes the person id as a long and the date as
   * java.sql.Date.
   */
  ArrayList getContractsForCommissionExtension(long people_id, Date date) throws ServerArchipelException;
	
	void updateContractForReplacedPerson(long from_id, long to_id)  throws ServerArchipelException;
  
  /**
   * The old scheduled end date is a long here but a java.sql.Date in
   * updateContractsWithNewScheduledEndDate. A check-then-update sequence therefore needs the same
   * date in both forms.
   */
  boolean existsContractsWithOldScheduledEndDate(long from_contract_id, long oldScheduledEndDate) throws ServerArchipelException;
  
  boolean existsActiveContractsWithOldScheduledEndDate(long from_contract_id, long oldScheduledEndDate) throws ServerArchipelException;
  
  void updateContractsWithNewScheduledEndDate(long from_contract_id, Date oldScheduledEndDate, Date newScheduledEndDate) throws ServerArchipelException;
  
  public ArrayList<Contract> getCollectionForMasterAgreement(SelectionCriteria criteria) throws ServerArchipelException;

  void updateExtendedContract(long contractID, long extended_by, int timePeriod, long fromID) throws ServerArchipelException;

	void updateTerminatedContract(long contractID, long terminated_by, long terminated_on, long terminationReasonCode, long fromID) throws ServerArchipelException;
  
  boolean isSystemUserInMaintenanceGroup(long user_id, long maint_group_id) throws ServerArchipelException;

  /**
   * Returns a whole Contract object rather than a bare long id.
   */
  Contract getActiveBillingOrAllInclusiveContractIDForCustomer(long customerID) throws ServerArchipelException;
  
  void updateContractForComponentsProducts(long contractID, boolean createNewProduct) throws ServerArchipelException;
  
  public List<RSContractsDTO> getAllRSContractsForRA(List<Long> contractIds, Date currentDate, long raID) throws ServerArchipelException;

	List<RSContractsDTO> getRSContractsFromPlantForRA(List<Long> plantIDs, Date currentDate, long raID) throws ServerArchipelException;

  String getContractDescriptionFromProductContractID(long dElement) throws ServerArchipelException;
  
  String getContractDescriptionFromProductPLPC_ID(long dElement) throws ServerArchipelException;

	/**
	 * Flags come back by position in an ArrayList<Boolean> for one contract id. The PLPC variant
	 * below has the same shape but is keyed by a PLPC id.
	 */
	ArrayList<Boolean> getEditableValuesFromContractForContractAdjustmentOnRouteCheckIn(long contractId) throws ServerArchipelException;
  
	ArrayList<Boolean> getEditableValuesFromPLPCForContractAdjustmentOnRouteCheckIn(long plpcId) throws ServerArchipelException;
}
