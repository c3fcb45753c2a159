/*
 * Maps PACKINGNOTE rows for the inherited PersistenceDelegate reads and answers one customer query
 * for the mobile services. The generic reads go through selectRows and loadRow with the shared
 * read method. The customer query builds header DTOs with its own row mapper, and create and store
 * reject writes.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNote;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.la.LAPackingNoteHeaderDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads packing (delivery) notes (PACKINGNOTE).
 */
@Repository
public class PDPackingNote extends PersistenceDelegate<PackingNote> implements IPDPackingNote {

	private static final String SELECT = " select PACKINGNOTE_ID, PACKINGNOTENUMBER, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, STATUS from PACKINGNOTE ";

	public PDPackingNote() {
		// LOAD is the inherited single-row statement; its only placeholder is the PACKINGNOTE_ID
		// appended after SELECT.
		LOAD = SELECT + " where PACKINGNOTE_ID = ? ";
	}

	@Override
	public ArrayList<PackingNote> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, PackingNote::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PackingNote po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	private void read(ResultSet rs, PackingNote po) throws SQLException {
		po.setID(rs.getLong(1));
	}

	@Override
	public void loadDetails(PackingNote po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, PackingNote po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, PackingNote po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/**
	 * The customer's packing notes of the last delivery to each consumption point, newest first.
	 */
	@Override
	public ArrayList<LAPackingNoteHeaderDTO> getLastPackingNotesForCustomer(long customerID) throws ServerArchipelException {
		// The correlated subquery picks the latest delivery date per customer and consumption
		// point. coalesce maps a null DISTRIBUTIONPOINT_ID to -1 so that notes without a point
		// form one group of their own, since null = null is not true in SQL. Example: point 7 with
		// notes on the 5th and 12th, plus no-point notes on the 9th, returns the 12th's notes for
		// point 7 and the 9th's no-point notes. Several notes on one latest date are all returned.
		return selectList(" select p.PACKINGNOTE_ID, p.PACKINGNOTENUMBER, p.DISTRIBUTIONPOINT_ID, p.DELIVERYDATE, p.STATUS from PACKINGNOTE p "
				+ " where p.CUSTOMER_ID = ? and p.DELIVERYDATE = (select max(p2.DELIVERYDATE) from PACKINGNOTE p2 "
				+ " where p2.CUSTOMER_ID = p.CUSTOMER_ID and coalesce(p2.DISTRIBUTIONPOINT_ID, -1) = coalesce(p.DISTRIBUTIONPOINT_ID, -1)) "
				+ " order by p.DELIVERYDATE desc, p.PACKINGNOTENUMBER ",
				stmt -> stmt.setLong(1, customerID),
				rs -> {
					LAPackingNoteHeaderDTO dto = new LAPackingNoteHeaderDTO();
					dto.setPackingNoteID(rs.getLong(1));
					dto.setPackingNoteNumber(rs.getString(2));
					// getLong returns 0 for SQL NULL, so a note without a consumption point
					// arrives with consumption point 0.
					dto.setConsumptionPointID(rs.getLong(3));
					dto.setDeliveryDate(rs.getDate(4).getTime());
					dto.setStatus(rs.getInt(5));
					return dto;
				});
	}
}
