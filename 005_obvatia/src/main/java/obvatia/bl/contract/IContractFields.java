package obvatia.bl.contract;

/**
 * The contract fields that compliancy rules can be set for. A field's name is the name of its
 * screen component and the internal name of its contract attribute.
 */
public interface IContractFields {
	enum FIELDS {
		cbAllowAutomaticSales,
		txtPrepChargePrice,
		cbUseProdSizeSurchargePricing,
		budgetProtectionField,
		cbCustomGarmentCharge,
		miscellaneousGroup;

		public String getName() {
			return name();
		}
	}
}
