package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.Language;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import org.springframework.stereotype.Service;

/**
 * Checks and descriptions the invoice line generators share.
 */
@Service
public class InvoiceLineUtilityBean {

	/**
	 * The sub type and description of an insurance line: the sub type is the customer's kind of
	 * garment insurance, the description that of line type 11, with "(product)" for a line of a
	 * product's insurance price (kind 1).
	 */
	public InfoForInsuranceLineDTO getInfoForInsurance(InvoiceEntities invoiceEntities, AbstractCustomerInvoiceGenerator<?> custInvGen, Language language,
			int garmentInsurance, int kind) {
		InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(11);
		String description = type != null && type.getDescription() != null ? type.getDescription() : "Garment insurance";
		return new InfoForInsuranceLineDTO(garmentInsurance, kind == 1 ? description + " (product)" : description);
	}

	/**
	 * A line may be made when its price is known (not -999) and its quantity is not 0; a missing
	 * price is written to the run's missing-prices log.
	 */
	public boolean checkInvoiceLineData(AbstractCustomerInvoiceGenerator<?> custInvGen, Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod, double price, int quantity, String what, long customerNumber) {
		if (price == -999.0) {
			custInvGen.write_missingPrice(what + " price of product " + (product == null ? "-" : product.getID()) + " size "
					+ (sizeDefinition == null ? "-" : sizeDefinition.getID()) + " finishing method " + (finishingMethod == null ? "-" : finishingMethod.getID()));
			return false;
		}
		return quantity != 0;
	}
}
