package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Language;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.customer.IPDPrices;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The base of the generators of one kind of invoice line (its line type): what they share of the
 * customer's invoice being made, and how a line is added to the invoice.
 */
public abstract class AbstractInvoiceLineGenerator {

	/** the invoice line type these lines get */
	protected final int lineType;
	/** the sub type lines get unless the generator sets another */
	protected final int defaultSubType;

	protected AbstractCustomerInvoiceGenerator<?> custInvGen;
	protected InvoiceEntities invoiceEntities;
	protected InvoiceSettingAndModulesReader settingsAndModules;
	/** what the customer's special charges come to per special charge */
	protected HashMap<SpecialCharge, Double> custSpecChargeAmounts = new HashMap<SpecialCharge, Double>();

	protected IPDWearerInventory pdWearerInventory;
	protected IPDPrices pdPrices;
	protected InvoiceLineUtilityBean iL_UtilityBean;

	protected AbstractInvoiceLineGenerator(int lineType, int defaultSubType) {
		this.lineType = lineType;
		this.defaultSubType = defaultSubType;
	}

	/** Sets the generator up for the customer's invoice being made. */
	public void initialize(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceEntities invoiceEntities, InvoiceSettingAndModulesReader settingsAndModules) {
		this.custInvGen = custInvGen;
		this.invoiceEntities = invoiceEntities;
		this.settingsAndModules = settingsAndModules;
	}

	protected boolean isInvoiceLineTypeDefined(int type) {
		return custInvGen.isInvoiceLineTypeDefined(type);
	}

	/** The line type's description (there is one description for all languages). */
	protected String getInvLineDescription(InvoiceLineType type, Language customerLanguage, Language plantLanguage) {
		return type == null || type.getDescription() == null ? "" : type.getDescription();
	}

	/**
	 * Adds a line that bills no product (a customer-wide charge). The amount is rounded to the
	 * invoice currency's decimals; code is written to the process log; discount, noOfPieces,
	 * reference, year, week, fromWeek and toWeek say what the line covers (0 or empty when not
	 * relevant) and are not kept on the line.
	 */
	protected InvoiceLine createVariousInvoiceLine(InvoiceLineType ilType, InvoiceHeader invoiceHeader, String code, String description, double quantity,
			double price, double discount, double amount, int noOfPieces, long businessUnitID, String reference, int year, int week, int fromWeek,
			int toWeek) {
		InvoiceLine line = new InvoiceLine();
		fill(line, ilType, invoiceHeader, description, quantity, price, amount, businessUnitID);
		custInvGen.write_debugMessage(3, code + ": quantity " + quantity + ", amount " + line.getAmount());
		return line;
	}

	/**
	 * Adds a line that bills a product, size and finishing method. The amount is rounded to the
	 * invoice currency's decimals; the description is the customer's own for the product when it
	 * has one.
	 */
	protected InvoiceLineProduct createProductInvoiceLine(InvoiceLineType ilType, InvoiceHeader invoiceHeader, Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod, String customCode, String customDescription, int billingMethod, int soilCountMethod, double price,
			double discount, double quantity, int noOfPieces, long wearerID, double amount, long processBU_ID, int year, String reference, Date deliveryDate,
			int week, double weight) {
		InvoiceLineProduct line = new InvoiceLineProduct();
		String description = customDescription != null && !customDescription.isEmpty() ? customDescription : getInvLineDescription(ilType, null, null);
		fill(line, ilType, invoiceHeader, description, quantity, price, amount, processBU_ID != 0 ? processBU_ID : invoiceHeader.getBusinessUnit().getID());
		line.setProduct(product);
		line.setSizeDefinition(sizeDefinition);
		line.setFinishingMethod(finishingMethod);
		return line;
	}

	private void fill(InvoiceLine line, InvoiceLineType ilType, InvoiceHeader invoiceHeader, String description, double quantity, double price, double amount,
			long businessUnitID) {
		line.setLineNumber(invoiceEntities.getLastLineNumber() + 1);
		invoiceEntities.setLastLineNumber(line.getLineNumber());
		line.setLineType(ilType != null ? ilType.getLineType() : lineType);
		line.setInvoiceLineSubType(defaultSubType);
		line.setDescription(description);
		line.setQuantity(quantity);
		line.setPrice(price);
		line.setAmount(ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
		line.setBusinessUnitID(businessUnitID);
		invoiceHeader.getInvoiceLines().add(line);
	}

	/** Keeps with the line what it was computed from (cost centers, activities per process business unit). */
	protected void setAllRelatedInfo(ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines, ArrayList activities, InvoiceLine invoiceLine) {
		ArrayList related = new ArrayList();
		related.add(costCenterReportLines);
		related.add(costCenterInvoiceLines);
		related.add(activities);
		invoiceLine.setRelatedInfo(related);
	}
}
