package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.dal.PersistenceDelegate;

import java.sql.PreparedStatement;

import org.springframework.stereotype.Repository;

/**
 * The fixed information of unique items (UNIQUEITEMFIXEDINFO); the recalculation of the rent end
 * date sets its columns through updateColumn.
 */
@Repository
public class PDUniqueItemFixedInfo extends PersistenceDelegate<UniqueItemFixedInfo> implements IPDUniqueItemFixedInfo {

	/** The rows come with the unique items' issue; columns are only updated here. */
	@Override
	public long create(PreparedStatement stmt, UniqueItemFixedInfo po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Written with the unique item's issue; only its columns are updated here");
	}

	@Override
	public void store(PreparedStatement stmt, UniqueItemFixedInfo po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Written with the unique item's issue; only its columns are updated here");
	}
}
