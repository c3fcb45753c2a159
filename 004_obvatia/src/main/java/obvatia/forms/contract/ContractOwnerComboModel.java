/*
 * Builds the contract owner choices as a code array and a parallel localized label array, both
 * inherited from the button-group model; a fourth choice is added only when contract management is
 * enabled.
 */
package obvatia.forms.contract;

import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.util.ABSResourceBundle;

/**
 * Model Class for the ComboBox on Contract form
 */
public class ContractOwnerComboModel extends ABSRBBtnGroupModel {

    public ContractOwnerComboModel(boolean hasContractManagement) {
        ABSResourceBundle res = ABSResourceBundle.getBundle("Contract_Res");
        // Both arrays get the same length so each index pairs one code with one label; the codes
        // do not follow index order, since index 2 holds 4 and index 3 holds 3.
        optionValues = new int[hasContractManagement ? 4 : 3];
        optionText = new String[hasContractManagement ? 4 : 3];
        optionValues[0] = 1;
        optionText[0] = res.getString("lblCustomer");
        optionValues[1] = 2;
        optionText[1] = res.getString("lblExternal");
        optionValues[2] = 4;
        optionText[2] = res.getString("lblLaundry");
        if (hasContractManagement) {
            optionValues[3] = 3;
            optionText[3] = res.getString("lblMasterAgreement");
        }
    }

    public String getColumnName(int col) {
        return "";
    }
}
