/*
 * Budget-protection controls for one customer product line (plpc) within a contract, built on
 * BudgetProtectionControls. Material maintenance works in three steps.
 * setCbMaterialMaintenanceProtection decides whether the checkboxes can be used. setMMPercentage
 * picks the contract's percentage or the product's own. actionMaterialMaintenance turns that
 * percentage into a price from the rent price. The four garment price fields are formatted by
 * setPriceFieldsForContract and filled by setPrices, which asks the contract manager for each
 * enabled component. The class also serves as an ICompliancyField with its own name, component
 * name and label.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.bl.contract.ContractProductBgProtection;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.forms.customer.BudgetProtectionControls;
import obvatia.forms.customer.JBudgetProtectionPriceField;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ICompliancyField;
import obvatia.swing.JABSCompliancyLabel;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.text.NumberFormat;

public class BudgetProtectionContractControls extends BudgetProtectionControls implements ICompliancyField{

	// begin JABSCompliancy
		private JABSCompliancyLabel label;
		private String name;
		private String componentName;
	// end JABSCompliancy
		private  ProductListPerCustomer plpc;
		/**
		 * Product-level settings. Its specific MMP percentage is used when the product overrides
		 * the contract value.
		 */
		private ContractProductBgProtection productBudgetProtection;
		/**
		 * Contract-level default. Its material maintenance percentage applies when no
		 * product-specific value is chosen.
		 */
		private ContractComponentBgProtection contractBudgetProtection;
		private Contract contract;
		
		private String labelText;
		
		public BudgetProtectionContractControls( String name, String componentName )
		{
			this.name = name;
			this.componentName = componentName;
		}
		
		public JABSCompliancyLabel getLabel()
		{
			return label;
		}

		public void setLabel( JABSCompliancyLabel label )
		{
			this.label = label;
		}

		public void setComponentName( String componentName )
		{
			this.componentName = componentName;
		}

		/**
		 * If protection is unchecked, the specific box is cleared and the percentage set to 0. If
		 * it is checked without the specific box and a contract protection exists, the contract
		 * percentage is used. Otherwise the product's specific percentage is used. In every case
		 * the price is then recalculated.
		 */
		@Override
		protected void setMMPercentage() {
			if(!cbMaterialMaintenanceProtection.isSelected()){
				cbSpecific.setSelected(false);
				txtMaintenancePercentage.setValue(0D);
			} else {
				if(!cbSpecific.isSelected() && cbMaterialMaintenanceProtection.isSelected() && this.contractBudgetProtection!=null){
					txtMaintenancePercentage.setValue(this.contractBudgetProtection.getMaterialMaintenancePercentage());
				} else {
					txtMaintenancePercentage.setValue(this.productBudgetProtection.getMmpSpecificPercentage());
				}
			}
			actionMaterialMaintenance();
		}

		/**
		 * The price is the rent price times the percentage over 100. For example, rent 200 and 5%
		 * give 10. A percentage of 0 or less, or no rent price, gives 0. The field is always left
		 * read-only.
		 */
		@Override
		protected void actionMaterialMaintenance() {
			double crtPrice = 0D;
			if(txtMaintenancePercentage.getValue()>0){
				GenericPrice genericPrice = getRentPrice(plpc);
				crtPrice = genericPrice != null ? genericPrice.getPrice(): 0;
				crtPrice = (crtPrice * txtMaintenancePercentage.getValue()) / 100D;
			}
			mmpPriceField.setValue(crtPrice);
			mmpPriceField.setEnabled(false);
		}

		/**
		 * Uses today's date, converted to a long, as the date for the lookup.
		 */
		@Override
		protected void setBudgetPrice( JBudgetProtectionPriceField genericPriceField, int priceComponent )
		{
			GenericPrice gp = null;
			try
			{
				if( getContract() != null && plpc != null )
				{
					gp = ProxyAppServer.getInstance().getContractMgr()
									.findContractGeneralBudgetProtectionPrice( getContract().getID(), plpc,priceComponent, ABSUtil.fromDateToLong( new Date( System.currentTimeMillis() ) ) );
				}
			}
			catch( Exception ex )
			{
				ExceptionHandler.handleWithDialog( ex, res.getString( "INSURANCE" ) );
				return;
			}
			// When the contract or plpc is missing, no lookup is made and null is passed to the
			// field. On an exception the method returns early and the field is not touched.
			genericPriceField.setContractBgGenericPrice( gp );
		}


	@Override
	public String getComponentName() {
		return componentName;
	}

	@Override
	public void setCompliancyLabel(JABSCompliancyLabel label) {
		this.label = label;
	}

	@Override
	public boolean isCompliant(Object value) {
		// Expects a Boolean. A null value counts as not compliant.
		return value !=null ? ((Boolean)value).booleanValue() :  false;
	}

	@Override
	public void actionDestroy() {
		
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	 public void setContractForPriceFields( Contract contract )
	  {
			 gmpPriceField.setContract( contract );
			 gspPriceField.setContract( contract );
			 glpPriceField.setContract( contract );
			 grpPriceField.setContract( contract );
	  }
	  
	  /**
	   * With a null currency the per-field formatting is skipped, but setPriceFields still runs.
	   * Exceptions are only logged.
	   */
	  public void setPriceFieldsForContract( Currency currency, ProductListPerCustomer plpc)
	  {
		
			try
			{
				if( currency != null )
				{
					setupPriceField( gspPriceField, currency, plpc );
					setupPriceField( gmpPriceField, currency, plpc );
					setupPriceField( glpPriceField, currency, plpc );
					setupPriceField( grpPriceField, currency, plpc );
				}
				setPriceFields( currency );
			}
			catch( Exception e )
			{
				ExceptionHandler.handleWithLogOnly( e, e.getMessage() );
			}
	  }
	  
	  /**
	   * The fraction digits are fixed to the currency's decimals, so with 2 decimals a value of
	   * 12.5 shows as 12.50.
	   */
	  private void setupPriceField( JBudgetProtectionPriceField priceField, Currency currency , ProductListPerCustomer plpc) throws Exception
		{
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits( currency.getDecimals() );
			nf.setMinimumFractionDigits( currency.getDecimals() );
			priceField.setNumberFormat( nf );
			priceField.setAccessLevel( 0 );
			priceField.setParentPO( plpc );
			priceField.setSpecificPriority( 1 );
		}
    
	  public void setPrices(ContractProductBgProtection contractProductBgProtection){
    	// Each price component is looked up only if its garment flag is set. A null argument
    	// leaves all four fields unchanged.
    	if (contractProductBgProtection == null)
    	{
    		return;
    	}
		 // price components: 2 setup, 1 maintenance, 3 loss, 4 repair
		 if (contractProductBgProtection.isGarmentSetup())
		 {
			 setBudgetPrice( gspPriceField, 2 );
		 }
		 if (contractProductBgProtection.isGarmentMaintenance())
		 {
			 setBudgetPrice( gmpPriceField, 1 );
		 } 
		 if (contractProductBgProtection.isGarmentLoss())
		 {
			 setBudgetPrice( glpPriceField, 3 );
		 }
		 if (contractProductBgProtection.isGarmentRepair())
		 {
			 setBudgetPrice( grpPriceField, 4 );
		 }
    	
    }
		 protected void setCbMaterialMaintenanceProtection(){
			 ContractProductBgProtection contractProductBg = getProductBudgetProtection();
			 // The checkbox can be used only when a contract protection has a percentage above 0
			 // and the product has merchandise type 1 and material maintenance protection flag 1.
			 boolean cbMMPEnabled = contractBudgetProtection != null && contractBudgetProtection.getMaterialMaintenancePercentage() > 0 && plpc.getProduct()!=null && plpc.getProduct().getTypeOfMerchandise() == 1 && plpc.getProduct().getMaterialMaintenanceProtection() == 1; 
			 cbMaterialMaintenanceProtection.setEnabled(cbMMPEnabled);
			 cbMaterialMaintenanceProtection.setSelected(contractProductBg != null && contractProductBg.getMmpSpecificPercentage() > 0);
			 
			 cbSpecific.setEnabled(cbMMPEnabled);
			 // cbMMPEnabled is tested first, so contractBudgetProtection is read only when it is
			 // non-null. "Specific" means the product's percentage differs from the contract's:
			 // with 5 on the contract, a product value of 7 checks it and a value of 5 does not.
			 cbSpecific.setSelected(cbMMPEnabled && contractProductBg != null  && contractProductBg.getMmpSpecificPercentage() > 0 &&
					 	contractProductBg.getMmpSpecificPercentage() !=contractBudgetProtection.getMaterialMaintenancePercentage());
			 // The percentage can be edited only when a product-specific value is in use, and it
			 // shows the product's percentage, or 0 if there is none.
			 txtMaintenancePercentage.setEnabled(cbSpecific.isSelected());
			 txtMaintenancePercentage.setValue(contractProductBg != null ? contractProductBg.getMmpSpecificPercentage() : 0);
		 }

		public ContractProductBgProtection getProductBudgetProtection() {
			return productBudgetProtection;
		}

		public void setProductBudgetProtection(
				ContractProductBgProtection productBudgetProtection) {
			this.productBudgetProtection = productBudgetProtection;
		}
		
		public ContractComponentBgProtection getContractBudgetProtection()
		{
			return contractBudgetProtection;
		}
		
		public void setContractBudgetProtection( ContractComponentBgProtection contractBudgetProtection )
		{
			this.contractBudgetProtection = contractBudgetProtection;
		}

		public ProductListPerCustomer getPlpc() {
			return plpc;
		}

		public void setPlpc(ProductListPerCustomer plpc) {
			this.plpc = plpc;
		}

		public Contract getContract() {
			return contract;
		}

		public void setContract(Contract contract) {
			this.contract = contract;
		}

		public String getLabelText() {
			return labelText;
		}

		public void setLabelText(String labelText) {
			this.labelText = labelText;
		}
}
