/*
 * Shows customer process list details as a twelve-column Swing table that cannot be edited, one
 * detail per row. getValueAt reaches most cell values by walking from each detail through its
 * batch job content, department and customer. The colour columns instead go through the process
 * list's sorting colour. getColumnName and getColumnClass must keep the same column order. Headers
 * come from the OutscanSortBatchForm_Res bundle, which is loaded on the first header request.
 */
package obvatia.models.scan;

import obvatia.bl.scan.CustomerProcessListDetail;
import obvatia.dto.DTOCode;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.awt.Color;
import java.sql.Date;

public class CustomerProcessListTableModel extends ABSPOTableModel 

{
	/**
	 * Left null until getColumnName first runs and loads it; no other method reads it.
	 */
	ABSResourceBundle res ;
	
	public CustomerProcessListTableModel()
	{
		super();
	}
	
	public Object getValueAt(int rowIndex, int colIndex) 
	{		
			CustomerProcessListDetail cpl= (CustomerProcessListDetail) getObjectAt(rowIndex);
			// A missing row gives null for every column.
			if (cpl==null) return null;
			switch(colIndex)
			{
				case 0:
					if (cpl.getCustomerProcessList().getSortingcolor()!=null)
					{
						// The stored hex colour is turned into a Color, matching Color.class in
						// getColumnClass so the cell can be painted. Without a sorting colour,
						// columns 0, 7 and 8 stay empty.
						return ABSUtil.getColorFromHexaValue(cpl.getCustomerProcessList().getSortingcolor().getColor());
					}
					else return null;
				case 1:
					return (cpl.getBatchJobContent().getDepartment().getCustomer().getNumber());
				case 2:
					return (cpl.getBatchJobContent().getDepartment().getCustomer().getName());
				case 3:				
					return (cpl.getBatchJobContent().getDepartment().getNumber());
				case 4:
					return (cpl.getBatchJobContent().getDepartment().getDescription());
				case 5:
						return (cpl.getOtherWS());
				case 6:
					return cpl.getBatchJobContent().getPlannedDeliveryDate();
				case 7:
					if (cpl.getCustomerProcessList().getSortingcolor()!=null)

						return (cpl.getCustomerProcessList().getSortingcolor().getDescription());
					else return null;
				case 8:
					if (cpl.getCustomerProcessList().getSortingcolor()!=null)

						return (cpl.getCustomerProcessList().getSortingcolor().getColorNumber());
					else return null;
				case 9:
					return cpl.isUserInstruction();
				case 10:
					DTOCode dto = cpl.getBatchJobContent().getDepartment().getCustomer().getDTOServiceTeam();
					if (dto != null) {
						String description = dto.getDescription();
						// A missing service team and a missing description both show as an empty
						// string rather than null.
						return description==null?"":description;
					} else 
						return "";
				case 11:
					// A count of zero or less is shown as an empty cell instead of 0.
					return (cpl.getNewBatches()>0?cpl.getNewBatches():null);
			}
			return null;
	}
	

	public boolean isCellEditable(int rowIndex, int colIndex) 
	{
		return false;
	}

	public int getColumnCount() 
	{
		return 12;
	}

	
	public String getColumnName(int index) 
	{
		if (res==null) res=ABSResourceBundle.getBundle("OutscanSortBatchForm_Res");
		switch(index){
			case 0:
				return (res.getString("Color"));
			case 1:
				return (res.getString("Customer_"));
			case 2:
				return (res.getString("Name"));
			case 3:
				return (res.getString("Dept_"));
			case 4:
				return (res.getString("Description"));
			case 5:
				return (res.getString("Other_WS"));
			case 6:
				return (res.getString("Del_Date"));
			case 7:
				return (res.getString("Color_Descr"));
			case 8:
				// This header is fixed text and does not come from the bundle.
				return ("Color nr");
			case 9:
				return (res.getString("UserInstruction"));
			case 10:
				return res.getString("ServiceTeam");
			case 11:
				return (res.getString("NumberOfNewBatches"));
		}
		return "";
	}


	public Class getColumnClass(int columnIndex)
	{
		switch(columnIndex)
		{
			case 0:
				return Color.class;
			case 1:
			case 3:
				return Long.class;
			case 6:
				return Date.class;
			case 8:
			case 11:
				return Integer.class;
			case 9:
				return Boolean.class;
		}
		// All columns not listed above fall back to String.
		return String.class;
	}
	
	
}
