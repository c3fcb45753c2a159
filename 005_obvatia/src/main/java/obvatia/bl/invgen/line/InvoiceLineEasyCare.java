package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Insurance-like lines of the customer's garments: easy care (module EASYCARE), and the two ways
 * an insurance line is priced (per customer or per product) that garment insurance shares.
 */
public class InvoiceLineEasyCare extends AbstractInvoiceLineGenerator {

	InvoiceLineEasyCare(int lineType, int defaultSubType) {
		super(lineType, defaultSubType);
	}

	/**
	 * Easy care: with module EASYCARE one line per customer that has insurance, priced per
	 * customer.
	 */
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		Customer customer = invoiceHeader.getCustomer();
		if (isInvoiceLineTypeDefined(lineType) && settingsAndModules.isModuleEasyCare() && customer.getGarmentInsurance() != 0)
			createInsuranceLine_PricePerCustomer(settingsAndModules.getInvoiceInsuranceMethod(), customer, invoiceHeader, null, custSpecChargeAmounts, null,
					null);
	}

	/**
	 * One line for the customer's garments at the customer's insurance price: the garments in
	 * circulation (method 1) or the maximum inventory (other methods) of the wearers' inventory on
	 * the invoice date. A missing price goes to the missing-prices log and makes no line.
	 */
	protected void createInsuranceLine_PricePerCustomer(int invoiceInsuranceMethod, Customer customer, InvoiceHeader invoiceHeader, ArrayList specCharges,
			HashMap<SpecialCharge, Double> custSpecChargeAmounts, Product product, SizeDefinition sizeDefinition) throws ServerArchipelException {
		int quantity = invoiceInsuranceMethod == 1 ? pdWearerInventory.getInCircInventory(customer.getID(), invoiceHeader.getInvoiceDate())
				: pdWearerInventory.getMaxInventory(customer.getID(), invoiceHeader.getInvoiceDate());
		GenericPrice price = pdPrices.findCustomerInsurancePrice(customer.getID(), invoiceHeader.getInvoiceDate());
		if (!iL_UtilityBean.checkInvoiceLineData(custInvGen, product, sizeDefinition, null, price == null ? -999.0 : price.getPrice(), quantity, "Insurance",
				customer.getNumber()))
			return;
		InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(lineType);
		InfoForInsuranceLineDTO info = iL_UtilityBean.getInfoForInsurance(invoiceEntities, custInvGen, customer.getLanguage(), customer.getGarmentInsurance(), 0);
		createVariousInvoiceLine(type, invoiceHeader, "INSURANCE", info.getDescription(), quantity, price.getPrice(), 0,
				quantity * price.getPrice(), quantity, invoiceHeader.getBusinessUnit().getID(), "", 0, 0, 0, 0)
				.setInvoiceLineSubType(info.getInvLineSubType());
	}

	/**
	 * One line for the quantity of a product, size and finishing method at the price; price -999
	 * (none found) goes to the missing-prices log and makes no line.
	 */
	protected void createInsuranceLine_PricePerProduct(Customer customer, InvoiceHeader invoiceHeader, Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod, int quantity, double price, ArrayList specCharges, HashMap<SpecialCharge, Double> custSpecChargeAmounts)
			throws ServerArchipelException {
		if (!iL_UtilityBean.checkInvoiceLineData(custInvGen, product, sizeDefinition, finishingMethod, price, quantity, "Insurance", customer.getNumber()))
			return;
		InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(lineType);
		createProductInvoiceLine(type, invoiceHeader, product, sizeDefinition, finishingMethod, null, null, 0, 0, price, 0, quantity, quantity, 0L,
				ABSUtil.round(quantity * price, invoiceHeader.getCurrency().getInvoiceAmountDecimals()), 0, 0, "", null, 0, 0);
	}
}
