/*
 * Provides an editable detail table of price rows whose storage is delegated to a
 * JGenericPriceField. The constructor reads whether the price-ratification module is present and
 * loads the current user. For ratification users and the listed price types, it wires row
 * selection to actionSelectionChanged, which enables or disables add and delete according to the
 * user's ratification authorization; refreshToolbar reapplies the authorization-2 lock.
 * validateRows checks price sign, start-date range, required start dates and pairwise overlap,
 * while saveChanges, deleteRow and createNewRow hand work to the field.
 */
package obvatia.forms.contract;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.CustomerSpecialChargePrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.IPriceParent;
import obvatia.forms.customer.JGenericPriceField;
import obvatia.models.customer.GenericPriceTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSDetailTablePanel;
import obvatia.swing.table.AmountCellRenderer;
import obvatia.swing.table.DateCellEditor;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.RealCellEditor;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Date;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class is the generic price table. It is so configured that CustomerPrices can be inserted via the table.  
 * @see GenericPriceTableModel
 * @see GenericPriceTable
 *
 */

public class GenericPriceTable extends JABSDetailTablePanel 
{

	/**
	 * Loaded in createAddToolPanel; the validateRows messages depend on it being set.
	 */
	protected transient ABSResourceBundle res;
	protected JGenericPriceField field;
	protected AmountCellRenderer acr;
	protected IPriceParent parentPO;
	protected JCheckBox cbOnlyShowActive;
	
	/*ratification*/
	public boolean hasPriceRatification; 
	protected int priceType;
	
	/**
	 * field.type serves both as the base-class argument and as priceType.
	 */
	public GenericPriceTable(JDialog f, JGenericPriceField field) 
	{
		super(f,field.type);
		this.field=field;
		this.priceType=field.type;
		table.setNextRowOnEnter(true);
		initializeModules();
		// Selection-driven button control only applies when the user has ratification rights and
		// priceType is one of these values.
		if(isRatificationUser() && (priceType == 2
		|| priceType == 1
		|| priceType == 3
		|| priceType == 4
		|| priceType == 5
		|| priceType == 104
		|| priceType == 105
		|| priceType == 1000))
		{
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
			{
				public void valueChanged(ListSelectionEvent e) 
				{
					actionSelectionChanged();
				}
			});
		}
	}

	/**
	 * A failed module lookup counts as no module. If the user load fails, currentUser stays null,
	 * which isRatificationUser and refreshToolbar both test.
	 */
	private void initializeModules(){
		try {
			hasPriceRatification=ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "PRICERATIFICATION");
		} catch (Exception e) {
			hasPriceRatification=false;
		}
		
		try {
			currentUser = ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(ProxyAppServer.getInstance().getCurrentSysUserID(), SysUserProfile.class);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}	
	}
		
	/**
	 * Resolves the selected view row to its model row. Authorization 1 or 3 enables delete only
	 * for prices starting today or later; authorization 2 disables add and delete; other values
	 * leave the buttons unchanged.
	 */
	public void actionSelectionChanged()
	{
		int row = table.convertViewRowToModelRow(table.getSelectedRow());
		GenericPrice gp = (GenericPrice)getTableModel().getObjectAt(row);
		if(gp == null)
			return;
		
		if(isRatificationUser())
		{
			Date today = new Date (System.currentTimeMillis());
			switch (currentUser.getRatificationAuthorization()) {
				case 1 :
				case 3 :
					// For example, a price that started yesterday compares below zero against
					// today, so delete is disabled.
					btnDelete.setEnabled(ABSUtil.compareSQLDates(gp.getStartDate(), today) >= 0);
				break;
				case 2 :
						btnAdd.setEnabled(false);
						btnDelete.setEnabled(false);
					break;
				default:
					break;
				}
		}
		
	}
	

	/**
	 * Runs after super.refreshToolbar, so its disabling of add and delete is the final state for
	 * authorization 2.
	 */
	protected void refreshToolbar() {
		super.refreshToolbar();
		if(hasPriceRatification 
		&& currentUser !=null 
		&& currentUser.getRatificationAuthorization()==2)
		{
			if((priceType == 2
			|| priceType == 1
			|| priceType == 3
			|| priceType == 4
			|| priceType == 5
			|| priceType == 104
			|| priceType == 105
			|| priceType == 1000)){
				btnAdd.setEnabled(false);
				btnDelete.setEnabled(false);
			}
		}
	}
	
	protected void createAddToolPanel() 
	{
		res = ABSResourceBundle.getBundle("Prices_Res");
		addToolPanel = new JPanel();
		// The checkbox asks the field to rebuild its rows from allCustomerPrices with the
		// active-only flag applied.
		this.cbOnlyShowActive = new JCheckBox(res.getString("lblOnly_active"));
		this.cbOnlyShowActive.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie) 
			{
				field.setOnlyActivePrice(cbOnlyShowActive.isSelected());
				field.setDataArray(field.allCustomerPrices);
			}
			
		});
		
		addToolPanel.add(this.cbOnlyShowActive);
	}

	public void setParentPO(IPriceParent parentPO) 
	{
		this.parentPO=parentPO;
	}

	public void sortOnDate() 
	{
		// Sorts on model column 0, the start date column that configureTable gives a date editor.
		table.addSortCriteria(0, false, false);
		table.sort();
	}

	/**
	 * Replaces the price column's editor and renderer so entry and display use the given number of
	 * decimals.
	 */
	public void setNoOfDecimals(int noOfDecimals) 
	{
		RealCellEditor nce=RealCellEditor.createRealCellEditor(10,noOfDecimals);
		table.setCellEditor(1,nce);
		acr = new AmountCellRenderer();
		acr.setFractionDigits(noOfDecimals); 
		table.setCellRenderer(1,acr);
	}
	
	/**
	 * Runs three passes in view order. The first requires a non-negative price (special charges
	 * excepted) and a start date inside the parent's active range, checking the range only when
	 * all three dates are set. The second requires each start date. The third compares every pair
	 * of rows with field.checkOverlap. A missing start date therefore surfaces in the second pass.
	 */
	protected boolean validateRows()
	{
		int rowCount = tableModel.getRowCount();
		
		for(int viewRow = 0; viewRow < rowCount; viewRow++)
		{
			int modelRow = table.convertViewRowToModelRow(viewRow);
			GenericPrice price=(GenericPrice)tableModel.getObjectAt(modelRow);
			
			if(price.getPrice()<0 && !(price instanceof CustomerSpecialChargePrice)){
				JOptionPane.showMessageDialog(parentFrame,res.getString("Price_should_be"),res.getString("Error"),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The range is inclusive: a start date equal to the parent's active or inactive date
			// is accepted.
			if(price.getStartDate()!=null && this.parentPO.getDateActive()!=null && this.parentPO.getDateInactive()!=null && (ABSUtil.compareSQLDates(parentPO.getDateActive(), price.getStartDate())>0 || ABSUtil.compareSQLDates(parentPO.getDateInactive(), price.getStartDate())<0) )
			{

				JOptionPane.showMessageDialog(parentFrame,
											  res.getString("StartDate_should_be_in") + " " + ABSUtil.getDefaultDateFormat().format(parentPO.getDateActive()) + "-" + ABSUtil.getDefaultDateFormat().format(parentPO.getDateInactive()),
											  res.getString("Error"),
											  JOptionPane.ERROR_MESSAGE);
				
				return false;
			}
		}
		
		for(int viewRow = 0; viewRow < rowCount; viewRow++)
		{
			int modelRow = table.convertViewRowToModelRow(viewRow);
			GenericPrice price=(GenericPrice)tableModel.getObjectAt(modelRow);
			
			if(price.getStartDate()==null)
			{
				// Reports the error at the view position of model column 0, since columns may be
				// reordered.
				handleMustBeFilledError(viewRow, table.convertColumnIndexToView(0));
				return false;
			}
		}
		
		for(int viewRow = 0; viewRow < rowCount; viewRow++)
		{
			int modelRow = table.convertViewRowToModelRow(viewRow);
			GenericPrice price=(GenericPrice)tableModel.getObjectAt(modelRow);
			
			for(int viewRow1 = viewRow + 1; viewRow1 < rowCount; viewRow1++)
			{
				int modelRow1 = table.convertViewRowToModelRow(viewRow1);
				GenericPrice price1=(GenericPrice)tableModel.getObjectAt(modelRow1);
				
				// When view rows 1 and 3 overlap, view row 3 is selected and the message names row
				// 2, which is the earlier row counted from one.
				if(!field.checkOverlap(price,price1)){
					table.setRowSelectionInterval(viewRow1,viewRow1);
					table.setColumnSelectionInterval(0,0);
					JOptionPane.showMessageDialog(parentFrame,
												  res.getString("This_row_overlaps_row") + (viewRow+1),
												  res.getString("Error"),
												  JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}

	
	protected Object createNewRow()
	{
		return field.createPriceObject();
	}

	public TableColumnModel initTableColumnModel() 
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 100));
		tcm.addColumn(new TableColumn(1, 115));
		tcm.addColumn(new TableColumn(2, 135));
		tcm.addColumn(new TableColumn(3, 150));
		tcm.addColumn(new TableColumn(4, 135));
		tcm.addColumn(new TableColumn(5, 150));
		tcm.addColumn(new TableColumn(6, 130));
		tcm.addColumn(new TableColumn(7, 135));
		tcm.addColumn(new TableColumn(8, 210));
		tcm.addColumn(new TableColumn(9, 150));			
		
		return tcm;
	}

	public IABSTableModel initTableModel(int priceType) 
	{
		return new GenericPriceTableModel(priceType);
	}

	public void saveChanges() throws Exception
	{
		field.saveChanges(tableModel.getDataArray());
	}

	/**
	 * Rows are not restored here; the flag only asks the field to refresh.
	 */
	public void cancelChanges() throws Exception
	{
		field.shouldRefresh=true;
	}

	/**
	 * The field is told first, so if deletePrice throws, the row stays in the model.
	 */
	public void deleteRow(int modelIndex) throws Exception
	{
		field.deletePrice((GenericPrice)tableModel.getObjectAt(modelIndex));
		tableModel.removeRow(modelIndex);
	}

	public void configureTable() 
	{
		// With this off, a cell edit is not ended when focus leaves the table.
		table.putClientProperty("terminateEditOnFocusLost", false);
		
		DateCellEditor dateEditor = new DateCellEditor(new JABSDateField());
		table.setCellEditor(0,dateEditor);
		
		RealCellEditor nce=RealCellEditor.createRealCellEditor(10,2);
		table.setCellEditor(1,nce);
		acr = new AmountCellRenderer();
		table.setCellRenderer(1, acr);

		DateCellEditor ratificationDateEditor = new DateCellEditor(new JABSDateField());
		table.setCellEditor(6,ratificationDateEditor);
	}

	/**
	 * Focuses the price cell of the selected row with its text selected; nothing happens when
	 * model column 1 is not shown, because the lookup then returns -1.
	 */
	public void startEditing() 
	{
		int selectedRow = table.getSelectedRow();
		int column = table.convertColumnIndexToView(1) ; 
		if(column != -1){
			table.setColumnSelectionInterval(column-1,column-1);
			table.setColumnSelectionInterval(column,column);
			table.editCellAt(selectedRow, column);
			RealCellEditor rce;
			// The cast relies on column 1 carrying the RealCellEditor installed by configureTable
			// or setNoOfDecimals.
			rce = (RealCellEditor) table.getCellEditor(selectedRow,column);
			JTextField jtf=(JTextField)rce.getComponent();
			jtf.requestFocusInWindow();
			jtf.selectAll();
		}
	}
	
	/**
	 * Changing the checkbox state fires its item listener, so the field's active-only filter is
	 * reapplied.
	 */
	public void setOnlyActive(boolean bOnlyActive)
	{
		this.cbOnlyShowActive.setSelected(bOnlyActive);
	}
	
	public boolean isRatificationUser()
	{
		// True only when the module is present, the user was loaded, and the authorization is
		// non-zero.
		return hasPriceRatification && currentUser != null && currentUser.getRatificationAuthorization() != 0;
	}
	
	@Override
	public boolean isColumnSuposeToShow(int column)
	{
		return tableModel.isColumnSuposeToShow(column);
	}
}
