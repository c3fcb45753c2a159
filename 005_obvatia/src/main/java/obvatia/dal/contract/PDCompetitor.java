package obvatia.dal.contract;

import obvatia.bl.contract.Competitor;
import obvatia.dal.PDKeyRow;

import org.springframework.stereotype.Repository;

/**
 * Competitors, a list of the plant (COMPETITOR).
 */
@Repository
public class PDCompetitor extends PDKeyRow<Competitor>
{
	public PDCompetitor()
	{
		super("COMPETITOR", "COMPETITOR_ID", Competitor::new);
	}
}
