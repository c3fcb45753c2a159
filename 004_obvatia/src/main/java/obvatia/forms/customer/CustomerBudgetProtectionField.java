/*
 * Edits the budget protection of the customer set through setCustomer. setBudgetProtectionFields
 * ticks the main checkbox when the customer has a protection record, then setScreenFields copies
 * the record's percentage and four garment flags to the controls, enabling them by the main
 * checkbox. actionBudgetProtection writes the controls back (creating a record if none exists),
 * chooses its database flag and stores it on this customer and on the parent JCustomer's object.
 * showOverruleWarning compares the same values and warns when they differ. setValue,
 * actionBudgetProtection and showOverruleWarning read customer without a null check, so
 * setCustomer must come first.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.swing.JABSPresentationObject;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class CustomerBudgetProtectionField extends BudgetProtectionField{
	
	private Customer customer;

	public CustomerBudgetProtectionField(JABSPresentationObject jabsPresentationObject) {
		super(jabsPresentationObject);
	}
	
	@Override
	protected void setScreenFields() {
		// Both values guard against a null customer and a missing record. In either case every
		// checkbox is cleared and the percentage shows 0.
		boolean hasCustomerBudgetProtection = customer != null && customer.getCustomerBudgetProtection() != null;
		
		CustomerBudgetProtection customerBudgetProtection = customer != null ? customer.getCustomerBudgetProtection() : null;
		
		cbMaterialMaintenanceProtection.setSelected(hasCustomerBudgetProtection && customerBudgetProtection.getMaterialMaintenacePercentage() > 0);
		txtMaintenancePercentage.setValue(hasCustomerBudgetProtection ? customerBudgetProtection.getMaterialMaintenacePercentage() : 0);
		cbGarmentSetupProtection.setSelected(hasCustomerBudgetProtection && customerBudgetProtection.isGarmentSetup());
		cbGarmentMaintenanceProtection.setSelected(hasCustomerBudgetProtection && customerBudgetProtection.isGarmentMaintenance());
		cbGarmentLossProtection.setSelected(hasCustomerBudgetProtection && customerBudgetProtection.isGarmentLoss());
		cbGarmentRepairProtection.setSelected(hasCustomerBudgetProtection && customerBudgetProtection.isGarmentRepair());
		
		cbMaterialMaintenanceProtection.setEnabled(cbBudgetProtection.isSelected());
		// The percentage field is enabled only when material maintenance is ticked, which needs a
		// stored percentage above 0. For example, a record with percentage 0 leaves the box
		// unticked and the field disabled.
		txtMaintenancePercentage.setEnabled(cbMaterialMaintenanceProtection.isSelected());
		cbGarmentSetupProtection.setEnabled(cbBudgetProtection.isSelected());
		cbGarmentMaintenanceProtection.setEnabled(cbBudgetProtection.isSelected());
		cbGarmentLossProtection.setEnabled(cbBudgetProtection.isSelected());
		cbGarmentRepairProtection.setEnabled(cbBudgetProtection.isSelected());
		
	}
	
	@Override
	public void setValue(){
		CustomerBudgetProtection customerBudgetProtection = customer.getCustomerBudgetProtection();
		
		if(customerBudgetProtection != null){
			// Arguments go in this order: percentage above 0, maintenance, setup, loss, repair.
			// This differs from the order of the setters in actionBudgetProtection.
			setTextValue(customerBudgetProtection.getMaterialMaintenacePercentage() > 0,customerBudgetProtection.isGarmentMaintenance(), 
						 customerBudgetProtection.isGarmentSetup(), customerBudgetProtection.isGarmentLoss(), customerBudgetProtection.isGarmentRepair());
		}else{
			resetValue();
		}
	}
	
	
	
	@Override
	protected void setBudgetProtectionFields(){
		if(customer != null){
			cbBudgetProtection.setSelected(customer.getCustomerBudgetProtection() != null); 
			setScreenFields();
		}
	}
	/**
	 * Save in the object or create a new one
	 */
	@Override
	protected void actionBudgetProtection(){
		CustomerBudgetProtection customerBudgetProtection= customer.getCustomerBudgetProtection();				
		if(customerBudgetProtection == null){
			customerBudgetProtection= new CustomerBudgetProtection();			
		}
		customerBudgetProtection.setMaterialMaintenacePercentage(txtMaintenancePercentage.getValue());
		customerBudgetProtection.setGarmentSetup(cbGarmentSetupProtection.isSelected());
		customerBudgetProtection.setGarmentMaintenance(cbGarmentMaintenanceProtection.isSelected());
		customerBudgetProtection.setGarmentLoss(cbGarmentLossProtection.isSelected());
		customerBudgetProtection.setGarmentRepair(cbGarmentRepairProtection.isSelected());
		// An existing record (ID above 0) when the parent mode is not 1 gets 'D' if protection is
		// unticked and 'U' if ticked. A ticked new record, or any ticked record in mode 1, gets
		// 'I'. Unticked with a new record or mode 1 leaves the flag as it was. Example: ID 12,
		// mode 2, unticked gives 'D'.
		if(!cbBudgetProtection.isSelected()){
			if(customerBudgetProtection.getID() > 0 && parentPresentation.getMode() != 1){
				customerBudgetProtection.setDbFlag('D');
			}
		}else{
			if(customerBudgetProtection.getID() > 0 && parentPresentation.getMode() != 1 ){
				customerBudgetProtection.setDbFlag('U');
			}else{
				customerBudgetProtection.setDbFlag('I');
			}
		}
		// The record is set on the field's customer first. The next statement also sets it on the
		// parent's object, which requires parentPresentation to be a JCustomer.
		customer.setCustomerBudgetProtection(customerBudgetProtection);	
		//put a copy in the Customer, that is set in the parent presentation
		((Customer)((JCustomer)parentPresentation).getObject()).setCustomerBudgetProtection(customerBudgetProtection);
	}
	
	
	@Override
	protected void showOverruleWarning(){ 
		CustomerBudgetProtection customerBudgetProtection = customer.getCustomerBudgetProtection();
		// A missing record is compared as a freshly created CustomerBudgetProtection.
		if(customerBudgetProtection == null){
			customerBudgetProtection = new CustomerBudgetProtection();
		}
		
		// Any difference in the percentage or in one of the four garment flags between the record
		// and the controls shows the warning once.
		if(customerBudgetProtection.getMaterialMaintenacePercentage() != txtMaintenancePercentage.getValue()|| 
		   customerBudgetProtection.isGarmentMaintenance() != cbGarmentMaintenanceProtection.isSelected() ||
		   customerBudgetProtection.isGarmentSetup() != cbGarmentSetupProtection.isSelected() ||
		   customerBudgetProtection.isGarmentLoss() != cbGarmentLossProtection.isSelected() ||
		   customerBudgetProtection.isGarmentRepair() != cbGarmentRepairProtection.isSelected()){
			
			JOptionPane.showMessageDialog(this, res.getString("msgCustomerChangesOverrule"), res.getString("msgWarning"), JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public void setCustomer(Customer customer){
		this.customer = customer;
	}

	@Override
	protected void setDialogTitle(){
		((JDialog)dialog).setTitle(res.getString("titleCustomerBudgetProtection"));
	}
	
}
