package obvatia.dal.customer;

import obvatia.bl.customer.GainLostReason;
import obvatia.dal.PDKeyRow;

import org.springframework.stereotype.Repository;

/**
 * Reasons for which a product is gained or lost, a list of the plant (GAINLOSTREASON).
 */
@Repository
public class PDGainLostReason extends PDKeyRow<GainLostReason>
{
	public PDGainLostReason()
	{
		super("GAINLOSTREASON", "GAINLOSTREASON_ID", GainLostReason::new);
	}
}
