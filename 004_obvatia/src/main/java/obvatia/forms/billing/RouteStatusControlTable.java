package obvatia.forms.billing;

/**
 * Route status control: all route controls with the status of their soil count.
 */
public class RouteStatusControlTable extends RouteControlTable
{
	public RouteStatusControlTable()
	{
		super("titleRouteStatusControl");
	}

	protected boolean onlyOpen()
	{
		return false;
	}

	public void refreshAll()
	{
		actionRefreshGrid();
	}
}
