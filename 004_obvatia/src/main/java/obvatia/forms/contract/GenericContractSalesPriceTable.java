/*
 * Adapts the generic price table to contract sales prices. It always routes selection changes to
 * actionSelectionChanged and lays out the columns in a different order with one extra column. Its
 * table model fills the size-billing-group value, and it adds a rule that a non-empty price list
 * must contain a volume-1 price before the base validation runs.
 */
package obvatia.forms.contract;

import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.models.customer.GenericSalesPriceTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GenericContractSalesPriceTable extends GenericPriceTable 
{

	/**
	 * The selection listener is registered for every user and price type, unlike in the superclass
	 * constructor.
	 */
	protected GenericContractSalesPriceTable(JDialog f, JGenericContractPriceField field)
	{
		super(f, field);
		
		table.setNextRowOnEnter(true);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
		{
			public void valueChanged(ListSelectionEvent e) {
				actionSelectionChanged();
			}
		});
	}

	protected void createAddToolPanel() 
	{

		res = ABSResourceBundle.getBundle("Prices_Res");
		addToolPanel = new JPanel();
		cbOnlyShowActive = new JCheckBox(res.getString("lblOnly_active"));
		cbOnlyShowActive.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie) 
			{
				// Toggling the checkbox rebuilds the field's rows from its full price list with
				// the active-only filter applied.
				field.setOnlyActivePrice(cbOnlyShowActive.isSelected());
				field.setDataArray(field.allCustomerPrices);
			}

		});

		addToolPanel.add(cbOnlyShowActive);
	}

	/**
	 * Column views map model indexes in display order: model column 9 appears third, and model
	 * column 10 is added last.
	 */
	public TableColumnModel initTableColumnModel() 
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 100));
		tcm.addColumn(new TableColumn(1, 100));
		tcm.addColumn(new TableColumn(9, 100));
		tcm.addColumn(new TableColumn(2, 100));
		tcm.addColumn(new TableColumn(3, 150));
		tcm.addColumn(new TableColumn(4, 135));
		tcm.addColumn(new TableColumn(5, 150));
		tcm.addColumn(new TableColumn(6, 130));
		tcm.addColumn(new TableColumn(7, 135));
		tcm.addColumn(new TableColumn(8, 210));
		tcm.addColumn(new TableColumn(10, 150));
		
		return tcm;
	}
	
	public IABSTableModel initTableModel(int priceType) 
	{
		return new GenericSalesPriceTableModel(field,priceType) 
		{
			// Only a GeneralSalesPrice with a size-billing group yields a value, namely the
			// group's description; any other price gives null.
			protected String getValueForSizeBillingGroup(GenericPrice gp)
			{
				if(gp instanceof GeneralSalesPrice && ((GeneralSalesPrice)gp).getSizeBillingGroup()!=null)
					return ((GeneralSalesPrice)gp).getSizeBillingGroup().getDescription();
				return null;
			}
		};
	}

	/**
	 * An empty or null price list passes without running the base checks. Otherwise at least one
	 * price needs volume 1; for example, volumes 5 and 10 alone fail, and the field is refreshed.
	 */
	public boolean validateRows() 
	{
		if(field.allCustomerPrices != null && !field.allCustomerPrices.isEmpty()) 
		{
			if(!field.allCustomerPrices.stream().filter(gp -> gp.getVolume() == 1).findAny().isPresent()) 
			{
				JOptionPane.showMessageDialog(this, res.getString("noPriceForVolume1"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
				field.refresh();
				
				return false;
			}
		}
		
		else 
			return true;
		
		return super.validateRows();
	}
	
	private boolean checkTableRows() 
	{
		return true;
	}
	
	/**
	 * Deletion is never blocked, because checkTableRows always returns true.
	 */
	public boolean validateDelete() 
	{
		return checkTableRows();
	}
}
