package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for the parameters of a report run (REPORTPARAM).
 */
public interface IPDReportParam extends IPersistenceDelegate<ReportParam> {

	/** Writes the parameters under a new report run; returns the run's ID. */
	long createReportParams(ArrayList<ReportParam> params) throws ServerArchipelException;

	/** The parameters of the report run, by parameter number. */
	ArrayList<ReportParam> getReportParams(long reportRunID) throws ServerArchipelException;
}
