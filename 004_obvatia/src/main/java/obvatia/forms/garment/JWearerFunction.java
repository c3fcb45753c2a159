package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A wearer function of a customer with its standard inventory.
 */
public class JWearerFunction extends JABSPresentationObject
{
	private JABSRedisplayField txtCustomer;
	private JABSRedisplayField txtFunction;
	private StandardInventoryTable standardInventoryTable;

	public JWearerFunction()
	{
		super();
		setCurrentObject(new WearerFunction());
	}

	protected void jbInit()
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("WearerFunction_Res");
		txtCustomer = new JABSRedisplayField();
		txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtFunction = new JABSRedisplayField();
		txtFunction.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		ABSGridBagPanel panel = new ABSGridBagPanel();
		panel.addComponent(new JLabel(res.getString("lblCustomer_Text")), 1, 1);
		panel.addComponent(txtCustomer, 1, 2);
		panel.addComponent(new JLabel(res.getString("lblFunction_Text")), 2, 1);
		panel.addComponent(txtFunction, 2, 2);
		standardInventoryTable = new StandardInventoryTable(this);
		standardInventoryTable.setPreferredSize(new Dimension(520, 220));
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
		add(standardInventoryTable, BorderLayout.CENTER);
	}

	public void setAccessLevel(int accessLevel)
	{
		super.setAccessLevel(accessLevel);
		if (standardInventoryTable != null)
			standardInventoryTable.setAccessLevel(accessLevel);
	}

	public StandardInventoryTable getStandardInventoryTable()
	{
		return standardInventoryTable;
	}

	protected void mapObjectToScreen(PersistentObject po)
	{
		WearerFunction wf = (WearerFunction) po;
		txtCustomer.setText(wf.getCustomer() == null ? "" : String.valueOf(wf.getCustomer().getNumber()), wf.getCustomer() == null ? "" : wf.getCustomer().getName());
		txtFunction.setText(wf.getCode(), wf.getDescription());
		standardInventoryTable.populate();
	}

	protected void mapScreenToObject(PersistentObject po)
	{
	}

	public PersistentObject load(long id) throws Exception
	{
		return id < 0 ? null : ProxyAppServer.getInstance().getGarmentMgr().genericLoad(id, WearerFunction.class);
	}
}
