/*
 * Combo box of FinishingMethod items. createComboBox installs a renderer that shows each method's
 * code, and refresh reloads the items for one customer and product from the garment manager.
 */
package obvatia.forms.product;

import obvatia.bl.product.FinishingMethod;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A combo of finishing methods, shown by code.
 */
public class FinishingMethodComboBox extends JABSComboBox
{
	public static FinishingMethodComboBox createComboBox()
	{
		FinishingMethodComboBox cb = new FinishingMethodComboBox();
		cb.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				// A null item is drawn as a single space rather than an empty string, which keeps
				// the empty row at normal height.
				return super.getListCellRendererComponent(list, value == null ? " " : ((FinishingMethod) value).getCode(), index, selected, focus);
			}
		});
		return cb;
	}

	/**
	 * The finishing methods of the product in the customer's product list.
	 */
	public void refresh(long customerID, long productID)
	{
		try
		{
			removeAllItems();
			for (FinishingMethod f : ProxyAppServer.getInstance().getGarmentMgr().getFinishingMethods(customerID, productID))
				addItem(f);
			// After reloading nothing is selected, so the user has to choose. If the server call
			// fails, the combo may be left empty.
			setSelectedItem(null);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}
}
