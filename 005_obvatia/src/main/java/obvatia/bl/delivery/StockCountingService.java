package obvatia.bl.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Sends on the internet orders that stock counts have built: an order still open (status below 3)
 * gets status 3 and its confirmation time, after which the counts can no longer change it.
 */
@Service
public class StockCountingService {

	public static final int STATUS_SENT = 3;

	private IPDInternetOrder pdInternetOrder;

	/**
	 * Confirms the customer's open orders within the current transaction and returns how many it
	 * confirmed. Each filter left null (or departmentID -1) takes all: delivery date, department,
	 * consumption point, delivery dates from/to; onlyOwnOrders keeps the web user's own orders. With
	 * confirm false the orders are only counted. A log list, if given, gets one line per order.
	 */
	public int processInternetOrdersWithTrans(Date deliveryDate, long customerID, Long departmentID, long webUserID, boolean confirm,
			DistributionPoint distributionPoint, Date fromDate, Date toDate, List<String> log, boolean onlyOwnOrders) throws ServerArchipelException {
		ArrayList<InternetOrder> orders = pdInternetOrder.getNotProcessedForCustomer(customerID, departmentID != null ? departmentID : -1, true, fromDate);
		int count = 0;
		for (InternetOrder io : orders) {
			if ((deliveryDate != null && !deliveryDate.toString().equals(io.getDate().toString()))
					|| (distributionPoint != null && distributionPoint.getID() != io.getDistributionPoint().getID())
					|| (toDate != null && io.getDate().after(toDate))
					|| (onlyOwnOrders && (io.getWebUser() == null || io.getWebUser().getID() != webUserID))) {
				continue;
			}
			count++;
			if (confirm) {
				io.setStatus(STATUS_SENT);
				io.setConfirmationTimestamp(new Timestamp(System.currentTimeMillis()));
				pdInternetOrder.storeInfo(io);
			}
			if (log != null) {
				log.add("Internet order " + io.getID() + " of consumption point " + io.getDistributionPoint().getID() + " for " + io.getDate()
						+ (confirm ? " confirmed" : " open"));
			}
		}
		return count;
	}
}
