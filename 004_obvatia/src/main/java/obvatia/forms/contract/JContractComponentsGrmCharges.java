/*
 * Swing panel for the garment-charge part of a contract, editing a ContractComponentGrmCharges.
 * jbInit first asks the application server which optional modules the current plant has, then
 * builds only the matching controls and lays them out. The general prep-charge checkbox and its
 * price field are always shown, while the custom-charge, size-surcharge and budget-protection
 * controls appear only for enabled modules. mapObjectToScreen and mapScreenToObject copy values
 * between the component and the controls, and both check the same module flags because controls
 * for disabled modules are never created and stay null.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractComponentGrmCharges;
import obvatia.bl.contract.IContractFields;
import obvatia.bl.customer.Currency;
import obvatia.bl.garment.IPOPrice;
import obvatia.forms.garment.JABSCompliancyGrmChargesBudgetProtectionField;
import obvatia.forms.garment.JABSCompliancyPriceField;
import obvatia.forms.garment.JABSPriceTable;
import obvatia.forms.garment.PricePrepChargeTable;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSCompliancyCheckBox;
import obvatia.swing.JABSCompliancyLabel;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JAbsPresentationObjectForCompliency;
import obvatia.swing.button.JABSDeleteButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class JContractComponentsGrmCharges extends JAbsPresentationObjectForCompliency<ContractComponentGrmCharges> {

	/**
	 * Localized resources.
	 * 
	 */
	private ABSResourceBundle res;

	private JABSFaddingLabel flGarmentCharges;

	private JABSCompliancyLabel lblGeneralPrepCharge;

	private JABSCheckBox cbGeneralPrepCharge;

	private JABSCompliancyPriceField txtPrepChargePrice;

	private JABSCompliancyLabel lblCustomGarmentCharge;

	private JABSCompliancyCheckBox cbCustomGarmentCharge;
	
	private JABSCompliancyLabel lblBudgetProtection;
	
	private JABSCompliancyGrmChargesBudgetProtectionField budgetProtectionField;
	
	private JABSCompliancyLabel lblUseProdSizeSurchargePricing;
	
	private JABSCompliancyCheckBox cbUseProdSizeSurchargePricing;
	
	/**
	 * Module flags filled by retrieveSystemSettingsAndModules; each one decides whether its
	 * controls are created, laid out and mapped.
	 */
	private boolean hasCustomGarmentCharge;
	
	private boolean hasBudgetProtection;
	
	private boolean hasChargeSpecialSize;

public JContractComponentsGrmCharges() {
	super();
	setCurrentObject(new ContractComponentGrmCharges());
}

public JContractComponentsGrmCharges(DataEntryFormIC dataEntryFormIC) {
	super(dataEntryFormIC);
	setCurrentObject(new ContractComponentGrmCharges());
}
/**
 * Method jbInit. Initialize variables.
 */
protected void jbInit() {


	if (res == null) {
		res = ABSResourceBundle.getBundle("ContractComponents_Res");
	}
	
	// Must run before initialize, because the initialize methods create controls only for enabled
	// modules; reversed, the flags would still be false and the optional rows would never appear.
	retrieveSystemSettingsAndModules();
	
	initialize();
	
	// Local panel
	JPanel dialogPanel = new JPanel();
	dialogPanel.setLayout(new BorderLayout());

	// Init the GridBagPanel.
	ABSGridBagPanel gridBagPanel = new ABSGridBagPanel();

	// The header takes row 1 and the prep charge row 2, and each optional row takes the next free
	// row. With custom charge off and special size on, the size-surcharge row lands on row 3 with
	// no gap.
	int line = 1;
	gridBagPanel.addFilledComponent(flGarmentCharges, line++, 1, 3, 1, GridBagConstraints.HORIZONTAL);
	gridBagPanel.addComponent(lblGeneralPrepCharge, line, 1);
	gridBagPanel.addComponent(cbGeneralPrepCharge, line, 2);
	gridBagPanel.addComponent(txtPrepChargePrice, line++, 3);
	
	if (hasCustomGarmentCharge){
		gridBagPanel.addComponent(lblCustomGarmentCharge, line, 1);
		gridBagPanel.addComponent(cbCustomGarmentCharge, line++, 2);
	}
	if (hasChargeSpecialSize){
		gridBagPanel.addComponent(lblUseProdSizeSurchargePricing, line, 1);
		gridBagPanel.addComponent(cbUseProdSizeSurchargePricing, line++, 2);
	}
	// Budget protection sits in its own left-aligned flow panel below the grid, in the SOUTH
	// region, instead of taking a grid row.
	if (hasBudgetProtection){
		JPanel budgetProtectionPanel = new JPanel();
		budgetProtectionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		budgetProtectionPanel.add(lblBudgetProtection);
		budgetProtectionPanel.add(budgetProtectionField);

		dialogPanel.add(budgetProtectionPanel, BorderLayout.SOUTH);
	}
	
	dialogPanel.add(gridBagPanel, BorderLayout.NORTH);

	setLayout(new BorderLayout());
	this.add(dialogPanel, BorderLayout.NORTH);
}
/**
 * Method initialize. Initialize components.
 */
private void initialize() {



	flGarmentCharges = new JABSFaddingLabel(res.getString("flGarmentCharges"),

			UIManager.getFont("FaddingLabel.font"));

	initializeGeneralPrepCharge();
	
	initializeCustomGarmentCharge();
	
	initializeBudgetProtection();
	
	initializeChargeSpecialSize();

}
/**
 * Initializes General Prep Charge.
 */

private void initializeGeneralPrepCharge() {
	
	lblGeneralPrepCharge = new JABSCompliancyLabel();
	cbGeneralPrepCharge = new JABSCheckBox();
	cbGeneralPrepCharge.setText(res.getString("lblGeneral_Prep_Charge"));
	cbGeneralPrepCharge.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Keeps the price field's enabled state and price list in step with the checkbox
			// whenever the user toggles it.
			actionPrepStockCharges();
		}
	});

	txtPrepChargePrice = new JABSCompliancyPriceField(this, IContractFields.FIELDS.txtPrepChargePrice.getName()) {

		// When the search button loses focus, focus returns to the open price dialog, so the
		// dialog stays active while it is shown.
		private final FocusAdapter searchFocusListener = new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (dialog != null) {
					dialog.requestFocus();
				}
			}
		};

		@Override
		public JABSPriceTable createDialog() {

			// Each call builds a new frame and PricePrepChargeTable, sizes the panel to 620 by
			// 180, centres the frame and shows it. The field itself is handed to the table.
			myFrame = createDummyFrame();
			dialog = new PricePrepChargeTable(parentDataEntryForm, this) {

				@Override
				protected void createActionsAndButtons() {
					super.createActionsAndButtons();
					actionDelete = new JABSTablePanel.DeleteAction();
					btnDelete = new JABSDeleteButton(true);
					// Bound on key release, so Delete triggers the delete action in the price table.
					linkActionToButton(actionDelete, btnDelete, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true));
				}
			};
			JPanel panel = new JPanel(new BorderLayout());

			panel.add(dialog, BorderLayout.CENTER);
			myFrame.getContentPane().add(panel);

			panel.setPreferredSize(new Dimension(620, 180));
			myFrame.pack();
			centerDialog(myFrame);
			myFrame.setVisible(true);
			dialog.setVisible(true);
			// The listener is removed before it is added again, so calling createDialog repeatedly
			// leaves exactly one copy on the search button.
			btnStartSearch.removeFocusListener(searchFocusListener);
			btnStartSearch.addFocusListener(searchFocusListener);

			return this.dialog;
		}
		@Override
		public void refresh(IPOPrice currentPrice, ArrayList prices) {
			//Refresh the price
			setPersistentObject(currentPrice);
			setAllPrices(getAllDefinedPrices());
		}
		
		@Override
		protected ArrayList<?> getAllDefinedPrices() {
			// Returns null when there is no form, no parent, or the parent's ID is below 1, such
			// as a contract with ID 0, so no lookup is made in those cases.
			if (parentDataEntryForm == null || getParentPO() == null || getParentPO().getID() < 1) {
				return null;
			} else {
				return super.getAllDefinedPrices();
			}
		}
	};
	txtPrepChargePrice.setOptimizePriceField(false);
	txtPrepChargePrice.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
	// The price type string tags which kind of contract price this field edits and is passed
	// through unchanged.
	txtPrepChargePrice.setPriceType("CONTRACTPRICEGENERALPREPCHARGE");
	// The field has no visible label of its own, so it takes the checkbox text as its accessible
	// name.
	txtPrepChargePrice.getAccessibleContext().setAccessibleName(cbGeneralPrepCharge.getText());
	
	lblGeneralPrepCharge.setCompliancyLabelFor(txtPrepChargePrice);
	
}
/**
 * This method initializes cbUseProdSizeSurchargePricing
 * 	
 */
private void initializeChargeSpecialSize() {
	// When the module is absent, both controls stay null; jbInit, mapObjectToScreen and
	// mapScreenToObject check the same flag before touching them.
	if (hasChargeSpecialSize){
		lblUseProdSizeSurchargePricing = new JABSCompliancyLabel();
		lblUseProdSizeSurchargePricing.setName("lblUseProdSizeSurchargePricing");
		cbUseProdSizeSurchargePricing = new JABSCompliancyCheckBox(IContractFields.FIELDS.cbUseProdSizeSurchargePricing.getName());
		cbUseProdSizeSurchargePricing.setText(res.getString("cbUseProdSizeSurchargePricing"));
		cbUseProdSizeSurchargePricing.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);
		lblUseProdSizeSurchargePricing.setCompliancyLabelFor(cbUseProdSizeSurchargePricing);
	}
}
/**
 * This method initializes BudgetProtection
 * 	
 */
private void initializeBudgetProtection() {
	if (hasBudgetProtection){
		lblBudgetProtection = new JABSCompliancyLabel();
		lblBudgetProtection.setName("lblBudgetProtection");
		lblBudgetProtection.setText(res.getString("customerBudgetProtectionField"));
		budgetProtectionField = new JABSCompliancyGrmChargesBudgetProtectionField(this,IContractFields.FIELDS.budgetProtectionField.getName());
		budgetProtectionField.setText(res.getString("customerBudgetProtectionField"));
		budgetProtectionField.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);
		lblBudgetProtection.setCompliancyLabelFor(budgetProtectionField);
	}
}
/**
 * This method initializes cbCustomGarmentCharge
 * 	
 */
private void initializeCustomGarmentCharge() {
	if (hasCustomGarmentCharge){
		lblCustomGarmentCharge = new JABSCompliancyLabel();
		lblCustomGarmentCharge.setName("lblCustomGarmentCharge");
		cbCustomGarmentCharge = new JABSCompliancyCheckBox(IContractFields.FIELDS.cbCustomGarmentCharge.getName());
		cbCustomGarmentCharge.setText(res.getString("cbCustomGarmentCharge"));
		cbCustomGarmentCharge.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);
		lblCustomGarmentCharge.setCompliancyLabelFor(cbCustomGarmentCharge);
	}
}

/**
 * Method actionPrepStockCharges.
 */
protected void actionPrepStockCharges() {

	// An unchecked box disables the field and clears its price list; the field is refreshed in
	// both cases before the label's compliancy state is updated.
	txtPrepChargePrice.setEnabled(cbGeneralPrepCharge.isSelected());
	txtPrepChargePrice.refresh();
	if (!cbGeneralPrepCharge.isSelected()) {
		txtPrepChargePrice.setAllPrices(null);
	}
	lblGeneralPrepCharge.refreshCompliancy();
}
/**
 * Method mapObjectToScreen.
 */
protected void mapObjectToScreen(ContractComponentGrmCharges ccgc) {

	// Returns without changes when the component or the parent contract is missing, because the
	// price field needs the contract as its parent.
	if (ccgc == null || getParentObject() == null) {
		return;
	}

	txtPrepChargePrice.setParentPO(getParentObject());
	txtPrepChargePrice.getAllPricesToPopulatePriceTable();
	txtPrepChargePrice.setMode(2);
	
	Contract contract = (Contract) getParentObject();
	// When the contract has a currency, the price field shows as many decimals as that currency
	// defines. Otherwise the field keeps its current setting.
	Currency currency = CompliancyRuleCustomersTable.getContractCurrency(contract);
	if (currency != null) {
		txtPrepChargePrice.setFractionDigits(currency.getDecimals());
	}
	
	cbGeneralPrepCharge.setSelected(ccgc.isChargePrepCharge());
	// Called after setting the checkbox so that the price field's enabled state and prices match
	// the loaded flag.
	actionPrepStockCharges();
	if (hasCustomGarmentCharge){
		cbCustomGarmentCharge.setSelected(ccgc.isCustomGarmentCharge());
	}
	if (hasBudgetProtection){
		// The budget protection field receives the whole component and reads its value from it,
		// rather than from one flag.
		budgetProtectionField.setContractComponentGrmCharges(ccgc);
		budgetProtectionField.setValue();
		budgetProtectionField.setScreenFields();
		lblBudgetProtection.refreshCompliancy();
	}
	if (hasChargeSpecialSize){
		cbUseProdSizeSurchargePricing.setSelected(ccgc.isUseProdSizeSurchargePricing());
	}
}
/**
 * Method mapScreenToObject.
 */
protected void mapScreenToObject(ContractComponentGrmCharges ccgc) {

	if (ccgc == null) {
		return;
	}
		
	// Only the checkbox flags are written back; the price and budget protection values are not set
	// by this method.
	ccgc.setChargePrepCharge(cbGeneralPrepCharge.isSelected());
	if (hasCustomGarmentCharge){
		ccgc.setCustomGarmentCharge(cbCustomGarmentCharge.isSelected());
	}
	if (hasChargeSpecialSize){
		ccgc.setUseProdSizeSurchargePricing(cbUseProdSizeSurchargePricing.isSelected());
	}	

}

private void retrieveSystemSettingsAndModules() {
	// Each module is queried in its own try block, so a failed lookup only logs and leaves that
	// flag unchanged (false on first use) while the other lookups still run.
	try{
		hasCustomGarmentCharge = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),"CUSTOMGARMENTCHARGE");
	}catch (Exception e){
		ExceptionHandler.handleWithLogOnly(e, "");
	}
	try{
		hasBudgetProtection = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),"BUDGETPROTECTION");
	}catch (Exception e){
		ExceptionHandler.handleWithLogOnly(e, "");
	}	
	try{
		hasChargeSpecialSize = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),"CHARGESPECIALSIZE");
	}catch (Exception e){
		ExceptionHandler.handleWithLogOnly(e, e.getMessage());
	}	
}

}
