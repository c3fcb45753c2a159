package obvatia.bl.invgen.cust;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.invgen.line.InvoiceLineGarmentInsurance;
import obvatia.bl.invgen.line.InvoiceLineServiceCost;
import obvatia.dto.invgen.InvoiceParametersForPeriodicalInvoiceDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The periodical invoice of a customer's services up to the cut-off date: the service-cost lines
 * and the garment-insurance lines of the period, which is the week (Monday on) of the cut-off date.
 */
@Service
@Scope("prototype")
public class CustomerInvoiceGeneratorPeriodical extends AbstractCustomerInvoiceGenerator<Customer> {

	@Override
	protected Date[] getPeriod() {
		Date cutOff = globalParam instanceof InvoiceParametersForPeriodicalInvoiceDTO && ((InvoiceParametersForPeriodicalInvoiceDTO) globalParam).getCutOffDate() != null
				? ((InvoiceParametersForPeriodicalInvoiceDTO) globalParam).getCutOffDate()
				: globalParam.getInvoiceDate();
		Calendar c = Calendar.getInstance();
		c.setTime(cutOff);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		if (c.getTimeInMillis() > cutOff.getTime())
			c.add(Calendar.DAY_OF_MONTH, -7);
		return new Date[] { new Date(c.getTimeInMillis()), cutOff };
	}

	@Override
	protected void generateLines(Customer customer, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		getLineGenerator(InvoiceLineServiceCost.class).doGeneratePeriodicalLines(invoiceHeader);
		getLineGenerator(InvoiceLineGarmentInsurance.class).doGenerateDirectLines(invoiceHeader);
	}
}
