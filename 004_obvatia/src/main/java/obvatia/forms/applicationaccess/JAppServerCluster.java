/*
 * Form for one AppServerCluster. jbInit builds the code and description fields, a read-only type
 * text and a shutdown-time field. mapObjectToScreen and mapScreenToObject copy values between
 * these fields and the current object, and validateObject adds a date check to the base checks.
 * load, create, store and remove call the application-access manager's generic methods with
 * AppServerCluster.class. A new form starts from an empty AppServerCluster.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Edits one application-server cluster: code, description and shutdown time. New clusters are
 * functional (type 0); the type of an existing cluster is shown only.
 */
public class JAppServerCluster extends JABSPresentationObjectGeneric<AppServerCluster>
{
	/**
	 * Set in jbInit and used by the mapping and validation methods, so those methods depend on
	 * jbInit having run.
	 */
	private ABSResourceBundle res;

	private JABSStringTextField txtCode;
	private JABSStringTextField txtDescription;
	private JABSRedisplayField txtType;
	private JABSDateField dfShutdownTime;

	public JAppServerCluster()
	{
		super();
		setCurrentObject(new AppServerCluster());
	}

	protected void jbInit()
	{
		res = ABSResourceBundle.getBundle("AppServerCluster_Res");
		txtCode = new JABSStringTextField();
		txtCode.setName("code");
		// Required, with at most 20 characters.
		txtCode.setNoOfChars(20);
		txtCode.setNotNull(true);
		txtCode.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		txtDescription = new JABSStringTextField();
		txtDescription.setName("description");
		txtDescription.setNoOfChars(100);
		txtDescription.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		// Display only: the type is written to this field but never read back from it.
		txtType = new JABSRedisplayField();
		txtType.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		dfShutdownTime = new JABSDateField();
		dfShutdownTime.setName("shutdownTime");
		// Minute precision only, so any seconds in a stored time are not shown.
		dfShutdownTime.setPattern("dd/MM/yyyy HH:mm");
		dfShutdownTime.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);

		ABSGridBagPanel panel = new ABSGridBagPanel();
		panel.addComponent(new JLabel(res.getString("lblCode")), 1, 1);
		panel.addComponent(txtCode, 1, 2);
		panel.addComponent(new JLabel(res.getString("lblDescription")), 2, 1);
		panel.addComponent(txtDescription, 2, 2);
		panel.addComponent(new JLabel(res.getString("lblClusterType_Text")), 3, 1);
		panel.addComponent(txtType, 3, 2);
		panel.addComponent(new JLabel(res.getString("lblShutdownTime")), 4, 1);
		panel.addComponent(dfShutdownTime, 4, 2);
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	protected void mapObjectToScreen(AppServerCluster cluster)
	{
		txtCode.setText(cluster.getCode());
		txtDescription.setText(cluster.getDescription());
		// Any type other than TYPE_FUNCTIONAL is shown as physical.
		txtType.setText(res.getString(cluster.getType() == AppServerCluster.TYPE_FUNCTIONAL ? "cmbFunctional" : "cmbPhysical"));
		dfShutdownTime.setDate(cluster.getShutdownTime());
		// the code of a physical cluster names it in the servers' settings
		txtCode.setEditable(isNewMode() || cluster.getType() == AppServerCluster.TYPE_FUNCTIONAL);
	}

	protected void mapScreenToObject(AppServerCluster cluster)
	{
		cluster.setCode(txtCode.getText().trim());
		cluster.setDescription(txtDescription.getText().trim());
		// Only new clusters get a type here, so an existing cluster keeps its stored type.
		if (isNewMode())
			cluster.setType(AppServerCluster.TYPE_FUNCTIONAL);
		Date d = dfShutdownTime.getDate();
		// An empty or unparsable field stores null. Otherwise the parsed date becomes a Timestamp
		// with the same milliseconds.
		cluster.setShutdownTime(d == null ? null : new Timestamp(d.getTime()));
	}

	protected boolean validateObject()
	{
		if (!super.validateObject())
			return false;
		// Text that does not parse as a date stops the save with an error. An empty field passes
		// and clears the time.
		if (!dfShutdownTime.getText().trim().isEmpty() && dfShutdownTime.getDate() == null)
		{
			JOptionPane.showMessageDialog(this, res.getString("msgInvalidShutdownTime"), res.getString("msgError"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public PersistentObject load(long id) throws Exception
	{
		return ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(id, AppServerCluster.class);
	}

	public void create() throws Exception
	{
		AppServerCluster cluster = getCurrentObject();
		// The ID returned by create is written back, so later store and remove calls target the
		// new row.
		cluster.setID(ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(cluster));
	}

	public void store() throws Exception
	{
		ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdate(getCurrentObject());
	}

	public void remove() throws Exception
	{
		ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(getCurrentObject().getID(), AppServerCluster.class);
	}
}
