/*
 * Builds the invoice of one route stop's visit, for a period that starts and ends on the invoice
 * date. generateLines first adds a product line of line type 1 for each delivery row of the stop.
 * It then hands the invoice to the garment-insurance line generator. Both steps take line numbers
 * from the same counter in invoiceEntities, so the insurance lines are numbered after the delivery
 * lines.
 */
package obvatia.bl.invgen.cust;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.invgen.line.InvoiceLineGarmentInsurance;
import obvatia.bl.product.Product;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The direct (EU) invoice of a route stop's visit: a delivery line (line type 1) per product
 * delivered at the stop, then the garment-insurance lines.
 */
@Service
@Scope("prototype")
public class CustomerInvoiceGeneratorRouteControlEU extends AbstractCustomerInvoiceGenerator<RouteStop> {

	/**
	 * Source of the stop's delivery rows, each row holding product ID, quantity and price by
	 * position.
	 */
	IPDRouteStop pdRouteStop;

	@Override
	protected Date[] getPeriod() {
		return new Date[] { globalParam.getInvoiceDate(), globalParam.getInvoiceDate() };
	}

	@Override
	protected void generateLines(RouteStop routeStop, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		if (isInvoiceLineTypeDefined(1)) {
			InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(1);
			int decimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals();
			// Values are read by position and cast, so a row whose values are not Long, Integer
			// and Double fails with a ClassCastException.
			for (Object[] delivery : pdRouteStop.getDeliveriesOfStop(param.getStop().getID())) {
				InvoiceLineProduct line = new InvoiceLineProduct();
				line.setLineNumber(invoiceEntities.getLastLineNumber() + 1);
				invoiceEntities.setLastLineNumber(line.getLineNumber());
				line.setLineType(1);
				line.setProduct(new Product((Long) delivery[0]));
				line.setQuantity((Integer) delivery[1]);
				line.setPrice((Double) delivery[2]);
				// Quantity times price, rounded to the currency's invoice decimals: 4 at 2.5 gives
				// 10.0.
				line.setAmount(ABSUtil.round(line.getQuantity() * line.getPrice(), decimals));
				line.setDescription(type.getDescription());
				line.setBusinessUnitID(invoiceHeader.getBusinessUnit().getID());
				invoiceHeader.getInvoiceLines().add((InvoiceLine) line);
			}
		}
		// Runs even when line type 1 is undefined and no delivery line was made.
		getLineGenerator(InvoiceLineGarmentInsurance.class).doGenerateDirectLines(invoiceHeader);
	}
}
