/*
 * Table panel listing a contract's amendments, filled from a list passed to populate rather than
 * loaded by a query. Rows are edited through ContractAmendmentsDialog with a JContractAmendments
 * form, and deletions reach the server through the contract manager.
 */
package obvatia.forms.contract;

import obvatia.models.customer.ContractAmendmentsTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.ABSPOChildTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ContractAmendmentsTable extends JABSTablePanel implements ListSelectionListener{
	
	public ABSResourceBundle res = ABSResourceBundle.getBundle("Contract_Res");
	
	private ArrayList data;		

	public ContractAmendmentsTable(JABSPresentationObject parentDataEntryForm) {
		super(false,111);	
		setTitle(res.getString("ContractAmendments"));
		setAccessLevel(parentDataEntryForm.getAccessLevel());
		setDelFromDatabase(true);
		setParentPresentationObject(parentDataEntryForm);
		setDisplayCounterInStatusBar(false);
		table.getSelectionModel().addListSelectionListener(this);
		// Rows cannot be duplicated from this table.
		btnDuplicate.setVisible(false);	
	}
	
	protected DataEntryFormIC createDataEntryDialog() throws Exception
    {
        return new ContractAmendmentsDialog(getAccessLevel(), tableModel);
    }
		
	 /**
	  * Six columns; the second is 320 pixels wide and the others are 75.
	  */
	 protected TableColumnModel initTableColumnModel()
	    {
	 		
		 	TableColumnModel tcm = new DefaultTableColumnModel();
	        tcm.addColumn(new TableColumn(0, 75));
	        tcm.addColumn(new TableColumn(1, 320));
	        tcm.addColumn(new TableColumn(2, 75));
	        tcm.addColumn(new TableColumn(3, 75));
	        tcm.addColumn(new TableColumn(4, 75));
	        tcm.addColumn(new TableColumn(5, 75));
	        return tcm;
	    }

	@Override
	protected IABSTableModel initTableModel() {		
		return new ContractAmendmentsTableModel();
	}

	/**
	 * Ignores the criteria and returns the list last given to populate, or null before the first
	 * call.
	 */
	@Override
	public Collection getCollection(SelectionCriteria conditions)
			throws Exception {
		return data;
	}

	@Override
	public void deleteRecord(long id) throws Exception {
		// records of a parent in new-record mode are not stored yet
		if( getParentPresentationObject() == null || getParentPresentationObject() != null && getParentPresentationObject().getMode() != 1)
			ProxyAppServer.getInstance().getContractMgr().deleteContractAmendment(id);
	}
	
	/**
	 * Keeps the list for getCollection and loads the same list into the table model, which must be
	 * an ABSPOChildTableModel for the cast to succeed.
	 */
	public void populate(ArrayList data){
		ABSPOChildTableModel poChildTM = (ABSPOChildTableModel) tableModel;
		this.data = data;
		poChildTM.populate(data);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		
	}

	/**
	 * Edit dialog for one amendment, bound to this table's model and access level.
	 */
	public class ContractAmendmentsDialog extends JDataEntryDialog {
		
		private ABSResourceBundle res = ABSResourceBundle.getBundle("Contract_Res");		
		private JContractAmendments jca;

		public ContractAmendmentsDialog(int accessLevel, IABSTableModel myModel) throws Exception {
			super(accessLevel, myModel);
			setTitleForm(res.getString("ContractAmendments"));
		}

		@Override
		protected JABSPresentationObject createPresentationObject() {
			return new JContractAmendments();
		}		
		
	}
	
}
