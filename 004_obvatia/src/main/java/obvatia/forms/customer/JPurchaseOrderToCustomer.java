/*
 * A Swing form that links one of a contract's purchase orders to a customer already on that
 * contract, with start and end dates for the link. The caller must pass the contract customer to
 * setContractCustomer before loading, validating, storing or picking an order, because load,
 * store, validateObject and updateDefaultStartAndEndDate all read it. mapObjectToScreen fills the
 * read-only contract, owner and customer fields and refills the order combo for that contract
 * customer. Picking an order resets both dates to the overlap of the customer's contract period
 * and the order's period. validateObject keeps the dates inside that overlap, and
 * mapScreenToObject copies the chosen order's fields and the dates into the ContractPOCustomer.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractPOCustomer;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.forms.contract.ContractPurchaseOrderComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JPurchaseOrderToCustomer extends JABSPresentationObject{
	private ABSResourceBundle res;
	
	protected JPanel panelMain;
	protected JLabel lblContract;
	protected JABSRedisplayField txtContract;
	protected JLabel lblContractOwner;
	protected JABSRedisplayField txtContractOwner;
	protected JLabel lblCustomer;
	protected JABSRedisplayField txtCustomer;
	protected JLabel lblPONumber;
	protected ContractPurchaseOrderComboBox cmbContractPurchaseOrder;
	private JLabel lblStartDate;
	private JABSDateField dfStartDate;
	private JLabel lblEndDate;
	private JABSDateField dfEndDate;
	
	private ContractCustomer contractCustomer;
	/**
	 * Holds the object last passed to mapObjectToScreen, so its stored order and dates can be put
	 * back on screen.
	 */
	private ContractPOCustomer contractPOCustomer;
	
	public JPurchaseOrderToCustomer() {
		super();
		// Starts with an empty ContractPOCustomer, so the form has an object to map into before
		// anything is loaded.
		setCurrentObject(new ContractPOCustomer());
	}
	
	public void create() throws Exception {
		PersistentObject po = getCurrentObject();
		// The server call returns the new record's ID, which is written back onto the current
		// object.
		po.setID(ProxyAppServer.getInstance().getCustomerMgr().genericCreate(po));
	}
	public PersistentObject load(long id) throws Exception {
		// The link is looked up by the given id together with the contract customer's ID, so
		// setContractCustomer must have been called first.
		return ProxyAppServer.getInstance().getCustomerMgr().loadContractPOCustomer(id, contractCustomer.getID());
	}
	public void remove() throws Exception {
	}
	public void store() throws Exception {
		// Only the two IDs are sent to the server; the dates and order fields on the current
		// object are not passed in this call.
		ProxyAppServer.getInstance().getCustomerMgr().updateContractPOCustomer(getCurrentObject().getID(), contractCustomer.getID());
	}
	
	@Override
	protected void mapScreenToObject(PersistentObject po) {
		ContractPOCustomer cpoc = (ContractPOCustomer)po;
		
		// The link takes the ID and fields of the selected purchase order, so an order must be
		// selected; with no selection the cast item is null and the call on it throws.
		cpoc.setID(((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem()).getID());
		cpoc.setStartDate(((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem()).getStartDate());
		cpoc.setPurchaseOrderNumber(((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem()).getPurchaseOrderNumber());
		cpoc.setExpirationDate(((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem()).getExpirationDate());
		cpoc.setInvoicedAmount(((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem()).getInvoicedAmount());
		cpoc.setContractCustomer(contractCustomer);
		// The dates come from the two date fields, not from the order; the order's own dates are
		// stored separately above.
		cpoc.setStartDateContractPOCustomer(dfStartDate.getSQLDate());
		cpoc.setEndDateContractPOCustomer(dfEndDate.getSQLDate());
	}
	
	@Override
	protected void mapObjectToScreen(PersistentObject po) {
		if(po==null)return;
		contractPOCustomer = (ContractPOCustomer)po;
		if(contractCustomer != null){
			Contract contract = contractCustomer.getContract();
			txtContract.setText(contract.getCode(), contract.getDescription(),true);
			// Owner display order: the master agreement first, then the free-text owner, then the
			// contract's customer; with none of them the field keeps whatever text it had.
			if(contract.getMasterAgreement() != null){
				txtContractOwner.setText(contract.getMasterAgreement().getCode(), contract.getMasterAgreement().getDescription(),true);
			}else if(contract.getOwner() != null){
				txtContractOwner.setText(contract.getOwner(), true);
			}else if(contract.getCustomer()!= null){
				txtContractOwner.setText(contract.getCustomer().getNumber()+"", contract.getCustomer().getName(), true);
			}

			txtCustomer.setText(contractCustomer.getCustomer().getNumber()+"", contractCustomer.getCustomer().getName(), true);
		}
		// The combo is refilled on every display, even when no contract customer has been set.
		cmbContractPurchaseOrder.refreshComboForContractCustomer(contractCustomer);
		// In mode 2 the stored order is shown and both the order and the start date are locked;
		// the end date stays editable.
		if (getMode() == 2) {
			cmbContractPurchaseOrder.setSelectedItem(contractPOCustomer);
			cmbContractPurchaseOrder.setEnabled(false);
			dfStartDate.setEnabled(false);
		}else {
			cmbContractPurchaseOrder.setEnabled(true);
			// With exactly one order available it is selected automatically and the combo is
			// locked.
			if (cmbContractPurchaseOrder.getModel().getSize() == 1){
				cmbContractPurchaseOrder.setEnabled(false);
				cmbContractPurchaseOrder.setSelectedIndex(0);
			}
			dfStartDate.setEnabled(true);
			// Mode 4 preselects the stored order but leaves the combo editable.
			if (getMode() == 4) {
				cmbContractPurchaseOrder.setSelectedItem(contractPOCustomer);
			}
		}
		// The dates are set last because selecting an item above fires the combo listeners, which
		// overwrite both dates with defaults; without this order the stored dates would be lost.
		dfStartDate.setDate(contractPOCustomer.getStartDateContractPOCustomer());
		dfEndDate.setDate(contractPOCustomer.getEndDateContractPOCustomer());
	}
	
	public void setContractCustomer(ContractCustomer cc){
		contractCustomer = cc;
	}
	
	/********************** UI *********************/
	protected void initialize() {
		res = ABSResourceBundle.getBundle("PurchaseOrderToCustomer_Res");
		
		lblContract = new JLabel();
		lblContract.setText(res.getString("lblContract"));
		txtContract = new JABSRedisplayField();
		txtContract.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		lblContract.setLabelFor(txtContract);
		
		lblContractOwner = new JLabel();
		lblContractOwner.setText(res.getString("lblContractOwner"));
		txtContractOwner = new JABSRedisplayField();
		txtContractOwner.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		lblContractOwner.setLabelFor(txtContractOwner);
		
		lblCustomer = new JLabel();
		lblCustomer.setText(res.getString("lblCustomer"));
		txtCustomer = new JABSRedisplayField();
		txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		lblCustomer.setLabelFor(txtCustomer);
		
		lblPONumber = new JLabel();
		lblPONumber.setText(res.getString("lblPONumber"));
		cmbContractPurchaseOrder = ContractPurchaseOrderComboBox.createEmptyComboBox(false);

		cmbContractPurchaseOrder.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		// A selection change usually fires both this action listener and the item listener below,
		// so the defaults are computed twice with the same result.
		cmbContractPurchaseOrder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateDefaultStartAndEndDate((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem());
			}
		});
		cmbContractPurchaseOrder.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateDefaultStartAndEndDate((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem());
			}
		});
		lblPONumber.setLabelFor(cmbContractPurchaseOrder);

		
		lblStartDate = new JLabel();
		lblStartDate.setText(res.getString("lblStartDate"));
		dfStartDate = new JABSDateField();
		// Both date fields are marked as required, so validation never compares an empty start or
		// end date.
		dfStartDate.setNotNull(true);
		lblStartDate.setLabelFor(dfStartDate);
		
		lblEndDate = new JLabel();
		lblEndDate.setText(res.getString("lblEndDate"));
		dfEndDate = new JABSDateField();
		dfEndDate.setNotNull(true);
		lblEndDate.setLabelFor(dfEndDate);
	}
	
	@Override
	protected void jbInit() {
		initialize();
		ABSGridBagPanel gridBagPanel = new ABSGridBagPanel();
		// Row counter: each label and field share a row, and the post-increment on the field moves
		// to the next row.
		int index = 1;
		gridBagPanel.addComponent(lblContract, index, 1);
		gridBagPanel.addFilledComponent(txtContract, index++, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		
		gridBagPanel.addComponent(lblContractOwner, index, 1);
		gridBagPanel.addFilledComponent(txtContractOwner, index++, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		
		gridBagPanel.addComponent(lblCustomer, index, 1);
		gridBagPanel.addFilledComponent(txtCustomer, index++, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		
		gridBagPanel.addComponent(lblPONumber, index, 1);
		gridBagPanel.addFilledComponent(cmbContractPurchaseOrder, index++, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		
		gridBagPanel.addComponent(lblStartDate, index, 1);
		gridBagPanel.addComponent(dfStartDate, index++, 2);
		gridBagPanel.addComponent(lblEndDate, index, 1);
		gridBagPanel.addComponent(dfEndDate, index++, 2);
		
		setLayout(new BorderLayout());
		add(gridBagPanel,BorderLayout.CENTER);
	}

	@Override
	protected boolean validateObject() {
		// The start date must fall no earlier than both the customer's contract start and the
		// order start, and no later than both the customer's contract end and the order
		// expiration.
		if (ABSUtil.compareSQLDates(dfStartDate.getDate(), contractCustomer.getStartDateCustomerContract()) >= 0 && 
			ABSUtil.compareSQLDates(dfStartDate.getDate(), ((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem()).getStartDate()) >= 0 &&
			ABSUtil.compareSQLDates(dfStartDate.getDate(), contractCustomer.getEndDateCustomerContract()) <= 0 && 
			ABSUtil.compareSQLDates(dfStartDate.getDate(), ((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem()).getExpirationDate()) <= 0){
			// The end date must not precede the start date and must lie in the same overlap; each
			// failing check shows its own message and returns false.
			if (ABSUtil.compareSQLDates(dfEndDate.getDate(), dfStartDate.getDate()) >= 0 &&
				ABSUtil.compareSQLDates(dfEndDate.getDate(), contractCustomer.getStartDateCustomerContract()) >= 0 && 
				ABSUtil.compareSQLDates(dfEndDate.getDate(), ((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem()).getStartDate()) >= 0 &&
				ABSUtil.compareSQLDates(dfEndDate.getDate(), contractCustomer.getEndDateCustomerContract()) <= 0 && 
				ABSUtil.compareSQLDates(dfEndDate.getDate(), ((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem()).getExpirationDate()) <= 0){
				return true;
			} else {
				JOptionPane.showMessageDialog(this,res.getString("msgEndDate"),res.getString("msgError"),JOptionPane.ERROR_MESSAGE);
				return false;	
			}
		}else{
			JOptionPane.showMessageDialog(this,res.getString("msgStartDate"),res.getString("msgError"),JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Sets the defaults to the overlap of the two periods; for example, a customer period from day
	 * 10 to day 50 and an order from day 20 to day 40 give start 20 and end 40.
	 */
	public void updateDefaultStartAndEndDate(ContractPurchaseOrder cpo) {
		if(cpo != null){
			// The later of the two starts is used; on a tie the customer's contract start is
			// taken.
			dfStartDate.setDate((ABSUtil.compareSQLDates(contractCustomer.getStartDateCustomerContract(), cpo.getStartDate()) >= 0)? contractCustomer.getStartDateCustomerContract(): cpo.getStartDate());
			// The earlier of the two ends is used; on a tie the customer's contract end is taken.
			dfEndDate.setDate((ABSUtil.compareSQLDates(contractCustomer.getEndDateCustomerContract(), cpo.getExpirationDate()) <= 0)? contractCustomer.getEndDateCustomerContract(): cpo.getExpirationDate());
		}
	}
	
}
