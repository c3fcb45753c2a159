/*
 * Generates the garment insurance invoice lines (line type 11) for an invoice header, but only
 * when the customer has insurance, no garment rent stop applies and none of the ImageCare,
 * EasyCare or BudgetProtection modules is on. doGenerateDirectLines checks those settings, loads
 * the per product-size-finishing-method collection and passes it to createInsuranceLines. That
 * method picks one customer-level line or per-product lines from the customer's insurance price
 * type. Per-product pricing either prices each entry separately, falling back to the general
 * insurance price, or merges the quantities that share one general price into a single line. All
 * lines are made through inherited helpers and the shared state in custInvGen, invoiceEntities and
 * settingsAndModules.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.GeneralInsurancePrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.dal.garment.IPDSQItemInCirculation;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring return a new instance on each lookup instead of one shared
 * singleton.
 */
@Service
@Scope(value = "prototype")
public class InvoiceLineGarmentInsurance extends InvoiceLineEasyCare {

	/**
	 * Used only on the US delivery-day path, to subtract the COG garments counted in circulation
	 * from the inventory quantity.
	 */
	IPDUniqueItem pdUniqueItem;

	/**
	 * Supplies the customer's in-circulation or maximum inventory on the non-US path.
	 */
	IPDSQItemInCirculation pdSQItemInCirculation;

	InvoiceLineGarmentInsurance() {
		// Registers this generator for invoice line type 11, the same type checked in
		// doGenerateDirectLines and whose special charges it passes on.
		super(11, 0);
	}

	@Override
	public void doGenerateDirectLines(
			InvoiceHeader invoiceHeader) throws ServerArchipelException {

		Customer customer = invoiceHeader.getCustomer();

		/**
		 * Garment Insurance Line:
		 *
		 * <pre>
		 * Check if current invoice line type is defined.
		 * Check If insurance is defined for the customer
		 * Check modules ImageCare, EasyCare and BudgetProtection - must be not defined.
		 * Check invoiceEntities.isGarmentRentStop() - must be false
		 * Create the insurance line according to setting.
		 *
		 *
		 * </pre>
		 */
		if (this.isInvoiceLineTypeDefined(11) &&
				customer.getGarmentInsurance() != 0 &&
				!settingsAndModules.isModuleImageCare() &&
				!settingsAndModules.isModuleEasyCare() &&
				!invoiceEntities.isGarmentRentStop() &&
				!settingsAndModules.isModuleBudgetProtection()) {

			custInvGen.write_debugMessage(2, "CREATE INSURANCE LINES ");
			ArrayList insuranceLinesPerPSFM = custInvGen
					.getInitialCollection(CustomerCollection.INSURANCELINES_PER_PSFM);

			custInvGen.write_processLOG("Numbers of " + CustomerCollection.INSURANCELINES_PER_PSFM
					+ " : " + insuranceLinesPerPSFM.size());

			// Used only on the non-US customer-level path: if another invoice was already
			// generated this week, no inventory is counted, so no line is created.
			boolean existsAnotherInvoice = custInvGen
					.checkIfExistsAnOtherGenerateInvoiceForThisWeek(customer, invoiceHeader.getInvoiceDate());

			this.createInsuranceLines(customer, invoiceHeader, insuranceLinesPerPSFM,
					custSpecChargeAmounts, invoiceEntities
							.getInvLineTypeCustSpecCharges(customer).get(11),
					existsAnotherInvoice);
		}
	}

	/**
	 * Price type 0 yields at most one customer-level line; any other type yields per-product
	 * lines, and only when the collection is non-null and non-empty.
	 */
	private void createInsuranceLines(Customer customer, InvoiceHeader invoiceHeader,
			ArrayList<CustomerProdSizeFM> insuranceLinesPerPSFM,
			HashMap<SpecialCharge, Double> custSpecChargeAmounts,
			ArrayList specCharges, boolean existsAnotherInvoice) throws ServerArchipelException {

		if (customer.getInsurancePriceType() == 0) {
			int invInCirc = 0;

			// Method 1 counts the current in-circulation inventory; any other value uses the
			// maximum inventory for the invoice date.
			int invoiceInsuranceMethod = settingsAndModules.getInvoiceInsuranceMethod();

			//US-delivery on day
			if (settingsAndModules.isDeliveryDaysUS()) {
				// On US delivery days, inventory is counted only if the customer is billed on the
				// invoice date; otherwise the quantity stays 0 and no line is made.
				if (custInvGen.isBilledOnDay(customer, invoiceHeader.getInvoiceDate())) {
					if (invoiceInsuranceMethod == 1) {
						invInCirc = pdWearerInventory.getInCircInventory(customer.getID(), invoiceHeader.getInvoiceDate());
						// The flag passed for COG garments is false here and true on the
						// maximum-inventory branch; for example, 40 in circulation minus 45
						// counted gives -5, which is clamped to 0 below.
						invInCirc = (int) (invInCirc - pdUniqueItem.countCOGGarmentsInCirc(customer.getID(), invoiceHeader.getInvoiceDate(), false));
					} else {
						invInCirc = pdWearerInventory.getMaxInventory(customer.getID(), invoiceHeader.getInvoiceDate());
						invInCirc = (int) (invInCirc - pdUniqueItem.countCOGGarmentsInCirc(customer.getID(), invoiceHeader.getInvoiceDate(), true));
					}
				}
			} else {
				if (!existsAnotherInvoice) {
					if (invoiceInsuranceMethod == 1) {
						invInCirc = pdSQItemInCirculation.getInCircInventoryForCustomer(customer.getID(), invoiceHeader.getInvoiceDate());
					} else {
						invInCirc = pdSQItemInCirculation.getMaxInventoryForCustomer(customer.getID(), invoiceHeader.getInvoiceDate());
					}
				}
			}

			// A negative result after the subtraction counts as no insured inventory.
			if (invInCirc < 0) {
				invInCirc = 0;
			}

			// The quantity only decides whether the line is made and appears in the log; the call
			// receives the insurance method, not the quantity, and null for the last two
			// arguments.
			if (invInCirc != 0) {
				custInvGen.write_debugMessage(3, "Create insurance line, qty =" + invInCirc);
				this.createInsuranceLine_PricePerCustomer(
						invoiceInsuranceMethod, customer, invoiceHeader, specCharges,
						custSpecChargeAmounts, null, null);
			}
		} else {
			if (insuranceLinesPerPSFM != null && insuranceLinesPerPSFM.size() > 0) {
				// With the customer product price module, each entry is priced on its own: the
				// customer product price first, else the general insurance price (type 9); an
				// entry with neither gets no line.
				if (settingsAndModules.isModuleCustomerInsurancePriceProduct()) {
					custInvGen.write_debugMessage(2, "Create plpc insurance lines");
					Iterator it = insuranceLinesPerPSFM.iterator();
					while (it.hasNext()) {
						CustomerProdSizeFM customerProdSizeFM = (CustomerProdSizeFM) it.next();
						GenericPrice price = pdPrices.findPLPCInsurancePriceForInvoiceLines(
								customerProdSizeFM.getCustomer().getID(),
								customerProdSizeFM.getProduct().getID(),
								customerProdSizeFM.getSizeDefinition().getID(),
								customerProdSizeFM.getFinishingMethod().getID(),
								invoiceHeader.getInvoiceDate());
						if (price != null) {
							this.createInsuranceLine_PricePerProduct(customer, invoiceHeader, customerProdSizeFM.getProduct(),
									customerProdSizeFM.getSizeDefinition(), customerProdSizeFM.getFinishingMethod(),
									customerProdSizeFM.getQty(), price.getPrice(), specCharges,
									null);

							/**
							 * in this case we have to set up also the invoice lines subtype,
							 * if they exists
							 */
							ArrayList<InvoiceLine> invoiceLines = invoiceHeader.getInvoiceLines();
							Iterator<InvoiceLine> itInvoiceLines = invoiceLines.iterator();
							while (itInvoiceLines.hasNext()) {
								InvoiceLine invoiceLine = itInvoiceLines.next();
								// Finds the line just created, expecting its number to equal the
								// last line number held in invoiceEntities, and stops at the first
								// match.
								if (invoiceLine.getLineNumber() == invoiceEntities
										.getLastLineNumber()) {
									// here is the line
									// Set the invoice subtype to the invoiceline

									InfoForInsuranceLineDTO infoForInsuranceLine = iL_UtilityBean.getInfoForInsurance(
											invoiceEntities, custInvGen, invoiceHeader.getCustomer().getLanguage(),
											invoiceHeader.getCustomer().getGarmentInsurance(), 0);
									// Only lines priced from the customer product price get this
									// subtype and description; lines made by the general-price
									// fallback are not updated here.
									int invLineSubType = infoForInsuranceLine
											.getInvLineSubType();
									String description = infoForInsuranceLine.getDescription();
									invoiceLine.setInvoiceLineSubType(invLineSubType);
									invoiceLine.setDescription(description);
									invoiceLine.setInvoicelineSubTypeDescription(description);

									break;
								}
							}
						} else {
							GeneralInsurancePrice generalInsurancePrice =
									(GeneralInsurancePrice) pdPrices.findPrice(
											9, customerProdSizeFM,
											invoiceHeader.getInvoiceDate());
							if (generalInsurancePrice != null) {
								this.createInsuranceLine_PricePerProduct(customer,
										invoiceHeader, customerProdSizeFM.getProduct(),
										customerProdSizeFM.getSizeDefinition(), customerProdSizeFM.getFinishingMethod(),
										customerProdSizeFM.getQty(), generalInsurancePrice.getPrice(), specCharges,
										null);

							}
						}
					}
				} else {
					this.createInsuranceLines_PricePerProduct(insuranceLinesPerPSFM, customer,
							invoiceHeader, specCharges, custSpecChargeAmounts);
				}
			}
		}
	}

	/**
	 * Groups entries by general insurance price, so each price yields one line with the summed
	 * quantity. Each entry without a price gets its own line at -999.0 with the special charge
	 * amounts, made in the first loop and so before the grouped lines.
	 */
	protected void createInsuranceLines_PricePerProduct(
			ArrayList<CustomerProdSizeFM> insuranceLinesPerPSFM,
			Customer customer, InvoiceHeader invoiceHeader,
			ArrayList specialCharges,
			HashMap<SpecialCharge, Double> custSpecChargeAmounts) throws ServerArchipelException {

		custInvGen.write_debugMessage(2, "Create insurance lines defined on product level");
		Hashtable insuranceInfoPerPrice = new Hashtable();
		Iterator it = insuranceLinesPerPSFM.iterator();

		ArrayList currentList = null;
		while (it.hasNext()) {
			CustomerProdSizeFM custProdSizeFM = (CustomerProdSizeFM) it.next();
			GeneralInsurancePrice generalInsurancePrice =
					(GeneralInsurancePrice) pdPrices.findPrice(
							9, custProdSizeFM,
							invoiceHeader.getInvoiceDate());

			if (generalInsurancePrice != null) {
				// Entries whose prices are equal as Hashtable keys share one list; for example,
				// quantities 3 and 5 under the same price become [3, 5] and later one line of 8.
				currentList = (ArrayList) insuranceInfoPerPrice
						.get(generalInsurancePrice);
				if (currentList == null)
					currentList = new ArrayList();

				insuranceInfoPerPrice.put(generalInsurancePrice, currentList);
				currentList.add(custProdSizeFM.getQty());
			} else {
				this.createInsuranceLine_PricePerProduct(customer,
						invoiceHeader, custProdSizeFM.getProduct(),
						custProdSizeFM.getSizeDefinition(),
						custProdSizeFM.getFinishingMethod(),
						custProdSizeFM.getQty(), -999.0, specialCharges,
						custSpecChargeAmounts);

			}
		}

		// Hashtable key enumeration has no defined order, so the order of the grouped lines is not
		// fixed.
		Enumeration enumIter = insuranceInfoPerPrice.keys();
		while (enumIter.hasMoreElements()) {

			GeneralInsurancePrice generalInsurancePrice =
					(GeneralInsurancePrice) enumIter.nextElement();
			currentList = (ArrayList) insuranceInfoPerPrice
					.get(generalInsurancePrice);

			int quantity = 0;
			Iterator itQty = currentList.iterator();
			while (itQty.hasNext()) {
				// Quantities were stored boxed from getQty, so each one is unboxed and added as an
				// int.
				quantity += (Integer) itQty.next();
			}

			// A group is billed only if checkInvoiceLineData accepts its product, size, finishing
			// method, price and summed quantity; a rejected group produces no line.
			if (iL_UtilityBean.checkInvoiceLineData(custInvGen, generalInsurancePrice.getProduct(),
					generalInsurancePrice.getSizeDefinition(),
					generalInsurancePrice.getFinishingMethod(),
					generalInsurancePrice.getPrice(), quantity, "Insurance",
					customer.getNumber())) {
				this.createInsuranceLine_PricePerProduct(customer,
						invoiceHeader, generalInsurancePrice.getProduct(),
						generalInsurancePrice.getSizeDefinition(),
						generalInsurancePrice.getFinishingMethod(), quantity,
						generalInsurancePrice.getPrice(), specialCharges,
						custSpecChargeAmounts);
			}
		}
	}
}
