package obvatia.forms.product;

import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A combo of products, shown as code and description.
 */
public class ProductComboBox extends JABSComboBox
{
	public static ProductComboBox createComboBox()
	{
		ProductComboBox cb = new ProductComboBox();
		cb.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				Product p = (Product) value;
				return super.getListCellRendererComponent(list, p == null ? " " : p.getCode() + " | " + p.getDescription(), index, selected, focus);
			}
		});
		return cb;
	}

	/**
	 * The garments of the customer's product list.
	 */
	public void refreshMerchandiseGarments(long customerID)
	{
		refreshMerchandiseGarments(customerID, -1);
	}

	/**
	 * The garments of the customer's product list of the type of merchandise.
	 */
	public void refreshMerchandiseGarments(long customerID, int typeOfMerchandise)
	{
		try
		{
			setItems(ProxyAppServer.getInstance().getGarmentMgr().getMerchandiseGarments(customerID, typeOfMerchandise));
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	void setItems(List<?> items)
	{
		removeAllItems();
		for (Object o : items)
			addItem(o);
		setSelectedItem(null);
	}
}
