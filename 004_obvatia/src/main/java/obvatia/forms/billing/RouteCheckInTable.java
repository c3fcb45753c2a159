package obvatia.forms.billing;

/**
 * Route check-in: the route controls whose soil count is not completed, to enter, check and
 * complete their soil counts.
 */
public class RouteCheckInTable extends RouteControlTable
{
	public RouteCheckInTable()
	{
		super("titleRouteCheckIn");
	}

	protected boolean onlyOpen()
	{
		return true;
	}

	public void actionRefresh()
	{
		actionRefreshGrid();
	}
}
