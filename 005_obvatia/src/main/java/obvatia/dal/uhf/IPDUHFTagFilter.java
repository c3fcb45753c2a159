package obvatia.dal.uhf;

import obvatia.bl.uhf.UHFTagFilter;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the UHF tag filters sent to the handhelds (UHFTAGFILTER).
 */
public interface IPDUHFTagFilter extends IPersistenceDelegate<UHFTagFilter> {
}
