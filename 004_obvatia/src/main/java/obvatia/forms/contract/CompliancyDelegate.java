/*
 * Holds the compliancy state of one contract form, meaning the contract's attribute rules
 * (ContractCompliancy) and per-customer field values, and turns them into COMPLIANCY levels and
 * icons for tree nodes and their general buttons. Fields call
 * checkIfFieldIsCompliantForAllCustomers, which stores each customer's result in that customer's
 * DTO. isFieldCompliantForCustomer and getCompliancyStatus later read those stored results. Tree
 * rendering gathers the compliancy of child nodes, picks the most severe with
 * getGeneralCompliancy, and pushes the icon onto the dialog's general button. A static flag
 * records whether data is loaded; setData sets it, reset clears it, and it switches icons between
 * colour and gray.
 */
package obvatia.forms.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCompliancy;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.forms.IABSTreeDialog;
import obvatia.swing.ICompliancyField;
import obvatia.swing.JAbsPresentationObjectForCompliency;
import obvatia.swing.JAbsTreeDialogPresentationObject;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSIconProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

public class CompliancyDelegate {
	
	/**
	 * Attribute rules of the contract, searched by internal name in getContractCompliancy.
	 */
	private List<ContractCompliancy> contractCompliancyList;
	private List<DTOCustomerContractCompliancy> customersList;	
	/**
	 * Static, so setData or reset on any instance changes the icons that every instance hands out.
	 */
	private static boolean dataAvailable;		
	
	/**
	 * Compliancy levels, each with a numeric value and an icon resource path; the values match the
	 * ints returned by getCompliancyStatus.
	 */
	public enum COMPLIANCY {
        COMPLIANT(1,"/obvatia/icons/Compliant.png"),
        NOT_COMPLIANT(2,"/obvatia/icons/NotCompliant.png"),
        OVERRULABLE(3,"/obvatia/icons/Overruled_Green.png"),
        OVERRULABLE_DIFF(4,"/obvatia/icons/Overruled_Yellow.png"),
        SUGGESTED(5,"/obvatia/icons/Suggested_green.png"),
        SUGGESTED_DIFF(6,"/obvatia/icons/Suggested_Yellow.png"),
        NOT_IN_CONTRACT(7,"/obvatia/icons/decrease.gif");
        
        int value;
        String icon;
        
        COMPLIANCY(int value, String icon){
        	this.value = value;
        	this.icon = icon;
        }

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}
    }
	
	/**
	 * General buttons keyed by dialog ID; their icons follow the compliancy of the matching tree
	 * node.
	 */
	Map<Integer,JABSButton> generalButtonsList = new HashMap<Integer,JABSButton>();
								
	private Contract contract;
	private int accessLevel;
	private int mode;
	private JContract parentPresentationObject;
	
	/**
	 * Compares ignoring case and skips attributes with no internal name; returns the first match,
	 * or null when none matches.
	 */
	public ContractCompliancy getContractCompliancy(String componentName){
		for(ContractCompliancy cc: contractCompliancyList){
			if(cc.getContractAttribute().getInternalName() != null && cc.getContractAttribute().getInternalName().toLowerCase().equals(componentName.toLowerCase())){
				return cc;
			}
		}
		return null;
	}
	
	public static boolean isDataAvailable(){
		return dataAvailable;
	}
	
	public void setContractCompliancyList(List<ContractCompliancy> contractCompliancyList) {
		this.contractCompliancyList = contractCompliancyList;
	}
	
	public List<ContractCompliancy> getContractCompliancyList() {
		return contractCompliancyList;
	}	
	
	public void setData(List<DTOCustomerContractCompliancy> customersList){
		this.customersList = customersList;
		dataAvailable = true;
	}
	
	public List<DTOCustomerContractCompliancy> getAllCustomers(){
		return customersList;
	}
	
	/**
	 * The lists are replaced with empty ones rather than set to null, so later loops over them
	 * still run, and every general button loses its icon.
	 */
	public void reset(){
		this.contractCompliancyList = new ArrayList<ContractCompliancy>();
		this.customersList = new ArrayList<DTOCustomerContractCompliancy>();
		dataAvailable = false;
		for(Integer dialogId: generalButtonsList.keySet()){
			refreshGeneralButtons(dialogId, null);
		}		
		this.contract = null;
	}
	
	/**
	 * Keeps looping after a failure so that every customer's DTO gets its own result, stored under
	 * the field's component name; customers with no value for the field are skipped. Returns true
	 * when the customer list is null or empty, or when no customer has a value.
	 */
	public boolean checkIfFieldIsCompliantForAllCustomers(ICompliancyField field){		
		boolean isCompliant = true;
		if(customersList != null){
			for(DTOCustomerContractCompliancy dto: customersList){
				if(dto.existsValueForAttribute(field.getComponentName())){
					Object value = dto.getFieldValues().get(field.getComponentName());
					boolean isCompliantTemp = field.isCompliant(value);
					if(!isCompliantTemp){
						isCompliant = false;
					}
					dto.getFieldCompliancy().put(field.getComponentName(), isCompliantTemp);
				}
			}
		}
		return isCompliant;					
	}
		
	/**
	 * Rule 0 maps to SUGGESTED, rule 1 to OVERRULABLE and rule 2 to COMPLIANT, each replaced by
	 * its _DIFF or NOT_COMPLIANT variant when values differ. For example, rule 2 with differing
	 * values gives NOT_COMPLIANT, and any other rule gives NOT_IN_CONTRACT.
	 */
	public static COMPLIANCY calculateCompliancy(int contractCompliancyRule, boolean isSameValueForAllCustomers){
		switch(contractCompliancyRule){
		case(0):
			return isSameValueForAllCustomers?COMPLIANCY.SUGGESTED:COMPLIANCY.SUGGESTED_DIFF;
		case(1):
			return isSameValueForAllCustomers?COMPLIANCY.OVERRULABLE:COMPLIANCY.OVERRULABLE_DIFF;
		case(2):
			return isSameValueForAllCustomers?COMPLIANCY.COMPLIANT:COMPLIANCY.NOT_COMPLIANT;
		default:
			return COMPLIANCY.NOT_IN_CONTRACT;
		}		
	}
	
	public void setGeneralButtonsList(Map<Integer,JABSButton> list) {
		generalButtonsList = list;
	}
	
	public Map<Integer,JABSButton> getGeneralButtonsList() {
		return generalButtonsList;
	}
	
	/**
	 * Called when button icon needs to be refreshed
	 * @param dialogID
	 * @param icon
	 */
	public void refreshGeneralButtons(int dialogID, ImageIcon icon){
		// An unknown dialog ID does nothing; a null icon clears the button's icon, and any other
		// icon is first scaled to 24x24.
		JABSButton b = generalButtonsList.get(dialogID);
		if(b != null){
			ImageIcon newIcon = null;
			if(icon != null){
				Image img = icon.getImage();
				Image newimg = img.getScaledInstance(24, 24, java.awt.Image.SCALE_SMOOTH);
				newIcon = new ImageIcon(newimg);
			}
			b.setIcon(newIcon);			
		}	
	}
	
	/**
	 * Returns the most severe compliancy regarding a list of compliancies
	 * @return
	 */
	public COMPLIANCY getGeneralCompliancy(List<COMPLIANCY> list){					
		// Checks levels in a fixed order: NOT_COMPLIANT first, then COMPLIANT, the overrulable
		// pair, the suggested pair, and NOT_IN_CONTRACT. So [SUGGESTED, COMPLIANT] gives
		// COMPLIANT, and an empty list gives null.
		COMPLIANCY compliancy = null;
		
		if(list.contains(COMPLIANCY.NOT_COMPLIANT)){
			compliancy = COMPLIANCY.NOT_COMPLIANT;
		}else if(list.contains(COMPLIANCY.COMPLIANT)){
			compliancy = COMPLIANCY.COMPLIANT;
		}else if(list.contains(COMPLIANCY.OVERRULABLE_DIFF)){
			compliancy = COMPLIANCY.OVERRULABLE_DIFF;
		}else if(list.contains(COMPLIANCY.OVERRULABLE)){
			compliancy = COMPLIANCY.OVERRULABLE;
		}else if(list.contains(COMPLIANCY.SUGGESTED_DIFF)){
			compliancy = COMPLIANCY.SUGGESTED_DIFF;
		}else if(list.contains(COMPLIANCY.SUGGESTED)){
			compliancy = COMPLIANCY.SUGGESTED;
		}else if(list.contains(COMPLIANCY.NOT_IN_CONTRACT)){
			compliancy = COMPLIANCY.NOT_IN_CONTRACT;
		}
		
		return compliancy;
	}
	
	/**
	 * The DIFF and NOT_COMPLIANT variants share the icon of their base level, so the gray icon
	 * shows only the kind of rule. The NOT_IN_CONTRACT image is scaled to 16x16 before graying.
	 */
	public static ImageIcon getGrayIcon(COMPLIANCY compliancy){
		ImageIcon icon = null;
		ImageIcon grayIcon = null;
		if(compliancy == COMPLIANCY.COMPLIANT || compliancy == COMPLIANCY.NOT_COMPLIANT){
			icon = ABSIconProvider.getInstance().getImageIcon(COMPLIANCY.COMPLIANT.getIcon());
		}else if(compliancy == COMPLIANCY.SUGGESTED || compliancy == COMPLIANCY.SUGGESTED_DIFF){
			icon = ABSIconProvider.getInstance().getImageIcon(COMPLIANCY.SUGGESTED.getIcon());
		}else if(compliancy == COMPLIANCY.OVERRULABLE || compliancy == COMPLIANCY.OVERRULABLE_DIFF){				
			icon = ABSIconProvider.getInstance().getImageIcon(COMPLIANCY.OVERRULABLE.getIcon());
		}else if(compliancy == COMPLIANCY.NOT_IN_CONTRACT){
			Image img = ABSIconProvider.getInstance().getImageIcon(COMPLIANCY.NOT_IN_CONTRACT.getIcon()).getImage();
			Image newimg = img.getScaledInstance(16, 16, 4);
			icon = new ImageIcon(newimg);
		}
		
		Image normalImage =  icon.getImage();
		Image grayImage;
		grayImage = GrayFilter.createDisabledImage(normalImage);
		grayIcon = new ImageIcon(grayImage);
		return grayIcon;
	}
	
	/**
	 * Returns null for a null level; before setData has been called, the gray version is returned.
	 */
	public static ImageIcon getCompliancyIcon(COMPLIANCY compliancy){
		ImageIcon icon = null;
		if(compliancy != null && !CompliancyDelegate.isDataAvailable()){						
			icon = getGrayIcon(compliancy); // returns GRAY icon 			
		}else if(compliancy != null){
			icon =  ABSIconProvider.getInstance().getImageIcon(compliancy.getIcon());
			// Scaled to 16x16, the same size used in getGrayIcon.
			if(compliancy == COMPLIANCY.NOT_IN_CONTRACT){
				Image img = icon.getImage();
				Image newimg = img.getScaledInstance(16, 16, 4);
				icon = new ImageIcon(newimg);
			}
		}
		return icon;
	}
	
	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}
	
	/**
	 * For combo renderer purpose
	 * @param internalName
	 * @param customerNumber
	 * @return
	 */
	public int getCompliancyStatus(String internalName, long customerNumber){		
		// 0 means no result: there is no customer data, no rule for the name, or no stored result
		// for that customer. Rule 0 gives 5 and rule 1 gives 3 whatever the result; rule 2 gives 1
		// when compliant and 2 when not, matching the COMPLIANCY values.
		int compliancy = 0;

		if(customersList != null && getContractCompliancy(internalName) != null){
			ContractCompliancy cc = getContractCompliancy(internalName);	
			// Reads the result stored by checkIfFieldIsCompliantForAllCustomers; null when that
			// customer is missing or was never checked for this field.
			Boolean compliant = isFieldCompliantForCustomer(internalName, customerNumber);
			if(compliant != null){			
				switch(cc.getCompliancyRule()){
				case(0):	
					compliancy = 5;
					break;
				case(1): 
					compliancy = 3;
					break;
				case(2):				
					compliancy = (compliant.equals(Boolean.TRUE)?1:2);
					break;
				default:
					compliancy= 0;
				}	
			}
		}
		
		return compliancy;
	}
	
	public Boolean isFieldCompliantForCustomer(String internalName, long customerNumber){
		if(customersList != null){
			for(DTOCustomerContractCompliancy dto: customersList){
				if(dto.getNumber() == customerNumber){
					return (Boolean) dto.getFieldCompliancy().get(internalName);
				}
			}
		}

		return null;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public JContract getParentPresentationObject() {
		return parentPresentationObject;
	}

	public void setParentPresentationObject(JContract parentPresentationObject) {
		this.parentPresentationObject = parentPresentationObject;
	}

	/**
	 * The panels built here are discarded; the call is made for its side effect of setting each
	 * general button's icon. Buttons whose dialog has no node are skipped.
	 */
	public void refreshAndCalculateCompliencyForGeneralButtons(IABSTreeDialog treeDlg) {
		Map<Integer,JABSButton> generalButtonsList = getGeneralButtonsList();
		for(Integer key: generalButtonsList.keySet()){
			DefaultMutableTreeNode node = treeDlg.findNodeOfDialog(key);
			if(node!=null) renderCompliancyIcon(treeDlg, node, false);
		}		
	}
		
	/**
	 * The node's user object must be a JAbsTreeDialogPresentationObject. Only children whose
	 * dialog is a JAbsPresentationObjectForCompliency and reports a non-null level count toward
	 * this node's level.
	 */
	public JPanel renderCompliancyIcon(IABSTreeDialog treeDlg, DefaultMutableTreeNode value, boolean selected){
		
		Object nodeInfo = value.getUserObject();
    	
    	JAbsTreeDialogPresentationObject<? extends PersistentObject> node = (JAbsTreeDialogPresentationObject<? extends PersistentObject>) nodeInfo;
		List<JAbsTreeDialogPresentationObject<? extends PersistentObject>> childsList = treeDlg.getAllChildsNode(value, new ArrayList<JAbsTreeDialogPresentationObject<? extends PersistentObject>>());
				
		List<COMPLIANCY> list = new ArrayList<CompliancyDelegate.COMPLIANCY>();
		for(JAbsTreeDialogPresentationObject<?> d: childsList){
				if(d.getDialog() instanceof JAbsPresentationObjectForCompliency){
					COMPLIANCY compliancy = ((JAbsPresentationObjectForCompliency)d.getDialog()).getGeneralCompliancy();
					if(compliancy != null){
						list.add(compliancy);
					}
				}
		}
		
		return buildCompliancyNodePanel(node,list, selected);
	}
	
	private JPanel buildCompliancyNodePanel(JAbsTreeDialogPresentationObject<? extends PersistentObject> node, List<COMPLIANCY> list, boolean selected){		
						
			// Returns null when no child had a level, which leaves the general button's icon
			// unchanged.
			COMPLIANCY compliancy = getGeneralCompliancy(list);
			
			if(compliancy != null){
				
				ImageIcon icon = getCompliancyIcon(compliancy);
				
				JLabel t = new JLabel(node.getDialogName());
				if(selected){
					t.setFont(new Font("Arial", java.awt.Font.BOLD, 11));
				}
				t.setBorder(new EmptyBorder(0,2,0,0));
				t.setIcon(icon);
				// The text sits to the left of the icon; the same icon is also set on the node's
				// general button below.
				t.setHorizontalTextPosition(JLabel.LEFT);
				JPanel p = new JPanel(new BorderLayout());
				p.add(t,BorderLayout.WEST);
				p.setBackground(Color.white);
				refreshGeneralButtons(node.getDialogID(), icon);					
				return p;
			}
		return null;
	}
	
	/**
	 * The copy shares the same rule list, button map, contract and parent by reference; customer
	 * data is not carried over.
	 */
	public CompliancyDelegate makeCopy(){
		CompliancyDelegate copyComplianceDelegate = new CompliancyDelegate();
		copyComplianceDelegate.setAccessLevel(this.getAccessLevel());
		copyComplianceDelegate.setContract(this.getContract());
		copyComplianceDelegate.setContractCompliancyList(this.getContractCompliancyList());
		copyComplianceDelegate.setGeneralButtonsList(this.getGeneralButtonsList());
		copyComplianceDelegate.setMode(this.getMode());
		copyComplianceDelegate.setParentPresentationObject(this.getParentPresentationObject());
		return copyComplianceDelegate;
	}
		
}
