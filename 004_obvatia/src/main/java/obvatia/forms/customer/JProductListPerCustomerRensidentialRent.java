/*
 * Edits one residential rent line of the customer that is this screen's parent object. Product,
 * size and finishing method can be chosen only in new mode; for a stored line they show the stored
 * values and stay disabled. Picking a product reloads the finishing methods allowed for that
 * customer and product. The price text is parsed once by price(), which both validateObject and
 * mapScreenToObject use, and create, store, remove and load go through the contract manager's
 * generic calls for ResidentialRent.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ResidentialRent;
import obvatia.forms.product.FinishingMethodComboBox;
import obvatia.forms.product.ProductComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTextField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * A residential rent line of a customer (the parent object): product, size and finishing method
 * (fixed once stored), the price from today and the active period. The price must be a number of
 * 0 or more.
 */
public class JProductListPerCustomerRensidentialRent extends JABSPresentationObject
{
	/**
	 * Loaded in jbInit and used again by validateObject for its error message.
	 */
	private ABSResourceBundle res;
	private ProductComboBox cmbProduct;
	private JABSComboBox cmbSize;
	private FinishingMethodComboBox cmbFinishingMethod;
	private JABSTextField txtPrice;
	private JABSDateField dfActive;
	private JABSDateField dfInactive;

	public JProductListPerCustomerRensidentialRent()
	{
		super();
		setCurrentObject(new ResidentialRent());
	}

	protected void jbInit()
	{
		res = ABSResourceBundle.getBundle("ProductListPerCustomer_Res");
		cmbProduct = ProductComboBox.createComboBox();
		cmbProduct.setNotNull(true);
		cmbProduct.setName("product");
		cmbProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		// Each change of product reloads the finishing methods; see productSelected for when this
		// is skipped.
		cmbProduct.addActionListener(e -> productSelected());
		cmbSize = new JABSComboBox();
		cmbSize.setNotNull(true);
		cmbSize.setName("size");
		// Sizes show by code; null shows as a single space rather than empty text, so the blank
		// entry keeps a normal row height.
		cmbSize.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				return super.getListCellRendererComponent(list, value == null ? " " : ((SizeDefinition) value).getCode(), index, selected, focus);
			}
		});
		cmbFinishingMethod = FinishingMethodComboBox.createComboBox();
		cmbFinishingMethod.setNotNull(true);
		cmbFinishingMethod.setName("finishingMethod");
		txtPrice = new JABSTextField(8);
		txtPrice.setName("price");
		txtPrice.setNotNull(true);
		dfActive = new JABSDateField();
		dfActive.setName("dateActive");
		dfActive.setNotNull(true);
		dfInactive = new JABSDateField();
		dfInactive.setName("dateInactive");
		ABSGridBagPanel panel = new ABSGridBagPanel();
		// The two arrays go together: label i belongs to field i in grid row i + 1, so they must
		// stay the same length and order.
		String[] labels = { "lblProduct", "lblSize", "lblFinishingMethod", "lblPrice", "lblDateActive", "lblDateInactive" };
		Component[] fields = { cmbProduct, cmbSize, cmbFinishingMethod, txtPrice, dfActive, dfInactive };
		for (int i = 0; i < labels.length; i++)
		{
			panel.addComponent(new JLabel(res.getString(labels[i])), i + 1, 1);
			panel.addComponent(fields[i], i + 1, 2);
		}
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	/**
	 * The customer is the parent object; it is null when there is no parent.
	 */
	private Customer customer()
	{
		return (Customer) getParentObject();
	}

	private void productSelected()
	{
		// Skipped while the combo is disabled, so selecting the stored product in
		// mapObjectToScreen does not reload the finishing methods and replace the single stored
		// one.
		if (customer() != null && cmbProduct.getSelectedItem() != null && cmbProduct.isEnabled())
			cmbFinishingMethod.refresh(customer().getID(), ((Product) cmbProduct.getSelectedItem()).getID());
	}

	protected void mapObjectToScreen(PersistentObject po)
	{
		ResidentialRent r = (ResidentialRent) po;
		// New mode decides whether product, size and finishing method may be edited.
		boolean add = isNewMode();
		cmbProduct.setEnabled(add);
		cmbSize.setEnabled(add);
		cmbFinishingMethod.setEnabled(add);
		if (customer() != null)
			cmbProduct.refreshMerchandiseGarments(customer().getID());
		cmbSize.removeAllItems();
		try
		{
			// Sizes are reloaded every time; if the call fails the error is reported and the combo
			// stays empty.
			for (SizeDefinition s : ProxyAppServer.getInstance().getPWBMgr().getSizeDefinitions())
				cmbSize.addItem(s);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		if (add)
		{
			cmbProduct.setSelectedItem(null);
			cmbSize.setSelectedItem(null);
			cmbFinishingMethod.removeAllItems();
			txtPrice.setText("");
			dfActive.setDate(new java.sql.Date(System.currentTimeMillis()));
			dfInactive.setDate(null);
			return;
		}
		cmbProduct.setSelectedItem(r.getProduct());
		cmbSize.setSelectedItem(r.getSizedefinition());
		// For a stored line the combo holds only the stored finishing method, since it cannot be
		// changed.
		cmbFinishingMethod.removeAllItems();
		cmbFinishingMethod.addItem(r.getFinishingMethod());
		cmbFinishingMethod.setSelectedItem(r.getFinishingMethod());
		// Example: a stored price of 12.5 shows as "12.5"; no current price shows empty.
		txtPrice.setText(r.getCurrentPrice() == null ? "" : String.valueOf(r.getCurrentPrice().getPrice()));
		dfActive.setDate(r.getDateActive());
		dfInactive.setDate(r.getDateInactive());
	}

	protected void mapScreenToObject(PersistentObject po)
	{
		ResidentialRent r = (ResidentialRent) po;
		r.setCustomer(customer());
		r.setProduct((Product) cmbProduct.getSelectedItem());
		r.setSizedefinition((SizeDefinition) cmbSize.getSelectedItem());
		r.setFinishingMethod((FinishingMethod) cmbFinishingMethod.getSelectedItem());
		r.setDateActive(dfActive.getSQLDate());
		r.setDateInactive(dfInactive.getSQLDate());
		// Text that does not parse leaves the current price as it was.
		Double price = price();
		if (price != null)
		{
			// The existing current price object is reused, so only its amount changes; a new
			// GenericPrice is made only when there is none.
			GenericPrice p = r.getCurrentPrice() != null ? r.getCurrentPrice() : new GenericPrice();
			p.setPrice(price);
			r.setCurrentPrice(p);
		}
	}

	private Double price()
	{
		try
		{
			// A comma is read as the decimal point: "12,50" becomes "12.50", giving 12.5; empty or
			// other text throws and yields null.
			return Double.valueOf(txtPrice.getText().trim().replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	protected boolean validateObject()
	{
		// The base checks (such as the required fields) run first; a failure there stops here.
		if (!super.validateObject())
			return false;
		Double price = price();
		// Example: "abc" gives null and "-3" gives -3.0, both rejected with the message; "0" is
		// accepted.
		if (price == null || price < 0)
		{
			JOptionPane.showMessageDialog(this, res.getString("msgPrice"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public PersistentObject load(long id) throws Exception
	{
		// A negative ID returns null without calling the server.
		return id < 0 ? null : ProxyAppServer.getInstance().getContractMgr().genericLoad(id, ResidentialRent.class);
	}

	public void create() throws Exception
	{
		// The server returns the new ID, which is put on the current object so later store and
		// remove address that row.
		getCurrentObject().setID(ProxyAppServer.getInstance().getContractMgr().genericCreate(getCurrentObject()));
	}

	public void store() throws Exception
	{
		ProxyAppServer.getInstance().getContractMgr().genericUpdate(getCurrentObject());
	}

	public void remove() throws Exception
	{
		ProxyAppServer.getInstance().getContractMgr().genericDelete(getCurrentObject().getID(), ResidentialRent.class);
	}
}
