/*
 * Declares the persistence operations a delegate offers for one PersistentObject subtype T:
 * creating, loading, storing and removing objects, listing table columns and reading ResultSet
 * rows into objects, plus table-level column updates, record removal, sequence access and
 * single-value selects. Most methods report failures as ServerArchipelException;
 * readDataIntoObject and getSequenceNextNumber throw SQLException instead, and the column-list and
 * where-clause methods throw no checked exception.
 */
package obvatia.dal;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The bound on T means every method that takes an object accepts only PersistentObject subtypes,
 * so one implementation serves one object type.
 */
public interface IPersistenceDelegate<T extends PersistentObject>
{
   public POUpdateInfo lockAndGetUpdateInfo(T oObject) throws ServerArchipelException;

   public POUpdateInfo lockAndGetUpdateInfo(T oObject, String lockMode) throws ServerArchipelException;

   public POUpdateInfo getPOUpdateInfo(long sysID) throws ServerArchipelException;

   public ArrayList<T> getCollection(SelectionCriteria selection) throws ServerArchipelException ;
  
   /**
    * The three create overloads all return a long; the two taking a boolean differ by its
    * position, before or after the object, so argument order alone selects the overload.
    */
   public long create(T oObject) throws ServerArchipelException; 
   
   public long create(T oObject, boolean breakWhenNull) throws ServerArchipelException;
   
   public long create(boolean checkEXISTS, T oObject) throws ServerArchipelException;

   public long createInfo(T oObject) throws ServerArchipelException;
      
   public String getTableFields();
   
   public int getTableFieldsCount();
   
   public String getTableFields(final String tablePrefix);
   
   public String getTableFields(final String tablePrefix, final boolean all);
   
   public String getTableFields(final boolean all);
   
   /**
    * Takes a column offset into an open ResultSet and returns an int; it lets SQLException
    * through, so callers reading rows must handle JDBC errors themselves.
    */
   public int readDataIntoObject(ResultSet rs, T oObject, final int offset) throws SQLException;
   
   public int readDataIntoObject(ResultSet rs, T oObject, final int offset, final boolean bNullDataIntoNull) throws SQLException;
   
   public void load(T oObject) throws ServerArchipelException;
   
   public void load(T oObject, boolean available) throws ServerArchipelException;

   public void loadInfo(T oObject) throws ServerArchipelException;
   
   public void loadInfo(T oObject, boolean loadRelated) throws ServerArchipelException;

   public void loadDetails(T oObject) throws ServerArchipelException;

   public void remove(long sysID) throws ServerArchipelException;
   
   public void remove(long sysID, boolean available) throws ServerArchipelException;
   
   public void remove(long sysID, boolean available, boolean onlyProperties) throws ServerArchipelException;
 
   public void store(T oObject) throws ServerArchipelException;
   
   public void store(T oObject, boolean notRegard) throws ServerArchipelException;
   
   public void store(T oObject, boolean notRegard, boolean onlyOnProperties) throws ServerArchipelException;
   
   public void storeInfo(T oObject) throws ServerArchipelException;
   
   /**
    * Mixes java.sql.Date bounds with raw ArrayList parameters, so element types of keys and
    * collection are not checked by the compiler.
    */
   public boolean checkLifeSpan(long llSysId, Date validFom, Date validTo, 
    	   final ArrayList keys, ArrayList collection) throws ServerArchipelException;
   
   public void checkTimestamp(final T oObject) throws ServerArchipelException; 
   
   public void checkTimestamp(final T oObject, final String colTimestamp)  throws ServerArchipelException;
    
   public ArrayList loadRelatedChildren(final String propertyTableName, final long sysID, 
		   		final String classFQN) throws ServerArchipelException;
    
   public void updateRelatedChildren(final String propTableName, final String classFQN, final long mainObjSysID, 
	   final ArrayList arrChildSysIDs) throws ServerArchipelException ;

   public double getSumAmount(final String selectSQL, final String strAmountField, final SelectionCriteria aCriteria)
		   throws ServerArchipelException;
	
   /**
    * Returns the next value as a long wrapped in ServerArchipelException handling, whereas
    * getSequenceNextNumber below returns a String and throws SQLException.
    */
   public long getSequenceNextVal(final String seqName) throws ServerArchipelException;
   
   public void updateStatus(final String tableName, final long sysID, final long newStatus) throws ServerArchipelException;
      
   /**
    * Key is a long sysID here; the overload below with an int type adds a type argument, and the
    * one after that takes an arbitrary key column name and value instead.
    */
   public void updateColumn(final String tableName, final String colName, final long sysID, 
		   final Object newValue) throws ServerArchipelException;

   public void updateByAddingToColumn(final String tableName,
		final String idColName, final Object idColValue,
		final String addColName, final Object addColValue)
		throws ServerArchipelException;
   
   public void updateColumn(final String tableName, final String colName, final long sysID, 
		   final Object newValue, final int type) throws ServerArchipelException;
   
   public void updateColumn(final String tableName, final String idColName,
			final Object idColValue, final String colName,
			final Object newValue, final int type) throws ServerArchipelException;

   public long getUnique(final T oObject) throws ServerArchipelException;
        
   public String getSequenceNextNumber(final String seqName)
   	throws SQLException;
       	
   public void removeRecords(final String tableName, final String colName, final Object sysID)
		throws ServerArchipelException;
       
   public void removeRecords(final String tableName, final String colName1, final Object sysID1, 
		   	final String colName2, final Object sysID2) throws ServerArchipelException;
   
   /**
    * Column names and values come as two parallel raw lists, so their sizes and order must match.
    */
   public void removeRecords(final String tableName, final ArrayList colName, final ArrayList sysID2) throws ServerArchipelException;

   public boolean existsSequence(final String seqName) throws ServerArchipelException;
   
   /**
    * Returns a plain Object, so callers cast the single selected value to the type they expect.
    */
   public Object selectOneColumnGeneric(final String sSelecttSQL) throws ServerArchipelException;
   
   
   public Object selectOneColumnGeneric(final String sSelecttSQL, final SelectionCriteria aCriteria)
   	throws ServerArchipelException ;

   /**
    * Declares no checked exception, unlike the query methods that use a SelectionCriteria.
    */
   public String getSQLWhere(final SelectionCriteria selection);
}
