/*
 * Shows delivery scan records as a 25-column Swing table in which only the dispatch-card count,
 * column 24, can be edited. getValueAt maps each column to a field of the row's DTODeliveryScan.
 * The route, stop, department and distribution point columns give null when that part is missing.
 * Column 14 is a total derived from the late, due-date, no-date and future quantities; the last
 * two count only while the includeNoDate and includeFuture switches are on. setValueAt writes an
 * edited count into the DTO and hands it to updateObject, and isCellEditable and getColumnClass
 * limit editing to that one Integer column.
 */
package obvatia.models.scan;

import obvatia.dto.delivery.DTODeliveryScan;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;

public class GarmentDeliveryScanTableModel extends ABSPOTableModel 
{
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("GarmentDeliveryNote_Res");
	private int tableType;
	/**
	 * Both switches start off. They only change the column 14 total, which is computed each time
	 * that cell is read.
	 */
	private boolean includeFuture = false;
	private boolean includeNoDate = false;
	
	public GarmentDeliveryScanTableModel(int tableType)
	{
		super();
		this.tableType = tableType;
	}
	
	public Object getValueAt(int rowIndex, int colIndex) 
	{
		DTODeliveryScan deliveryscan = (DTODeliveryScan)getObjectAt(rowIndex);
		if (deliveryscan == null) 
			return null;
		switch(colIndex)
		{
			case 0:
				// Integer.valueOf boxes the number so the cell can also hold null when the route
				// is absent.
				return deliveryscan.getRoute()!= null ? Integer.valueOf(deliveryscan.getRoute().getRouteNumber()) : null;
			case 1:
				return deliveryscan.getRoute()!= null ? deliveryscan.getRoute().getDescription() : null;
			case 2:
				return deliveryscan.getStop()!= null ? Integer.valueOf(deliveryscan.getStop().getStopNumber()) : null;
			case 3:
				return deliveryscan.getDepartment()!= null ? Long.valueOf(deliveryscan.getDepartment().getDepartmentNumber()) : null;
			case 4:
				return deliveryscan.getDepartment()!= null ? deliveryscan.getDepartment().getDescription() : null;
			case 5:
				return deliveryscan.getDistributionPoint() != null ? Long.valueOf(deliveryscan.getDistributionPoint().getDistributionPointNumber()) : null;
			case 6:
				return deliveryscan.getDistributionPoint() != null ? deliveryscan.getDistributionPoint().getDescription() : null;
			case 7:
				// Delivery point, address, transport article and customer are read without null
				// checks, so these parts must be set on every row that is shown.
				return deliveryscan.getDeliveryPoint().getCode();
			case 8:
				return deliveryscan.getDeliveryPoint().getDescription();
			case 9:
				return deliveryscan.getNextDelDate();
			case 10: 
				return deliveryscan.getQtyLate();
			case 11:
				return deliveryscan.getQtyDelDate();
			case 12:
				return deliveryscan.getQtyFuture();
			case 13:
				return deliveryscan.getQtyNoDate();
			case 14:
				// For example, late 2, due 3, no date 4 and future 5 give 5 with both switches
				// off, 9 with only includeNoDate on, and 14 with both on.
				int qty = deliveryscan.getQtyLate() + deliveryscan.getQtyDelDate();
				qty += includeNoDate ? deliveryscan.getQtyNoDate() : 0;
				qty += includeFuture ? deliveryscan.getQtyFuture() : 0;
				return qty;
			case 15:
				return deliveryscan.getDeliveryAddress().getCity();
			case 16:
				return deliveryscan.getDeliveryAddress().getStreet();
			case 17:
				return deliveryscan.getDeliveryAddress().getZipCode();
			case 18:
				return deliveryscan.getTransportArticle().getCode();
			case 19:
				return deliveryscan.getTransportArticle().getDescription();
			case 20:
				return deliveryscan.getQtyNotDelivered();
			case 21:
				return deliveryscan.getQtyNotDeliveredCOG();
			case 22:
				return deliveryscan.getCustomer().getCustomerNumber();
			case 23:
				return deliveryscan.getCustomer().getName();
			case 24:
				return deliveryscan.getNumberDispatchCards();
		}
		return null;
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
	 */

	public void setValueAt(Object value, int rowIndex, int colIndex) {
		DTODeliveryScan ds = (DTODeliveryScan)getObjectAt(rowIndex);
		switch (colIndex) {
		case 24:
			// Clearing the cell stores 0 rather than null. Any other value must be an Integer,
			// which the default JTable editor supplies because getColumnClass reports Integer for
			// this column.
			if (value == null)
				ds.setNumberDispatchCards(0);
			else
				ds.setNumberDispatchCards((Integer)value);
			// updateObject runs only after the new count is set, so it receives the DTO with the
			// edited value.
			updateObject(rowIndex, ds);
			break;
		}
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int colIndex) 
	{
		// Column 24 is the only column setValueAt handles, so it is the only one reported as
		// editable.
		if(colIndex!=24)
			return false;
		return true;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() 
	{
		return 25;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int index) 
	{
		switch(index){
			case 0:
				return (res.getString("lblRoute_Number"));
			case 1:
				return (res.getString("lblRoute_Description"));
			case 2:
				return (res.getString("lblStop_Number"));
			case 3:
				return (res.getString("lblDepartment_Number"));
			case 4:
				return (res.getString("lblDepartment_Name"));
			case 5:
				return (res.getString("lblCons_Point_Number"));
			case 6:
				return (res.getString("lblCons_Point_Name"));
			case 7:
				return (res.getString("lblDeliveryPointCode"));
			case 8:
				return (res.getString("lblDeliveryPointDescr"));
			case 9:
				return (res.getString("lblNextDelDate"));
			case 10:
				return (res.getString("lblQtyLate"));
			case 11:
				return (res.getString("lblQtyDelDate"));
			case 12:
				return (res.getString("lblQtyFuture"));
			case 13:
				return (res.getString("lblQtyNoDate"));
			case 14:
				return (res.getString("lblQtyToDeliver"));
			case 15:
				return (res.getString("lblCity"));
			case 16:
				return (res.getString("lblStreet"));
			case 17:
				return (res.getString("lblZipcode"));
			case 18:
				return res.getString("lblTransportArticleCode");
			case 19:
				return res.getString("lblTransportArticleDesc");
			case 20:
				return (res.getString("lblNotDelivered"));
			case 21:
				return (res.getString("lblNotDeliveredCOG"));
			case 22:
				return (res.getString("lblCustomer_Number"));
			case 23:
				return (res.getString("lblCustomer_Name"));
			case 24:
				return (res.getString("nrDispatchCards"));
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
			case 2:
				return Integer.class;
			case 3:
			case 5:
			case 22:
				return Long.class;
			case 9:
				return Date.class;
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 20:
			case 21:
			case 24:
				return Integer.class;
		}
		return String.class;
	}
	
	public String getColumnProperty(int col) {
		// No column has a property name, so null is returned for all 25.
		return null;
	}

	/**
	 * Setting a switch fires no table event. The new total shows the next time column 14 is read,
	 * for example on repaint.
	 */
	public void setIncludeFuture(boolean includeFuture) {
		this.includeFuture = includeFuture;
	}

	public void setIncludeNoDate(boolean includeNoDate) {
		this.includeNoDate = includeNoDate;
	}

	public boolean isIncludeFuture() {
		return includeFuture;
	}

	public boolean isIncludeNoDate() {
		return includeNoDate;
	}
	
	
}
