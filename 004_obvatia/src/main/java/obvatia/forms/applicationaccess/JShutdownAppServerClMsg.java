/*
 * Lets the user edit one shutdown message per cluster, shown as a label plus a text area. load
 * fetches every message through the application-access manager. mapObjectToScreen rebuilds the
 * panel from the object's map of cluster ID to text and keeps each text area under the same ID.
 * mapScreenToObject writes the trimmed text back under that ID. store sends the whole object back.
 * The res and panel fields are only set in jbInit, so mapping relies on jbInit having run first.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DummyAppServerCluster;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTextArea;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Edits the shutdown messages of the physical clusters in the user's language: the text the
 * clients of a cluster's servers are shown before it shuts down. The row of the cluster table
 * plays no part: all messages are loaded and stored together.
 */
public class JShutdownAppServerClMsg extends JABSPresentationObjectGeneric<DummyAppServerCluster>
{
	private ABSResourceBundle res;
	private ABSGridBagPanel panel;
	/**
	 * Maps each cluster ID to its text area and is rebuilt on each screen mapping. Being a
	 * LinkedHashMap, it keeps the order of the message map. It is null until mapObjectToScreen has
	 * run, and mapScreenToObject reads it.
	 */
	private Map<Long, JABSTextArea> areas;

	public JShutdownAppServerClMsg()
	{
		super();
		// Gives the form a current object before anything is loaded.
		setCurrentObject(new DummyAppServerCluster());
	}

	protected void jbInit()
	{
		res = ABSResourceBundle.getBundle("AppServerCluster_Res");
		panel = new ABSGridBagPanel();
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	protected void mapObjectToScreen(DummyAppServerCluster messages)
	{
		// Drops the rows of the previous mapping; without this the new rows would be added after
		// the old ones.
		panel.removeAll();
		areas = new LinkedHashMap<Long, JABSTextArea>();
		// Each message takes one row: the label goes in column 1 and the scroll pane in column 2.
		// row++ on the second add moves on only after both are placed.
		int row = 1;
		for (Map.Entry<Long, String> e : messages.getMessages().entrySet())
		{
			JABSTextArea area = new JABSTextArea();
			area.setNoOfChars(500);
			area.setText(e.getValue());
			JScrollPane scroll = new JScrollPane(area);
			scroll.setPreferredSize(new Dimension(350, 60));
			panel.addComponent(new JLabel(res.getString("lblMessage") + " " + messages.getClusterCode(e.getKey())), row, 1);
			panel.addComponent(scroll, row++, 2);
			areas.put(e.getKey(), area);
		}
		// Lays the panel out again after its children have changed.
		revalidate();
	}

	protected void mapScreenToObject(DummyAppServerCluster messages)
	{
		// Each area's cluster code is looked up again from the same object. Text that is only
		// whitespace is stored as an empty string.
		for (Map.Entry<Long, JABSTextArea> e : areas.entrySet())
			messages.setMessage(e.getKey(), messages.getClusterCode(e.getKey()), e.getValue().getText().trim());
	}

	public PersistentObject load(long id) throws Exception
	{
		return ProxyAppServer.getInstance().getApplicationAccessMgr().loadAllShutDownClusterMessages();
	}

	public void create() throws Exception
	{
		// A new record is stored exactly like an existing one.
		store();
	}

	public void store() throws Exception
	{
		ProxyAppServer.getInstance().getApplicationAccessMgr().storeAllShutDownClusterMessages(getCurrentObject());
	}

	public void remove() throws Exception
	{
	}
}
