/*
 * Shows the price terms of one supplier model that the user picks in a header combo box.
 * createHeaderPanel builds the combo and loads the resource bundle, and refreshSupplierModels
 * fills the combo from the product manager, sorted by code. The combo's action listener calls
 * populate, which reads the terms for the selected model through getCollection. With no model
 * selected, the table stays empty.
 */
package obvatia.forms.product;

import obvatia.bl.product.SupplierModel;
import obvatia.models.product.SupplierPricingTermsTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The price terms of a supplier model (start date, order quantity, delivery days, code uniquely,
 * prewash, purchase price, user, time), chosen in the header.
 */
public class SupplierPriceTermsTable extends JABSTablePanel
{
	/**
	 * Assigned only in createHeaderPanel and given no initializer, because an initializer would
	 * run only after the superclass constructor returns. The title line in the constructor needs
	 * it to be set already.
	 */
	private ABSResourceBundle res;
	private JABSComboBox cmbSupplierModel;

	public SupplierPriceTermsTable()
	{
		super(true, 0x100);
		setTitle(res.getString("titlePriceTerms"));
		refreshSupplierModels();
	}

	protected void createHeaderPanel()
	{
		if (res == null)
			res = ABSResourceBundle.getBundle("ModelsPerSupplier_Res");
		headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		cmbSupplierModel = new JABSComboBox();
		cmbSupplierModel.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		// Shows each model as its code, " | " and its description, so code S1 with description
		// Shirt appears as "S1 | Shirt". A null value, as when nothing is selected, shows as an
		// empty string.
		cmbSupplierModel.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				SupplierModel m = (SupplierModel) value;
				return super.getListCellRendererComponent(list, m == null ? "" : m.getCode() + " | " + m.getDescription(), index, selected, focus);
			}
		});
		// Changing the selected model reloads the table through populate and getCollection.
		cmbSupplierModel.addActionListener(e -> populate());
		headerPanel.add(new JLabel(res.getString("lblSupplierModel")));
		headerPanel.add(cmbSupplierModel);
	}

	/**
	 * Reads the supplier models into the header combo and selects the first.
	 */
	public void refreshSupplierModels()
	{
		try
		{
			ArrayList<SupplierModel> models = ProxyAppServer.getInstance().getProductMgr().genericGetAll(new SelectionCriteria(), SupplierModel.class);
			// Sorts by code and treats a null code as "", so codes B, null and A come out as null,
			// A, B.
			models.sort(Comparator.comparing(m -> m.getCode() == null ? "" : m.getCode()));
			cmbSupplierModel.setDataArray(models);
			// An empty result leaves nothing selected, and getCollection then returns an empty
			// list.
			if (!models.isEmpty())
				cmbSupplierModel.setSelectedIndex(0);
		}
		catch (Exception e)
		{
			// If the server call fails, the combo keeps its earlier data.
			ExceptionHandler.handle(e);
		}
	}

	public JABSComboBox getSupplierModelComboBox()
	{
		return cmbSupplierModel;
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		SupplierModel model = (SupplierModel) cmbSupplierModel.getSelectedItem();
		// No selected model means an empty table and no server call.
		if (model == null)
			return new ArrayList();
		return ProxyAppServer.getInstance().getProductMgr().getPriceTermsForSupplierModel(model.getID());
	}

	protected IABSTableModel initTableModel()
	{
		return new SupplierPricingTermsTableModel();
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		// Adds one column per width, bound to model column i; column 0 is 90 pixels wide and
		// column 7 is 150.
		int[] widths = { 90, 80, 80, 90, 70, 100, 120, 150 };
		for (int i = 0; i < widths.length; i++)
			tcm.addColumn(new TableColumn(i, widths[i]));
		return tcm;
	}
}
