/*
 * Persistence contract for ApplicationServer covering server start-up and login support. It lists
 * and looks up the registered servers of a cluster and refreshes a server's timestamp. It reads
 * database and Oracle versions, database settings, logging settings and consistency checks. It
 * fetches first or coded reference rows such as language, plant, address, country, user,
 * workstation and business units, and applies license data to plants and dialogs. A group of
 * generic helpers takes table and column names with arrays of condition fields and values to count
 * rows, find IDs, update columns or fetch an object. Depending on the method, failures surface as
 * ServerArchipelException, SQLException, plain Exception or no checked exception at all.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.VersionDto;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.DTODBDatabaseConsistencyCheck;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.DatabaseSettings;
import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public interface IPDApplicationServer extends IPersistenceDelegate<ApplicationServer>{
    /**
     * Takes the cluster ID as int, while the cluster interface uses long IDs.
     */
    public ArrayList<ApplicationServer> getAllAvailableApplicationServersForCluster(int clusterID) throws ServerArchipelException;

    public ArrayList getRegisteredServerNames() throws ServerArchipelException;

    /**
     * Returns nothing, so any result reaches the caller only through the PersistentObject passed
     * in.
     */
    public void getRegisteredServer(PersistentObject listener) throws ServerArchipelException;

    public ApplicationServer getRegisteredServer(String serverName, int clusterID) throws ServerArchipelException;

    public long getResult(String sqlStmt) throws ServerArchipelException;

    public void updateServerTimestamp(long serverId) throws ServerArchipelException;

    public ArrayList<DTODBDatabaseConsistencyCheck> getDBConsistencyCheck() throws ServerArchipelException;

    public VersionDto fillDatabaseVersion() throws SQLException, ServerArchipelException;

    public VersionDto fillOracleVersion() throws ServerArchipelException, SQLException;

    public Language getLanguageFromHiddenTable(String languageCode) throws ServerArchipelException;
    public Language getLanguage(String languageCode) throws ServerArchipelException;
    public Plant getPlant(String plantCode) throws ServerArchipelException;
    public Address getFirstAddress() throws ServerArchipelException;
    public Country getFirstCountry() throws ServerArchipelException;

    /**
     * Declares plain Exception, so callers have to catch broadly.
     */
    public void setInactivePlants(LicInfo licInfo)throws Exception;

    public SysUserProfile getFirstSysUserID() throws ServerArchipelException;

    /**
     * Declares no checked exception, like the other setting updates here, so database errors are
     * not forced on the caller.
     */
    public void checkDatabaseSettingsNlsTerritory();

    public ArrayList<String> getNLSTerritory();

    public String getMessageAtLogin() throws ServerArchipelException, SQLException;

    public Workstation getExistingWorkstation(String computerName) throws ServerArchipelException;

    public ArrayList<DTOBusinessUnit> getAllBusinessUnitsForLogin() throws ServerArchipelException;

    public void updateDatabaseEnvironmentSetting(String applytime);

    public void testDatabaseConnection() throws SQLException;

    public void updateDatabaseLoggingSettings(DatabaseSettingsLoggingInfo databaseSettingsLoggingInfo);

    public void fillTimezoneInPlantTable(String actualTimezone) throws ServerArchipelException;

    public void updateWithInactiveDialogsThatDoNotHaveLicense(boolean isHostOperationRunning, StringBuilder log) throws ServerArchipelException, SQLException;

    public void deleteFromFlagOptions() throws SQLException;

    public DatabaseSettings getDatabaseSettings() throws ServerArchipelException;

    public DatabaseSettingsLoggingInfo retrieveDatabaseLoggingSettings() throws SQLException;
    
    
    /**
    * Get the number of lines in a table - using generic parameters: tableName, conditionField, conditionValue.<br>
    * @param tableName The table name
    * @param conditionField The column used in the condition
    * @param conditionValue The value used in the condition
    * @return The number of lines
    * @throws ServerArchipelException if an exception occurs
    */
    public long getNumberOfLines(String tableName,String conditionField,Object conditionValue) throws ServerArchipelException;
    
    /**
     * Overloaded below with a boolean in place of extraValuesToExecute; getIdByCode, spelled with
     * a lowercase d, takes neither.
     */
    public long getIDByCode(String tableName,
                            String columnName,
                            int length,
                            String[] conditionFields,
                            Object[] conditionValues,
                            Object[] extraValuesToExecute) throws ServerArchipelException;
    
    public long getFirstID(String tableName, String idColumnName,
                          String secondIDColumnName, Object secondIDColumnValue) throws ServerArchipelException;
    /**
     * Takes a raw HashMap, so the compiler checks neither its key nor its value types.
     */
    public int updateColumns(String tableName,String columnName, long id, HashMap map) throws ServerArchipelException;
    
    public long getIDByCode(String tableName,
                            String columnName,
                            int length,
                            String[] conditionFields,
                            Object[] conditionValues,
                            boolean checkIfNegativeOneMustBeReturnedIfIDIsNull) throws ServerArchipelException;

    public long getIdByCode(String tableName,
                            String columnName,
                            int length,
                            String[] conditionFields,
                            Object[] conditionValues) throws ServerArchipelException;

    /**
     * Returns a plain Object, which callers must cast to the type they expect.
     */
    public Object getObjectByCode(String sqlStatementAttribute,
                                  String tableName,
                                  int length,
                                  String[] conditionFields,
                                  Object[] conditionValues) throws ServerArchipelException;
}
