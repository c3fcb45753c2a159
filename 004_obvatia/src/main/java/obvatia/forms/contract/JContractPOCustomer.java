/*
 * Links a contract customer to one of the contract's purchase orders for a period.
 * mapObjectToScreen fills the read-only contract, owner and customer fields and loads the
 * purchase-order combo, but only once setCustomer and setContractCustomer have been called.
 * Picking a purchase order proposes start and end dates from the overlap of the contract
 * customer's period and the order's period. validateObject adds date checks that the dates lie
 * inside both periods, and create and store save through the customer manager on the application
 * server and then keep contractCustomer's in-memory list of links in step with the server.
 */
package obvatia.forms.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractPOCustomer;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.customer.Customer;
import obvatia.forms.customer.JABSRedisplayCustomer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class JContractPOCustomer extends JABSPresentationObject {

    /**
     * Loaded in initialize and used for every label and error message.
     */
    private ABSResourceBundle res;
    
    protected JLabel lblContract;
    protected JABSRedisplayField txtContract;
    protected JLabel lblContractOwner;
    protected JABSRedisplayField txtContractOwner;
    protected JLabel lblCustomer;
    protected JABSRedisplayCustomer txtCustomer;
    protected JLabel lblPONumber;
    ContractPurchaseOrderComboBox cmbContractPurchaseOrder;
    protected JLabel lblStartDate;
    protected JABSDateField dfStartDate;
    protected JLabel lblEndDate;
    protected JABSDateField dfEndDate;

    /**
     * Supplied through setCustomer; mapObjectToScreen shows nothing while it is null.
     */
    private Customer customer;
    /**
     * Supplied through setContractCustomer; its period bounds the dates, and its list receives
     * created records.
     */
    private ContractCustomer contractCustomer;
    /**
     * Set by the combo listeners on each selection; isObjectValid takes the order's period from
     * here.
     */
    private ContractPurchaseOrder selectedContractPurchaseOrder;
    
    /**
     * Starts with an empty ContractPOCustomer as the current object.
     */
    public JContractPOCustomer() {
        setCurrentObject(new ContractPOCustomer());
    }

    /**
     * The server's new ID is stored on the object before it is added to the contract customer's
     * list, so a later store can find the entry by that ID.
     */
    public void create() throws Exception {
        PersistentObject po= getCurrentObject();
        po.setID(ProxyAppServer.getInstance().getCustomerMgr().genericCreate(po));
        contractCustomer.getContractPOCustomerList().add((ContractPOCustomer) po);
    }

    public PersistentObject load(long id) throws Exception {
        return ProxyAppServer.getInstance().getCustomerMgr().genericLoad(id,ContractPOCustomer.class);
    }

    public void remove() throws Exception {
    }

    public void store() throws Exception {
        ContractPOCustomer currentContractPOCustomer = (ContractPOCustomer)getCurrentObject();
        ProxyAppServer.getInstance().getCustomerMgr().genericUpdate(currentContractPOCustomer);
        updateContractPOCustomerList(currentContractPOCustomer);
    }
    
    /**
     * Entries are matched by ID and only their start and end dates are copied; an unmatched ID
     * changes nothing, and every matching entry is updated.
     */
    public void updateContractPOCustomerList(ContractPOCustomer contractPOCustomer){
        ArrayList<ContractPOCustomer> contrPOCust=contractCustomer.getContractPOCustomerList();
        for(ContractPOCustomer cpoc:contrPOCust){
            if(cpoc.getID()==contractPOCustomer.getID()){
                cpoc.setEndDateContractPOCustomer(contractPOCustomer.getEndDateContractPOCustomer());
                cpoc.setStartDateContractPOCustomer(contractPOCustomer.getStartDateContractPOCustomer());
            }
        }
    }

    /**
     * The record takes its ID from the selected purchase order, so the link and the order share
     * one ID. An empty date field leaves the object's previous date as it was; filled ones are
     * turned into java.sql.Date through their millisecond value.
     */
    protected void mapScreenToObject(PersistentObject po) {
        ContractPOCustomer contractPOCustomer= (ContractPOCustomer) po;
       
  
        contractPOCustomer.setContractCustomer(contractCustomer);
        contractPOCustomer.setID((((ContractPurchaseOrder) cmbContractPurchaseOrder.getSelectedItem())).getID());
        
        if (dfStartDate.getDate() != null)
            contractPOCustomer.setStartDateContractPOCustomer(new Date(dfStartDate.getDate().getTime()));
        if (dfEndDate.getDate() != null)
            contractPOCustomer.setEndDateContractPOCustomer(new Date(dfEndDate.getDate().getTime()));
    }

    /**
     * Returns without touching the screen until both contractCustomer and customer are set. An
     * object with a negative ID is treated as new and replaced by a fresh ContractPOCustomer(-1)
     * before the fields are filled.
     */
    protected void mapObjectToScreen(PersistentObject po) {
        ContractPOCustomer contractPOCustomer = (ContractPOCustomer)po;
      
        if(contractCustomer==null || customer==null)
            return;

        if(po.getID()<0){
            contractPOCustomer=new ContractPOCustomer(-1);
        }
        contractPOCustomer.setContractCustomer(contractCustomer);
        contractPOCustomer.getContractCustomer().setCustomer(customer);
        txtContract.setText(contractPOCustomer.getContractCustomer().getCode() + " | " + contractPOCustomer.getContractCustomer().getDescription(), true);

        // When the contract customer has no owner, one is chosen and written back: the customer's
        // name if a customer is attached (empty if that name is empty), and only without a
        // customer the contract's owner. E.g. empty owner and customer name "N" gives owner "N".
        if(contractPOCustomer.getContractCustomer().getOwner()==null
        || contractPOCustomer.getContractCustomer().getOwner().equals("")){
            String contractOwner = "";
            if(contractPOCustomer.getContractCustomer()!=null
            && contractPOCustomer.getContractCustomer().getCustomer()!=null){
               if(contractPOCustomer.getContractCustomer().getCustomer().getName()!=null
               && !contractPOCustomer.getContractCustomer().getCustomer().getName().equals(""))
                  contractOwner = contractPOCustomer.getContractCustomer().getCustomer().getName();
            }else
            if(contractPOCustomer.getContractCustomer()!=null
            && contractPOCustomer.getContractCustomer().getContract()!=null
            && contractPOCustomer.getContractCustomer().getContract().getOwner()!=null
            && !contractPOCustomer.getContractCustomer().getContract().getOwner().equals("")){ 
               contractOwner = contractPOCustomer.getContractCustomer().getContract().getOwner();
            }
            contractPOCustomer.getContractCustomer().setOwner(contractOwner);
        }
        txtContractOwner.setText(contractPOCustomer.getContractCustomer().getOwner(), true);
        txtCustomer.setText(contractPOCustomer.getContractCustomer().getCustomer().getNumber() + " | " + contractPOCustomer.getContractCustomer().getCustomer().getName(), true);
        // The combo is reloaded with the orders for this customer and contract before any
        // selection below is made.
        cmbContractPurchaseOrder.refreshForCustomerAndContract(contractPOCustomer, contractPOCustomer.getContractCustomer().getCustomer().getID(), contractPOCustomer.getContractCustomer().getContractID());

        // A single available order is preselected and locked so the user cannot leave the field
        // empty.
        if(cmbContractPurchaseOrder.getItemCount()==1) {
            cmbContractPurchaseOrder.setSelectedIndex(0);
            cmbContractPurchaseOrder.setEnabled(false);
        } else cmbContractPurchaseOrder.setEnabled(true);
        
        // A stored record keeps its order locked and shows its saved dates, which replace the
        // dates the selection listeners just proposed.
        if(contractPOCustomer.getID()>0){   
            cmbContractPurchaseOrder.setSelectedItem(contractPOCustomer);
            cmbContractPurchaseOrder.setEnabled(false);
            dfStartDate.setDate(contractPOCustomer.getStartDateContractPOCustomer());
            dfEndDate.setDate(contractPOCustomer.getEndDateContractPOCustomer());
        }
    }

    public void setSomethingChanged(boolean somethingChanged) {
        // always marks the panel as changed, whatever the argument
        super.setSomethingChanged(true);
    }

    /**
     * Both the superclass checks and the date checks must pass.
     */
    protected boolean validateObject() {
        return super.validateObject() && isObjectValid();
    }
    
    /**
     * Checks run only with an order selected and stop at the first failure, showing its message
     * and returning false: start not after end, then start and end each inside both the contract
     * customer's period and the order's period. E.g. an order starting ten days after the contract
     * customer, with a start date five days after the contract customer's start, fails with
     * msgStartDateInvalid.
     */
    public boolean isObjectValid() {
        // validate the StartEnd dates
        java.util.Date startDate = dfStartDate.getDate();
        java.util.Date endDate = dfEndDate.getDate();
        ContractPurchaseOrder cpoc = (ContractPurchaseOrder) cmbContractPurchaseOrder.getSelectedItem();
        
        if (cpoc != null) {
            if (startDate != null && endDate != null) {
                if (ABSUtil.compareSQLDates(startDate, endDate) > 0) {
                    JOptionPane.showMessageDialog(this,res.getString("msgStartDateShouldBe"),res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            if (ABSUtil.compareSQLDates(startDate, contractCustomer.getStartDate()) < 0 || ABSUtil.compareSQLDates(startDate, selectedContractPurchaseOrder.getStartDate()) < 0
                    || ABSUtil.compareSQLDates(startDate, contractCustomer.getEndDate()) > 0 || ABSUtil.compareSQLDates(startDate, selectedContractPurchaseOrder.getExpirationDate()) > 0) {
                JOptionPane.showMessageDialog(this,res.getString("msgStartDateInvalid"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (ABSUtil.compareSQLDates(endDate, contractCustomer.getStartDate()) < 0 || ABSUtil.compareSQLDates(endDate, selectedContractPurchaseOrder.getStartDate()) < 0
                    || ABSUtil.compareSQLDates(endDate, contractCustomer.getEndDate()) > 0 || ABSUtil.compareSQLDates(endDate, selectedContractPurchaseOrder.getExpirationDate()) > 0) {
                JOptionPane.showMessageDialog(this,res.getString("msgEndDateInvalid"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
    
    /**
     * res must be loaded first because every label text below comes from it.
     */
    protected void initialize() {
        res = ABSResourceBundle.getBundle("ContractPOCustomer_Res");

        lblContract = new JLabel();
        lblContract.setText(res.getString("lblContract"));
        txtContract = new JABSRedisplayField();
        txtContract.setPreferredSize(ABSGridBagPanel.LONG_3_FIELD);
        
        lblContractOwner = new JLabel();
        lblContractOwner.setText(res.getString("lblContractOwner"));
        txtContractOwner = new JABSRedisplayField();
        txtContractOwner.setPreferredSize(ABSGridBagPanel.LONG_3_FIELD);

        lblCustomer = new JLabel();
        lblCustomer.setText(res.getString("lblCustomer"));
        txtCustomer = new JABSRedisplayCustomer(getParentFrame(), "ContractPurchaseOrders");
        txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_3_FIELD); 

        lblPONumber = new JLabel();
        lblPONumber.setText(res.getString("txtPONumber"));
        cmbContractPurchaseOrder = ContractPurchaseOrderComboBox.createEmptyComboBox(false);
        cmbContractPurchaseOrder.setPreferredSize(ABSGridBagPanel.LONG_3_FIELD);
        cmbContractPurchaseOrder.setNotNull(true);
        // Proposes the overlap of both periods: the later of the two start dates and the earlier
        // of the two end dates, with the contract customer's end winning a tie. E.g. contract
        // customer days 1 to 100 and order days 10 to 80 gives 10 to 80. With no selection, the
        // contract customer's own dates are used.
        cmbContractPurchaseOrder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedContractPurchaseOrder = (ContractPurchaseOrder) cmbContractPurchaseOrder.getSelectedItem();
                if ((selectedContractPurchaseOrder != null) && (contractCustomer != null)) {
                    dfStartDate.setDate((ABSUtil.compareSQLDates(contractCustomer.getStartDate(), selectedContractPurchaseOrder.getStartDate()) > 0) ? contractCustomer.getStartDate() : selectedContractPurchaseOrder.getStartDate());
                    dfEndDate.setDate((ABSUtil.compareSQLDates(contractCustomer.getEndDate(), selectedContractPurchaseOrder.getExpirationDate()) <= 0) ? contractCustomer.getEndDate() : selectedContractPurchaseOrder.getExpirationDate());
                } else {
                	dfStartDate.setDate(contractCustomer.getStartDate());
                	dfEndDate.setDate(contractCustomer.getEndDate());
                }
            }
           
        });
        // Repeats the date proposal for item events, which the combo fires when a selection is
        // removed and when one is made.
        cmbContractPurchaseOrder.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent arg0) {
                selectedContractPurchaseOrder = (ContractPurchaseOrder) cmbContractPurchaseOrder.getSelectedItem();
                if ((selectedContractPurchaseOrder != null) && (contractCustomer != null)) {
                    dfStartDate.setDate((ABSUtil.compareSQLDates(contractCustomer.getStartDate(), selectedContractPurchaseOrder.getStartDate()) > 0) ? contractCustomer.getStartDate() : selectedContractPurchaseOrder.getStartDate());
                    dfEndDate.setDate((ABSUtil.compareSQLDates(contractCustomer.getEndDate(), selectedContractPurchaseOrder.getExpirationDate()) <= 0) ? contractCustomer.getEndDate() : selectedContractPurchaseOrder.getExpirationDate());
                } else {
                	dfStartDate.setDate(contractCustomer.getStartDate());
                	dfEndDate.setDate(contractCustomer.getEndDate());
                }
            }
        });
        lblPONumber.setLabelFor(cmbContractPurchaseOrder);

        lblStartDate = new JLabel();
        lblStartDate.setText(res.getString("txtStartDate"));
        dfStartDate = new JABSDateField();
        dfStartDate.setNotNull(true);
        lblStartDate.setLabelFor(dfStartDate);
        
        lblEndDate = new JLabel();
        lblEndDate.setText(res.getString("txtEndDate"));
        dfEndDate = new JABSDateField();
        dfEndDate.setNotNull(true);
        lblEndDate.setLabelFor(dfEndDate);
    }
    
    /**
     * initialize runs first so the components exist before layout; each row puts its label in
     * column 1 and its field in column 2, and index++ after each field moves to the next row.
     */
    protected void jbInit() {
        initialize();
        ABSGridBagPanel gridBagPanel = new ABSGridBagPanel();

        int index=1;
        gridBagPanel.addComponent(lblContract, index,1);
        gridBagPanel.addFilledComponent(txtContract, index++, 2, 2,1,13);

        gridBagPanel.addComponent(lblContractOwner, index,1);
        gridBagPanel.addFilledComponent(txtContractOwner, index++, 2, 2,1,13);
        
        gridBagPanel.addComponent(lblCustomer, index,1);
        gridBagPanel.addFilledComponent(txtCustomer, index++, 2, 2,1,13);
        
        gridBagPanel.addComponent(lblPONumber, index,1);
        gridBagPanel.addFilledComponent(cmbContractPurchaseOrder, index++, 2, 2,1,13);
        
        gridBagPanel.addComponent(lblStartDate, index,1);
        gridBagPanel.addFilledComponent(dfStartDate, index++, 2);
        
        gridBagPanel.addComponent(lblEndDate, index,1);
        gridBagPanel.addFilledComponent(dfEndDate, index++, 2);

            
        setLayout(new BorderLayout());
        add(gridBagPanel, BorderLayout.CENTER);
    }
    
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Must be set before mapObjectToScreen, create or validation, all of which read it.
     */
    public void setContractCustomer(ContractCustomer contractCustomer) {
        this.contractCustomer = contractCustomer;
    }

    public ContractCustomer getContractCustomer() {
        return contractCustomer;
    }

}
