/*
 * Lets the user choose which plants belong to a contract, showing available plants on one side and
 * already chosen ones on the other. The available side loads every Plant record through the plant
 * manager. The selected side is read from the parent table's PlantsPerRSContract rows, leaving out
 * those flagged 'D'. Picking a plant turns it into a new active PlantsPerRSContract linked to the
 * parent contract. The table model shows either kind of row as code and name.
 */
package obvatia.forms.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.customer.PlantsPerRSContract;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSAvailableOptions;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Selection list of the plants available for a contract
 *
 */
public class AvailableContractPlants extends JABSAvailableOptions
{

	private ABSResourceBundle res = ABSResourceBundle.getBundle("Plant_Res");

	public AvailableContractPlants(int accessLevel, JABSTablePanel tablePanel)
	{
		super( accessLevel, tablePanel );
		setTitleForm( res.getString( "titleSelectPlants" ) );
		setTitleAvailable( res.getString( "titleAvailable_Plants" ) );
		setTitleSelected( res.getString( "titleSelected_Plants" ) );

		// Sorting is turned off, so rows stay in the order the server returned them.
		table.setSortingAllowed( false );
	}

	public ArrayList<Plant> getInitialCollectionAvailable()
	{
		ArrayList<Plant> allData = new ArrayList<Plant>();
		try
		{
			// Any failure is reported to the user and leaves the empty list, so the dialog shows no
			// available plants.
			allData = ProxyAppServer.getInstance().getPlantMgr().genericGetAll( new SelectionCriteria(), Plant.class );
		}
		catch( Exception e )
		{
			JOptionPane.showMessageDialog( null, e.toString(), res.getString( "titleSelectPlants" ), JOptionPane.ERROR_MESSAGE );
		}

		return allData;

	}

	public ArrayList<PlantsPerRSContract> getCollectionSelected()
	{
		ArrayList<PlantsPerRSContract> selectedArray = new ArrayList<PlantsPerRSContract>();
		ArrayList<PlantsPerRSContract> array = parentTablePanel.getTableModel().getDataArray();

		for( PlantsPerRSContract plantPerContract : array )
		{
			// Rows flagged 'D' in the parent table's data are left out, so they are not shown as
			// selected.
			if( plantPerContract.getDbFlag() != 'D' )
			{
				selectedArray.add( plantPerContract );
			}
		}
		return selectedArray;
	}

	/**
	 * The parent object must be a Contract. The new row takes the plant's ID, code and name and
	 * starts as active.
	 */
	public PersistentObject selectedObject2TableObject( PersistentObject po )
	{
		Plant plant = (Plant) po;
		Contract contract = (Contract) getParentObject();
		PlantsPerRSContract plantPerContract = new PlantsPerRSContract( plant.getID() );
		plantPerContract.setContract( contract );
		plantPerContract.setCode( plant.getCode() );
		plantPerContract.setName( plant.getName() );
		plantPerContract.setActive( true );

		return plantPerContract;

	}

	public void fillHeaderPanelControls()
	{

	}

	protected void createHeaderPanel()
	{
		headerPanel = new ABSGridBagPanel();
	}

	protected IABSTableModel initTableModel()
	{
		return new MyDefaultAvailableTableModel();
	}

	protected class MyDefaultAvailableTableModel extends DefaultAvailableTableModel
	{
		protected MyDefaultAvailableTableModel()
		{
			super();
		}

		/**
		 * Column 0 is the code and column 1 the name. Any other column returns null.
		 */
		public Object getValueAt( int row, int col )
		{
			// the selected side shows the contract's plants (PlantsPerRSContract) through this model
			if( getObjectAt( row ) instanceof PlantsPerRSContract )
				return col == 0 ? ( (PlantsPerRSContract) getObjectAt( row ) ).getCode() : col == 1 ? ( (PlantsPerRSContract) getObjectAt( row ) ).getName() : null;
			Plant plant = (Plant) getObjectAt( row );
			switch( col )
			{
			case 0 :
				return plant.getCode();
			case 1 :
				return plant.getName();

			default :
				return null;
			}
		}
	}

}
