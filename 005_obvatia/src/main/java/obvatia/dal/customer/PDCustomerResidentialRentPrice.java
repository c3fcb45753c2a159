package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerResidentialRentPrice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CUSTOMERRESIDENTIALRENTPRICE table. The key column is spelled
 * CUSTOMERRESIDENTALRENTPRICE_ID in every statement, and all statements must use that same
 * spelling.
 */
@Repository
public final class PDCustomerResidentialRentPrice extends PersistenceDelegate<CustomerResidentialRentPrice>
        implements IPDCustomerResidentialRentPrice {
    /**
     * The column order in these statements is the read order in loadInfo and getCollection and the
     * bind order in createOrStore. Reorder them together or values land in the wrong columns.
     */
    public PDCustomerResidentialRentPrice() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Description: The method gets an attribute based on which the search will be performed and returns
     *              a collection of CustomerResidentialRentPrice objects read from the CUSTOMERRESIDENTIALRENTPRICE table.
     *
     * @param sc The attribute to select CustomerResidentialRentPrice objects based on it.
     * @return ArrayList a list of CustomerResidentialRentPrice objects.
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            // The base query ends in "where 0=0", so optional criteria can always be appended with
            // " AND ".
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            // Bind only when criteria were appended. Without them the query has no placeholders.
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            // The fetch size only sets the initial capacity. It may be 0, and the list grows as
            // rows arrive.
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                // Column 1 is the ID. The index is moved to 2 so the reads follow the select list:
                // customer 2, product 3, size 4, finishing 5, start date 6, price 7, user 8,
                // timestamp 9.
                long id = rs.getLong(1);
                int index = 1;
                index++;
                CustomerResidentialRentPrice customerresidentialrentprice = new CustomerResidentialRentPrice(id);
                // Related objects carry only their IDs. loadDetails loads nothing further.
                customerresidentialrentprice.setCustomer(new Customer(rs.getLong(index++)));
                customerresidentialrentprice.setProduct(new Product(rs.getLong(index++)));
                customerresidentialrentprice.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
                customerresidentialrentprice.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
                customerresidentialrentprice.setStartDate(rs.getDate(index++));
                customerresidentialrentprice.setPrice(rs.getDouble(index++));
                customerresidentialrentprice.setSystemUserID(rs.getLong(index++));
                customerresidentialrentprice.setTimestamp(rs.getTimestamp(index++));
                al.add(customerresidentialrentprice);
            }
        } catch (Exception e) {
            // If the handler returns instead of throwing, the caller gets null or a partly filled
            // list.
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return al;
    }

    /**
     * Description: The method sets the PERSISTENT_OBJECT'S attributes with values read from the database
     *              record matching the object's ID.
     *
     * @param stmt The PreparedStatement used to query the record.
     * @param po The PERSISTENT OBJECT whose attributes need to be set.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, CustomerResidentialRentPrice po) throws Exception {
        // LOAD has one placeholder, the record ID. With no matching row, an SQLException with the
        // NO_DATA_FOUND code is thrown.
        int index = 1;
        CustomerResidentialRentPrice customerresidentialrentprice = po;
        ResultSet rs = null;
        try {
            stmt.setLong(1, customerresidentialrentprice.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // Start at column 2. Column 1 is the ID the object already holds.
            index = 2;
            customerresidentialrentprice.setCustomer(new Customer(rs.getLong(index++)));
            customerresidentialrentprice.setProduct(new Product(rs.getLong(index++)));
            customerresidentialrentprice.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
            customerresidentialrentprice.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
            customerresidentialrentprice.setStartDate(rs.getDate(index++));
            customerresidentialrentprice.setPrice(rs.getDouble(index++));
            customerresidentialrentprice.setSystemUserID(rs.getLong(index++));
            customerresidentialrentprice.setTimestamp(rs.getTimestamp(index++));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Description: The method loads all relationships of the object passed.
     *
     * @param po The PERSISTENT OBJECT to load relations.
     */
    @Override
    public void loadDetails(CustomerResidentialRentPrice po) throws ServerArchipelException {
        // This entity has no relationships to load.
        CustomerResidentialRentPrice customerresidentialrentprice = po;
    }

    /**
     * Description: The method creates or updates the CustomerResidentialRentPrice DAL object in database.
     *              The method extractes the fields of the passed object in correct order into PreparedStatement.
     *
     * @param stmt The PreparedStatement to be used to create or update an object.
     * @param po The PERSISTENT OBJECT to be persistent.
     * @param sysUserID The ID of the SystmUser making the operation.
     * @param createOperation TRUE for CREATE and FALSE for UPDATE operation.
     *
     * @return long The ID of the newly created object if CREATE operation was performed
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
            throws Exception {
        // id stays 0 on update, so the return value is meaningful only for create.
        long id = 0;
        int index = 1;
        CustomerResidentialRentPrice customerresidentialrentprice = (CustomerResidentialRentPrice) po;
        if (createOperation) {
            try {
                // Any failure to get the next ID is reported as an SQLException with the bundle
                // message "msgFail_to_get_nextID".
                id = getTableNextID(Transaction.getConnection(), "CUSTOMERRESIDENTRENTPRICE");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The new ID is set on the object before the insert runs, so the object keeps it even
            // if the insert fails.
            customerresidentialrentprice.setID(id);
            // On insert the ID is parameter 1 and the fields are 2 to 9. On update the fields are
            // 1 to 8 and the ID is 9, in the where clause.
            stmt.setLong(1, customerresidentialrentprice.getID());
            index++;
        }
        // Customer, product, size definition and finishing method must all be non-null; only their
        // IDs are written.
        stmt.setLong(index++, customerresidentialrentprice.getCustomer().getID());
        stmt.setLong(index++, customerresidentialrentprice.getProduct().getID());
        stmt.setLong(index++, customerresidentialrentprice.getSizeDefinition().getID());
        stmt.setLong(index++, customerresidentialrentprice.getFinishingMethod().getID());
        stmt.setDate(index++, customerresidentialrentprice.getStartDate());
        stmt.setDouble(index++, customerresidentialrentprice.getPrice());
        // The user is the caller's sysUserID, not the value held in the object.
        stmt.setLong(index++, sysUserID);
        // The timestamp is the current time at write. The object's own timestamp is ignored.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(index++, po.getID());
        }
        int rows = stmt.executeUpdate();
        // An update that matches no row means the record is gone, so NO_DATA_FOUND is raised. The
        // insert row count is not checked.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    /**
     * Description: The method creates the CustomerResidentialRentPrice DAL object in database.
     *              The ID of the CustomerResidentialRentPrice object is also being set.
     *              The method extractes the fields of the passed object in correct order into defined PreparedStatement.
     *
     * @param stmt The PreparedStatement to be used to create an object.
     * @param po The CustomerResidentialRentPrice DAL object to be persistent.
     * @param sysUserID The ID of the SystmUser making the operation.
     *
     * @return long The ID of the newly created object
     */
    @Override
    public long create(PreparedStatement stmt, CustomerResidentialRentPrice po, long sysUserID) throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Description: The method stores the CustomerResidentialRentPrice DAL object in database.
     *              The method extractes the fields of the passed PersistentObject in correct order into defined PreparedStatement.
     *
     * @param stmt The PreparedStatement to be used to store an object.
     * @param po The CustomerResidentialRentPrice DAL object to be persistent.
     * @param sysUserID The ID of the SystmUser making the operation.
     */
    @Override
    public void store(PreparedStatement stmt, CustomerResidentialRentPrice po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * Description: Creates a SQL SELECT statement for getting all values from the table CUSTOMERRESIDENTIALRENTPRICE.
     * @return SQL Select stataement specific to this persistent delegate.
     */
    private static String getSQLSelectAll() {
        return " select CUSTOMERRESIDENTALRENTPRICE_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP "
                + " from CUSTOMERRESIDENTIALRENTPRICE "
                + " where 0=0";
    }

    /**
     * Description: Creates a SQL SELECT statement for getting one record from the table CUSTOMERRESIDENTIALRENTPRICE.
     * @return SQL Select stataemen specific to this persistent delegate.
     */
    private static String getSQLSelectOneRecord() {
        return " select CUSTOMERRESIDENTALRENTPRICE_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP "
                + " from CUSTOMERRESIDENTIALRENTPRICE "
                + " where CUSTOMERRESIDENTALRENTPRICE_ID = ? ";
    }

    /**
     * Description: Creates a SQL INSERT statement for the table CUSTOMERRESIDENTIALRENTPRICE
     * @return SQL string containing INSERT statement.
     */
    private static String getSQLInsert() {
        // The argument 9 must equal the number of listed columns.
        return " insert into CUSTOMERRESIDENTIALRENTPRICE "
                + " (CUSTOMERRESIDENTALRENTPRICE_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP ) "
                + " values ( " + getParams(9) + " )";
    }

    /**
     * Description: Creates a SQL UPDATE statement for the table CUSTOMERRESIDENTIALRENTPRICE.
     * @return SQL String containing UPDATE statement.
     */
    private static String getSQLUpdate() {
        // Eight SET placeholders followed by the key, matching the bind order in createOrStore.
        return " update CUSTOMERRESIDENTIALRENTPRICE "
                + " set  CUSTOMER_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, STARTDATE = ?, PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where CUSTOMERRESIDENTALRENTPRICE_ID = ? ";
    }

    /**
     * Description: Creates a SQL DELETE statement for the table CUSTOMERRESIDENTIALRENTPRICE
     * @return SQL String containing DELETE statement.
     */
    private static String getSQLDelete() {
        return " delete from CUSTOMERRESIDENTIALRENTPRICE "
                + "where CUSTOMERRESIDENTALRENTPRICE_ID = ? ";
    }

    /**
     * Description: Creates a SQL SELECT statement that locks a record of the table CUSTOMERRESIDENTIALRENTPRICE
     *              and reads its update information.
     * @return SQL String containing the locking SELECT statement.
     */
    private static String getLockAndGetUpdateInfo() {
        // Oracle locks the row with FOR UPDATE. Otherwise the SQL Server hints holdlock,rowlock
        // keep the row locked until the transaction ends.
        if (isOracleServer()) {
            return " select SYSTEMUSER_ID, TIMESTAMP from CUSTOMERRESIDENTIALRENTPRICE where CUSTOMERRESIDENTALRENTPRICE_ID = ? for update ";
        }
        return " select SYSTEMUSER_ID, TIMESTAMP from CUSTOMERRESIDENTIALRENTPRICE with (holdlock,rowlock)"
                + " where CUSTOMERRESIDENTALRENTPRICE_ID = ? ";
    }

    /**
     * Deletes all the entries that match the ResidentialRent
     * @param residentialRentID the ID of the ResidentialRent whose matching prices are deleted
     * @throws obvatia.exceptions.ServerArchipelException
     */
    @Override
    public void deleteAllForResidentialRentPLPC(long residentialRentID) throws ServerArchipelException {
        // Deletes every price whose customer, product, size definition and finishing method all
        // equal those of the given residential rent.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;
        try {
            // Each subquery must yield at most one row. For an unknown rent ID they yield NULL, no
            // comparison holds, and nothing is deleted.
            sqlStatement
                    = "delete from customerresidentialrentprice crp\n"
                    + " where crp.customer_id =\n"
                    + "       (select rr.customer_id\n"
                    + "          from residentialrent rr\n"
                    + "         where rr.residentialrent_id = ?)\n"
                    + "   and crp.product_id = (select rr.product_id\n"
                    + "                           from residentialrent rr\n"
                    + "                          where rr.residentialrent_id = ?)\n"
                    + "   and crp.sizedefinition_id =\n"
                    + "       (select rr.sizedefinition_id\n"
                    + "          from residentialrent rr\n"
                    + "         where rr.residentialrent_id = ?)\n"
                    + "   and crp.finishingmethod_id =\n"
                    + "       (select rr.finishingmethod_id\n"
                    + "          from residentialrent rr\n"
                    + "         where rr.residentialrent_id = ?)\n";
            stmt = con.prepareStatement(sqlStatement);
            // The same rent ID fills all four placeholders, one per subquery.
            stmt.setLong(1, residentialRentID);
            stmt.setLong(2, residentialRentID);
            stmt.setLong(3, residentialRentID);
            stmt.setLong(4, residentialRentID);
            // The row count is ignored, so deleting zero rows is not an error.
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
