/*
 * Swing panel for the garment-settings part of a contract, editing a ContractComponentGrmSettings
 * through a single checkbox for automatic sales. jbInit loads resources, creates the header and
 * checkbox, and places them in a grid at the top of the panel. mapObjectToScreen and
 * mapScreenToObject copy the automatic-sales flag between the component and the checkbox.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractComponentGrmSettings;
import obvatia.bl.contract.IContractFields;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSCompliancyCheckBox;
import obvatia.swing.JABSCompliancyLabel;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JAbsPresentationObjectForCompliency;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.UIManager;

public class JContractComponentsGrmSettings extends JAbsPresentationObjectForCompliency<ContractComponentGrmSettings> {

	/**
	 * Localized resources.
	 * 
	 */
	private ABSResourceBundle res;

	private JABSFaddingLabel flGarmentSettings;

	private JABSCompliancyLabel lblAllowAutomaticSales;

	private JABSCompliancyCheckBox cbAllowAutomaticSales;
	
public JContractComponentsGrmSettings() {
	super();
	setCurrentObject(new ContractComponentGrmSettings());
}

public JContractComponentsGrmSettings(DataEntryFormIC dataEntryFormIC) {
	super(dataEntryFormIC);
	setCurrentObject(new ContractComponentGrmSettings());
}
/**
 * Method jbInit. Initialize variables.
 */
protected void jbInit() {


	// Loaded before initialize, which reads the header and checkbox texts from this bundle.
	if (res == null) {
		res = ABSResourceBundle.getBundle("ContractComponents_Res");
	}

	initialize();

	setLayout(new BorderLayout());
	// Init the GridBagPanel.
	ABSGridBagPanel grmSettingsPanel = new ABSGridBagPanel();
	int line = 1;
	// The header fills row 1 across three columns, and the label and checkbox share row 2.
	grmSettingsPanel.addFilledComponent(flGarmentSettings, line++, 1, 3, 1, GridBagConstraints.HORIZONTAL);
	grmSettingsPanel.addComponent(lblAllowAutomaticSales, line, 1);
	grmSettingsPanel.addComponent(cbAllowAutomaticSales, line++, 2);

	this.add(grmSettingsPanel, BorderLayout.NORTH);

}
/**
 * Method initialize. Initialize components.
 */
private void initialize() {



	flGarmentSettings = new JABSFaddingLabel(res.getString("flGarmentSettings"),

			UIManager.getFont("FaddingLabel.font"));

	lblAllowAutomaticSales = new JABSCompliancyLabel();
	lblAllowAutomaticSales.setName("lblAllowAutomaticSales");
	cbAllowAutomaticSales = new JABSCompliancyCheckBox(IContractFields.FIELDS.cbAllowAutomaticSales.getName());
	cbAllowAutomaticSales.setText(res.getString("cbAllowAutomaticSales"));
	
	// Links the label to the checkbox so the label shows the checkbox's compliancy state.
	lblAllowAutomaticSales.setCompliancyLabelFor(cbAllowAutomaticSales);
}
/**
 * Method mapObjectToScreen.
 */
protected void mapObjectToScreen(ContractComponentGrmSettings ccgs) {

	// Does nothing unless both the component and the parent contract are set, even though only the
	// component is read.
	if (ccgs == null || getParentObject() == null) {
		return;
	}

	cbAllowAutomaticSales.setSelected(ccgs.isAllowAutomaticSales());
}
/**
 * Method mapScreenToObject.
 */
protected void mapScreenToObject(ContractComponentGrmSettings ccgs) {

	if (ccgs == null) {
		return;
	}

	// Writes the checkbox state straight back; a null component is skipped.
	ccgs.setAllowAutomaticSales(cbAllowAutomaticSales.isSelected());

}

}
