package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the fixed information of unique items (UNIQUEITEMFIXEDINFO: last issue
 * date, end of the full rent); its columns are set through updateColumn.
 */
public interface IPDUniqueItemFixedInfo extends IPersistenceDelegate<UniqueItemFixedInfo> {
}
