/*
 * Picks the exception-reason table for a screen type: types 6, 7, 8, 14 and 19 get the issue
 * table, type 5 gets the stack-check exceptions table, and every other value gets the general
 * table built with null.
 */
package obvatia.scan.multiread.view.table.factory;

import obvatia.forms.scan.MultiReadExceptionReasonInfoTable;
import obvatia.forms.scan.MultiReadExceptionReasonIssueInfoTable;
import obvatia.forms.scan.MultiReadStackCheckExceptionsTable;
import obvatia.scan.multiread.view.table.IMultiReadExceptionReasonInfoTable;

public class MultiReadExceptionReasonInfoTableFactory {
	public static IMultiReadExceptionReasonInfoTable getTable (int screenType) {
		if (isIssueScreen(screenType)) {		
			return new MultiReadExceptionReasonIssueInfoTable(); 
		} else if (screenType == 5) {		
			return new MultiReadStackCheckExceptionsTable();
		} else {
			return new MultiReadExceptionReasonInfoTable(null);
		}
	}
	
	private static boolean isIssueScreen(int screenType) {
		return (screenType == 7 || screenType == 8 || screenType == 14 || screenType == 6 || screenType == 19);
	}
}
