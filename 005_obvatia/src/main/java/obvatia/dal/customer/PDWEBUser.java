/*
 * Maps WEBUSER rows to web users and serves the mobile apps' login lookups, device registration
 * and department lists. Plain create, store and load go through the inherited helpers. They use
 * the SQL set in the constructor, read to map a row and bind to fill the parameters. Each app
 * login goes through getLoginRow, which accepts only users with Y in that app's flag column. It
 * returns a positional array that the callers copy into a DTO or a WEBUser. Credential checks use
 * the login query without any app flag, and every web portal call of the interface throws
 * UnsupportedOperationException.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ga.GAWebUserDTO;
import obvatia.dto.ga.GAWebUserDepartmentDTO;
import obvatia.dto.la.LAWebUserDTO;
import obvatia.dto.la.LAWebUserDepartmentDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSEncryptionFactory;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persists web users in WEBUSER and answers the logins of the mobile apps. Only the lookups the
 * mobile web services use are implemented; the web portal calls of the interface are not part of
 * this back end and say so when called.
 */
@Repository
public class PDWEBUser extends PersistenceDelegate<WEBUser> implements IPDWEBUser {

	/**
	 * This is the shared message of every refused web portal call.
	 */
	private static final String NOT_USED = "Web portal call; not used by the mobile web services";

	/**
	 * The column order fixes read's indexes: 1 is the ID, 2 the login, 3 the plant, 4 the system
	 * user and 5 the timestamp.
	 */
	private static final String SELECT = " select WEBUSER_ID, LOGINNAME, PLANT_ID, SYSTEMUSER_ID, TIMESTAMP from WEBUSER ";

	/**
	 * The column order fixes the indexes read by getLoginRow and
	 * checkCredentialsForAuthentication. getLoginRow appends an app flag condition; the credential
	 * check uses the query as it stands.
	 */
	private static final String SELECT_LOGIN = " select WEBUSER_ID, LOGINNAME, NAME, PASSWORD, PASSWORDENCRYPTION, ACTIVE, READONLY from WEBUSER where LOGINNAME = ? ";

	public PDWEBUser() {
		// getParams(5) supplies the placeholders for the five columns. WEBUSER_ID is parameter 1
		// in CREATE but parameter 5 in STORE, and in both the four columns bind fills follow or
		// precede it.
		CREATE = " insert into WEBUSER (WEBUSER_ID, LOGINNAME, PLANT_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")";
		STORE = " update WEBUSER set LOGINNAME = ?, PLANT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEBUSER_ID = ? ";
		REMOVE = " delete from WEBUSER where WEBUSER_ID = ? ";
		LOAD = SELECT + " where WEBUSER_ID = ? ";
	}

	@Override
	public ArrayList<WEBUser> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Each row of the criteria-filtered select becomes a WEBUser, which read then fills.
		return selectRows(SELECT, sc, WEBUser::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WEBUser webUser) throws Exception {
		loadRow(stmt, webUser, this::read);
	}

	/**
	 * Column 1 is not read here, because the object passed in already carries its ID.
	 */
	private void read(ResultSet rs, WEBUser webUser) throws SQLException {
		webUser.setLoginName(rs.getString(2));
		long plantID = rs.getLong(3);
		// getLong returns 0 for SQL NULL, so wasNull decides whether the user has a plant. Without
		// that check, a missing plant would turn into plant 0.
		webUser.setPlant(rs.wasNull() ? null : new Plant(plantID));
		webUser.setSystemUserID(rs.getLong(4));
		webUser.setTimestamp(rs.getTimestamp(5));
	}

	@Override
	public void loadDetails(WEBUser webUser) throws ServerArchipelException {
	}

	@Override
	public long create(PreparedStatement stmt, WEBUser webUser, long sysUserID) throws Exception {
		return insertRow(stmt, "WEBUSER", webUser, sysUserID, this::bind);
	}

	@Override
	public void store(PreparedStatement stmt, WEBUser webUser, long sysUserID) throws Exception {
		// The 5 matches the position of WEBUSER_ID in STORE.
		updateRow(stmt, 5, webUser, sysUserID, this::bind);
	}

	/**
	 * Fills four parameters starting at index: the login, the plant ID or a NUMERIC NULL, the
	 * acting sysUserID, and the current time as the row timestamp. The WEBUser's own system user
	 * and timestamp are not written.
	 */
	private void bind(PreparedStatement stmt, int index, WEBUser webUser, long sysUserID) throws SQLException {
		stmt.setString(index++, webUser.getLoginName());
		if (webUser.getPlant() != null) {
			stmt.setLong(index++, webUser.getPlant().getID());
		} else {
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		}
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
	}

	/**
	 * Reads the login row of a web user allowed to use the given app (USELA, USEGA, ...); null when
	 * there is none.
	 */
	private Object[] getLoginRow(String login, String appColumn) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The appended condition makes a user without Y in the app's column look the same as
			// an unknown login.
			stmt = Transaction.getConnection().prepareStatement(SELECT_LOGIN + " and " + appColumn + " = 'Y' ");
			stmt.setString(1, login);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// The array positions are 0 ID, 1 login, 2 name, 3 stored password, 4 encryption
				// type, 5 active and 6 read-only. Only Y counts as true, so NULL or any other
				// value gives false.
				return new Object[] { rs.getLong(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5),
						"Y".equals(rs.getString(6)), "Y".equals(rs.getString(7)) };
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Returned when no row matches, or when the handler returns after an error.
		return null;
	}

	@Override
	public LAWebUserDTO getWebUserLALogin(String login) throws ServerArchipelException {
		// An unknown login, or one without Y in USELA, gives null.
		Object[] row = getLoginRow(login, "USELA");
		if (row == null) {
			return null;
		}
		LAWebUserDTO dto = new LAWebUserDTO();
		// Each cast matches the type getLoginRow boxes at that position.
		dto.setWebUserID((Long) row[0]);
		dto.setLoginName((String) row[1]);
		dto.setName((String) row[2]);
		dto.setPassword((String) row[3]);
		dto.setPasswordEncryption((Integer) row[4]);
		dto.setActive((Boolean) row[5]);
		dto.setReadOnly((Boolean) row[6]);
		return dto;
	}

	@Override
	public GAWebUserDTO getWebUserGALogin(String login) throws ServerArchipelException {
		// The row is the same as in the LA login; only the flag column differs.
		Object[] row = getLoginRow(login, "USEGA");
		if (row == null) {
			return null;
		}
		GAWebUserDTO dto = new GAWebUserDTO();
		dto.setWebUserID((Long) row[0]);
		dto.setLoginName((String) row[1]);
		dto.setName((String) row[2]);
		dto.setPassword((String) row[3]);
		dto.setPasswordEncryption((Integer) row[4]);
		dto.setActive((Boolean) row[5]);
		dto.setReadOnly((Boolean) row[6]);
		return dto;
	}

	/**
	 * The SI tag login: the web user with its password and encryption in a WEBUser, or null.
	 */
	@Override
	public WEBUser getWebUserSILogin(String login) throws ServerArchipelException {
		return getWebUserForApp(login, "USESI");
	}

	@Override
	public WEBUser getWebUserItemDispLogin(String loginId) throws ServerArchipelException {
		// The lookup is the same as the SI login, gated by USEITEMDISPENSE instead.
		return getWebUserForApp(loginId, "USEITEMDISPENSE");
	}

	/**
	 * The login row is copied into a new WEBUser, including the password and encryption type,
	 * which read does not load.
	 */
	private WEBUser getWebUserForApp(String login, String appColumn) throws ServerArchipelException {
		Object[] row = getLoginRow(login, appColumn);
		if (row == null) {
			return null;
		}
		WEBUser webUser = new WEBUser((Long) row[0]);
		webUser.setLoginName((String) row[1]);
		webUser.setName((String) row[2]);
		webUser.setPassword((String) row[3]);
		webUser.setPasswordEncryption((Integer) row[4]);
		webUser.setActive((Boolean) row[5]);
		webUser.setReadOnly((Boolean) row[6]);
		return webUser;
	}

	/**
	 * Called as (webUserID, deviceId, ...) by the apps: the Linen Assistant (withPhoneId) keeps the
	 * device in PHONEID, the Garment Assistant in GAPHONEID; withTimeStampReset stamps the change.
	 */
	@Override
	public void updatePhoneId(long webUserID, String deviceId, boolean withPhoneId, boolean withTimeStampReset) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// withPhoneId picks the device column. The timestamp column is added only when
			// withTimeStampReset is true.
			stmt = Transaction.getConnection().prepareStatement(" update WEBUSER set " + (withPhoneId ? "PHONEID" : "GAPHONEID") + " = ? "
					+ (withTimeStampReset ? ", PHONEIDTIMESTAMP = ? " : "") + " where WEBUSER_ID = ? ");
			// Counting the index up keeps the user ID at parameter 2 or 3, depending on whether
			// the timestamp was added.
			int index = 1;
			stmt.setString(index++, deviceId);
			if (withTimeStampReset) {
				stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			}
			stmt.setLong(index++, webUserID);
			// An unknown user ID updates no rows and raises no error.
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Joins a web user to its customers through WEBUSERCUSTOMER and to their departments through
	 * WEBUSERDEPARTMENT, sorted by customer and then by department number.
	 */
	private static final String SQL_DEPARTMENTS = " select wc.CUSTOMER_ID, d.DEPARTMENT_ID, d.DEPARTMENTNUMBER, d.DESCRIPTION "
			+ " from WEBUSERCUSTOMER wc, WEBUSERDEPARTMENT wd, DEPARTMENT d "
			+ " where wc.WEBUSER_ID = ? and wd.WEBUSERCUSTOMER_ID = wc.WEBUSERCUSTOMER_ID and d.DEPARTMENT_ID = wd.DEPARTMENT_ID "
			+ " order by wc.CUSTOMER_ID, d.DEPARTMENTNUMBER ";

	@Override
	public ArrayList<LAWebUserDepartmentDTO> getWebUserDepartments(long webUserID) throws ServerArchipelException {
		return selectList(SQL_DEPARTMENTS,
				stmt -> stmt.setLong(1, webUserID),
				rs -> {
					LAWebUserDepartmentDTO dto = new LAWebUserDepartmentDTO();
					dto.setCustomerID(rs.getLong(1));
					dto.setDepartmentID(rs.getLong(2));
					dto.setDepartmentNumber(rs.getLong(3));
					dto.setDescription(rs.getString(4));
					return dto;
				});
	}

	@Override
	public ArrayList<GAWebUserDepartmentDTO> getWebUserDepartmentsGA(long webUserID) throws ServerArchipelException {
		ArrayList<GAWebUserDepartmentDTO> al = new ArrayList<GAWebUserDepartmentDTO>();
		// Reuses the LA query and copies each field, so both lists hold the same rows in the same
		// order.
		for (LAWebUserDepartmentDTO la : getWebUserDepartments(webUserID)) {
			GAWebUserDepartmentDTO dto = new GAWebUserDepartmentDTO();
			dto.setCustomerID(la.getCustomerID());
			dto.setDepartmentID(la.getDepartmentID());
			dto.setDepartmentNumber(la.getDepartmentNumber());
			dto.setDescription(la.getDescription());
			al.add(dto);
		}
		return al;
	}

	/**
	 * True when an active web user has this login name and the password matches the stored one
	 * under the user's password encryption.
	 */
	@Override
	public boolean checkCredentialsForAuthentication(String loginName, String password) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Unlike the app logins, this check requires no app flag.
			stmt = Transaction.getConnection().prepareStatement(SELECT_LOGIN);
			stmt.setString(1, loginName);
			rs = stmt.executeQuery();
			// An unknown login, an inactive user or a null password each return false before any
			// verification runs.
			if (!rs.next() || !"Y".equals(rs.getString(6)) || password == null) {
				return false;
			}
			// The stored encryption type picks the verifier. The verifier is given the plain
			// password, the stored value and the user ID.
			return new ABSEncryptionFactory().getABSEncryption(rs.getInt(5)).verify(password, rs.getString(4), rs.getLong(1));
		} catch (Exception e) {
			// Errors are only logged and count as a failed authentication.
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public WEBUser getWEBUserByLoginName(String loginName) throws ServerArchipelException {
		// The first matching row becomes a WEBUser, filled by the shared reader.
		return selectFirst(SELECT + " where LOGINNAME = ? ",
				stmt -> stmt.setString(1, loginName),
				rs -> {
					WEBUser webUser = new WEBUser(rs.getLong(1));
					read(rs, webUser);
					return webUser;
				});
	}

	@Override
	public long getWEBUserPlantID(long identifier) throws ServerArchipelException {
		WEBUser webUser = new WEBUser(identifier);
		// Loads the user by ID through LOAD; -1 stands for a user without a plant.
		loadInfo(webUser);
		return webUser.getPlant() != null ? webUser.getPlant().getID() : -1;
	}

	/**
	 * From here to the end of the class, every method is a web portal call and throws as soon as
	 * it is called.
	 */
	@Override
	public WEBUser getWEBUserByLoginInfo(String loginName, String pw) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public WEBUser getWEBUserForABSWEBTEST() throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList<Customer> getAllCustomersForWEBPortalUser(long id, boolean isComesFromAssociation) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList<Department> getAllDepartmentsForWEBUserAndCustomer(long id, long crmCustomerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void cleanUpWEBSessions(boolean isComesFromAssociation) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void cleanUpWEBSession(String sessionId, boolean isComesFromAssociation) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateWebUserForLogInLogOff(long webUserId, boolean isLoggedIn) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void webUserCustomerSelected(long webUserId, long customerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void insertOrUpdateWEBSession(String sessionId, long webUserId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void changePassword(long webUserId, String encryptedPassword) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void changeEmailAddress(long webUserId, String emailAddress) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean checkOldPassword(long webUserId, String encryptedPassword) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList getWebUsersPerCustomer(long customerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList<Customer> getAllCustomersForLaundryOrder(long systemUserIdentifier) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList<DistributionPoint> getAllDistributionPointsForLaundryOrder(long customerId, long identifier, Date date) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public long getSystemUserByWebUser(String loginName) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean existsDepartmentsForWEBUserAndCustomer(long webUserId, long crmCustomerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean existsDepartmentsForWEBUserAndCustomer(long webUserId, long crmCustomerId, long crmDepartmentId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList<DeliveryPoint> getAllDeliveryPointsForWEBUserAndCustomer(long webUserId, long crmCustomerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updatePasswordForConvertedWebUser(long identifier, String password) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void checkForConvertedPassword(String loginName, String password) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public WEBUser getWebUserCustomerLinked(long webUserId, long customerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void loadLanguagePerWebUser(WEBUser webUser) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList getAllDepartmentsForWEBUserAndCustomerBudgetRelevant(long webUserId, long customerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<WEBUser> getWebUsersThatUseItemDispense(long customerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<DistributionPoint> getAllDistributionPointsForWebUser(List<Long> cusotmerIds, List<Long> plantIdentifiers) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updatePassword(long webUserIdentifier, String encryptPassword) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}
}
