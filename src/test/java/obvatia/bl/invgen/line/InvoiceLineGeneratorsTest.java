/*
 * Runs the service cost and garment insurance line generators alone, without a full invoicing run.
 * A stub customer generator, Customers, hands each generator prepared collections, a settings
 * reader taken for a chosen plant code and two line types; lines(Class) fetches a generator bean
 * and initializes it with that stub. Each test builds invoice headers in memory, runs a generator
 * inside a rolled-back transaction and compares a compact text rendering of the lines it added.
 */
package obvatia.bl.invgen.line;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.SQItemInCirculation;
import obvatia.bl.garment.StatusQuoHeader;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.InvoicingRows;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.dal.TestDatabase;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class InvoiceLineGeneratorsTest {

	/** A customer generator that hands out prepared collections and the reader of a plant. */
	static class Customers extends AbstractCustomerInvoiceGenerator<Object> {
		/**
		 * Keyed by collection name; getInitialCollection returns null for a name never put.
		 */
		final Map<CustomerCollection, ArrayList> collections = new HashMap<CustomerCollection, ArrayList>();
		/**
		 * Taken once in the constructor under the given plant code; INV1, INV2 and INV3 give
		 * different insurance results below.
		 */
		final InvoiceSettingAndModulesReader reader;
		/**
		 * Returned for any customer and date; a test sets it to true to stop the per-customer
		 * insurance line.
		 */
		boolean otherInvoiceThisWeek;

		Customers(String plantCode) {
			// The session plant's code is switched only while the reader bean is obtained and
			// restored in finally, so the session keeps its own code even if getBean throws.
			String code = AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant().getCode();
			AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant().setCode(plantCode);
			try {
				reader = Main.getBean(InvoiceSettingAndModulesReader.class);
			} finally {
				AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant().setCode(code);
			}
			// Only line types 11 and 28 are registered, the two that the tested generators
			// produce.
			invoiceEntities = new InvoiceEntities();
			for (int type : new int[] { 11, 28 }) {
				InvoiceLineType t = new InvoiceLineType(type);
				t.setLineType(type);
				t.setDescription(type == 11 ? "Garment insurance" : "Service costs");
				invoiceEntities.getInvoiceLineTypes().put(type, t);
			}
			setParameters(new InvoiceParametersForCustomerDTO());
		}

		<L extends AbstractInvoiceLineGenerator> L lines(Class<L> cls) {
			// A new bean on each call, initialized with this stub, so it sees the collections put
			// before the call.
			L generator = Main.getBean(cls);
			generator.initialize(this, invoiceEntities, reader);
			return generator;
		}

		@Override
		public InvoiceSettingAndModulesReader getSettingsAndModules() {
			return reader;
		}

		@Override
		public ArrayList getInitialCollection(CustomerCollection name) {
			return collections.get(name);
		}

		@Override
		public boolean checkIfExistsAnOtherGenerateInvoiceForThisWeek(Customer customer, Date date) {
			return otherInvoiceThisWeek;
		}

		@Override
		public void write_debugMessage(int level, String message) {
		}

		@Override
		public void write_processLOG(String message) {
		}

		@Override
		public void write_missingPrice(String message) {
		}

		@Override
		protected void generateLines(Object obj, InvoiceHeader invoiceHeader) {
		}

		@Override
		protected Date[] getPeriod() {
			return null;
		}
	}

	/**
	 * Service costs: nothing unless invoice type 1; then product-specific lines at the product's
	 * price, customer-wide real quantity LOG and COG lines, and the max quantity line ("*" takes any
	 * size), each item billed once.
	 */
	@Test
	void serviceCostLines() throws Throwable {
		InvoicingRows.start();
		TestDatabase.rolledBack(() -> {
			Customers customers = new Customers("INV1");
			// Arguments: product, size id, cost centre, max quantity, quantity rented, own-garment
			// (COG) quantity.
			ArrayList<SQItemInCirculation> items = new ArrayList<SQItemInCirculation>(List.of(item(2, 1, "CC1", 6, 0, 0), item(11, 1, "CC1", 0, 8, 2),
					item(12, 2, "CC1", 3, 0, 0), item(12, 3, "CC2", 5, 0, 0), item(13, 1, "CC1", 1, 1, 1)));
			customers.collections.put(CustomerCollection.SQITEMSOTHERS, items);
			// Arguments: id, product, size code (0 gives "*"), service costs charged (1
			// customer-wide, 2 per product), charged for (0 real, 1 max), optional merchandise
			// type; product 13 is the only one given type 1.
			customers.collections.put(CustomerCollection.PLPC, new ArrayList<ProductListPerCustomer>(List.of(plpc(9150099, 2, 1, 2, 1),
					plpc(1, 11, 1, 1, 0), plpc(2, 12, 0, 1, 1), plpc(3, 13, 1, 1, 0, 1))));

			// Invoice type 2 adds no service cost lines and consumes no items, so all five are
			// still there for the periodical run.
			InvoiceHeader direct = header(9150002, 2);
			customers.lines(InvoiceLineServiceCost.class).doGeneratePeriodicalLines(direct);
			assertEquals("", lines(direct));

			InvoiceHeader periodical = header(9150002, 1);
			customers.lines(InvoiceLineServiceCost.class).doGeneratePeriodicalLines(periodical);
			// Traced: product 2, charged per product on max, gives 6 at 0.4; product 11,
			// customer-wide on real, gives LOG 8 rented at 0.5 and COG 2 at 0.25; product 12 with
			// size "*" on max adds sizes 2 and 3, 3 + 5 = 8 at 0.5, although their cost centres
			// differ.
			assertEquals("28/5:6.0x0.4=2.4 28/0:8.0x0.5=4.0 28/1:2.0x0.25=0.5 28/2:8.0x0.5=4.0", lines(periodical));
			// The fourth line keeps the two product-12 items it was built from in its related
			// info.
			assertEquals(2, ((ArrayList) periodical.getInvoiceLines().get(3).getRelatedInfo().get(1)).size());
			// Billed items are removed from the list; only product 13's item, of merchandise type
			// 1, is left, and its quantities appear in no line.
			assertEquals(1, items.size());
			return null;
		});
	}

	/**
	 * Garment insurance: per customer (price type 0) unless another invoice is in the week; per
	 * customer product price with module CUSTOMERINSURANCEPRICEPRODUCT (a size without any price
	 * makes no line); none with module IMAGECARE.
	 */
	@Test
	void garmentInsuranceLines() throws Throwable {
		InvoicingRows.start();
		TestDatabase.rolledBack(() -> {
			Customers customers = new Customers("INV1");
			// An empty per-size list: with price type 0 the line below is built without these
			// rows.
			customers.collections.put(CustomerCollection.INSURANCELINES_PER_PSFM, new ArrayList<CustomerProdSizeFM>());
			InvoiceHeader perCustomer = header(9150001, 2);
			// header() sets price type 1; here it is changed to 0 for the per-customer price.
			perCustomer.getCustomer().setInsurancePriceType(0);
			customers.lines(InvoiceLineGarmentInsurance.class).doGenerateDirectLines(perCustomer);
			assertEquals("11/1:18.0x0.1=1.8", lines(perCustomer));
			// With another invoice in the week, a second header with the same settings gets no
			// line.
			customers.otherInvoiceThisWeek = true;
			InvoiceHeader again = header(9150001, 2);
			again.getCustomer().setInsurancePriceType(0);
			customers.lines(InvoiceLineGarmentInsurance.class).doGenerateDirectLines(again);
			assertEquals("", lines(again));

			// INV2's reader, with the default price type 1, prices per customer product from the
			// rows: size 9150001 with 20 pieces and size 9150002 with 5.
			Customers perProduct = new Customers("INV2");
			ArrayList<CustomerProdSizeFM> rows = new ArrayList<CustomerProdSizeFM>(List.of(psfm(9150001, 20), psfm(9150002, 5)));
			perProduct.collections.put(CustomerCollection.INSURANCELINES_PER_PSFM, rows);
			InvoiceHeader plpcPrices = header(9150001, 2);
			perProduct.lines(InvoiceLineGarmentInsurance.class).doGenerateDirectLines(plpcPrices);
			// One line, 20 at 0.12 = 2.4, for size 9150001; the 5 pieces of size 9150002 make no
			// line.
			assertEquals("11/1:20.0x0.12=2.4", lines(plpcPrices));
			// The line keeps the size definition of the row it was priced from.
			assertEquals(9150001, plpcPrices.getInvoiceLines().get(0).getSizeDefinition().getID());

			// The same rows under INV3's reader give no line at all.
			Customers imageCare = new Customers("INV3");
			imageCare.collections.put(CustomerCollection.INSURANCELINES_PER_PSFM, rows);
			InvoiceHeader none = header(9150001, 2);
			imageCare.lines(InvoiceLineGarmentInsurance.class).doGenerateDirectLines(none);
			assertEquals("", lines(none));
			return null;
		});
	}

	/**
	 * Renders each line as type/subtype:quantity x price = amount, joined by spaces in list order.
	 */
	private static String lines(InvoiceHeader ih) {
		return ih.getInvoiceLines().stream().map((InvoiceLine l) -> l.getLineType() + "/" + l.getInvoiceLineSubType() + ":" + l.getQuantity() + "x"
				+ l.getPrice() + "=" + l.getAmount()).collect(Collectors.joining(" "));
	}

	/**
	 * Every header has service costs charged, garment insurance 1, insurance price type 1, the
	 * script's business unit, a two-decimal currency, the same invoice and end date, and an empty
	 * mutable line list that the generators add to.
	 */
	private static InvoiceHeader header(long customerID, int invoiceType) {
		Customer customer = new Customer(customerID);
		customer.setChargeServiceCosts(true);
		customer.setGarmentInsurance(1);
		customer.setInsurancePriceType(1);
		customer.setDefaultBU(new BusinessUnit(InvoicingRows.BU));
		Currency currency = new Currency(1);
		currency.setInvoiceAmountDecimals(2);
		InvoiceHeader ih = new InvoiceHeader();
		ih.setCustomer(customer);
		ih.setCurrency(currency);
		ih.setInvoiceType(invoiceType);
		ih.setBusinessUnit(new BusinessUnit(InvoicingRows.BU));
		ih.setInvoiceDate(Date.valueOf("2026-12-23"));
		ih.setEndDate(Date.valueOf("2026-12-23"));
		ih.setInvoiceLines(new ArrayList<InvoiceLine>());
		return ih;
	}

	/**
	 * Customer, product and finishing method are fixed at 9150001; only size and quantity differ
	 * between rows.
	 */
	private static CustomerProdSizeFM psfm(long sizeID, int qty) {
		CustomerProdSizeFM row = new CustomerProdSizeFM();
		row.setCustomer(new Customer(9150001));
		row.setProduct(new Product(9150001));
		row.setSizeDefinition(new SizeDefinition(sizeID));
		row.setFinishingMethod(new FinishingMethod(9150001));
		row.setQty(qty);
		return row;
	}

	/**
	 * All items share finishing method 1 and one status-quo week processed by the script's
	 * business unit, so only product, size, cost centre and quantities tell them apart.
	 */
	private static SQItemInCirculation item(long product, long size, String costCenter, double max, double rented, double cog) {
		SQItemInCirculation item = new SQItemInCirculation();
		item.setProduct(new Product(product));
		item.setSizeDefinition(new SizeDefinition(size));
		item.setFinishingMethod(new FinishingMethod(1));
		DistributionPoint dp = new DistributionPoint();
		dp.setCostCenter(costCenter);
		item.setDistributionPoint(dp);
		StatusQuoHeader sq = new StatusQuoHeader();
		sq.setYear(2026);
		sq.setWeek(51);
		sq.setProcessBusinessUnit(new BusinessUnit(InvoicingRows.BU));
		item.setStatusQuoHeader(sq);
		item.setMaxInv(max);
		item.setQtyRentedPerPiece(rented);
		item.setCogCircInv(cog);
		return item;
	}

	/**
	 * A customer product of merchandise type 2 (unless given), billing method 3, size "M" (or "*"
	 * when sizeCode is 0), service costs charged (1 customer-wide, 2 per product) on (0 real, 1 max)
	 * quantities.
	 */
	private static ProductListPerCustomer plpc(long id, long product, int sizeCode, int chargeServiceCosts, int chargeFor, int... merchandise) {
		// Only the varargs merchandise value can override type 2; any values after the first are
		// ignored.
		ProductListPerCustomer plpc = new ProductListPerCustomer(id);
		Product p = new Product(product);
		p.setCode("P" + product);
		p.setTypeOfMerchandise(merchandise.length > 0 ? merchandise[0] : 2);
		plpc.setProduct(p);
		// All entries use size definition id 1; only its code, "*" or "M", differs.
		SizeDefinition size = new SizeDefinition(1);
		size.setCode(sizeCode == 0 ? "*" : "M");
		plpc.setSizeDefinition(size);
		FinishingMethod fm = new FinishingMethod(1);
		fm.setCode("STD");
		fm.setPriceFactor(1);
		plpc.setFinishingMethod(fm);
		plpc.setBillingMethod(3);
		plpc.setChargeServiceCosts(chargeServiceCosts);
		plpc.setChargeServiceCostsFor(chargeFor);
		return plpc;
	}
}
