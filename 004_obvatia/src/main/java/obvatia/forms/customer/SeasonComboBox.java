/*
 * Combo box of seasons. createComboBox installs a renderer that shows each season's code, or a
 * blank for null. refreshNoSize reloads the items from the garment manager for a customer, product
 * and finishing method, and leaves nothing selected.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Season;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A combo of seasons, shown by code.
 */
public class SeasonComboBox extends JABSComboBox
{
	public static SeasonComboBox createComboBox()
	{
		SeasonComboBox cb = new SeasonComboBox();
		cb.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				return super.getListCellRendererComponent(list, value == null ? " " : ((Season) value).getCode(), index, selected, focus);
			}
		});
		return cb;
	}

	/**
	 * The seasons of the customer's product with the finishing method, whatever the size.
	 */
	public void refreshNoSize(long customerID, long productID, long finishingMethodID)
	{
		try
		{
			removeAllItems();
			for (Season s : ProxyAppServer.getInstance().getGarmentMgr().getSeasons(customerID, productID, finishingMethodID))
				addItem(s);
			// Selecting null after filling keeps any season from being preselected, whatever
			// addItem selected on its own.
			setSelectedItem(null);
		}
		catch (Exception e)
		{
			// A failure is passed to ExceptionHandler, and the combo keeps whatever seasons were
			// added before the failure.
			ExceptionHandler.handle(e);
		}
	}
}
