/*
 * Plants table of a parent presentation object. The constructor copies the parent's access level
 * and current object. getCollection reads the plants for that object's ID, and Add opens
 * AvailableContractPlants. saveAll sends every row currently in the table to the server, then
 * populates again. The parent object must be set before any reading, since its ID is the key of
 * every server call.
 */
package obvatia.forms.contract;

import obvatia.bl.IPOChild;
import obvatia.bl.customer.PlantsPerRSContract;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOChildTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The plants of a route-service contract: Add opens AvailableContractPlants, save stores the
 * chosen and removed plants.
 */
public class ContractPlantsTable extends JABSTablePanel
{
	public ContractPlantsTable(JABSPresentationObject parent)
	{
		super(false, 101);
		setTitle(ABSResourceBundle.getBundle("Plant_Res").getString("titleSelected_Plants"));
		setAccessLevel(parent.getAccessLevel());
		setParentPresentationObject(parent);
		// Fixed at construction; getCollection and saveAll both take their ID from this object.
		setParentObject(parent.getCurrentObject());
	}

	@Override
	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		return new AvailableContractPlants(getAccessLevel(), this);
	}

	@Override
	protected IABSTableModel initTableModel()
	{
		return new ABSPOChildTableModel()
		{
			public int getColumnCount()
			{
				return 2;
			}

			@Override
			public String getColumnName(int col)
			{
				// Headers are fixed strings here, not taken from a resource bundle like the title.
				return col == 0 ? "Code" : "Name";
			}

			@Override
			public Object getValueAt(int row, int col)
			{
				PlantsPerRSContract p = (PlantsPerRSContract) getObjectAt(row);
				// Column 0 shows the plant code and every other column the name; a missing row
				// gives an empty cell.
				return p == null ? null : col == 0 ? p.getCode() : p.getName();
			}

			@Override
			protected Object getValueAtColumn(IPOChild poChild, int col)
			{
				// Always null; getValueAt above reads the plant itself instead.
				return null;
			}
		};
	}

	@Override
	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		// Each TableColumn takes a model index and a width: 100 for the code and 300 for the name.
		tcm.addColumn(new TableColumn(0, 100));
		tcm.addColumn(new TableColumn(1, 300));
		return tcm;
	}

	@Override
	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		return ProxyAppServer.getInstance().getContractMgr().getPlantsPerRSContract(getParentObject().getID());
	}

	/**
	 * Stores the added and removed plants and reads the list again.
	 */
	@SuppressWarnings("unchecked")
	public void saveAll() throws Exception
	{
		// The raw data array is copied into a typed list, hence the unchecked suppression. The
		// list holds every row now in the table, so plants removed from the table are missing from
		// it.
		ProxyAppServer.getInstance().getContractMgr().savePlantsPerRSContract(getParentObject().getID(), new ArrayList<PlantsPerRSContract>(getTableModel().getDataArray()));
		// Reads the plants again, so the table shows what was stored.
		populate();
	}
}
