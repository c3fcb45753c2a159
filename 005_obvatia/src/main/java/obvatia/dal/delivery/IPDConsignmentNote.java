/*
 * Declares the persistence contract for ConsignmentNote objects. It extends the generic
 * IPersistenceDelegate typed to ConsignmentNote and adds queries by customer, by route, or by
 * business unit and department, each with a date, plus a state lookup, cancellation, a web
 * selection and an email selection. Every method declares ServerArchipelException, and the date
 * queries return raw ArrayList, so callers cast the elements themselves.
 */
package obvatia.dal.delivery;

import obvatia.bl.applicationaccess.SendReportsByEmail;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

public interface IPDConsignmentNote extends IPersistenceDelegate<ConsignmentNote> {

	ArrayList getConsignmentNotesForCustomerAndDate(java.sql.Date date,
			long customerId) throws ServerArchipelException;

	ArrayList getConsignmentNotesForCustomerAndDate(java.sql.Date date,
			long customerId, String orderField, String direction) throws ServerArchipelException;

	ArrayList getConsignmentNotesForRouteAndDate(java.sql.Date date,
			long routeId) throws ServerArchipelException;

	ArrayList getConsignmentNotesForRouteAndDate(java.sql.Date date,
			long routeId, String orderField, String direction) throws ServerArchipelException;

	/**
	 * This overload takes five parameters, two of them int, so it stays apart from the
	 * four-argument long routeId version; a call with a route id and two sort strings always
	 * resolves to that version, never to this one.
	 */
	public ArrayList getConsignmentNotesForRouteAndDate(java.sql.Date date,
			int businessUnitId, int departmentId, String orderField, String direction) throws ServerArchipelException;

	long getConsignmentStateFroNoteNumber(long noteID) throws ServerArchipelException;

	void cancelConsignmentNote(long consignmentnoteID) throws ServerArchipelException;

	public ArrayList<ConsignmentNote>
			getConsignmentNotesForWeb(SelectionCriteria criteria, long userID) throws ServerArchipelException ;

	/**
	 * The element type is the nested SendReportsByEmail.POEmailEntity, not ConsignmentNote.
	 */
	ArrayList<SendReportsByEmail.POEmailEntity>
			getConsignmentNotesToBeSendByEmail(long businessUnitID)
			throws ServerArchipelException;

}
