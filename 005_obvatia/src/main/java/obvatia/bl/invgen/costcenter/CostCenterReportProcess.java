package obvatia.bl.invgen.costcenter;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * Collects what an invoice line bills per cost center, year and week, for the cost-center report
 * that goes with the invoice.
 */
@Service
public class CostCenterReportProcess {

	/**
	 * Adds the quantity to the entry of the cost center, year and week (add), or sets it (not
	 * add); a missing entry is appended.
	 */
	public void insertOrUpdateCostCenterReport(ArrayList lines, String costCenter, int year, int week, double quantity, boolean add) {
		for (Object o : lines) {
			CostCenterLine line = (CostCenterLine) o;
			if (line.isOf(costCenter, year, week)) {
				line.add(quantity, quantity, add);
				return;
			}
		}
		CostCenterLine line = new CostCenterLine(costCenter, year, week);
		line.add(quantity, quantity, true);
		lines.add(line);
	}

	/**
	 * Prices every entry (quantity times price, less discount percent, times price factor,
	 * rounded to the decimals) and returns the quantity billed over all entries.
	 */
	public double processCostCenterReport(ArrayList lines, double price, double discount, int decimals, double priceFactor) {
		double quantity = 0;
		for (Object o : lines) {
			CostCenterLine line = (CostCenterLine) o;
			line.setAmount(price == -999.0 ? 0 : CostCenterLine.amount(line.getBilledQuantity(), price, discount, decimals, priceFactor));
			quantity += line.getBilledQuantity();
		}
		return quantity;
	}
}
