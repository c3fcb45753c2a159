package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.dal.BlobPDHelper;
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
 * Persistence delegate for CUSTOMERROUTEINFO, keyed by customer_id: the object's ID is the
 * customer ID. The routemap BLOB is left out of LOAD and STORE and is read and written only
 * through blobHelper.
 */
@Repository
public final class PDCustomerRouteInfo extends PersistenceDelegate<CustomerRouteInfo> implements IPDCustomerRouteInfo {

    private static final String STOREBLOB = "update CUSTOMERROUTEINFO set routemap = ? where customer_id = ? ";

    private static final String LOADBLOB = "select routemap from CUSTOMERROUTEINFO where customer_id = ? ";

    /**
     * On Oracle the row starts with an empty BLOB instead of null.
     */
    private final String CREATE_ORACLE = "insert into CUSTOMERROUTEINFO (customer_id, routedescription, routemap, systemuser_id, timestamp) values (?,?,empty_blob(),?,?)";

    private final String CREATE_SQLSERVER = "insert into CUSTOMERROUTEINFO (customer_id, routedescription, routemap, systemuser_id, timestamp) values (?,?,null,?,?)";

    private final BlobPDHelper blobHelper;

    public PDCustomerRouteInfo() {
        // CREATE is prepared but never executed. createOrStore closes whatever statement it
        // receives and prepares CREATE_ORACLE or CREATE_SQLSERVER itself.
        CREATE = CREATE_SQLSERVER;
        STORE
                = "update CUSTOMERROUTEINFO set routedescription = ?, systemuser_id = ?, timestamp = ? "
                + "  where customer_id = ? ";
        LOAD
                = "select customer_id, routedescription, systemuser_id, timestamp from CUSTOMERROUTEINFO where customer_id = ? ";
        REMOVE = "delete from CUSTOMERROUTEINFO where customer_id = ?";
        // Both BLOB statements match on customer_id, the same key as LOAD and STORE.
        blobHelper = new BlobPDHelper(LOADBLOB, STOREBLOB);
    }

    /**
     * Gets collection of customer routes using the parameters in the
     * SelectionCriteria object
     *
     * @param sc contains the parameteres for the search
     * @return an arraylist of objects that contains customer routes
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            String sqlStatement
                    = "SELECT CUSTOMER_ID, ROUTEDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP "
                    + "FROM CUSTOMERROUTEINFO WHERE 0=0 ";
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                // Column 1 is the customer ID used as the object ID. Pre-incrementing from 1 reads
                // columns 2 to 4.
                long id = rs.getLong(1);
                int index = 1;
                CustomerRouteInfo customerrouteinfo = new CustomerRouteInfo(id);
                customerrouteinfo.setRouteDescription(rs.getString(++index));
                customerrouteinfo.setSystemUserID(rs.getLong(++index));
                customerrouteinfo.setTimestamp(rs.getTimestamp(++index));
                al.add(customerrouteinfo);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Loads information into a supplied object based on its id.
     *
     * @param obj part of the persistence key; filled with the record's data.
     * @throws ServerArchipelException
     */
    @Override
    public void loadInfo(CustomerRouteInfo obj) throws ServerArchipelException {
        // Errors go to the handler with the current session instead of propagating directly.
        Connection conn = null;
        PreparedStatement stmt = null;
        long sysUserID = 0;
        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(LOAD);
            this.loadInfo(stmt, obj);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, false, getSession());
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Fills an object from a database table record.
     *
     * @param stmt the PreparedStatement reference.
     * @param po a reference to an object.
     * @throws Exception in case no matching record can be found.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, CustomerRouteInfo po) throws Exception {
        ResultSet rs = null;
        try {
            int index = 1;
            CustomerRouteInfo customerrouteinfo = po;
            // Index 1 binds the key and is then pre-incremented, so reads start at column 2.
            stmt.setLong(index, customerrouteinfo.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            customerrouteinfo.setRouteDescription(rs.getString(++index));
            customerrouteinfo.setSystemUserID(rs.getLong(++index));
            customerrouteinfo.setTimestamp(rs.getTimestamp(++index));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Loads the relationships of the object; there are none to load.
     *
     * @param po the customer route info.
     * @throws ServerArchipelException
     */
    @Override
    public void loadDetails(CustomerRouteInfo po) throws ServerArchipelException {
        // This entity has no relationships to load.
        CustomerRouteInfo customerrouteinfo = po;
    }

    /**
     * Creates a new customer route record or updates an existing one depending
     * on createOperation.
     *
     * @param stmt
     * @param po
     * @param sysUserID
     * @param createOperation
     * @return the id of the customer from the object provided.
     * @throws Exception
     */
    public long createOrStore(
            PreparedStatement stmt,
            PersistentObject po,
            long sysUserID, boolean createOperation) throws Exception {
        // The supplied statement is closed at once and a new one is prepared on the transaction
        // connection. The caller must not reuse its statement.
        stmt.close();
        try {
            // create or update the route record, with a database specific insert
            String sql = createOperation
                    ? (blobHelper.isOracleConnection()
                            ? CREATE_ORACLE
                            : CREATE_SQLSERVER)
                    : STORE;
            stmt = Transaction.getConnection().prepareStatement(sql);
            int index = 1;
            CustomerRouteInfo customerrouteinfo = (CustomerRouteInfo) po;
            if (createOperation) {
                // Insert binds the customer ID first. Update binds it last, in the where clause.
                stmt.setLong(index, customerrouteinfo.getID());
                ++index;
            }
            stmt.setString(index++, customerrouteinfo.getRouteDescription());
            stmt.setLong(index++, sysUserID);
            // The timestamp is the current time at write.
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            if (!createOperation) {
                stmt.setLong(index++, po.getID());
            }
            int rows = stmt.executeUpdate();
            // An update that matches no row raises NO_DATA_FOUND.
            if (!createOperation && rows == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // No ID is generated: the customer ID must already be set on the object and is
            // returned unchanged.
            return customerrouteinfo.getID();
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Creates a new customer route record. the attributes of that record are filled
     * from the passed object to this method.
     *
     * @param stmt the prepared statement which will be used for putting the
     * params in order.
     * @param po the customer route info instance.
     * @param sysUserID the system user id.
     * @return the id of the customer from the object provided.
     * @throws Exception
     */
    @Override
    public long create(PreparedStatement stmt, CustomerRouteInfo po, long sysUserID) throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Makes the specified record in the database matching the data of the
     * entity inside the object.
     *
     * @param stmt the statement to use for the update.
     * @param po the customer route info.
     * @param sysUserID the id of the system user.
     * @throws Exception
     */
    @Override
    public void store(PreparedStatement stmt, CustomerRouteInfo po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }
}
