package obvatia.bl.invgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.dal.TestDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class InvoiceGeneratorDirectEUTest {

	/**
	 * A route control with a stop at a customer invoiced per delivery and one invoiced for all
	 * services: two invoices with their lines, status 3, and a second run invoices nothing again.
	 */
	@Test
	void invoicesTheRouteControlsStopsOnce() throws Throwable {
		InvoicingRows.start();
		InvoiceParametersForDirectDTO param = new InvoiceParametersForDirectDTO();
		param.setSorttype(1);
		param.setDialogcode("DIRECTINV");
		param.setSoiltickets(true);
		List<InvoiceHeader> invoices = Main.getBean(InvoiceGeneratorDirectEU.class).generate(List.of(new RouteControl(InvoicingRows.ROUTE_CONTROL)), param);

		assertEquals(2, invoices.size());
		// per delivery: 30 jackets at 1.20, 10 sheets at 0.80, insurance of 20 jackets at 0.15 (size L has no price)
		assertEquals(47.0, invoices.get(0).getTotalAmount(), 1e-9);
		assertEquals("1:30.0:36.0 1:10.0:8.0 11:20.0:3.0", lines(invoices.get(0).getID()));
		// all services: service costs of 10 pieces rented (LOG, 0.50) and 4 own garments (COG, 0.25)
		assertEquals(6.0, invoices.get(1).getTotalAmount(), 1e-9);
		assertEquals("28:10.0:5.0 28:4.0:1.0", lines(invoices.get(1).getID()));
		assertEquals(2L, TestDatabase.count("INVOICEHEADER", "ROUTECONTROL_ID = ? and INVOICEDATE = '2026-12-16'", InvoicingRows.ROUTE_CONTROL));
		assertEquals(3, ((Number) TestDatabase.rolledBack(() -> TestDatabase.query("select INVOICESGENSTATUS from ROUTECONTROL where ROUTECONTROL_ID = ?",
				InvoicingRows.ROUTE_CONTROL))).intValue());

		File[] tickets = new File(System.getProperty("obvatia.logFolder"), "invoicing").listFiles((d, n) -> n.startsWith("SoilTickets_" + InvoicingRows.ROUTE_CONTROL));
		assertEquals(2, Files.readAllLines(tickets[0].toPath()).size());

		param.setSoiltickets(false);
		List<InvoiceHeader> again = Main.getBean(InvoiceGeneratorDirectEU.class).generate(List.of(new RouteControl(InvoicingRows.ROUTE_CONTROL)), param);
		assertEquals(0, again.size());
		assertEquals(2L, TestDatabase.count("INVOICEHEADER", "ROUTECONTROL_ID = ?", InvoicingRows.ROUTE_CONTROL));
	}

	static String lines(long invoiceHeaderID) throws Throwable {
		return (String) TestDatabase.rolledBack(() -> TestDatabase.query("select listagg(LINETYPE || ':' || QUANTITY || ':' || AMOUNT, ' ') "
				+ " within group (order by LINENUMBER) from INVOICELINE where INVOICEHEADER_ID = ?", invoiceHeaderID));
	}
}
