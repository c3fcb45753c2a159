/*
 * Stores and reads the link between a web user and a customer in WEBUSERCUSTOMER, plus the
 * customer's departments that the link is limited to in WEBUSERDEPARTMENT. The insert, update and
 * delete SQL is handed to the superclass. The create and store methods only bind parameters on
 * statements prepared from that SQL, and the after-create and after-store hooks then apply the
 * pending department inserts and deletes flagged on the link. The load methods rebuild links with
 * their customer and department lists, and further queries answer questions about approval flags,
 * related customers and a customer's web users. Every method gets its connection from
 * Transaction.getConnection and closes only its own statements and result sets, never the
 * connection.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.customer.WEBUserDepartment;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.ga.GACustomerDTO;
import obvatia.dto.id.ItemDispenseCustomerDTO;
import obvatia.dto.la.LACustomerDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDWEBUserCustomer extends PDPOChild<WEBUserCustomer> implements IPDWEBUserCustomer {

    /**
     * Used by load and getInfoCollection to attach a customer with minimal info to each link, so
     * it must be set before either of them runs.
     */
    private IPDCustomer pdCustomer;

    public PDWEBUserCustomer() {
        // Parameter order matters: the insert binds the new id first, while the update binds the
        // id last, after the six data columns. This matches the index order used in create and in
        // store respectively.
        super(
                "insert into WEBUSERCUSTOMER " +
                        "(webusercustomer_id, webuser_id, customer_id, systemuser_id, timestamp, workorderapprover, workorderapprovalreq) values (?, ?, ?, ?, ?, ?, ?)",
                "update WEBUSERCUSTOMER set " +
                        "webuser_id = ?, customer_id = ?, systemuser_id = ?, timestamp = ?, workorderapprover = ?, workorderapprovalreq = ?  " +
                        " where webusercustomer_id = ? ",
                "delete from WEBUSERCUSTOMER where webusercustomer_id = ? "
        );
        // Assigned after super() so the single-row load query is in place before load runs; its
        // seven columns are read by position in load.
        this.LOAD = "select webusercustomer_id, webuser_id, customer_id, systemuser_id, timestamp, workorderapprover, workorderapprovalreq from WEBUSERCUSTOMER where webusercustomer_id = ? ";
    }


    @Override
    public void store(PreparedStatement stmt, WEBUserCustomer obj, final long sysUserID) throws Exception {
        // Uses the link's own web user id as the parent, so the row keeps pointing at the web user
        // already set on the object.
        this.store(stmt, obj.getWebUserID(), obj, sysUserID);
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, WEBUserCustomer obj, final long sysUserID) throws SQLException {
        final WEBUserCustomer cc = obj;

        // Binds the six data columns in update order (webuser, customer, system user, timestamp,
        // approver, approval flag), leaving index 7 for the key in the where clause.
        int index = 1;
        stmt.setLong(index++, parentID);
        stmt.setLong(index++, cc.getCustomer().getID());
        stmt.setLong(index++, sysUserID);

        // The timestamp comes from the application clock at the moment of writing, not from the
        // database, and is refreshed on every update.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));

        stmt.setInt(index++, obj.getWorkOrderApprover());
        // The approval requirement is stored as 'Y' or 'N'; readers compare against "Y" exactly,
        // so any other stored value reads back as false.
        stmt.setString(index++, obj.isWorkOrderApprovalReq() ? "Y" : "N");


        stmt.setLong(index++, obj.getID());

        int rows = stmt.executeUpdate();
        // An update that matches no row raises NO_DATA_FOUND instead of silently doing nothing, so
        // storing a link whose id was never created, or was already removed, fails.
        if (rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    @Override
    public void load(WEBUserCustomer obj) throws ServerArchipelException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(LOAD);
            final WEBUserCustomer cc = obj;
            stmt.setLong(1, cc.getID());
            rs = stmt.executeQuery();
            // The query selects by primary key, so at most one row is expected; no row raises
            // NO_DATA_FOUND, which goes to the exception handler like any other failure.
            if (rs.next()) {
                cc.setWebUserID(rs.getLong(2));
                // Fetches the customer with a separate lookup per link rather than joining, so one
                // load issues the link query, the customer lookup and the department query.
                cc.setCustomer(pdCustomer.getCustomerMinimalInfo(rs.getLong(3)));
                cc.setSystemUserID(rs.getLong(4));
                cc.setTimestamp(rs.getTimestamp(5));
                cc.setWorkOrderApprover(rs.getInt(6));
                cc.setWorkOrderApprovalReq(rs.getString(7).equals("Y"));
                // The list setter and the boolean setter are overloads: a non-empty department
                // list also sets the boolean flag to false, while an empty list leaves that flag
                // as it was.
                cc.setAllDepartments(getAllDepartments(cc.getID()));
                if (cc.getAllDepartments() != null && cc.getAllDepartments().size() > 0)
                    cc.setAllDepartments(false);

            } else {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long create(PreparedStatement stmt, WEBUserCustomer obj, final long sysUserID) throws Exception {
        final WEBUserCustomer cc = obj;
        long id = 0;
        // The id is taken from the table's next-id source before the insert; any failure here
        // propagates unchanged, unlike the parent-ID overload, which wraps it.
        id = super.getTableNextID(Transaction.getConnection(), "WEBUSERCUSTOMER");
        stmt.setLong(1, id);
        // The id is put on the object before execute, so the object carries the new id even if the
        // insert then fails. The after-create hook relies on this id to key department rows.
        obj.setID( id);


        stmt.setLong(2, cc.getWebUserID());
        stmt.setLong(3, cc.getCustomer().getID());

        stmt.setLong(4, sysUserID);

        stmt.setTimestamp(5, new java.sql.Timestamp(System.currentTimeMillis()));

        stmt.setInt(6, obj.getWorkOrderApprover());
        stmt.setString(7, obj.isWorkOrderApprovalReq() ? "Y" : "N");

        stmt.execute();

        return id;
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, WEBUserCustomer obj, final long sysUserID) throws SQLException {
        final WEBUserCustomer cc = obj;
        long id = 0;
        try {
            id = super.getTableNextID(Transaction.getConnection(), "WEBUSERCUSTOMER");
        } catch (Exception ex) {
            // A failure to obtain the next id is rethrown as SQLException with a localized
            // message, so this overload's signature can stay limited to SQLException.
            throw new SQLException(this.getResourceBundle().getString("msgFail_to_get_nextID"));
        }
        stmt.setLong(1, id);
        obj.setID(id);


        // Takes the web user id from the parameter rather than from the object, so the caller
        // decides which web user the new link belongs to.
        stmt.setLong(2, parentID);
        stmt.setLong(3, cc.getCustomer().getID());

        stmt.setLong(4, sysUserID);

        stmt.setTimestamp(5, new java.sql.Timestamp(System.currentTimeMillis()));

        stmt.setInt(6, obj.getWorkOrderApprover());
        stmt.setString(7, obj.isWorkOrderApprovalReq() ? "Y" : "N");

        stmt.execute();

        return id;
    }

    /**
     * Loads every link of one web user. Each row triggers a customer lookup and a department
     * query, so cost grows with the number of links.
     */
    public ArrayList<WEBUserCustomer> getInfoCollection(long webUserID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        ArrayList<WEBUserCustomer> al = null;
        try {

            String sqlStatement = "SELECT WEBUSERCUSTOMER_ID,WEBUSER_ID,CUSTOMER_ID,SYSTEMUSER_ID,TIMESTAMP, workorderapprover, workorderapprovalreq FROM WEBUSERCUSTOMER WHERE WEBUSER_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserID);
            rs = stmt.executeQuery();
            // The fetch size is only an initial capacity hint; the list grows as rows are added
            // and can start at zero.
            al = new ArrayList<WEBUserCustomer>(rs.getFetchSize());
            WEBUserCustomer obj;
            while (rs.next()) {
                obj = new WEBUserCustomer(rs.getLong(1));
                obj.setWebUserID(rs.getLong(2));
                obj.setCustomer(pdCustomer.getCustomerMinimalInfo(rs.getLong(3)));
                obj.setSystemUserID(rs.getLong(4));
                obj.setTimestamp(rs.getTimestamp(5));
                obj.setWorkOrderApprover(rs.getInt(6));
                obj.setWorkOrderApprovalReq(rs.getString(7).equals("Y"));
                obj.setAllDepartments(getAllDepartments(obj.getID()));
                if (obj.getAllDepartments() != null && obj.getAllDepartments().size() > 0)
                    obj.setAllDepartments(false);
                al.add(obj);
            }
        } catch (Exception e) {
            // If the handler returns instead of throwing, the method returns the links collected
            // so far, or null when the failure came before the list was created.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;

    }

    @Override
    public ArrayList loadAll(long webUserID) throws ServerArchipelException {
        // The web user is the parent key, so loading all children is the same as collecting the
        // web user's links.
        return getInfoCollection(webUserID);
    }

    @Override
    protected String getErrorMessage(final PersistentObject po) {
        WEBUserCustomer obj = (WEBUserCustomer) po;
        // Builds the message from the customer's string form; a link with no customer shows
        // "null".
        return "WEBUserCustomer " + obj.getCustomer();
    }

    @Override
    protected long getParentID(PersistentObject po) {
        WEBUserCustomer obj = (WEBUserCustomer) po;
        // The parent of a link is its web user, matching the parent-ID store and create overloads.
        return obj.getWebUserID();
    }

    /**
     * Department rows carry no id of their own; a row is identified by the link id and department
     * id pair, which is what REMOVE_DEP deletes by.
     */
    private static final String INSERT_DEP =
            "insert into WEBUSERDEPARTMENT (WEBUSERCUSTOMER_ID, DEPARTMENT_ID, SYSTEMUSER_ID, TIMESTAMP) values (?,?,?,?) ";
    private static final String REMOVE_DEP = "delete from WEBUSERDEPARTMENT where WEBUSERCUSTOMER_ID=? and DEPARTMENT_ID=? ";

    /**
     * Joins each department row of the link with DEPARTMENT to fill its number and description. A
     * department row with no matching DEPARTMENT row is left out by the inner join.
     */
    public ArrayList getAllDepartments(long webUserCustomerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<WEBUserDepartment> al = null;
        try {

            String sqlStatement = "select A.DEPARTMENT_ID,A.SYSTEMUSER_ID,A.TIMESTAMP, DEPARTMENT.DEPARTMENTNUMBER, DEPARTMENT.DESCRIPTION  from WEBUSERDEPARTMENT A, DEPARTMENT where WEBUSERCUSTOMER_ID = ?  AND A.DEPARTMENT_ID = DEPARTMENT.DEPARTMENT_ID ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserCustomerID);
            rs = stmt.executeQuery();
            al = new ArrayList<WEBUserDepartment>(rs.getFetchSize());
            WEBUserDepartment obj;
            while (rs.next()) {
                obj = new WEBUserDepartment();
                // Only the id, number and description of the department are filled; other
                // department fields stay at their defaults.
                obj.setDepartment(new Department(rs.getLong(1)));
                obj.setSystemUserID(rs.getLong(2));
                obj.setTimestamp(rs.getTimestamp(3));
                obj.getDepartment().setNumber(rs.getLong(4));
                obj.getDepartment().setDescription(rs.getString(5));
                al.add(obj);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public void removeDepartment(long parentID, long depID) throws ServerArchipelException {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(REMOVE_DEP);
            stmt.setLong(1, parentID);
            stmt.setLong(2, depID);
            // Deleting a pair that does not exist removes nothing and raises no error, because the
            // affected row count is not checked.
            stmt.execute();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(stmt);
        }
    }

    public void insertDepartment(long parentID, long depID) throws ServerArchipelException {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = Transaction.getConnection();

            // The system user recorded on the department row comes from the superclass's current
            // system user, not from a parameter.
            long sysUserID = getSysUserID();

            stmt = conn.prepareStatement(INSERT_DEP);

            stmt.setLong(1, parentID);
            stmt.setLong(2, depID);
            stmt.setLong(3, sysUserID);

            stmt.setTimestamp(4, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.execute();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void removeAllDepartments(long webUserCustomerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;
        try {
            sqlStatement = " delete from webuserdepartment where webusercustomer_id = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserCustomerID);
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Deletes the link's department rows, then the link.
     */
    @Override
    public void remove(long sysID) throws ServerArchipelException {
        // The department rows are keyed by the link id, so they go first; otherwise they would be
        // left pointing at a deleted link.
        removeAllDepartments(sysID);
        super.remove(sysID);
    }

    @Override
    public boolean hasWEBUserDepartments(long webUserID, long customerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = null;
        try {
            sqlStatement =
                    " select count(*) from WEBUSERDEPARTMENT WUD, WEBUSERCUSTOMER WUC where WUD.WEBUSERCUSTOMER_ID = WUC.WEBUSERCUSTOMER_ID and WUC.WEBUSER_ID = ? and WUC.CUSTOMER_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserID);
            stmt.setLong(2, customerID);
            rs = stmt.executeQuery();
            // count(*) always yields exactly one row, so the true or false result comes from the
            // count; the exhausted-result branch is reached only if no row comes back at all.
            if (rs.next())
                return rs.getInt(1) != 0;
            else
                throw new ExhaustedResultSetException(getResourceBundle().getString("No_data_found"));
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }

    @Override
    protected void actionsAfterCreate(WEBUserCustomer po) throws ServerArchipelException {
        // Creation and update share the same department handling; the link id set in create is
        // already on the object here.
        actionsAfterStore(po);
    }

    @Override
    protected void actionsAfterStore(WEBUserCustomer po) throws ServerArchipelException {
        WEBUserCustomer obj = po;
        // A null or empty department list means there are no pending department changes.
        if (obj.getAllDepartments() != null && obj.getAllDepartments().size() > 0) {


            Iterator it = obj.getAllDepartments().iterator();
            WEBUserDepartment dep;

            while (it.hasNext()) {
                dep = (WEBUserDepartment) it.next();
                // 'D' deletes the link and department pair and 'I' inserts it; any other flag,
                // such as an unchanged entry, is skipped. Each change runs its own statement, in
                // list order.
                if (dep.getDbFlag() == 'D') {
                    this.removeDepartment(obj.getID(), dep.getDepartment().getID());
                }
                if (dep.getDbFlag() == 'I') {
                    this.insertDepartment(obj.getID(), dep.getDepartment().getID());
                }


            }
        }
    }


    @Override
    public boolean isWebUserCustDefaultInvoicedProcessedbyBU(long customerID, long plantID) throws ServerArchipelException {
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sqlStatement =
                    " select count(c.customer_id) " +
                            " from customer c, customeractivities ca, businessunit b1, businessunit b2, businessunit b3 " +
                            " where c.customer_id = ca.customer_id " +
                            " and c.customer_id = ? " +
                            " and c.defaultbusinessunit_id = b1.businessunit_id " +
                            " and ca.processbusinessunit_id = b2.businessunit_id " +
                            " and ca.invoicebusinessunit_id = b3.businessunit_id " +
                            " and ? in (b1.plant_id, b2.plant_id, b3.plant_id)";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            stmt.setLong(2, plantID);
            rs = stmt.executeQuery();
            if (rs.next())
                return rs.getInt(1) != 0;
            else
                throw new ExhaustedResultSetException(getResourceBundle().getString("No_data_found"));
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }

    @Override
    public ArrayList<LACustomerDTO> getWebUserCustomersForLA(long webUserID) throws ServerArchipelException {
        final ArrayList<LACustomerDTO> customers = new ArrayList<>();
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            final String sqlStatement =
                    "select wc.customer_id\n" +
                            "  from webusercustomer wc\n" +
                            " where wc.webuser_id = ?";


            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserID);
            rs = stmt.executeQuery();
            LACustomerDTO cust = null;

            while (rs.next()) {
                cust = new LACustomerDTO();
                cust.setCustomerID(rs.getLong(1));
                customers.add(cust);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return customers;
    }

    @Override
    public ArrayList<GACustomerDTO> getWebUserCustomersForGA(long webUserID) throws ServerArchipelException {
        final ArrayList<GACustomerDTO> customers = new ArrayList<>();
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            final String sqlStatement =
                    "select wc.customer_id\n" +
                            "  from webusercustomer wc\n" +
                            " where wc.webuser_id = ?";


            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserID);
            rs = stmt.executeQuery();
            GACustomerDTO cust = null;

            while (rs.next()) {
                cust = new GACustomerDTO();
                cust.setCustomerID(rs.getLong(1));
                customers.add(cust);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return customers;
    }

    @Override
    public ArrayList<Customer> getAllCustomersRelated(long customerID, long webUserID, boolean masterAccount) throws ServerArchipelException {

        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final ArrayList<Customer> al = new ArrayList<>();
        try {
            final String sql = "SELECT C.CUSTOMER_ID " +
                    "  FROM CUSTOMER C, CUSTOMERINTERNETOPTIONS CI" +
                    " WHERE CI.CUSTOMER_ID = C.CUSTOMER_ID" +
                    (masterAccount ? " AND C.MASTERACCOUNT = ? AND C.MASTERACCOUNT_ID = ?" : " AND C.DEBTOR_ID = ? AND C.CUSTOMER_ID != C.DEBTOR_ID") +
                    "   AND NOT EXISTS (SELECT 1" +
                    "          FROM WEBUSERCUSTOMER WUC" +
                    "         WHERE WUC.CUSTOMER_ID = C.CUSTOMER_ID" +
                    "           AND WUC.WEBUSER_ID = ?) " +
                    "   and not exists (select 1" +
                    "          from webusercustomer wuc, webuser wu" +
                    "         where wu.webuser_id = wuc.webuser_id" +
                    "           and wuc.customer_id = c.customer_id" +
                    "           and wuc.webuser_id <> ?" +
                    "           and wu.useforwearerweb = 1) ";

            stmt = con.prepareStatement(sql);

            // The placeholder count depends on the branch. With masterAccount, index 1 takes the
            // literal 3, then customerID at 2 and webUserID at 3 and 4. Without it, customerID is
            // at 1 and webUserID at 2 and 3.
            int idx = 1;
            if (masterAccount)
                stmt.setLong(idx++, 3); //customer is MasterAccount
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx++, webUserID);
            stmt.setLong(idx++, webUserID);

            rs = stmt.executeQuery();

            while (rs.next()) {
                Customer customer = new Customer(rs.getLong(1));
                // Each matching customer is fully loaded with a separate call, one per row.
                this.genericLoad(customer);

                al.add(customer);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public List<ItemDispenseCustomerDTO> getWebUserCustomersForItemDispense(final long webUserId) throws ServerArchipelException {
        final List<ItemDispenseCustomerDTO> customers = new ArrayList<ItemDispenseCustomerDTO>();
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sqlStatement =
                    "select WC.CUSTOMER_ID, \r\n" +
                            "       (select C.NAME from CUSTOMER C where C.CUSTOMER_ID = WC.CUSTOMER_ID) \r\n" +
                            "  from WEBUSERCUSTOMER WC \r\n" +
                            " where WC.WEBUSER_ID = ? \r\n";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserId);
            rs = stmt.executeQuery();
            ItemDispenseCustomerDTO cust = null;
            while (rs.next()) {
                cust = new ItemDispenseCustomerDTO();
                cust.setId(rs.getLong(1));
                cust.setName(rs.getString(2));
                customers.add(cust);
            }
        } catch (final SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return customers;
    }

    @Override
    public boolean isWorkorderApprovalRequired(long customerID, long webUserId) throws ServerArchipelException {
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sqlStatement =
                    "select wuc.workorderapprovalreq\r\n" +
                            "  from webusercustomer wuc\r\n" +
                            " where wuc.webuser_id = ?\r\n" +
                            "   and wuc.customer_id = ?";
             stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserId);
            stmt.setLong(2, customerID);
            rs = stmt.executeQuery();
            // No link between the user and the customer means no approval is required. Only the
            // first matching row is read.
            if (!rs.next())
                return false;
            return rs.getString(1).equals("Y");
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }

    @Override
    public WEBUserCustomer getWebUserCustomer(long customerID, long webUserID) throws ServerArchipelException {
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        WEBUserCustomer returnWEBUserCustomer = null;
        try {
            final String sqlStatement =
                    "select wc.webusercustomer_id, wc.workorderapprover, wc.workorderapprovalreq\r\n" +
                            "  from webusercustomer wc\r\n" +
                            " where wc.customer_id = ?\r\n" +
                            "   and wc.webuser_id = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            stmt.setLong(2, webUserID);
            rs = stmt.executeQuery();
            if (!rs.next())
                return returnWEBUserCustomer;
            returnWEBUserCustomer = new WEBUserCustomer(rs.getLong(1));
            returnWEBUserCustomer.setWorkOrderApprover(rs.getInt(2));
            returnWEBUserCustomer.setWorkOrderApprovalReq(rs.getString(3).equals("Y"));
            return returnWEBUserCustomer;
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return returnWEBUserCustomer;
    }

    @Override
    public ArrayList<Customer> getWebUserCustomersForApproval(long webUserID) throws ServerArchipelException {
        final ArrayList<Customer> customers = new ArrayList<>();
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sqlStatement =
                    "select c.customer_id\r\n" +
                            "  from customer c, webusercustomer wuc\r\n" +
                            " where wuc.customer_id = c.customer_id\r\n" +
                            "   and wuc.webuser_id = ?\r\n" +
                            "   and (wuc.workorderapprovalreq = 'Y' or exists\r\n" +
                            "        (select 1\r\n" +
                            "           from customerinternetoptions ci\r\n" +
                            "          where ci.customer_id = c.customer_id\r\n" +
                            "            and ci.workordersupapprovalreq = 'Y'))";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserID);
            rs = stmt.executeQuery();
            Customer cust = null;

            while (rs.next()) {
                cust = new Customer(rs.getLong(1));
                this.genericLoad(cust);
                customers.add(cust);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return customers;
    }

    @Override
    public ArrayList<WEBUser> getWebUsersForCustomer(long customerID) throws ServerArchipelException {
        final ArrayList<WEBUser> webUSers = new ArrayList<>();
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sqlStatement =
                    "select wu.webuser_id, wu.loginname\r\n" +
                            "  from webusercustomer wuc, webuser wu\r\n" +
                            " where wuc.customer_id = ?\r\n" +
                            "   and wu.webuser_id = wuc.webuser_id";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            WEBUser webUser = null;
            while (rs.next()) {
                webUser = new WEBUser(rs.getLong(1));
                webUser.setLoginName(rs.getString(2));
                webUSers.add(webUser);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return webUSers;
    }

    @Override
    public boolean hasWorkorderApprover(long webUserId) throws ServerArchipelException {
        final Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            final String sqlStatement =
                    "select wuc.webusercustomer_id\r\n" +
                            "  from webusercustomer wuc\r\n" +
                            " where wuc.webuser_id = ?\r\n" +
                            "   and wuc.workorderapprover > 0";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserId);
            rs = stmt.executeQuery();
            // Any link of the web user with an approver value above zero makes the answer true;
            // zero or negative values do not count.
            if (!rs.next())
                return false;
            return true;
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }
}
