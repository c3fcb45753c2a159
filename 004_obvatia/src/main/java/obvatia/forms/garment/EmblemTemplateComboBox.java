/*
 * Combo box of a customer's emblem templates, with an empty first entry that stands for no emblem.
 * createComboBox sets a renderer that shows each template's code, and refresh reloads the list for
 * one customer.
 */
package obvatia.forms.garment;

import obvatia.bl.garment.EmblemTemplate;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A combo of the customer's emblem templates, shown by code; empty means no emblem.
 */
public class EmblemTemplateComboBox extends JABSComboBox
{
	public static EmblemTemplateComboBox createComboBox()
	{
		EmblemTemplateComboBox cb = new EmblemTemplateComboBox();
		cb.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				// The null entry is drawn as a single space instead of a code.
				return super.getListCellRendererComponent(list, value == null ? " " : ((EmblemTemplate) value).getCode(), index, selected, focus);
			}
		});
		return cb;
	}

	public void refresh(long customerID)
	{
		try
		{
			// The list is cleared, the null entry goes first, then the templates, and the null
			// entry is selected, so a refresh always starts at no emblem.
			removeAllItems();
			addItem(null);
			for (EmblemTemplate e : ProxyAppServer.getInstance().getGarmentMgr().getEmblemTemplates(customerID))
				addItem(e);
			setSelectedItem(null);
		}
		catch (Exception e)
		{
			// A failed load leaves only the null entry, plus any templates added before the
			// failure.
			ExceptionHandler.handle(e);
		}
	}
}
