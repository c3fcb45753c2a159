/*
 * Lists the ordering terms attached to one parent: a supplier model, supplier product or supplier
 * product size shown in the enclosing presentation object. The constructor only links the parent
 * and sets the title, and the owner's mapObjectToScreen calls populate, which goes through
 * getCollection. The parent's type picks the column the terms are filtered on, and the results are
 * sorted by start date. Rows are edited in an AggSupplierOrderingTermsDialog and deleted through
 * the product manager.
 */
package obvatia.forms.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The ordering terms of a supplier model, product or product size (the parent object): start
 * date, delivery days, minimum order quantity, package quantity and transport cost.
 */
public class SupplierOrderingTermsTable extends JABSTablePanel
{
	private transient ABSResourceBundle res;

	public SupplierOrderingTermsTable(JABSPresentationObject parent)
	{
		super(false, 7);
		setParentPresentationObject(parent);
		setTitle(bundle().getString("titleOrderingTerms"));
	}

	private ABSResourceBundle bundle()
	{
		if (res == null)
			res = ABSResourceBundle.getBundle("ModelsPerSupplier_Res");
		return res;
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		PersistentObject parent = getParentObject();
		// A missing parent, or one with a negative ID, gives an empty table without a server call;
		// ID 0 is still queried.
		if (parent == null || parent.getID() < 0)
			return new ArrayList();
		// The criteria passed in are not used; the filter is built only from the parent.
		SelectionCriteria criteria = new SelectionCriteria();
		// The size check comes first. Any parent that is neither a product size nor a product is
		// filtered as a supplier model.
		String level = parent instanceof AggSupplierProductSize ? "AGGSUPPLIERPRODUCTSIZE"
				: parent instanceof AggSupplierProduct ? "AGGSUPPLIERPRODUCT" : "SUPPLIERMODEL";
		criteria.addCondition(level, SelectionCriteria.EQUAL, Long.valueOf(parent.getID()), SelectionCriteria.AND);
		ArrayList<AggSupplierOrderingTerms> list = ProxyAppServer.getInstance().getProductMgr().genericGetAll(criteria, AggSupplierOrderingTerms.class);
		// Terms are ordered by earliest start date first, and terms without a start date go last.
		list.sort(Comparator.comparing(AggSupplierOrderingTerms::getStartDate, Comparator.nullsLast(Comparator.naturalOrder())));
		return list;
	}

	public void deleteRecord(long id) throws Exception
	{
		ProxyAppServer.getInstance().getProductMgr().genericDelete(id, AggSupplierOrderingTerms.class);
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		return new AggSupplierOrderingTermsDialog(getAccessLevel(), tableModel);
	}

	protected IABSTableModel initTableModel()
	{
		return new ABSPOTableModel()
		{
			public int getColumnCount()
			{
				return 5;
			}

			public String getColumnName(int col)
			{
				String[] keys = { "lblStartDate", "lblDefaultDeliveryDays", "lblMinimumOrderQty", "lblPackageQty", "lblTransportCost" };
				return bundle().getString(keys[col]);
			}

			public Class getColumnClass(int col)
			{
				// Column 0 is typed as a date and the other four columns as integers, which JTable
				// uses to choose their renderers.
				return col == 0 ? Date.class : Integer.class;
			}

			public Object getValueAt(int row, int col)
			{
				AggSupplierOrderingTerms t = (AggSupplierOrderingTerms) getObjectAt(row);
				if (t == null)
					return null;
				switch (col)
				{
					case 0:
						return t.getStartDate();
					case 1:
						return t.getDeliveryDays();
					case 2:
						return t.getMinOrderQuantity();
					case 3:
						return t.getPackageQuantity();
					default:
						// Any index past 3 lands here, so column 4 shows the transport charge
						// percentage.
						return t.getTransportChargePercentage();
				}
			}
		};
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		for (int i = 0; i < 5; i++)
			tcm.addColumn(new TableColumn(i, i == 0 ? 100 : 110));
		return tcm;
	}
}
