/*
 * Persistence contract for AbsLog beyond the generic delegate. It covers deleting entries older
 * than a date for a plant process, selection-criteria queries returning statistics and
 * collections, and ERP log handling keyed by server ID. It also looks up table, column and
 * constraint details from index and constraint names for log messages. Most methods report
 * failures as ServerArchipelException, while the four index and constraint lookups throw
 * SQLException instead.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLog;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;

public interface IPDAbsLog extends IPersistenceDelegate<AbsLog> {


    public int deleteAbsLog(Date daysBefore, PlantProcess plantProcess)throws ServerArchipelException ;

    public ArrayList getAbsLogMessagesStatistics(SelectionCriteria sc, long sysUserID)throws ServerArchipelException ;

    public ArrayList getDynamicCollection(SelectionCriteria sc)throws ServerArchipelException ;

    public ArrayList getAllERPLogMessages(SelectionCriteria sc)throws ServerArchipelException;

    public void markToDeleteERPLogMessage( String ids, long serverID)throws ServerArchipelException;

    public boolean callErpProcedure(String procedure_name, long serverID)throws ServerArchipelException;

    public void reprocess_ERP_O_tables(String ID, long objectValue)throws ServerArchipelException;

    public String getTableNameFromUserIndexes(String indexName) throws SQLException;

    public String getColumnNameFromUserIndexes(String indexName) throws SQLException;

    public ArrayList<String> getDetailsForConstraintDescriptionLogging(String constraintName) throws SQLException;

    public String getReferencedTableNameForLogging(String constraintName) throws SQLException;

}
