/*
 * Writes the parameters of one report run under a new run ID and reads them back by that ID.
 * createReportParams draws one REPORTRUN ID for the whole batch and one REPORTPARAM ID per
 * parameter. getReportParams returns a run's parameters ordered by parameter number. The generic
 * create and store throw, so the two methods here are the only way in.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Writes and reads the parameters of report runs (REPORTPARAM).
 */
@Repository
public class PDReportParam extends PersistenceDelegate<ReportParam> implements IPDReportParam {

	@Override
	public long createReportParams(ArrayList<ReportParam> params) throws ServerArchipelException {
		try {
			Connection conn = Transaction.getConnection();
			// Every parameter in the list gets this run ID. An empty list still uses up an ID and
			// returns it, with no rows written.
			long runID = getTableNextID(conn, "REPORTRUN");
			try (PreparedStatement stmt = conn.prepareStatement(" insert into REPORTPARAM (REPORTPARAM_ID, REPORTRUN_ID, PARAMETERNUMBER, PARAMVALUE) values (?, ?, ?, ?) ")) {
				for (ReportParam param : params) {
					long id = getTableNextID(conn, "REPORTPARAM");
					stmt.setLong(1, id);
					stmt.setLong(2, runID);
					stmt.setInt(3, param.getParameterNumber());
					stmt.setLong(4, param.getValue());
					stmt.executeUpdate();
					// The new row ID is set on the caller's object, so the list passed in comes
					// back with IDs.
					param.setID(id);
				}
			}
			return runID;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// -1 is returned only if the handler returns; parameters written before the failure
			// keep their IDs.
			return -1;
		}
	}

	@Override
	public ArrayList<ReportParam> getReportParams(long reportRunID) throws ServerArchipelException {
		ArrayList<ReportParam> al = new ArrayList<ReportParam>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				" select REPORTPARAM_ID, PARAMVALUE, PARAMETERNUMBER from REPORTPARAM where REPORTRUN_ID = ? order by PARAMETERNUMBER ")) {
			stmt.setLong(1, reportRunID);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					// The value from column 2 and the number from column 3 go to the constructor
					// in that order.
					ReportParam param = new ReportParam(rs.getLong(2), rs.getInt(3));
					param.setID(rs.getLong(1));
					al.add(param);
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		// An unknown run ID, or a failure the handler returns from, gives an empty or partial list
		// rather than null.
		return al;
	}

	@Override
	public long create(PreparedStatement stmt, ReportParam po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Report parameters are written by createReportParams");
	}

	@Override
	public void store(PreparedStatement stmt, ReportParam po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Report parameters are not changed once written");
	}
}
