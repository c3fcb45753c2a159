package obvatia.bl.invgen.cust;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.invgen.AbstractInvoiceGenerator;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDSQItemInCirculation;
import obvatia.dto.invgen.InvoiceParametersForGlobalUseDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Makes the invoice of one customer for one business unit within a run of an invoice generator
 * (its parent): builds the header, lets the subclass add the lines, numbers and totals the invoice
 * and writes it.
 */
public abstract class AbstractCustomerInvoiceGenerator<T> {

	protected Session session = AppServer.getCurrentSession();
	protected AbstractInvoiceGenerator<?> parent;
	protected InvoiceParametersForGlobalUseDTO globalParam;
	protected InvoiceParametersForCustomerDTO param;
	protected InvoiceEntities invoiceEntities;
	protected InvoiceHeader invoiceHeader;

	IPDInvoiceHeader pdInvoiceHeader;
	IPDSQItemInCirculation pdSQItemInCirculation;
	IPDProductListPerCustomer pdProductListPerCustomer;

	public void setParentAbstractInvoiceGenerator(AbstractInvoiceGenerator<?> parent) {
		this.parent = parent;
	}

	public void setGlobalParam(InvoiceParametersForGlobalUseDTO globalParam) {
		this.globalParam = globalParam;
	}

	public void setParameters(InvoiceParametersForCustomerDTO param) {
		this.param = param;
	}

	public InvoiceParametersForCustomerDTO getParam() {
		return param;
	}

	public InvoiceEntities getInvoiceEntities() {
		return invoiceEntities;
	}

	public InvoiceSettingAndModulesReader getSettingsAndModules() {
		return parent.getInvoiceSettingAndModulesReader();
	}

	/**
	 * Invoices the object (a route stop, a customer) with the run's entities and the customer's
	 * parameters; returns the invoice written, or null when no line came up.
	 */
	public InvoiceHeader doGenerate(T obj, InvoiceEntities invoiceEntities, InvoiceParametersForCustomerDTO param) throws ServerArchipelException {
		this.invoiceEntities = invoiceEntities;
		this.param = param;
		Customer customer = param.getCustomer();
		try {
			invoiceHeader = createInvoiceHeader(customer);
			invoiceEntities.setLastLineNumber(0);
			write_processLOG("\tCustomer " + customer.getNumber() + " " + (customer.getName() == null ? "" : customer.getName()) + ", period "
					+ invoiceHeader.getStartDate() + " - " + invoiceHeader.getEndDate());
			generateLines(obj, invoiceHeader);
			if (invoiceHeader.getInvoiceLines().isEmpty()) {
				write_processLOG("\tNothing to invoice for customer " + customer.getNumber());
				return null;
			}
			double total = 0;
			for (InvoiceLine line : invoiceHeader.getInvoiceLines())
				total += line.getAmount();
			invoiceHeader.setTotalAmount(ABSUtil.round(total, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
			pdInvoiceHeader.create(invoiceHeader);
			parent.invoiceGenerated(invoiceHeader);
			return invoiceHeader;
		} finally {
			invoiceEntities.clearCustomer();
		}
	}

	/** Adds the invoice's lines. */
	protected abstract void generateLines(T obj, InvoiceHeader invoiceHeader) throws ServerArchipelException;

	/** The first and last day the invoice bills. */
	protected abstract Date[] getPeriod();

	private InvoiceHeader createInvoiceHeader(Customer customer) {
		InvoiceHeader ih = new InvoiceHeader();
		ih.setDocumentType(1);
		ih.setInvoiceType(param.getInvoiceType());
		ih.setCustomer(customer);
		ih.setDebtor(customer);
		BusinessUnit bu = param.getInvoiceBU() != null ? param.getInvoiceBU() : session.getCurrentBusinessUnit();
		ih.setBusinessUnit(bu);
		ih.setInvoiceFrequency(invoiceEntities.getInvoiceFrequency() != null && invoiceEntities.isDirectInvoiceAllServices() ? invoiceEntities.getInvoiceFrequency()
				: customer.getInvoiceFrequency());
		if (customer.getCurrency() == null) {
			Currency currency = new Currency(0);
			currency.setInvoiceAmountDecimals(2);
			customer.setCurrency(currency);
		}
		ih.setCurrency(customer.getCurrency());
		ih.setInvoiceDate(globalParam.getInvoiceDate());
		Date[] period = getPeriod();
		ih.setStartDate(period[0]);
		ih.setEndDate(period[1]);
		if (param.getStop() != null)
			ih.setStopID(param.getStop().getID());
		if (param.getRouteControl() != null)
			ih.setRouteControlID(param.getRouteControl().getID());
		ih.setInvoiceLines(new ArrayList<InvoiceLine>());
		return ih;
	}

	/** A line generator of the class, set up for this customer's invoice. */
	protected <L extends AbstractInvoiceLineGenerator> L getLineGenerator(Class<L> cls) {
		L generator = Main.getBean(cls);
		generator.initialize(this, invoiceEntities, getSettingsAndModules());
		return generator;
	}

	public void write_debugMessage(int level, String message) {
		parent.writeDebugMessage(level, message);
	}

	public void write_processLOG(String message) {
		parent.writeProcessLOG(message);
	}

	/** A price was not found: counted and written to the run's missing-prices log. */
	public void write_missingPrice(String message) {
		parent.missingPrice("Customer " + param.getCustomer().getNumber() + ": " + message);
	}

	/** The customer's collection for the invoice being made. */
	public ArrayList getInitialCollection(CustomerCollection name) throws ServerArchipelException {
		Customer customer = param.getCustomer();
		switch (name) {
			case PLPC:
				return pdProductListPerCustomer.getProductListForInvoicing(customer.getID());
			case SQITEMSOTHERS:
				return pdSQItemInCirculation.getSQItemsForCustomer(customer.getID(), invoiceHeader.getStartDate(), invoiceHeader.getEndDate());
			case INSURANCELINES_PER_PSFM:
				return pdSQItemInCirculation.getInsuranceLinesPerPSFM(customer.getID(), invoiceHeader.getInvoiceDate());
			default:
				throw new IllegalArgumentException("Collection " + name + " not implemented");
		}
	}

	/** Another invoice of the customer is dated in the same week already. */
	public boolean checkIfExistsAnOtherGenerateInvoiceForThisWeek(Customer customer, Date date) throws ServerArchipelException {
		return pdInvoiceHeader.countInvoicesInWeek(customer.getID(), date) > 0;
	}

	/**
	 * The customer is billed for its garments on the day: the weekday of setting
	 * GARMENTINSURANCEBILLDAY (1 Monday to 7 Sunday), or any day when it is 0.
	 */
	public boolean isBilledOnDay(Customer customer, Date date) {
		int billDay = getSettingsAndModules().getGarmentInsuranceBillDay();
		if (billDay == 0)
			return true;
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int day = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
		return day == billDay;
	}

	public boolean isInvoiceLineTypeDefined(int lineType) {
		return invoiceEntities.getInvoiceLineTypes().containsKey(lineType);
	}

	public boolean hasModule(String module) {
		return getSettingsAndModules().hasModule(module);
	}
}
