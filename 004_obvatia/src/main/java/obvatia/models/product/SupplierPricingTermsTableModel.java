/*
 * Presents supplier price-term aggregates as an eight-column Swing table that cannot be edited.
 * getValueAt reads one field of the row's aggregate per column, getColumnName takes headers from
 * the ModelsPerSupplier_Res bundle, and getColumnClass gives the type used to pick a renderer.
 * Column indexes 0 to 7 must line up across these methods and getColumnProperty. Objects passed
 * through addObject and updateObject are tagged with a one-character flag on the aggregate itself:
 * 'I' on add and 'U' on update.
 */
package obvatia.models.product;

import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;
import java.sql.Timestamp;

public class SupplierPricingTermsTableModel extends ABSPOTableModel 
{
	ABSResourceBundle res = ABSResourceBundle.getBundle("ModelsPerSupplier_Res");
	
	public SupplierPricingTermsTableModel()
	{
		super();
	}
	
	public Object getValueAt(int rowIndex, int colIndex) 
	{
		// The row object is cast without a null check, so rowIndex must point at an existing row.
		AggSupplierPriceTerms aggSupplierPricingTerms = (AggSupplierPriceTerms)getObjectAt(rowIndex);
		switch(colIndex)
		{
			case 0:
				return (aggSupplierPricingTerms.getStartDate());
			case 1:
				return (aggSupplierPricingTerms.getOrderQuantity());
			case 2:
				return (aggSupplierPricingTerms.getDeliveryDays());
			case 3:				
				// Code-uniquely and prewash are stored as numbers, and only the value 1 shows as a
				// checked Boolean. A value of 0 or any other number displays unchecked.
				return (aggSupplierPricingTerms.getCodeUniquely() == 1);
			case 4:
				return (aggSupplierPricingTerms.getPreWash() == 1);
			case 5:
				return aggSupplierPricingTerms.getPurchasePrice();
			case 6:
				// The user ID is resolved to a name through the application-server proxy each time
				// this cell is read.
				return (ProxyAppServer.getInstance().getSysUserName(aggSupplierPricingTerms.getSystemUserID()));
			case 7:
				return aggSupplierPricingTerms.getTimestamp();
		}
		return null;
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
	 */
	public void setValueAt(Object value, int rowIndex, int colIndex) {
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int colIndex) 
	{
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() 
	{
		return 8;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int index) 
	{
		switch(index){
			case 0:
				return (res.getString("lblStartDate"));
			case 1:
				return (res.getString("lblOrderQty"));
			case 2:
				return (res.getString("lblDeliveryDays"));
			case 3:
				return (res.getString("lblCodeUniquely"));
			case 4:
				return (res.getString("lblPrewash"));
			case 5:
				return (res.getString("lblPurchasePrice"));
			case 6:
				return (res.getString("lblSystemUser"));
			case 7:
				return (res.getString("lblTimestamp"));
		}
		return "";
	}

	/**
	 * Returns the most specific superclass for all the cell values
	 * in the column. Used in order to set the renderer
	 */
	public Class getColumnClass(int columnIndex)
	{
		switch(columnIndex)
		{
			case 0:
				return Date.class;
			case 1:
			case 2:
				return Integer.class;
			case 3:
			case 4:
				return Boolean.class;
			case 5:
				return Double.class;
			case 6:
				return String.class;
			case 7:				
				return Timestamp.class;
		}
		return String.class;
	}
	
	public String getColumnProperty(int col) 
    {
        switch (col) {
        	case 0:
        		return "STARTDATE";
        	case 1:
        		return "ORDERQUANTITY";
        	case 2:
        		return "DELIVERYDAYS";
        	case 3:
        		return "CODEUNIQUELY";
        	case 4:
        		return "PREWASH";
        	case 5:
        		return "PURCHASEPRICE";
        	case 6:
        		// The system user and timestamp columns have no property name, so they return
        		// null, as any unknown index does.
        		return null;
        	case 7:
        		return null;
        }
        return null;   
    }	
	
	public void addObject(Object object)
	{
		// The flag is set after the superclass has taken the object, on the same instance that was
		// passed in.
		super.addObject(object);
		((AggSupplierPriceTerms)object).setDbFlag('I');
	}	

	protected void updateObject(int row,Object object,boolean clone)
	{
		super.updateObject(row,object,clone);
		AggSupplierPriceTerms specificTerms=(AggSupplierPriceTerms)object;
		// Only objects with a positive ID get 'U'. A new term with ID 0 or less keeps the 'I' set
		// by addObject, so editing it before it is saved does not change its flag.
		if(specificTerms.getID()>0)
			((AggSupplierPriceTerms)object).setDbFlag('U');		
	}	
}
