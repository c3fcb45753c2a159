/*
 * Swing panel that edits the miscellaneous data of a contract product: custom code and
 * description, EAN and NAN numbers, one or two sales employees, gain and loss reasons and
 * competitors, an optional contract purchase order and line, a remark, and a compliancy label.
 * jbInit reads module flags and settings from the server first, then calls initialize to build the
 * components, then lays them out, because which components exist and where they go depend on those
 * flags. mapObjectToScreen fills the fields from the object and its parent ContractProduct,
 * reloads the purchase order combos and rebuilds the compliancy delegate. mapScreenToObject writes
 * the fields back, and validateObject checks uniqueness and consistency before saving. The
 * purchase order checkbox and combos drive one another through the private action methods, in a
 * fixed order.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.Competitor;
import obvatia.bl.contract.ContractAttribute;
import obvatia.bl.contract.ContractCompliancy;
import obvatia.bl.contract.ContractProduct;
import obvatia.bl.contract.ContractProductMiscellaneous;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.contract.IContractFields;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.plant.Employee;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.customer.CompetitorComboBox;
import obvatia.forms.customer.GainLostReasonComboBox;
import obvatia.forms.plant.JABSEmployeeSearchField;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSGridBagPanelCompliancy;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSProductCompliancyLabel;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JABSTextArea;
import obvatia.swing.JAbsPresentationObjectForCompliency;
import obvatia.swing.calendar.DateChangeEvent;
import obvatia.swing.calendar.DateChangeListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStyleProperties;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Miscellaneous panel for ContractProduct
 */
public class JContractProductMiscellaneous extends JAbsPresentationObjectForCompliency<ContractProductMiscellaneous> implements DateChangeListener {

    /**
     * Loaded lazily in jbInit. It is marked transient, so it is left out of default serialization.
     */
    private transient ABSResourceBundle res;
    /**
     * Created in initialize. Its contract, product and date fields form the header block of this
     * panel and are filled through mapObjectToPanel in mapObjectToScreen.
     */
    private transient ContractProductPanel contractProductPanel;

    //fields	
    private JABSFaddingLabel flMiscellaneous;
    private JLabel lblCustomCode;
    private JABSStringTextField txtCustomCode;
    private JLabel lblCustomDescription;
    private JABSStringTextField txtCustomDescription;
    private JLabel lblEANNumber;
    private JABSStringTextField txtEANNumber;
    private JLabel lblNANNumber;
    private JABSStringTextField txtNANNumber;
    private JLabel lblSalesPerson;
    private JABSEmployeeSearchField srfSalesPerson;
    private JABSCheckBox cbCommissionPayable;
    private JLabel lblSalesEmployee2;
    private JABSEmployeeSearchField srfSalesEmployee2;
    private JLabel lblGainReason;
    private GainLostReasonComboBox cmbGainReason;
    private JLabel lblGainedFrom;
    private CompetitorComboBox cmbGainCompetitor;
    private JLabel lblLostReason;
    private GainLostReasonComboBox cmbLostReason;
    private JLabel lblLostTo;
    private CompetitorComboBox cmbLostCompetitor;
    /**
     * When false, the purchase order label, checkbox and combos are never created and stay null.
     * Each path that reaches them is guarded by this flag or starts from the checkbox listener,
     * which exists only when it is true.
     */
    private boolean hasContractPo;
    private JLabel lblPurchaseOrderNumber;
    private JLabel lblLine;
    private JABSCheckBox cbSpecific;
    private ContractPurchaseOrderComboBox cmbPurchaseOrderNumber;
	private ContractPurchaseOrderLineComboBox cmbPurchaseOrderLine;
	/**
	 * ID of the last purchase order handled by the order combo listener. The listener uses it to
	 * skip reloading lines when the same order is picked again, and it is set to -1 after a null
	 * selection.
	 */
	private long oldContractPurchaseOrderID;
    private JLabel lblRemark;
    private JABSTextArea txtRemark;
    /**
     * Server lists used to fill the combos. initialize reads index 5 for gain reasons, index 6 for
     * competitors (shared by both competitor combos) and index 7 for lost reasons.
     */
    private ArrayList comboFixedInfo = null;
    /**
     * Module flags are read once in jbInit and fixed afterwards. They default to false when their
     * lookup fails.
     */
    private boolean hasEdiFakt;
    private boolean hasZipSalesEmployee;
    private boolean allowDuplicateSalesPersonSysSetting;
    private boolean hasCommission;
	/**
	 * Only the value 1, together with hasCommission, places and shows the commission payable
	 * checkbox beside the first sales person. It stays 0 if the setting cannot be read.
	 */
	private int commissionExtension;
	/**
	 * One of three conditions, checked in mapObjectToScreen, that make the first sales person
	 * field visible.
	 */
	private boolean settingKeepSalesPerson;
     /**
     * for compliancy handling
     */
    private JABSProductCompliancyLabel compliancyLabelMiscellaneous;
    
    /**
     * responsible for setting compliancy to panel and memorizing them in a list (actually only 1 element it is allowed)
     */
    private CompliancyDelegate compliancyDelegate;
    
    /**
     * list of compliancies for attributes linked with panels
     */
    private List<ContractCompliancy> contractCompliancyList = null;  
    
    /**
     * panel for Miscellaneous compliancy
     */
    private ABSGridBagPanelCompliancy miscellaneousGroup=null;

    /**
     * sets the whole product common compliancy for all instances of contract products
     */
    private int commonProductCompliancy = 999; 

   

    /**
     * default constructor
     */
    public JContractProductMiscellaneous() {
        super();
        // Gives the panel a non-null current object from construction on; real data replaces it
        // through the mapping methods.
        setCurrentObject(new ContractProductMiscellaneous());
    }


    /**
     * Constructor to be used when grid panel/ search and grid is used.
     * @param dataEntryFormIC  instance for scrolling through search results
     */
    public JContractProductMiscellaneous(DataEntryFormIC dataEntryFormIC) {
        super(dataEntryFormIC);
        // Same initial object as the default constructor, with the form used to scroll through
        // search results.
        setCurrentObject(new ContractProductMiscellaneous());
    }

    /**
     * Builds this panel
     */
    protected void jbInit() {
        // Reused if already loaded, so calling jbInit again does not reload the bundle.
        if (res == null) {
            res = ABSResourceBundle.getBundle("ContractComponents_Res");
        }
        
		try {
			// initialize indexes this list directly, so it must hold at least eight entries before
			// initialize runs.
			comboFixedInfo = ProxyAppServer.getInstance().getContractMgr().getFixedInfoForCombosInPLPCScreen();
		} catch (Exception e) {
			ExceptionHandler.handle(e);
			// Empty lists at every index read in initialize(), so the combos are built empty.
			comboFixedInfo = new ArrayList();
			// Adds eight lists, at indexes 0 to 7, which covers index 7, the highest that
			// initialize reads.
			for (int i = 0; i <= 7; i++) {
				comboFixedInfo.add(new ArrayList());
			}
		}
		
		settingKeepSalesPerson = ProxyAppServer.getInstance().getBooleanSettingValue("KEEPSALESPERSON");			
		
		// A failed lookup silently hides the EAN and NAN fields, because they are shown only when
		// this flag is true.
		try {
			hasEdiFakt =
				ProxyAppServer.getInstance().hasModule(
					ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),
					"EDIFAKT");
		} catch (Exception ex) {
			hasEdiFakt = false;
		}

		// Preset so that a failed read leaves the layout without the commission checkbox.
		commissionExtension = 0;
		try {
			commissionExtension = ProxyAppServer.getInstance().getIntegerSettingValue("COMMISSIONEXTENSION");
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, "");
		}
		try {
			hasZipSalesEmployee =
				ProxyAppServer.getInstance().hasModule(
					ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),
					"ZIPSALESEMPLOYEE");
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, "");
		}
		try {
			hasCommission =
				ProxyAppServer.getInstance().hasModule(
					ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),
					"COMMISSION");
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, "");
		}		
		
		// The setting only matters when the second sales employee field exists, so it is read only
		// then. On failure the user is told, and the false value makes validateObject refuse equal
		// employees.
		if (hasZipSalesEmployee) {
			try {
				allowDuplicateSalesPersonSysSetting = ProxyAppServer.getInstance().getBooleanSettingValue("ALLOWDUPLSALESPERSONPLPC");
			} catch (Exception ex) {
				ExceptionHandler.handle(ex, res.getString("msgErrorGettingSystemSetting") + " " + "ALLOWDUPLSALESPERSONPLPC");
				allowDuplicateSalesPersonSysSetting = false;
			}
		}
		
		try {
			hasContractPo = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),"CONTRACTPO");
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "");
			hasContractPo = false;
		}
			
        // Must follow the flag reads: initialize uses hasZipSalesEmployee for the sales person
        // label and hasContractPo to decide whether the purchase order components are created at
        // all.
        initialize();

        ABSGridBagPanel gridBagPanel = new ABSGridBagPanel();
        int index = 1;

        ABSGridBagPanel myPanel = new ABSGridBagPanel();
        // Header rows use their own grid: row 1 holds contract and owner, row 2 holds product and
        // start date, row 3 holds size, finishing method and end date, with the value fields
        // spanning columns 2 to 5.
        myPanel.addComponent(this.contractProductPanel.lblContract, index, 1, 1, 1);
        myPanel.addComponent(this.contractProductPanel.txtContract, index, 2, 2, 1);
        myPanel.addComponent(this.contractProductPanel.lblOwner, index, 4, 1, 1);
        myPanel.addComponent(this.contractProductPanel.txtOwner, index++, 5, 1, 1);

        myPanel.addComponent(this.contractProductPanel.lblProduct, index, 1, 1, 1);
        myPanel.addComponent(this.contractProductPanel.txtProduct, index, 2, 2, 1);
        myPanel.addComponent(this.contractProductPanel.lblStartDate, index, 4, 1, 1);
        myPanel.addComponent(this.contractProductPanel.dfStartDate, index++, 5, 1, 1);

        myPanel.addComponent(this.contractProductPanel.lblSizeFinishingMethod, index, 1, 1, 1);
        myPanel.addComponent(this.contractProductPanel.txtSize, index, 2, 1, 1);
        myPanel.addComponent(this.contractProductPanel.txtFinishingMethod, index, 3, 1, 1);
        myPanel.addComponent(this.contractProductPanel.lblEndDate, index, 4, 1, 1);
        myPanel.addComponent(this.contractProductPanel.dfEndDate, index, 5, 1, 1);
        // Rows restart at 1 because the header block was laid out in myPanel's own grid. Trace:
        // the header is placed at row 1, the fading title at row 2 and the custom code at row 3 of
        // the outer panel.
        index = 1;
        gridBagPanel.addComponent(myPanel, index++, 1, 5, 1);

        gridBagPanel.addFilledComponent(this.flMiscellaneous, index++, 1, 5, 1, GridBagConstraints.HORIZONTAL);

        //Miscellaneous part
        gridBagPanel.addComponent(this.lblCustomCode, index, 1);
        gridBagPanel.addComponent(this.txtCustomCode, index++, 2);
        gridBagPanel.addComponent(this.lblCustomDescription, index, 1);
        gridBagPanel.addFilledComponent(this.txtCustomDescription, index++, 2, 4, 1, GridBagConstraints.HORIZONTAL);
        gridBagPanel.addComponent(this.lblEANNumber, index, 1);
        gridBagPanel.addComponent(this.txtEANNumber, index++, 2);
        gridBagPanel.addComponent(this.lblNANNumber, index, 1);
        gridBagPanel.addComponent(this.txtNANNumber, index++, 2);
        gridBagPanel.addFilledComponent(this.lblSalesPerson, index, 1);
		// With the commission extension the checkbox shares the sales person row in columns 4 to
		// 5, and the row index advances on the checkbox. Otherwise it advances on the search field
		// itself.
		if (hasCommission && (commissionExtension == 1) ) {
			gridBagPanel.addFilledComponent(this.srfSalesPerson, index, 2, 2, 1, GridBagConstraints.HORIZONTAL);
			gridBagPanel.addFilledComponent(this.cbCommissionPayable, index++, 4, 2, 1, GridBagConstraints.HORIZONTAL);
		} else {
            gridBagPanel.addFilledComponent(this.srfSalesPerson, index++, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		}
        gridBagPanel.addComponent(this.lblSalesEmployee2, index, 1);
	    gridBagPanel.addFilledComponent(this.srfSalesEmployee2, index++, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		// This row is added only when the module is active, because the components are null
		// otherwise.
		if (hasContractPo) {
			gridBagPanel.addComponent(this.lblPurchaseOrderNumber, index, 1);
			gridBagPanel.addComponent(this.cbSpecific, index, 2);
			gridBagPanel.addComponent(this.cmbPurchaseOrderNumber, index, 3);
			gridBagPanel.addComponent(this.lblLine, index, 4);
			gridBagPanel.addComponent(this.cmbPurchaseOrderLine, index++, 5);
		}
        gridBagPanel.addComponent(this.lblGainReason, index, 1);
        gridBagPanel.addFilledComponent(this.cmbGainReason, index++, 2, 4, 1,
                GridBagConstraints.HORIZONTAL);
        gridBagPanel.addComponent(this.lblGainedFrom, index, 1);
        gridBagPanel.addFilledComponent(this.cmbGainCompetitor, index++, 2, 4, 1,
                GridBagConstraints.HORIZONTAL);
        gridBagPanel.addComponent(this.lblLostReason, index, 1);
        gridBagPanel.addFilledComponent(this.cmbLostReason, index++, 2, 4, 1,
                GridBagConstraints.HORIZONTAL);
        gridBagPanel.addComponent(this.lblLostTo, index, 1);
        gridBagPanel.addFilledComponent(this.cmbLostCompetitor, index++, 2, 4, 1,
                GridBagConstraints.HORIZONTAL);
        //REMARK
        gridBagPanel.addComponent(this.lblRemark, index, 1);
        // The remark is the last row, so index is not advanced.
        gridBagPanel.addFilledComponent(this.txtRemark, index, 2, 4, 1, GridBagConstraints.HORIZONTAL);

        this.setLayout(new BorderLayout());
        // NORTH keeps the grid at its preferred height at the top instead of stretching it over
        // the panel.
        this.add(gridBagPanel, BorderLayout.NORTH);
    }

    /**
     * Build all componentes for the panel
     */
    private void initialize() {
        // Built here so jbInit can place its header fields right after initialize returns.
        contractProductPanel = new ContractProductPanel();
        flMiscellaneous = new JABSFaddingLabel(res.getString("titleMiscellaneous"), UIManager.getFont("FaddingLabel.font"));
        lblCustomCode = new JLabel(res.getString("lblCustomCode"));
        txtCustomCode = new JABSStringTextField();
        txtCustomCode.setPreferredSize(ABSGridBagPanel.SHORT_4_FIELD);
        lblCustomCode.setLabelFor(txtCustomCode);
        lblCustomDescription = new JLabel(res.getString("lblCustomDescription"));
        txtCustomDescription = new JABSStringTextField();
        txtCustomDescription.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
        lblCustomDescription.setLabelFor(txtCustomDescription);
        lblEANNumber = new JLabel(res.getString("lblEANNumber"));
        txtEANNumber = new JABSStringTextField();
        // Allows at most 5 digits, the same length mapObjectToScreen passes to getFixLengthLong
        // when showing the stored EAN number.
        txtEANNumber.setNoOfChars(5);
        txtEANNumber.setAllowOnlyDigits(true);
        txtEANNumber.setPreferredSize(ABSGridBagPanel.SHORT_4_FIELD);
        lblEANNumber.setLabelFor(txtEANNumber);
        lblNANNumber = new JLabel(res.getString("lblNANNumber"));
        txtNANNumber = new JABSStringTextField();
        // Allows at most 13 digits, the same length used when the stored NAN number is displayed.
        txtNANNumber.setNoOfChars(13);
        txtNANNumber.setAllowOnlyDigits(true);
        txtNANNumber.setPreferredSize(ABSGridBagPanel.SHORT_4_FIELD);
        lblNANNumber.setLabelFor(txtNANNumber);
		lblSalesPerson = new JLabel();
		
		// The label text depends on the ZIP sales employee module, and the same text is reused as
		// the accessible name of the search field.
		String labelNameStr = (hasZipSalesEmployee ? res.getString("lblSalesEmployee1") :  res.getString("lblSalesPerson"));
		lblSalesPerson.setText(labelNameStr);
        //Sales person        
		srfSalesPerson = new JABSEmployeeSearchField("Contract") {
			protected boolean shouldDisplayInactive(Employee emp) {
			   return (emp != null && employeeNumberAllowed > 0 && employeeDoesNotCorespond);
		   }
		};
		srfSalesPerson.setChangeBackgroundColorOnInactive(true);
		srfSalesPerson.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		srfSalesPerson.setFilterForActivePlantAndDialog(true);
		srfSalesPerson.getAccessibleContext().setAccessibleName(labelNameStr);
		cbCommissionPayable = new JABSCheckBox(res.getString("cbCommissionPayable"));
        lblSalesEmployee2 = new JLabel();
        lblSalesEmployee2.setText(res.getString("lblSalesEmployee2"));
		// Same inactive rule as the first search field, driven by the second stored employee.
		srfSalesEmployee2 = new JABSEmployeeSearchField("Contract") {
			protected boolean shouldDisplayInactive(Employee emp) {
			   return (emp != null && employeeNumberAllowed > 0 && employeeDoesNotCorespond);
		   }
		};
		srfSalesEmployee2.setChangeBackgroundColorOnInactive(true);
		srfSalesEmployee2.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		srfSalesEmployee2.setFilterForActivePlantAndDialog(true);
		srfSalesEmployee2.getAccessibleContext().setAccessibleName(res.getString("lblSalesEmployee2"));
		if (hasContractPo) {
			lblPurchaseOrderNumber = new JLabel(res.getString("lblPurchaseOrderNumber"));
			lblLine = new JLabel(res.getString("lblLine"));
			cbSpecific = new JABSCheckBox(res.getString("cbSpecific"));
			// The order matters. The first call clears or enables the combos and may auto-select a
			// sole order. The second warns if the list is empty. The third then loads lines for
			// whatever order is now selected.
			cbSpecific.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionSpecificPurchaseOrder();
					actionSpecificPurchaseOrderShowMessage();
			        actionPurchaseOrderNumber();
				}
			});
			cmbPurchaseOrderNumber = ContractPurchaseOrderComboBox.createEmptyComboBox(true);		
			cmbPurchaseOrderNumber.setHighlightUnavailableObject(true);
			cmbPurchaseOrderNumber.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
			lblPurchaseOrderNumber.setLabelFor(cmbPurchaseOrderNumber);
			// Reloads lines only when the selection is null or its ID differs from
			// oldContractPurchaseOrderID. Trace: if the old ID is 42 and order 42 is picked again,
			// nothing happens; picking order 43 reloads the lines and stores 43.
			cmbPurchaseOrderNumber.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (cmbPurchaseOrderNumber.getSelectedItem() == null
							|| ((ContractPurchaseOrder) cmbPurchaseOrderNumber.getSelectedItem()).getID() != oldContractPurchaseOrderID) {
						actionPurchaseOrderNumber();
						oldContractPurchaseOrderID = ((cmbPurchaseOrderNumber.getSelectedItem() != null) ? ((ContractPurchaseOrder) cmbPurchaseOrderNumber.getSelectedItem()).getID() : -1);
					}
				}
			});

			cmbPurchaseOrderLine = ContractPurchaseOrderLineComboBox.createEmptyComboBox();
			cmbPurchaseOrderLine.setHighlightUnavailableObject(true);
			cmbPurchaseOrderLine.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		}
        lblGainReason = new JLabel();
        lblGainReason.setText(res.getString("lblGainReason"));
        cmbGainReason = GainLostReasonComboBox
                .createComboBox((ArrayList) comboFixedInfo.get(5));
        cmbGainReason.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblGainReason.setLabelFor(cmbGainReason);
        lblGainedFrom = new JLabel();
        lblGainedFrom.setText(res.getString("lblGainedFrom"));
        // Both competitor combos are separate instances built from the same list at index 6, so
        // their selections are independent.
        cmbGainCompetitor = CompetitorComboBox.createComboBox((ArrayList) comboFixedInfo.get(6));
        cmbGainCompetitor.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblGainedFrom.setLabelFor(cmbGainCompetitor);
        lblLostReason = new JLabel();
        lblLostReason.setText(res.getString("lblLostReason"));
        cmbLostReason = GainLostReasonComboBox
                .createComboBox((ArrayList) comboFixedInfo.get(7));
        cmbLostReason.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblLostReason.setLabelFor(cmbLostReason);
        lblLostTo = new JLabel();
        lblLostTo.setText(res.getString("lblLostTo"));
        cmbLostCompetitor = CompetitorComboBox.createComboBox((ArrayList) comboFixedInfo.get(6));
        cmbLostCompetitor.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblLostTo.setLabelFor(cmbLostCompetitor);
        lblRemark = new JLabel();
        lblRemark.setText(res.getString("lblRemark"));
        txtRemark = new JABSTextArea();
        // The remark is limited to 80 characters, and the area has a fixed preferred size of 350
        // by 100.
        txtRemark.setNoOfChars(80);
        txtRemark.setPreferredSize(new Dimension(350, 100));
        lblRemark.setLabelFor(txtRemark);

        //for compliancy handling
        compliancyLabelMiscellaneous = new JABSProductCompliancyLabel();
        compliancyLabelMiscellaneous.setOpaque(true);
        compliancyLabelMiscellaneous.setBackground(ABSStyleProperties.freshBlue);

        // The group is named after the miscellaneousGroup contract field. The same name is used
        // later to fetch the contract-level rule, to look up the ContractAttribute and to read the
        // rule back from the label.
        miscellaneousGroup = new ABSGridBagPanelCompliancy(IContractFields.FIELDS.miscellaneousGroup.getName(), IContractFields.FIELDS.miscellaneousGroup.getName());
        miscellaneousGroup.setLabelText(res.getString("lblMiscellaneous"));
        compliancyLabelMiscellaneous.setCompliancyLabelFor(miscellaneousGroup);

        // The compliancy label sits in the west area of the fading title bar.
        flMiscellaneous.getWestPanel().add(compliancyLabelMiscellaneous);
    }


    /**
     * Map the object values to the screen
     *
     * @param cprms object to be mapped to screen
     */
    protected void mapObjectToScreen(ContractProductMiscellaneous cprms) {
        // The parent ContractProduct supplies the header data, contract, product, size and
        // finishing method used below. A null object, a null parent or a negative parent ID
        // returns early and leaves every field as it was.
        ContractProduct cp = (ContractProduct) getParentObject();

        if ( cprms==null || cp==null || cp.getID() < 0 ) {
            return;
        }

        //first contract product panel
        contractProductPanel.mapObjectToPanel(cp);
        
        txtCustomCode.setText(cprms.getCustomCode());

        txtCustomDescription.setText(cprms.getCustomDescription());
        // EAN and NAN are filled only with the EDIFAKT module. Both 0 and -999 count as empty and
        // show blank text, which matches mapScreenToObject storing -999 for an empty EAN and 0 for
        // an empty NAN.
        if (this.hasEdiFakt) {
            if (cprms.getEanNumber() != 0 && cprms.getEanNumber() != -999) {
                txtEANNumber.setText(ABSUtil.getFixLengthLong(cprms.getEanNumber(), 5, true));
            } else {
                txtEANNumber.setText("");
            }
            if (cprms.getNanNumber() != 0 && cprms.getNanNumber() != -999) {
                txtNANNumber.setText(ABSUtil.getFixLengthLong(cprms.getNanNumber(), 13, true));
            } else {
                txtNANNumber.setText("");
            }
        }
		// employeeNumberAllowed is set before the employee itself: the stored employee's number,
		// or -2 when there is none. It feeds the shouldDisplayInactive overrides defined in
		// initialize.
		srfSalesPerson.setEmployeeNumberAllowed( (cprms.getSalesEmployee() == null) ? -2L : cprms.getSalesEmployee().getEmployeeNumber());
		srfSalesPerson.setPersistentObject(cprms.getSalesEmployee());
        srfSalesEmployee2.setEmployeeNumberAllowed( (cprms.getSalesEmployee2() == null) ? -2L : cprms.getSalesEmployee2().getEmployeeNumber());
        srfSalesEmployee2.setPersistentObject(cprms.getSalesEmployee2());
        cbCommissionPayable.setSelected(cprms.isCommissionPayable());
        cmbGainReason.setSelectedItem(cprms.getGainReason());
        cmbGainCompetitor.setSelectedItem(cprms.getGainCompetitor());
        cmbLostReason.setSelectedItem(cprms.getLostReason());
        cmbLostCompetitor.setSelectedItem(cprms.getLostCompetitor());
        
		// The checkbox is ticked when an order is stored, and actionSpecificPurchaseOrder applies
		// that state. refreshPurchaseOrders then reloads the orders and may retick the checkbox.
		// Finally the stored order is selected and its ID recorded, so the combo listener treats
		// it as already handled.
		if (hasContractPo) {
			cbSpecific.setSelected(cprms.getContractPurchaseOrder() != null);	        
	        actionSpecificPurchaseOrder();

	        refreshPurchaseOrders();
	        if (cprms.getContractPurchaseOrder() != null) {
                cmbPurchaseOrderNumber.refreshExtraObjectAndSelect(cprms.getContractPurchaseOrder());
                oldContractPurchaseOrderID = cprms.getContractPurchaseOrder().getID();
	        } else if (getMode() != 1) {
	            cmbPurchaseOrderNumber.clearField();
	        }
	        
	        // Loads the lines for the order now selected before the stored line is selected, so
	        // the stored line can be matched against fresh content.
	        actionPurchaseOrderNumber();
	        if (cprms.getContractPurchaseOrderLine() != null)
				cmbPurchaseOrderLine.refreshExtraObjectAndSelect(cprms.getContractPurchaseOrderLine());
			else
				cmbPurchaseOrderLine.clearField();
		}
        
        txtRemark.setText(cprms.getRemark());

        //Show or hide module fields
        if (this.hasEdiFakt) {
            lblEANNumber.setVisible(true);
            txtEANNumber.setVisible(true);
            lblNANNumber.setVisible(true);
            txtNANNumber.setVisible(true);
        } else {
            lblEANNumber.setVisible(false);
            txtEANNumber.setVisible(false);
            lblNANNumber.setVisible(false);
            txtNANNumber.setVisible(false);
        }

        //Sales person (shows employee 1 if ZIP sales employee-module active)
		lblSalesPerson.setVisible(settingKeepSalesPerson || hasZipSalesEmployee || (hasCommission && (commissionExtension == 1)));
		srfSalesPerson.setVisible(settingKeepSalesPerson || hasZipSalesEmployee || (hasCommission && (commissionExtension == 1)));        
        cbCommissionPayable.setVisible(hasCommission && (commissionExtension == 1));
		
        lblSalesEmployee2.setVisible(hasZipSalesEmployee);
		srfSalesEmployee2.setVisible(hasZipSalesEmployee);        
		
		// A new delegate is built on every mapping from the current contract, access level and
		// mode. It must exist before calculateCompliancy, which stores the customer data in it,
		// and it is installed only after contractCompliancyList has been filled.
		initCompliancyDelegate(cp);
        

        calculateCompliancy(cp, cprms);
        compliancyDelegate.setContractCompliancyList(contractCompliancyList);
        this.setCompliancyDelegate(compliancyDelegate);
        compliancyLabelMiscellaneous.refreshCompliancy();
        compliancyLabelMiscellaneous.setContractProductGroup(cprms);
        compliancyLabelMiscellaneous.setMode(compliancyDelegate.getMode());

    }

    /**
     * Map the value from the panel to the object
     *
     * @param cprms object to be filled with screen data
     */
    protected void mapScreenToObject(ContractProductMiscellaneous cprms) {
        if ( cprms == null ) {
            return;
        }

        // The miscellaneous record takes the parent contract product's ID.
        cprms.setID(getParentObject().getID());
        cprms.setCustomCode(txtCustomCode.getText());
        cprms.setCustomDescription(txtCustomDescription.getText());
        // Long.parseLong is applied only to filled fields, which accept digits only and at most 13
        // characters, so the value fits in a long.
        if (txtEANNumber.isFilled()) {
            cprms.setEanNumber(Long.parseLong(txtEANNumber.getText()));
        } else {
            cprms.setEanNumber(-999L);
        }
        if (txtNANNumber.isFilled()) {
            cprms.setNanNumber(Long.parseLong(txtNANNumber.getText()));
        } else {
            cprms.setNanNumber(0);
        }
        cprms.setCommissionPayable(cbCommissionPayable.isSelected());
        cprms.setGainReason((GainLostReason) cmbGainReason.getSelectedItem());
        cprms.setGainCompetitor((Competitor) cmbGainCompetitor.getSelectedItem());
        cprms.setLostReason((GainLostReason) cmbLostReason.getSelectedItem());
        cprms.setLostCompetitor((Competitor) cmbLostCompetitor.getSelectedItem());
		cprms.setSalesEmployee(srfSalesPerson.getSelectedEmployee());
        cprms.setSalesEmployee2(srfSalesEmployee2.getSelectedEmployee());
		// Without the module the purchase order and line on the object are left unchanged.
		if (hasContractPo) {
			cprms.setContractPurchaseOrder((ContractPurchaseOrder) cmbPurchaseOrderNumber.getSelectedItem());
			cprms.setContractPurchaseOrderLine((ContractPurchaseOrderLine) cmbPurchaseOrderLine.getSelectedItem());
		}
        cprms.setRemark(txtRemark.getText());
        // delegate is set by setCompliancyDelegate during mapObjectToScreen. Until then the
        // object's compliancy rule is left unchanged.
        if ( delegate != null ) {
            cprms.setCompliancyRule( compliancyLabelMiscellaneous.getCompliancyRule(IContractFields.FIELDS.miscellaneousGroup.getName()) );
        }
    }

    /**
     * This method handles the date change event
     *
     * @param event DateChangeEvent
     */
    public void dateChanged(DateChangeEvent event) {
    }

    /**
     * Validate the Object
     *
     * @return true if valid
     */
    protected boolean validateObject() {
		try {
			// EAN uniqueness is checked within the contract, excluding this record. Answering Yes
			// accepts the duplicate; any other answer, including closing the dialog, fails
			// validation.
			if (hasEdiFakt && txtEANNumber.isFilled() && !ProxyAppServer.getInstance().getContractMgr().isEANNumberUnique(((ContractProduct) getParentObject()).getContract().getID(), currentObject.getID(), Long.parseLong(txtEANNumber.getText()))) {
				int option = JOptionPane.showConfirmDialog(this, res.getString("msgEanExist"), res.getString("msgWarning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (option != JOptionPane.YES_OPTION) {
					return false;
				}
			}
			// NAN uniqueness is also scoped to the contract product's product, and the same
			// Yes-only rule applies.
			if (hasEdiFakt && txtNANNumber.isFilled() && !ProxyAppServer.getInstance().getContractMgr().isNANNumberUnique(((ContractProduct) getParentObject()).getContract().getID(), ((ContractProduct) getParentObject()).getProduct().getID(), currentObject.getID(), Long.parseLong(txtNANNumber.getText()))) {
				int option = JOptionPane.showConfirmDialog(this, res.getString("msgNanExist"), res.getString("msgWarning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (option != JOptionPane.YES_OPTION) {
					return false;
				}
			}
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
        
		// When duplicates are not allowed, two selected employees with the same ID are refused. If
		// either field is empty, the check passes.
		if (hasZipSalesEmployee && !allowDuplicateSalesPersonSysSetting) {
			Employee emp1 = srfSalesPerson.getSelectedEmployee();	
			Employee emp2 = srfSalesEmployee2.getSelectedEmployee();	
			if ((emp1 != null) && (emp2 != null) && (emp1.getID() == emp2.getID())) {
				JOptionPane.showMessageDialog(this, res.getString("msgSameSalesEmployee") + "\n" + res.getString("msgPleaseSelectDifferentSalesEmployee"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		}
        

		// A ticked checkbox without a selected purchase order is refused.
		if (hasContractPo && (cbSpecific.isSelected() && (cmbPurchaseOrderNumber.getSelectedItem() == null)) ) {
			JOptionPane.showMessageDialog(this, res.getString("msgPurchaseOrderNumberIsEmpty"), res.getString("msgError"),	JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
    }
    
	
/**
 * Loads the line combo for the selected purchase order, using the parent's product, size
 * definition and finishing method IDs. If any of the three is missing, the line combo keeps its
 * previous content.
 */
private void actionPurchaseOrderNumber() {
		if (hasContractPo) {
			boolean enabled = (getAccessLevel() != 1) && (getMode() != 3);

			ContractPurchaseOrder contractPurchaseOrder = (ContractPurchaseOrder) cmbPurchaseOrderNumber.getSelectedItem();
			if (contractPurchaseOrder != null) {
                ContractProduct cp = (ContractProduct) getParentObject();
                if (cp.getProduct() != null && cp.getSizeDefinition() != null && cp.getFinishingMethod() != null) {
                    cmbPurchaseOrderLine.refresh(contractPurchaseOrder.getID(), cp.getProduct().getID(), cp.getSizeDefinition().getID(), cp.getFinishingMethod().getID());
                }
			} else {
				cmbPurchaseOrderLine.clearField();
			}

			// Enabled only when edits are allowed, an order is selected and at least one line
			// exists. Trace: with an order selected and one line loaded, the combo is enabled and
			// that line is selected below.
			cmbPurchaseOrderLine.setEnabled(enabled && (contractPurchaseOrder != null) && cmbPurchaseOrderLine.getModel().getSize() > 0);

			if ((contractPurchaseOrder != null) && (cmbPurchaseOrderLine.getModel().getSize() == 1))
				cmbPurchaseOrderLine.setSelectedIndex(0);
		}
	}
	/**
	 * Warns only at access level 0, a stricter condition than the != 1 test in the other action
	 * methods, and only when the checkbox is ticked and no purchase order is available.
	 */
	private void actionSpecificPurchaseOrderShowMessage() {
		boolean enabled = (getAccessLevel() == 0) && (getMode() != 3);
			
		if (cbSpecific.isSelected() && enabled && cmbPurchaseOrderNumber.getModel().getSize() == 0) {
			JOptionPane.showMessageDialog(this, res.getString("msgNoActivePO"), res.getString("msgError"), JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Unticking clears both combos. Ticking enables them when edits are allowed, and a single
	 * available order is selected automatically with its combo disabled, so it cannot be changed.
	 */
	private void actionSpecificPurchaseOrder() {
		boolean enabled = (getAccessLevel() != 1) && (getMode() != 3);
		boolean selected = cbSpecific.isSelected();
		
		if (!selected) {
			cmbPurchaseOrderNumber.clearField();
			cmbPurchaseOrderLine.clearField();
		}
		
		cmbPurchaseOrderNumber.setEnabled(enabled && selected);
        cmbPurchaseOrderLine.setEnabled(enabled && selected);

		if (selected && (cmbPurchaseOrderNumber.getModel().getSize() == 1)) {
			cmbPurchaseOrderNumber.setSelectedIndex(0);
			cmbPurchaseOrderNumber.setEnabled(false);
		}
	}

    /**
     * Missing contract, product, size or finishing method are passed as -1 to the order query,
     * along with the parent's start and end dates.
     */
    private void refreshPurchaseOrders() {
		if (hasContractPo) {
            ContractProduct cp = (ContractProduct) getParentObject();

			long contractID = (cp.getContract() == null) ? -1 : cp.getContract().getID();
			long productID = (cp.getProduct() == null) ? -1 : cp.getProduct().getID();
			long sizeDefinitionID = (cp.getSizeDefinition() == null) ? -1 : cp.getSizeDefinition().getID();
			long finishingMethodID = (cp.getFinishingMethod() == null) ? -1 : cp.getFinishingMethod().getID();
            Date startDate = cp.getStartDate();
            Date endDate = cp.getEndDate();
		
			cmbPurchaseOrderNumber.refreshForContractProductMisc(contractID, productID, startDate, endDate, sizeDefinitionID, finishingMethodID);

			// In mode 1 the checkbox follows the result: it is ticked only when exactly one order
			// is found, and actionSpecificPurchaseOrder applies the change at once.
			if (getMode() == 1) {
				if (cmbPurchaseOrderNumber.getModel().getSize() == 1) {
					cbSpecific.setSelected(true);
					actionSpecificPurchaseOrder();
				} else {
					cbSpecific.setSelected(false);
					actionSpecificPurchaseOrder();
				}
			}
		}
	}

    /**
     * Replaces any earlier delegate, so state from a previously shown record is not carried over.
     */
    protected void initCompliancyDelegate(ContractProduct cp) {
        compliancyDelegate = new CompliancyDelegate();
        
        compliancyDelegate.setContract(cp.getContract());
        compliancyDelegate.setAccessLevel(getAccessLevel());
        compliancyDelegate.setMode(getMode());
	}

    /**
     * reads compliancies for attributes in group
     * 
	 * @param cp
	 * @param po
	 */
    protected void calculateCompliancy(ContractProduct cp, ContractProductMiscellaneous po) {
        // Builds a one-element ContractCompliancy list, so the label uses the same logic at
        // contract and contract product level. In mode 1 the rule comes from the contract level
        // through commonProductCompliancy, which keeps its previous value, initially 999, if the
        // server call fails. Otherwise it comes from the stored object.
        try {
            /**
             * create a mock list of ContractCompliancy-es for ContractProduct
             * so the ComplianceLabel  
             *  shares same logic between Contract and ContractProduct levels
             */
            contractCompliancyList = new ArrayList<ContractCompliancy>(1);
            ContractCompliancy cc = new ContractCompliancy();
            cc.setContract(cp.getContract());
            
            if ( getMode() == 1 ) {
                try {
                    //COMMON product compliancy returned from contract level
                    commonProductCompliancy = ProxyAppServer.getInstance().getContractMgr().
                        getContractCompliancyForContractAttributeName(cp.getContract().getID(), IContractFields.FIELDS.miscellaneousGroup.getName());
                } catch (ServerArchipelException e) {
                    ExceptionHandler.handle(e);
                }
                
                cc.setCompliancyRule( commonProductCompliancy );
            } else {
                cc.setCompliancyRule( po.getCompliancyRule() );
            }
            
            // Finds the ContractAttribute whose internalName matches the group name. The first
            // match is used, and with no match the compliancy has no attribute.
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("internalName", SelectionCriteria.LIKE, 
                    IContractFields.FIELDS.miscellaneousGroup.getName(), SelectionCriteria.AND);
            try {
                List<ContractAttribute> caList = ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(sc, ContractAttribute.class);
                if ( caList.size() > 0 ) {
                    cc.setContractAttribute(caList.get(0));
                }
            } catch (ServerArchipelException e) {
                ExceptionHandler.handle(e);
            }
            // The entry is added even when the attribute lookup failed, so the list always holds
            // exactly one element when the customer query runs.
            contractCompliancyList.add(cc);
            
            //macro customers grouped by "main" compliancy 
            List<DTOCustomerContractCompliancy> customersList = ProxyAppServer.getInstance().getContractMgr().getCustomerMiscellaneousCompliancyForContractProduct(po.getID());
            // If the customer query throws, the outer handler reports it and the delegate keeps no
            // new data, while contractCompliancyList is already filled.
            compliancyDelegate.setData(customersList);
            
        } catch (ServerArchipelException e) {
            ExceptionHandler.handle(e);
        }
    }
    
    /* (non-Javadoc)
     * @see obvatia.swing.JAbsPresentationObjectForCompliency#setCompliancyDelegate(obvatia.forms.contract.CompliancyDelegate)
     */
    public void setCompliancyDelegate(CompliancyDelegate delegate) {
        // Stores the delegate that mapScreenToObject checks before reading the rule, and
        // re-collects the labels registered on this panel.
        this.delegate = delegate;
        registeredLabels = this.getRegisteredLabels(this);
    }
}
