/*
 * Table model of application-server clusters with four text columns; the type and the shutdown
 * time are turned into display strings here.
 */
package obvatia.models.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.text.SimpleDateFormat;

/**
 * Application-server clusters: code, description, type and shutdown time (dd/MM/yyyy HH:mm).
 */
public class AppServerClusterTableModel extends ABSPOTableModel
{
	/**
	 * Transient, so it comes back null after deserialization, and getColumnName reloads it in that
	 * case.
	 */
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("AppServerCluster_Res");

	public AppServerClusterTableModel()
	{
		super();
	}

	public int getColumnCount()
	{
		return 4;
	}

	public String getColumnName(int col)
	{
		if (res == null)
			res = ABSResourceBundle.getBundle("AppServerCluster_Res");
		switch (col)
		{
			case 0:
				return res.getString("colCode");
			case 1:
				return res.getString("colDescription");
			case 2:
				return res.getString("colType");
			case 3:
				return res.getString("colShutdownTime");
		}
		// Columns outside 0 to 3 get an empty name here and a null value in getValueAt.
		return "";
	}

	public Class getColumnClass(int col)
	{
		// Every column is declared String, since each value returned is a String or null.
		return String.class;
	}

	public Object getValueAt(int row, int col)
	{
		AppServerCluster cluster = (AppServerCluster) getObjectAt(row);
		if (cluster == null)
			return null;
		switch (col)
		{
			case 0:
				return cluster.getCode();
			case 1:
				return cluster.getDescription();
			case 2:
				// TYPE_FUNCTIONAL shows the cmbFunctional text, and any other type shows the
				// cmbPhysical text.
				return res.getString(cluster.getType() == AppServerCluster.TYPE_FUNCTIONAL ? "cmbFunctional" : "cmbPhysical");
			case 3:
				// A null shutdown time gives an empty cell. Otherwise the format is two-digit day
				// and month, a four-digit year and a 24-hour time.
				return cluster.getShutdownTime() == null ? null : new SimpleDateFormat("dd/MM/yyyy HH:mm").format(cluster.getShutdownTime());
		}
		return null;
	}
}
