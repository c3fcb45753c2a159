/*
 * Reads and writes rows of the AGGSUPPLIERPRICETERMS table as AggSupplierPriceTerms objects, using
 * JDBC on the connection returned by Transaction.getConnection(). The constructor hands the
 * insert, update and delete SQL to PDPOChild. create and store receive a prepared statement and
 * both bind it through createOrStore, whose parameter order must follow the column lists of those
 * SQL strings. loadAll, load and the filtered getCollection read the same thirteen columns in the
 * same order and turn each foreign key into a bare-ID SupplierModel, AggSupplierProduct or
 * AggSupplierProductSize. The remaining queries answer purchasing questions for one parent,
 * choosing the parent column by a level of 1, 2 or 3.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.SupplierModel;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDAggSupplierPriceTerms extends PDPOChild<AggSupplierPriceTerms> implements IPDAggSupplierPriceTerms
{
  /**
   * Constructor
   *
   */
  public PDAggSupplierPriceTerms()
  {
    // The SQL strings come from static helpers because they must exist before the superclass
    // constructor runs; the placeholder order in the insert and update strings is the order
    // createOrStore binds in.
    super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
  }

  /**
   * Loading all available objects
   *
   * @param parentID
   * @return
   * @exception ServerArchipelException
   */
  @Override
  public ArrayList<AggSupplierPriceTerms> loadAll(long parentID) throws ServerArchipelException {
    // parentID is not used: the select carries only the always-true "where 0=0", so every row of
    // the table is returned.
    Connection con = Transaction.getConnection();
    PreparedStatement stmtLoadAll = null;
    ResultSet rs = null;
    // al is created only after the query runs, so if an exception is passed to
    // ExceptionHandlerServer.handle and that call returns, the result is null for a failure before
    // executeQuery and a partly filled list for a failure while reading.
    ArrayList<AggSupplierPriceTerms> al = null;
    try {
      String loadAll = getSQLSelectAll();
      stmtLoadAll = con.prepareStatement(loadAll);
      rs = stmtLoadAll.executeQuery();
      al = new ArrayList<AggSupplierPriceTerms>();
      while (rs.next()) {
        // Columns are read by position in the order of getSQLSelectAll: the ID, the three foreign
        // keys, then the nine value columns.
        int index = 1;
        long id = rs.getLong(index++);
        AggSupplierPriceTerms aggsupplierpriceterms = new AggSupplierPriceTerms(id);
        long id1 = rs.getLong(index++);
        // wasNull has to be checked straight after getLong, because getLong returns 0 for SQL
        // NULL; without the check a missing key would become an object with ID 0.
        if (rs.wasNull()) {
          aggsupplierpriceterms.setSupplierModel(null);
        } else {
          aggsupplierpriceterms.setSupplierModel(new SupplierModel(id1));
        }
        long id2 = rs.getLong(index++);
        if (rs.wasNull()) {
          aggsupplierpriceterms.setAggSupplierProduct(null);
        } else {
          aggsupplierpriceterms.setAggSupplierProduct(new AggSupplierProduct(id2));
        }
        long id3 = rs.getLong(index++);
        if (rs.wasNull()) {
          aggsupplierpriceterms.setAggSupplierProductSize(null);
        } else {
          aggsupplierpriceterms.setAggSupplierProductSize(new AggSupplierProductSize(id3));
        }
        aggsupplierpriceterms.setPriceTermsLevel(rs.getInt(index++));
        aggsupplierpriceterms.setStartDate(rs.getDate(index++));
        aggsupplierpriceterms.setOrderQuantity(rs.getInt(index++));
        aggsupplierpriceterms.setDeliveryDays(rs.getInt(index++));
        aggsupplierpriceterms.setPreWash(rs.getInt(index++));
        aggsupplierpriceterms.setCodeUniquely(rs.getInt(index++));
        aggsupplierpriceterms.setPurchasePrice(rs.getDouble(index++));
        aggsupplierpriceterms.setSystemUserID(rs.getLong(index++));
        aggsupplierpriceterms.setTimestamp(rs.getTimestamp(index++));
        al.add(aggsupplierpriceterms);
      }
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      try {
        // The result set is closed before its statement; a failure while closing also goes to the
        // handler.
        DbUtils.close(rs);
        if (stmtLoadAll != null) {
          stmtLoadAll.close();
        }
      } catch (Exception se) {
        ExceptionHandlerServer.handle(se);
      }
    }
    return al;
  }

  /**
   * Loads all attributes of the bl object from the server
   *
   * @param aggsupplierpriceterms
   * @exception ServerArchipelException
   */
  @Override
  public void load(AggSupplierPriceTerms aggsupplierpriceterms) throws ServerArchipelException {
    // index starts at 1 for the single ID parameter; its later increment has no effect because
    // index is reset before the columns are read.
    int index = 1;
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      String sqlStatement = getSQLSelectOneRecord();
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, aggsupplierpriceterms.getID());
      index++;
      rs = stmt.executeQuery();
      if (rs.next()) {
        // Column 1 is the ID the caller already set, so reading starts at column 2 and the
        // object's own ID is left as it is.
        index = 2;
        long id4 = rs.getLong(index++);
        if (rs.wasNull()) {
          aggsupplierpriceterms.setSupplierModel(null);
        } else {
          aggsupplierpriceterms.setSupplierModel(new SupplierModel(id4));
        }
        long id5 = rs.getLong(index++);
        if (rs.wasNull()) {
          aggsupplierpriceterms.setAggSupplierProduct(null);
        } else {
          aggsupplierpriceterms.setAggSupplierProduct(new AggSupplierProduct(id5));
        }
        long id6 = rs.getLong(index++);
        if (rs.wasNull()) {
          aggsupplierpriceterms.setAggSupplierProductSize(null);
        } else {
          aggsupplierpriceterms.setAggSupplierProductSize(new AggSupplierProductSize(id6));
        }
        aggsupplierpriceterms.setPriceTermsLevel(rs.getInt(index++));
        aggsupplierpriceterms.setStartDate(rs.getDate(index++));
        aggsupplierpriceterms.setOrderQuantity(rs.getInt(index++));
        aggsupplierpriceterms.setDeliveryDays(rs.getInt(index++));
        aggsupplierpriceterms.setPreWash(rs.getInt(index++));
        aggsupplierpriceterms.setCodeUniquely(rs.getInt(index++));
        aggsupplierpriceterms.setPurchasePrice(rs.getDouble(index++));
        aggsupplierpriceterms.setSystemUserID(rs.getLong(index++));
        aggsupplierpriceterms.setTimestamp(rs.getTimestamp(index++));
      } else {
        // A missing row becomes an SQLException whose vendor code is NO_DATA_FOUND; the catch
        // below passes it to the handler like any other failure.
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      try {
        DbUtils.close(rs, stmt);
      } catch (Exception se) {
        ExceptionHandlerServer.handle(se);
      }
    }
  }

  /**
   * Stores / creates the AggSupplierPriceTerms object
   *
   * @param stmt
   * @param parentID
   * @param aggsupplierpriceterms
   * @param sysUserID
   * @param createOperation
   * @throws SQLException
   */
  public long createOrStore(PreparedStatement stmt, long parentID, AggSupplierPriceTerms aggsupplierpriceterms, long sysUserID, boolean createOperation) throws SQLException {
    // id stays 0 for an update, so createOrStore returns 0 in that case and the generated key only
    // on insert.
    long id = 0;
    int index = 1;
    if (createOperation) {
      try {
        // A failure to get the next key is replaced by an SQLException with a localized message,
        // and the original exception is not attached.
        id = getTableNextID(Transaction.getConnection(), "AGGSUPPLIERPRICETERMS");
      } catch (Exception ex) {
        throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
      }
      // The new key is written into the object before any binding, so the object keeps it even if
      // executeUpdate then fails.
      aggsupplierpriceterms.setID(id);
      // On insert the ID takes parameter 1 and everything else moves up by one; on update the ID
      // is bound last to match the where clause. Insert: ID 1, SUPPLIERMODEL_ID 2, ..., TIMESTAMP
      // 13. Update: SUPPLIERMODEL_ID 1, ..., TIMESTAMP 12, ID 13.
      stmt.setLong(index++, aggsupplierpriceterms.getID());
    }
    if (aggsupplierpriceterms.getSupplierModel() == null) {
      // A missing reference is stored as SQL NULL of type NUMERIC, which load and loadAll read
      // back as a null reference.
      stmt.setNull(index++, Types.NUMERIC);
    } else {
      stmt.setLong(index++, aggsupplierpriceterms.getSupplierModel().getID());
    }
    if (aggsupplierpriceterms.getAggSupplierProduct() == null) {
      stmt.setNull(index++, Types.NUMERIC);
    } else {
      stmt.setLong(index++, aggsupplierpriceterms.getAggSupplierProduct().getID());
    }
    if (aggsupplierpriceterms.getAggSupplierProductSize() == null) {
      stmt.setNull(index++, Types.NUMERIC);
    } else {
      stmt.setLong(index++, aggsupplierpriceterms.getAggSupplierProductSize().getID());
    }
    stmt.setInt(index++, aggsupplierpriceterms.getPriceTermsLevel());
    stmt.setDate(index++, aggsupplierpriceterms.getStartDate());
    stmt.setInt(index++, aggsupplierpriceterms.getOrderQuantity());
    stmt.setInt(index++, aggsupplierpriceterms.getDeliveryDays());
    stmt.setInt(index++, aggsupplierpriceterms.getPreWash());
    stmt.setInt(index++, aggsupplierpriceterms.getCodeUniquely());
    stmt.setDouble(index++, aggsupplierpriceterms.getPurchasePrice());
    // The user column takes the sysUserID argument rather than the object's own field, and the
    // timestamp is always the current time. Values of those two fields held on the object are
    // never written, and the object is not updated with the stored timestamp.
    stmt.setLong(index++, sysUserID);
    stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
    if (!createOperation) {
      stmt.setLong(index++, aggsupplierpriceterms.getID());

    }
    // Only updates check the row count: zero affected rows means no row has this ID, reported as
    // NO_DATA_FOUND. parentID is bound nowhere in this method.
    int rows = stmt.executeUpdate();
    if (!createOperation) {
      if (rows == 0) {
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
    }
    return id;
  }

  /**
   * Creates the new AggSupplierPriceTerms object
   *
   * @param stmt
   * @param parentID
   * @param aggsupplierpriceterms
   * @param sysUserID
   * @throws SQLException
   * @see #createOrStore
   */
  @Override
  public long create(PreparedStatement stmt, long parentID, AggSupplierPriceTerms aggsupplierpriceterms, long sysUserID) throws SQLException {
    // Returns the key that createOrStore generated and also wrote into the object.
    return createOrStore(stmt, parentID, aggsupplierpriceterms, sysUserID, true);
  }

  /**
   * Stores the attributes of the AggSupplierPriceTerms object
   *
   * @param stmt
   * @param parentID
   * @param aggsupplierpriceterms
   * @param sysUserID
   * @throws SQLException
   * @see #createOrStore
   */
  @Override
  public void store(PreparedStatement stmt, long parentID, AggSupplierPriceTerms aggsupplierpriceterms, long sysUserID) throws SQLException {
    // The 0 that createOrStore returns for an update is discarded.
    createOrStore(stmt, parentID, aggsupplierpriceterms, sysUserID, false);
  }

  @Override
  public long getParentID(PersistentObject po) {
    // Every price term gets -1 as its parent ID; the cast only matters in that a different type
    // throws ClassCastException.
    AggSupplierPriceTerms aggsupplierpriceterms = (AggSupplierPriceTerms)po;
    return -1;
  }

  @Override
  public String getErrorMessage(PersistentObject po) {
    AggSupplierPriceTerms aggsupplierpriceterms = (AggSupplierPriceTerms)po;
    // The object's toString is used as the error text.
    return aggsupplierpriceterms.toString();
  }

  private static String getSQLSelectAll() {
    // "where 0=0" is always true, so the query has no filter.
    return " select SUPPLIERPRICETERMS_ID, SUPPLIERMODEL_ID, AGGSUPPLIERPRODUCT_ID, AGGSUPPLIERPRODUCTSIZE_ID, PRICETERMSLEVEL, STARTDATE, ORDERQUANTITY, DELIVERYDAYS, PREWASH, CODEUNIQUELY, PURCHASEPRICE, SYSTEMUSER_ID, TIMESTAMP  from AGGSUPPLIERPRICETERMS " + " where 0=0";
  }

  private static String getSQLSelectOneRecord() {
    return " select SUPPLIERPRICETERMS_ID, SUPPLIERMODEL_ID, AGGSUPPLIERPRODUCT_ID, AGGSUPPLIERPRODUCTSIZE_ID, PRICETERMSLEVEL, STARTDATE, ORDERQUANTITY, DELIVERYDAYS, PREWASH, CODEUNIQUELY, PURCHASEPRICE, SYSTEMUSER_ID, TIMESTAMP  from AGGSUPPLIERPRICETERMS " + " where SUPPLIERPRICETERMS_ID = ? ";
  }

  private static String getSQLInsert() {
    // The placeholder count of 13 must match both the listed columns and the 13 parameters
    // createOrStore binds on insert.
    return " insert into AGGSUPPLIERPRICETERMS  (SUPPLIERPRICETERMS_ID, SUPPLIERMODEL_ID, AGGSUPPLIERPRODUCT_ID, AGGSUPPLIERPRODUCTSIZE_ID, PRICETERMSLEVEL, STARTDATE, ORDERQUANTITY, DELIVERYDAYS, PREWASH, CODEUNIQUELY, PURCHASEPRICE, SYSTEMUSER_ID, TIMESTAMP )  values ( " + getParams(13) + " )";
  }

  private static String getSQLUpdate() {
    // Twelve set columns plus the ID in the where clause give 13 parameters, the same count as the
    // insert, but with the ID last.
    return " update AGGSUPPLIERPRICETERMS  set  SUPPLIERMODEL_ID = ?, AGGSUPPLIERPRODUCT_ID = ?, AGGSUPPLIERPRODUCTSIZE_ID = ?, PRICETERMSLEVEL = ?, STARTDATE = ?, ORDERQUANTITY = ?, DELIVERYDAYS = ?, PREWASH = ?, CODEUNIQUELY = ?, PURCHASEPRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + " where SUPPLIERPRICETERMS_ID = ? ";
  }

  private static String getSQLDelete() {
    return " delete from AGGSUPPLIERPRICETERMS where SUPPLIERPRICETERMS_ID = ? ";
  }

  /**
   * Reads the audit columns of one row while locking it, using "for update" on Oracle and the
   * holdlock,rowlock table hints otherwise; the choice follows isOracleServer().
   */
  private static String getLockAndGetUpdateInfo() {
    if (isOracleServer()) {
      return " select SYSTEMUSER_ID, TIMESTAMP from AGGSUPPLIERPRICETERMS where SUPPLIERPRICETERMS_ID = ? for update ";
    }
    else {
      return " select SYSTEMUSER_ID, TIMESTAMP from AGGSUPPLIERPRICETERMS with (holdlock,rowlock) where SUPPLIERPRICETERMS_ID = ? ";
    }
  }

  /**
   * Returns collection of persistent objects, matching criteria
   * Property "onlyActive" allows returning all PriceTerms (by default) or only active PriceTerms.
   * Property "ORDERQUANTITYFORPURCHASING" restricts the result to PriceTerms whose order quantity
   * does not exceed the value of the "ORDERQUANTITY" condition, largest quantity first.
   *
   * @param sc
   * @return
   * @exception ServerArchipelException
   */
  @Override
  public ArrayList<AggSupplierPriceTerms> getCollection(SelectionCriteria sc) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<AggSupplierPriceTerms> al = new ArrayList<AggSupplierPriceTerms>();
    ArrayList<AggSupplierPriceTerms> onlyActivePriceTerms = new ArrayList<AggSupplierPriceTerms>();
    // The loop treats getID() < 0 on this object as "no row seen yet", so its starting ID decides
    // whether the first row is flagged.
    AggSupplierPriceTerms previousPriceTerm = new AggSupplierPriceTerms();
    Date currentDate = null;
    try {
      String sqlStatement  = "SELECT ASP.SUPPLIERPRICETERMS_ID, ASP.SUPPLIERMODEL_ID, ASP.AGGSUPPLIERPRODUCT_ID, ASP.AGGSUPPLIERPRODUCTSIZE_ID, ASP.PRICETERMSLEVEL, ASP.STARTDATE, ASP.ORDERQUANTITY, ASP.DELIVERYDAYS, ASP.PREWASH, ASP.CODEUNIQUELY, ASP.PURCHASEPRICE, ASP.SYSTEMUSER_ID, ASP.TIMESTAMP FROM AGGSUPPLIERPRICETERMS ASP WHERE 1=1 ";
      SelectionCriteria.ConditionObject co = null;
      boolean onlyActive = false;
      // The special conditions are removed from sc before getSQLWhere runs so they are not turned
      // into ordinary column filters; this changes the caller's criteria object.
      co = sc.getConditionForField("onlyActive");
      if (co != null) {
        onlyActive = (Boolean)co.value;
        sc.removeCondition(co);        
      }
      boolean forPurchasing = false;
      // ORDERQUANTITYFORPURCHASING only acts as a flag and its value is never read. The limit
      // comes from the ORDERQUANTITY condition, which is also removed so it is not applied a
      // second time as a plain equality filter. Without it volume stays 0, and only terms with an
      // order quantity of 0 or less match.
      co = sc.getConditionForField("ORDERQUANTITYFORPURCHASING");
      int volume = 0;      
      if (co != null) {
        forPurchasing = true;
        sc.removeCondition(co);        
        co = sc.getConditionForField("ORDERQUANTITY");      
        if (co != null) {
          // A value that is not an Integer throws ClassCastException here, which goes to the
          // handler.
          volume = (Integer)co.value;
          sc.removeCondition(co);        
        }        
      }
      
      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      }
      if (forPurchasing) {
        sqlStatement = sqlStatement.concat(" AND ASP.ORDERQUANTITY <= ? ");  
      }
      
      if (onlyActive) {
        sqlStatement = sqlStatement.concat(" AND ASP.STARTDATE <= ? ");  
      }
      // In purchasing mode the largest quantity comes first. In active mode the eight key columns
      // come next and STARTDATE DESC last, so rows with identical keys sit next to each other with
      // the latest start first. Because ORDERQUANTITY is itself a key column, groups stay together
      // even when both sort orders are used.
      if (forPurchasing || onlyActive) {
        sqlStatement = sqlStatement.concat(" ORDER BY ");
        if (forPurchasing) {
          sqlStatement = sqlStatement.concat(" ASP.ORDERQUANTITY DESC ");          
        }
        if (onlyActive) {
          if (forPurchasing) {
            sqlStatement = sqlStatement.concat(",");
          }
          sqlStatement = sqlStatement.concat(" ASP.SUPPLIERMODEL_ID, "
                                               + " ASP.AGGSUPPLIERPRODUCT_ID, "  
                                               + " ASP.AGGSUPPLIERPRODUCTSIZE_ID, "
                                               + " ASP.PRICETERMSLEVEL, "
                                               + " ASP.ORDERQUANTITY, "
                                               + " ASP.DELIVERYDAYS, "
                                               + " ASP.PREWASH, "
                                               + " ASP.CODEUNIQUELY, "   
                                               + " ASP.STARTDATE DESC ");
        }
      }
      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      if (sqlWhere != null) {
        // doBindVariables binds the remaining criteria starting at parameter 1.
        doBindVariables(index, stmt, sc);
      }
      
      // index is advanced by sc.getNoConditions() whether or not anything was bound, so the extra
      // parameters follow the criteria. With two criteria left, volume goes to parameter 3 and the
      // date to 4; with none, to 1 and 2.
      index += sc.getNoConditions();
      if (forPurchasing) {
        stmt.setInt(index++, volume);   
      }        
      if (onlyActive) {
        // The current date restricts the query to terms that start today or earlier.
        stmt.setDate(index++, new java.sql.Date(System.currentTimeMillis()));
      }
      
      rs = stmt.executeQuery();
      while (rs.next()) {
        long id = 0;
        index = 1;
        AggSupplierPriceTerms supplierPriceTerms = new AggSupplierPriceTerms(rs.getLong(index++));
        id = rs.getLong(index++);
        // Unlike load, a NULL key leaves the reference as the new object has it, with no explicit
        // setter call.
        if (!rs.wasNull()) {
          supplierPriceTerms.setSupplierModel(new SupplierModel(id));
        }
        id = rs.getLong(index++);
        if (!rs.wasNull()) {
          supplierPriceTerms.setAggSupplierProduct(new AggSupplierProduct(id));
        }
        id = rs.getLong(index++);
        if (!rs.wasNull()) {
          supplierPriceTerms.setAggSupplierProductSize(new AggSupplierProductSize(id));
        }
        supplierPriceTerms.setPriceTermsLevel(rs.getInt(index++));
        supplierPriceTerms.setStartDate(rs.getDate(index++));
        supplierPriceTerms.setOrderQuantity(rs.getInt(index++));
        supplierPriceTerms.setDeliveryDays(rs.getInt(index++));
        supplierPriceTerms.setPreWash(rs.getInt(index++));
        supplierPriceTerms.setCodeUniquely(rs.getInt(index++));
        supplierPriceTerms.setPurchasePrice(rs.getDouble(index++));
        supplierPriceTerms.setSystemUserID(rs.getLong(index++));
        supplierPriceTerms.setTimestamp(rs.getTimestamp(index++));
        
        // Rows arrive grouped by the eight key fields with the latest start first. A row is
        // flagged 'A' when it is the first row or differs in any key from the last flagged row,
        // which keeps it as the current term of a new group. For example, three rows with the same
        // keys that started 5, 20 and 60 days ago give one flagged row, the 5-day one. A fourth
        // row with different DeliveryDays is flagged and becomes the new comparison row.
        if (onlyActive) {//if result selected for onlyActive determine whether priceList is really active or not
          boolean sameSupplierModel = false;
          // Two null references count as equal, a null and a non-null as different, and two
          // non-null references are compared with equals.
          if ((previousPriceTerm.getSupplierModel() == null) && (supplierPriceTerms.getSupplierModel() == null)) {
            sameSupplierModel = true;
          } else if ((previousPriceTerm.getSupplierModel() != null) && (supplierPriceTerms.getSupplierModel() != null)) {
            if (previousPriceTerm.getSupplierModel().equals(supplierPriceTerms.getSupplierModel())) {
              sameSupplierModel = true;
            }            
          }

          boolean sameSupplierProduct = false;
          if ((previousPriceTerm.getAggSupplierProduct() == null) && (supplierPriceTerms.getAggSupplierProduct() == null)) {
            sameSupplierProduct = true;
          } else if ((previousPriceTerm.getAggSupplierProduct() != null) && (supplierPriceTerms.getAggSupplierProduct() != null)) {
            if (previousPriceTerm.getAggSupplierProduct().equals(supplierPriceTerms.getAggSupplierProduct())) {
              sameSupplierProduct = true;
            }
          }

          boolean sameSupplierProductSize = false;
          if ((previousPriceTerm.getAggSupplierProductSize() == null) && (supplierPriceTerms.getAggSupplierProductSize() == null)) {
            sameSupplierProductSize = true;
          } else if ((previousPriceTerm.getAggSupplierProductSize() != null) && (supplierPriceTerms.getAggSupplierProductSize() != null)) {
            if (previousPriceTerm.getAggSupplierProductSize().equals(supplierPriceTerms.getAggSupplierProductSize())) {
              sameSupplierProductSize = true;
            }
          }              

          // PurchasePrice and StartDate are not compared, so terms that differ only in price or
          // start date fall into the same group, and only the first of them survives.
          boolean samePriceTermLevel = previousPriceTerm.getPriceTermsLevel() ==  supplierPriceTerms.getPriceTermsLevel();
          boolean sameOrderQuantity = previousPriceTerm.getOrderQuantity() == supplierPriceTerms.getOrderQuantity();              
          boolean sameDeliveryDays = previousPriceTerm.getDeliveryDays() == supplierPriceTerms.getDeliveryDays();              
          boolean samePrewash = previousPriceTerm.getPreWash() == supplierPriceTerms.getPreWash();
          boolean sameCodeUniquely = previousPriceTerm.getCodeUniquely() == supplierPriceTerms.getCodeUniquely();              
          // previousPriceTerm only changes when a row is flagged, so each row is compared with the
          // head of its group rather than with the row just before it.
          if (previousPriceTerm.getID() < 0) {// no assigned previous term
            supplierPriceTerms.setDbFlag('A');
            previousPriceTerm = supplierPriceTerms;
          } else if (!sameSupplierModel || !sameSupplierProduct || !sameSupplierProductSize 
                     || !samePriceTermLevel || !sameOrderQuantity || !sameDeliveryDays 
                     || !samePrewash || !sameCodeUniquely) {
            supplierPriceTerms.setDbFlag('A');
            previousPriceTerm = supplierPriceTerms;
          }              
        }
        al.add(supplierPriceTerms);              
      }
      // al holds every row; in active mode only the flagged rows are returned.
      if (onlyActive) {
        for (AggSupplierPriceTerms priceTerm : al) {
          if (priceTerm.getDbFlag() == 'A') {
            onlyActivePriceTerms.add(priceTerm);
          }
        }
        return onlyActivePriceTerms; 
      }   
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(rs, stmt);
    }
    return al;
  }

  /**
   * Returns the name of the data base column corresponding to the object attribute
   *
   * @param property
   * @return
   */
  @Override
  public String getDBColumnByProperty(String property) {
    // The returned names carry the ASP alias of getCollection's query, so they only fit that
    // select. Any other property, including PRICETERMSLEVEL, throws IllegalArgumentException.
    if (property.equals("SUPPLIERMODEL")) {
      return "ASP.SUPPLIERMODEL_ID";
    } else if (property.equals("AGGSUPPLIERPRODUCT")) {
      return "ASP.AGGSUPPLIERPRODUCT_ID";
    } else if (property.equals("AGGSUPPLIERPRODUCTSIZE")) {
      return "ASP.AGGSUPPLIERPRODUCTSIZE_ID";
    } else if (property.equals("STARTDATE")) {
      return "ASP.STARTDATE";
    } else if (property.equals("ORDERQUANTITY")) {
      return "ASP.ORDERQUANTITY";
    } else if (property.equals("DELIVERYDAYS")) {
      return "ASP.DELIVERYDAYS";
    } else if (property.equals("PREWASH")) {
      return "ASP.PREWASH";
    } else if (property.equals("CODEUNIQUELY")) {
      return "ASP.CODEUNIQUELY";
    } else {
      throw new IllegalArgumentException("Wrong property : " + property);
    }
  }

  /**
   * Checks whether any price terms exist for the given parent on the given level
   *
   * @param level 1 - supplier model, 2 - supplier product, 3 - supplier product size
   * @param parentID
   * @return true if at least one price term exists
   * @exception ServerArchipelException
   */
   @Override
   public boolean existActivePriceTermsForLevelParent(int level, long parentID) throws ServerArchipelException{
    // Counts every row that has the parent key at the chosen level. No start-date or
    // PRICETERMSLEVEL condition is applied. For example, level 2 with parentID 7 counts rows with
    // AGGSUPPLIERPRODUCT_ID = 7.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    boolean result = false;
    try{
        String sqlStatement =  "SELECT COUNT(1) "
                             + "FROM AGGSUPPLIERPRICETERMS ASP "
                             + "WHERE ";
        switch (level) {
            case 1: sqlStatement += "ASP.SUPPLIERMODEL_ID = ?";
                    break;
            case 2: sqlStatement += "ASP.AGGSUPPLIERPRODUCT_ID = ?";
                    break;
            case 3: sqlStatement += "ASP.AGGSUPPLIERPRODUCTSIZE_ID = ?";
                    break;
            // A level other than 1, 2 or 3 is treated like level 1 and filters on
            // SUPPLIERMODEL_ID.
            default: sqlStatement += "ASP.SUPPLIERMODEL_ID = ?";
        }

        stmt = con.prepareStatement(sqlStatement);
        stmt.setLong(1, parentID);
        rs = stmt.executeQuery();
        // COUNT returns one row even when nothing matches, so next() is not checked; result stays
        // false if an exception reaches the handler and that call returns.
        rs.next();
        result = rs.getInt(1) > 0;
    }catch (Exception e){
        ExceptionHandlerServer.handle(e);
    }finally {
        DbUtils.close(rs, stmt);
    }

    return result;
   }
   
   /**
   * Returns price term with purchase price, without pre-wash and unique coding.
   * 
   * @param parentID Id of supplier product or supplier product size.
   * @param level 
   * @param deliveryDays delivery days to check if they are supported by supplier term.
   * @param qtyOrdered quantity of ordered products to check if it is less than maximum product that supported by supplier term.
   * @return
   * @throws ServerArchipelException
   */
   @Override
   public AggSupplierPriceTerms getDefaultPriceTermForPurchaseRequisition(int level, long parentID, int deliveryDays, int qtyOrdered) throws ServerArchipelException{
       // The default term is the one without pre-wash and without unique coding, so both values
       // are passed as 0.
       return getPriceTermForPurchaseRequisition(level, parentID, deliveryDays, qtyOrdered, 0, 0);
   }
   
   /**
   * Returns price term with purchase price. Chooses the term with the largest order quantity
   * not exceeding the ordered quantity.
   * 
   * @param parentID Id of supplier product or supplier product size.
   * @param level 
   * @param deliveryDays delivery days to check if they are supported by supplier term.
   * @param qtyOrdered quantity of ordered products
   * @param preWash
   * @param codeUniquely
   * @return
   * @throws ServerArchipelException
   */
   @Override
   public AggSupplierPriceTerms getPriceTermForPurchaseRequisition(int level, long parentID, int deliveryDays, int qtyOrdered, int preWash, int codeUniquely) throws ServerArchipelException{
    // level is used twice: it picks the parent column and is bound as PRICETERMSLEVEL, so only
    // terms defined on that same level can match.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    AggSupplierPriceTerms defaultPriceTerm = null;
    try{
        String sqlStatement =  " SELECT ASPT.SUPPLIERPRICETERMS_ID, ASPT.PURCHASEPRICE \n"
                             + "  FROM AGGSUPPLIERPRICETERMS ASPT \n"
                             + " WHERE ASPT.CODEUNIQUELY = ? \n" +
                             "   AND ASPT.PREWASH = ? \n" +
                             "   AND ASPT.PRICETERMSLEVEL = ? \n" +
                             "   AND ASPT.DELIVERYDAYS = ? \n" +
                             "   AND ASPT.ORDERQUANTITY <= ? \n";

        switch (level) {
            case 1: sqlStatement += "AND ASPT.SUPPLIERMODEL_ID = ? \n";
                    break;
            case 2: sqlStatement += "AND ASPT.AGGSUPPLIERPRODUCT_ID = ? \n";
                    break;
            case 3: sqlStatement += "AND ASPT.AGGSUPPLIERPRODUCTSIZE_ID = ? \n";
                    break;
        }

        // With 10 ordered and matching terms for quantities 1, 5 and 20, the term for 20 is
        // excluded and the term for 5 comes first, giving the largest quantity that still fits.
        sqlStatement += " ORDER BY ASPT.ORDERQUANTITY DESC ";

        stmt = con.prepareStatement(sqlStatement);
        int idx = 1;
        
        // The bind order follows the clause order: code uniquely, pre-wash, level, delivery days,
        // quantity, then the parent ID.
        stmt.setInt(idx++, codeUniquely);
        stmt.setInt(idx++, preWash);
        stmt.setInt(idx++, level);
        stmt.setInt(idx++, deliveryDays);
        stmt.setInt(idx++, qtyOrdered);
        stmt.setLong(idx++, parentID);

        rs = stmt.executeQuery();
        // Only the first row is read. The result holds just the ID and the purchase price, and it
        // is null when no term matches.
        if (rs.next()){
            defaultPriceTerm = new AggSupplierPriceTerms(rs.getLong(1));
            defaultPriceTerm.setPurchasePrice(rs.getDouble(2));
        }
    }catch (Exception e){
        ExceptionHandlerServer.handle(e);
    }finally {
        DbUtils.close(rs, stmt);
    }
    return defaultPriceTerm;
   }
   
   /**
   * 
   * @param parentID Id of supplier product or supplier product size.
   * @param level 
   * @param referenceDate
   * @return true if such supplier product has at least one PriceTerm with quantity more than one started on or before the reference date
   * @throws ServerArchipelException
   */
   @Override
   public boolean isVolumePriceDefinedForSupplierProductSize(int level, long parentID, Date referenceDate) throws ServerArchipelException{
    // Counts terms for the parent at the given level that started on or before referenceDate and
    // have an order quantity above 1, that is, a volume price.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try{
        String sqlStatement =  "select count(ASPT.SUPPLIERPRICETERMS_ID) \n"
                             + "  from AGGSUPPLIERPRICETERMS ASPT \n"
                             + " where ASPT.STARTDATE <= ? \n"
                             + "   and ASPT.ORDERQUANTITY > 1 \n"
                             + "   and ASPT.PRICETERMSLEVEL = ? \n";

        switch (level) {
            case 1: sqlStatement += "AND ASPT.SUPPLIERMODEL_ID = ? \n";
                    break;
            case 2: sqlStatement += "AND ASPT.AGGSUPPLIERPRODUCT_ID = ? \n";
                    break;
            case 3: sqlStatement += "AND ASPT.AGGSUPPLIERPRODUCTSIZE_ID = ? \n";
                    break;
        }

        stmt = con.prepareStatement(sqlStatement);
        int idx = 1;

        // The binding order follows the clauses: the reference date, the level as PRICETERMSLEVEL,
        // then the parent ID for the column chosen by level.
        stmt.setDate(idx++, referenceDate);
        stmt.setInt(idx++, level);
        stmt.setLong(idx++, parentID);

        rs = stmt.executeQuery();
        // COUNT normally yields one row, so the false branch only matters if the driver returns
        // none; otherwise any count above 0 means true.
        if (!rs.next()){
            return false;
        }else{
            return rs.getInt(1) > 0;
        }
    }catch (Exception e){
        ExceptionHandlerServer.handle(e);
    }finally {
        DbUtils.close(rs, stmt);
    }
    // This line is reached only when an exception was passed to the handler and that call
    // returned, so such a failure reads as false.
    return false;
   }

   
}
