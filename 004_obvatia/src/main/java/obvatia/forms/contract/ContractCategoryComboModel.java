/*
 * Option model of contract categories: all-inclusive is always offered, and route service only
 * when the caller has a route-assistant contract.
 */
package obvatia.forms.contract;

import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.util.ABSResourceBundle;

public class ContractCategoryComboModel extends ABSRBBtnGroupModel {
	
	public ContractCategoryComboModel(boolean hasRouteAssistantContract) {
		ABSResourceBundle res = ABSResourceBundle.getBundle("Contract_Res");
		// The arrays have one slot, or two when route service is offered.
		optionValues = new int[hasRouteAssistantContract?2:1];
		optionText = new String[hasRouteAssistantContract?2:1];
		optionValues[0] = 3;
		optionText[0] = res.getString("lblContractCategoryAllInclusive");
		if(hasRouteAssistantContract){
			optionValues[1] = 4;
			optionText[1] = res.getString("lblContractCategoryRouteService");
		}
	}
	
	public String getColumnName(int col) {
		return "";
	}

}
