/*
 * Maps a screen type number to a new batch-contents table, and throws IllegalArgumentException for
 * any type not listed. Types 9, 11 and 12 pick a continuous table when the workstation's
 * multi-read operation mode is 1, and a batch table otherwise. Type 3 depends on a boolean
 * application-server setting.
 */
package obvatia.scan.multiread.view.table.factory;

import obvatia.forms.scan.MultiReadDirectIssuePoolBatchContentsTable;
import obvatia.forms.scan.MultiReadFlagScanBatchContentsTable;
import obvatia.forms.scan.MultiReadInscanBatchContentsTable;
import obvatia.forms.scan.MultiReadOACBatchContentsTable;
import obvatia.forms.scan.MultiReadOACContinuousBatchContentsTable;
import obvatia.forms.scan.MultiReadOutscanBatchContentsTable;
import obvatia.forms.scan.MultiReadOutscanPoolBatchContentsTable;
import obvatia.forms.scan.MultiReadOutscanPoolBatchContentsTrackingOnlyTable;
import obvatia.forms.scan.MultiReadOutscanPoolScanAndCountBatchContentsTable;
import obvatia.forms.scan.MultiReadRFLBatchContentsTable;
import obvatia.forms.scan.MultiReadRFLContinuousBatchContentsTable;
import obvatia.forms.scan.MultiReadRagPoolBatchContentsTable;
import obvatia.forms.scan.MultiReadReceiveInStockContentsTable;
import obvatia.forms.scan.MultiReadReceiveItemsPOBatchContentsTable;
import obvatia.forms.scan.MultiReadRewashContinuousBatchContentsTable;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.view.table.IMultiReadBatchContentsTable;

public class MultiReadScanBatchContentsTableFactory {

	public static IMultiReadBatchContentsTable getTable (int screenType) {
		// Several types share one table class: 1 and 13 both give the outscan table, and 6, 8 and
		// 14 share the direct-issue pool table. Type 2 gives the inscan table, and so does type 9
		// outside operation mode 1.
		switch (screenType) {
		case 1: return new MultiReadOutscanBatchContentsTable(null);
	
		case 2: return new MultiReadInscanBatchContentsTable(null);

		case 3: 
			// Only type 3 reads this setting; type 15 always returns the plain outscan pool table
			// with the same 512 argument.
			if (ProxyAppServer.getInstance().getBooleanSettingValue("UHFOUTSCANTRACKINGONLY")) {
				return new MultiReadOutscanPoolBatchContentsTrackingOnlyTable(null, 512);
			} else {
				return new MultiReadOutscanPoolBatchContentsTable(null, 512);
			}
			
		case 6:
		case 8:
		case 14: return new MultiReadDirectIssuePoolBatchContentsTable(null);
		
		case 7: return new MultiReadReceiveItemsPOBatchContentsTable(null);
		
		case 9: 
			// The operation mode is read from configuration on each call, so a table made earlier
			// keeps its variant if the mode changes later.
			if (ConfigurationFactory.getConfigurationManager().getWorkstationSettings().getMultiReadOperationMode() == 1) {
				return new MultiReadRewashContinuousBatchContentsTable();
			} else {
				return new MultiReadInscanBatchContentsTable(null);
			}
		
		case 10: return new MultiReadRagPoolBatchContentsTable(null);
		
		case 11: 
			if (ConfigurationFactory.getConfigurationManager().getWorkstationSettings().getMultiReadOperationMode() == 1) {
				return new MultiReadRFLContinuousBatchContentsTable();
			} else {
				return new MultiReadRFLBatchContentsTable(null);
			}
		
		case 12: 
			if (ConfigurationFactory.getConfigurationManager().getWorkstationSettings().getMultiReadOperationMode() == 1) {
				return new MultiReadOACContinuousBatchContentsTable();
			} else {
				return new MultiReadOACBatchContentsTable(null);
			}
		case 13: return new MultiReadOutscanBatchContentsTable(null);
		
		case 15: return new MultiReadOutscanPoolBatchContentsTable(null, 512);
		
		case 16: return new MultiReadOutscanPoolScanAndCountBatchContentsTable(null);
		
		case 19: return new MultiReadReceiveInStockContentsTable(null);
		
		case 20: return new MultiReadFlagScanBatchContentsTable(null);
		
		// Types 4, 5, 17 and 18, and any value above 20 or below 1, land here.
		default: throw new IllegalArgumentException("Screen type not known");
		
		}
	}
	
}
