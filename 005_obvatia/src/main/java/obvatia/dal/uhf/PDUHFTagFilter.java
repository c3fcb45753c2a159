/*
 * Reads UHFTAGFILTER rows into UHFTagFilter objects and rejects writes, since create and store
 * throw UnsupportedOperationException. The single-row load, whose statement the constructor sets,
 * and the collection query both map columns through read.
 */
package obvatia.dal.uhf;

import obvatia.bl.uhf.UHFTagFilter;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the UHF tag filters (UHFTAGFILTER) the handhelds apply to the tags they read.
 */
@Repository
public class PDUHFTagFilter extends PersistenceDelegate<UHFTagFilter> implements IPDUHFTagFilter {

	/**
	 * read relies on this column order.
	 */
	private static final String SELECT = " select UHFTAGFILTER_ID, SCANPREFIXFILTER, REPLACEPREFIX, REPLACEWITH from UHFTAGFILTER ";

	public PDUHFTagFilter() {
		LOAD = SELECT + " where UHFTAGFILTER_ID = ? ";
	}

	@Override
	public ArrayList<UHFTagFilter> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, UHFTagFilter::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UHFTagFilter po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	/**
	 * Copies the id, the scan prefix filter, the prefix to replace and its replacement, by column
	 * position.
	 */
	private void read(ResultSet rs, UHFTagFilter po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setScanPrefixFilter(rs.getString(2));
		po.setReplacePrefix(rs.getString(3));
		po.setReplaceWith(rs.getString(4));
	}

	@Override
	public void loadDetails(UHFTagFilter po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, UHFTagFilter po, long sysUserID) throws Exception {
		// Any insert or update attempted through this delegate fails at runtime.
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, UHFTagFilter po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

}
