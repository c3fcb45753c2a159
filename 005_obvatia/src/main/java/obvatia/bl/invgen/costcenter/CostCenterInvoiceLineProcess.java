package obvatia.bl.invgen.costcenter;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * Splits an invoice line over the customer's cost centers (one entry per cost center, all weeks
 * together), for invoices printed per cost center.
 */
@Service
public class CostCenterInvoiceLineProcess {

	/**
	 * Adds the quantity and billed quantity to the cost center's entry (add), or sets them (not
	 * add); a missing entry is appended. onlyBilled keeps the quantity at the billed quantity.
	 */
	public void insertOrUpdateCostCenterInvoice(ArrayList lines, String costCenter, double quantity, double billedQuantity, boolean onlyBilled,
			boolean add) {
		double qty = onlyBilled ? billedQuantity : quantity;
		for (Object o : lines) {
			CostCenterLine line = (CostCenterLine) o;
			if (line.isOf(costCenter, 0, 0)) {
				line.add(qty, billedQuantity, add);
				return;
			}
		}
		CostCenterLine line = new CostCenterLine(costCenter, 0, 0);
		line.add(qty, billedQuantity, true);
		lines.add(line);
	}

	/** Prices every entry as the report does and returns the amount over all entries. */
	public double processCostCenterInvoice(ArrayList lines, double price, double discount, int decimals, double priceFactor) {
		double amount = 0;
		for (Object o : lines) {
			CostCenterLine line = (CostCenterLine) o;
			line.setAmount(price == -999.0 ? 0 : CostCenterLine.amount(line.getBilledQuantity(), price, discount, decimals, priceFactor));
			amount += line.getAmount();
		}
		return amount;
	}
}
