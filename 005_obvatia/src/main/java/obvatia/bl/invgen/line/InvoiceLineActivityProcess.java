package obvatia.bl.invgen.line;

import obvatia.bl.invgen.costcenter.CostCenterLine;
import obvatia.bl.plant.BusinessUnit;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * Splits an invoice line over the business units that processed the goods (per process business
 * unit, year and week), so each is credited its share of the turnover.
 */
@Service
public class InvoiceLineActivityProcess {

	/**
	 * Adds the quantity to the entry of the process business unit, year and week; a missing entry
	 * is appended. activityID is null for all activities; the weight is not kept.
	 */
	public void insertOrUpdateInvoiceLineActivitiesPerProcBU(ArrayList lines, BusinessUnit processBU, Long activityID, int year, int week,
			double quantity, double weight) {
		String key = processBU == null ? null : String.valueOf(processBU.getID());
		for (Object o : lines) {
			CostCenterLine line = (CostCenterLine) o;
			if (line.isOf(key, year, week)) {
				line.add(quantity, quantity, true);
				return;
			}
		}
		CostCenterLine line = new CostCenterLine(key, year, week);
		line.add(quantity, quantity, true);
		lines.add(line);
	}

	/** Prices every entry (quantity times price, less discount percent, times price factor, rounded) and returns the amount over all. */
	public double processInvoiceLineActivitiesPerProc(ArrayList lines, double price, double discount, int decimals, double priceFactor) {
		double amount = 0;
		for (Object o : lines) {
			CostCenterLine line = (CostCenterLine) o;
			line.setAmount(price == -999.0 ? 0 : CostCenterLine.amount(line.getBilledQuantity(), price, discount, decimals, priceFactor));
			amount += line.getAmount();
		}
		return amount;
	}
}
