/*
 * Shows and edits one supplier ordering-terms record: start date, delivery days, minimum order
 * quantity, package quantity and transport charge percentage. The record hangs off a supplier
 * model, a supplier product or a supplier product size. jbInit first creates the widgets through
 * initialize and then lays them out in a header grid and a details grid. mapObjectToScreen fills
 * the fields from the record and resolves the supplier, model, product and size from the parent
 * object into shared fields, which setHeaderComponentsVisible then uses to show or hide header
 * rows. mapScreenToObject copies the fields back and links the record to its parent with level 1,
 * 2 or 3. validateObject corrects the minimum quantity and rejects a start date already present in
 * the parent form's ordering-terms table.
 */
package obvatia.forms.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.SupplierModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSSpinField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.awt.BorderLayout;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Screen definition for Supplier Product Ordering Terms Form. 
 * 
 * @see AggSupplierOrderingTerms
 * @see ABSGridBagPanel
 */
public class JSupplierOrderingTerms extends JABSPresentationObject {

	protected JLabel lblSupplier;
	protected JABSRedisplayField txtSupplier;
	protected JLabel lblSupplierModel;
	protected JLabel lblSupplierProduct;
	protected JLabel lblSupplierProductSize;
	protected JABSRedisplayField txtSupplierModel;
	protected JABSRedisplayField txtSupplierProduct;
	protected JABSRedisplayField txtSupplierProductSize;
	protected JABSFaddingLabel titleOrderingTermsDetails;
	protected JLabel lblStartDate;
	protected JABSDateField dfStartDate;
	protected JLabel lblDefaultDeliveryDays;
	protected JABSSpinField spDefaultDeliveryDays;
	protected JLabel lblMinimumOrderQty;
	protected JABSSpinField spMinimumOrderQuantity;
	protected JLabel lblPackageQty;
	protected JABSSpinField spPackageQty;
	protected JLabel lblTransportCost;
	protected JABSSpinField spTransportCost;

	protected JPanel panel1;
	protected ABSGridBagPanel panelHeaderInfo;
	
	protected JPanel panel2;
	protected ABSGridBagPanel panelOrderingTerms;
	
	protected ABSResourceBundle res;
	/**
	 * These four fields are filled by the parent-type branches in mapObjectToScreen and
	 * mapScreenToObject, or through the setters. A level below the parent is never assigned by
	 * those branches, so it keeps its previous value, null at first, and that value drives header
	 * visibility.
	 */
	SupplierModel supplierModel;
	AggSupplierProduct supplierProduct;
	AggSupplierProductSize supplierProductSize;
	/**
	 * Only mapObjectToScreen writes this field; mapScreenToObject reads the parent into a local of
	 * the same name.
	 */
	PersistentObject parent;
	Supplier supplier;
	/**
	 * Captured once when the form is built and used as the proposed start date for new records. A
	 * form left open past midnight therefore proposes the day it was created.
	 */
	protected Date currentDate = new Date(System.currentTimeMillis());

	/**
	 * Written only by setMinOrderQuantity and holds the minimum quantity it last read from the
	 * spinner.
	 */
	private int minOrderQtyCurrentValue = 0;
	/**
	 * Creates a new Supplier Ordering Terms JPanel.
	 */
	public JSupplierOrderingTerms() {
		super();
		// Starts with an empty record whose ID is -1. validateObject treats a negative ID as not
		// yet stored, and mapScreenToObject sets the same ID in mode 4.
		setCurrentObject(new AggSupplierOrderingTerms(-1L));
	}
	

	/**
	 * Moves data from the given business object to the form. 
	 * 
	 * @param po	a business object holding data that should be displayed on the form.
	 * @see AggSupplierOrderingTerms
	 */
	@Override
	public void mapObjectToScreen(PersistentObject po) {
		// Get the aggregated Supplier Ordering Terms
		AggSupplierOrderingTerms supplierOrderingTerms = (AggSupplierOrderingTerms) po;
		
		parent = getParentObject();
		dfStartDate.setDate(supplierOrderingTerms.getStartDate());

		spDefaultDeliveryDays.setValue(supplierOrderingTerms.getDeliveryDays());
		spMinimumOrderQuantity.setValue(supplierOrderingTerms.getMinOrderQuantity());
		spPackageQty.setValue(supplierOrderingTerms.getPackageQuantity());
		spTransportCost.setValue(supplierOrderingTerms.getTransportChargePercentage());
		// With no parent, the header texts are left untouched and setHeaderComponentsVisible
		// returns at once.
		if(parent != null){
			if(parent instanceof AggSupplierProductSize){
				supplierProductSize = (AggSupplierProductSize) parent;
				// The size branch assumes the size has a supplier product; a null one fails on the
				// next line.
				supplierProduct = supplierProductSize.getAggSupplierProduct();
				supplierModel = supplierProduct.getSupplierModel();
				supplier = supplierProduct.getSupplier();
			}else if(parent instanceof AggSupplierProduct){
				supplierProduct = (AggSupplierProduct) parent;
				supplierModel = supplierProduct.getSupplierModel();
				supplier = supplierProduct.getSupplier();
			}else{
				supplierModel = (SupplierModel) parent;
				supplier = supplierModel.getSupplier();
			}
			if(supplier != null){
				this.txtSupplier.setText(supplier.getSupplierNumber() + " - " + supplier.getName());	
				// This local shadows the currentDate field and is taken fresh at each call.
				Date currentDate = new Date(System.currentTimeMillis());
				// A negative result from compareSQLDates for the inactive date against now paints
				// the supplier field in the inactive colour. A supplier whose inactive date is
				// already past is flagged this way.
				if(ABSUtil.compareSQLDates(supplier.getDateinactive(), currentDate) < 0)
					this.txtSupplier.setBackground(ABSSettings.COLOR_INACTIVE);
			}
			
		}
		// Must run after the parent branches, because visibility is decided from the fields they
		// set, not from the parent argument.
		setHeaderComponentsVisible(parent);
		if(supplierProductSize!=null){
			SizeDefinition size = supplierProductSize.getSize();
			
			// The size text is "code | description" in the current language. A size without a
			// description gives "XL | " for code XL, and a null size leaves the field empty.
			String sizeDesc = "";
			if(size != null && size.getDescription(ABSSettings.getCurrentLanguage()) != null)
				sizeDesc = size.getDescription(ABSSettings.getCurrentLanguage()).getDescription();
			this.txtSupplierProductSize.setText(size != null ? 
			size.getCode() +" | "+ sizeDesc : "");
		}
		if(supplierProduct != null){
			this.txtSupplierProduct.setText(supplierProduct.getCode() + " - " + supplierProduct.getDescription());
		}
		if(supplierModel != null){
			this.txtSupplierModel.setText(supplierModel.getCode() + " - " + supplierModel.getDescription());
		}
		
		// Mode 1: adding a new record
		if (getMode() != 1){
			dfStartDate.setDate(supplierOrderingTerms.getStartDate());
			spDefaultDeliveryDays.setValue(supplierOrderingTerms.getDeliveryDays());
			spMinimumOrderQuantity.setValue(supplierOrderingTerms.getMinOrderQuantity());
			spPackageQty.setValue(supplierOrderingTerms.getPackageQuantity());
			spTransportCost.setValue(supplierOrderingTerms.getTransportChargePercentage());
		}
		else{
			dfStartDate.setDate(currentDate);
			spDefaultDeliveryDays.setValue(1);
			spMinimumOrderQuantity.setValue(1);
			spPackageQty.setValue(1);
			spTransportCost.setValue(0);
		}
	}

	
	@Override
	protected void mapScreenToObject(PersistentObject po) {
		
		// A null object leaves everything unchanged.
		if (po == null) return;
		
		AggSupplierOrderingTerms supplierOrderingTerms = (AggSupplierOrderingTerms)po; 
		
		
		// Mode 4: the record is saved as a new one
		if (getMode() == 4) {
			// -1 is the same negative ID the constructor uses for a record that is not yet stored.
			supplierOrderingTerms.setID(-1L);
			
		}

		PersistentObject parent = getParentObject();
		supplierOrderingTerms.setStartDate(dfStartDate.getSQLDate());
		supplierOrderingTerms.setDeliveryDays(spDefaultDeliveryDays.getIntValue());
		supplierOrderingTerms.setMinOrderQuantity(spMinimumOrderQuantity.getIntValue());
		supplierOrderingTerms.setPackageQuantity(spPackageQty.getIntValue());

		// The percentage is an integer that the spinner keeps between 0 and 100.
		supplierOrderingTerms.setTransportChargePercentage(spTransportCost.getIntValue());
		
		// The parent's type decides both the link and the level: a product size gives level 3, a
		// product gives level 2 and a model gives level 1. A null parent falls into the model
		// branch and fails on getSupplier, so a non-null parent is required.
		if(parent instanceof AggSupplierProductSize){
			supplierProductSize = (AggSupplierProductSize) parent;
			supplierProduct = supplierProductSize.getAggSupplierProduct();
			supplierModel = supplierProduct.getSupplierModel();
			supplier = supplierProduct.getSupplier();
			supplierOrderingTerms.setAggSupplierProductSize(supplierProductSize);
			supplierOrderingTerms.setOrderTermsLevel(3);
		}else if(parent instanceof AggSupplierProduct){
			supplierProduct = (AggSupplierProduct) parent;
			supplierModel = supplierProduct.getSupplierModel();
			supplier = supplierProduct.getSupplier();
			supplierOrderingTerms.setAggSupplierProduct(supplierProduct);
			supplierOrderingTerms.setOrderTermsLevel(2);
		}else{
			supplierModel = (SupplierModel) parent;
			supplier = supplierModel.getSupplier();
			supplierOrderingTerms.setSupplierModel(supplierModel);
			supplierOrderingTerms.setOrderTermsLevel(1);
		}	
	}//mapScreenToObject()
	
	
	
	/**
	 * Load the PersistentObject corresponding to the given object identifier.
	 * 
	 * @param oID	the long identifier of the PersistentObject
	 * @return 	the corresponding PersistentObject
	 */	
	@Override
	public PersistentObject load(long oID) throws Exception{
		// Loads the record by ID through the application server's product manager.
		return ProxyAppServer.getInstance().getProductMgr().genericLoad(oID,AggSupplierOrderingTerms.class);
	}//load


	
	@Override
	public void remove() throws Exception {		
		AggSupplierOrderingTerms supplierOrderingTerms = (AggSupplierOrderingTerms) getCurrentObject();
		// Deletes the current record on the server by its ID and asks no confirmation.
		ProxyAppServer.getInstance().getProductMgr().genericDelete(supplierOrderingTerms.getID(), AggSupplierOrderingTerms.class);
	}
	
	
	/**
	 * Sets the Supplier Ordering Terms form components and the values of labels, buttons etc.
	 */
	protected void initialize(){		
		
		res = ABSResourceBundle.getBundle("ModelsPerSupplier_Res");

		this.lblSupplier = new JLabel();
		this.lblSupplier.setText(res.getString("lblSupplier"));
		this.lblSupplier.setName("lblSupplier");
		this.txtSupplier = new JABSRedisplayField();
		this.txtSupplier.setName("txtSupplier");
		this.txtSupplier.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		this.lblSupplierModel = new JLabel();
		this.lblSupplierModel.setText(res.getString("lblSupplierModel"));
		this.lblSupplierModel.setName("lblSupplierModel");
		this.txtSupplierModel = new JABSRedisplayField();
		this.txtSupplierModel.setName("txtSupplierModel");
		this.txtSupplierModel.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		this.lblSupplierProduct = new JLabel();
		this.lblSupplierProduct.setText(res.getString("lblSupplierProduct"));
		this.lblSupplierProduct.setName("lblSupplierProduct");
		this.txtSupplierProduct = new JABSRedisplayField();
		this.txtSupplierProduct.setName("txtSupplierProduct");
		this.txtSupplierProduct.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		this.lblSupplierProductSize = new JLabel();
		this.lblSupplierProductSize.setText(res.getString("lblSupplierProductSize"));
		this.lblSupplierProductSize.setName("lblSupplierProductSize");
		this.txtSupplierProductSize = new JABSRedisplayField();
		this.txtSupplierProductSize.setName("txtSupplierProductSize");
		this.txtSupplierProductSize.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);

		this.titleOrderingTermsDetails = new JABSFaddingLabel();
		this.titleOrderingTermsDetails.setText(res.getString("titleOrderingTermsDetails"));
		this.titleOrderingTermsDetails.setName("titleOrderingTermsDetails");
		this.lblStartDate = new JLabel();
		this.lblStartDate.setText(res.getString("lblStartDate"));
		this.lblStartDate.setName("lblStartDate");
		this.dfStartDate = new JABSDateField();
		this.dfStartDate.setName("dfStartDate");
		this.lblDefaultDeliveryDays = new JLabel();
		this.lblDefaultDeliveryDays.setText(res.getString("lblDefaultDeliveryDays"));
		this.lblDefaultDeliveryDays.setName("lblDefaultDeliveryDays");
		this.spDefaultDeliveryDays = new JABSSpinField();
		this.spDefaultDeliveryDays.setName("spDefaultDeliveryDays");
		this.spDefaultDeliveryDays.setPreferredSize(ABSGridBagPanel.TINY_FIELD);
		this.lblMinimumOrderQty = new JLabel();
		this.lblMinimumOrderQty.setText(res.getString("lblMinimumOrderQty"));
		this.lblMinimumOrderQty.setName("lblMinimumOrderQty");
		this.spMinimumOrderQuantity = new JABSSpinField();
		this.spMinimumOrderQuantity.setName("spMinimumOrderQuantity");
		this.spMinimumOrderQuantity.setPreferredSize(ABSGridBagPanel.TINY_FIELD);
		this.lblPackageQty = new JLabel();
		this.lblPackageQty.setText(res.getString("lblPackageQty"));
		this.lblPackageQty.setName("lblPackageQty");
		this.spPackageQty = new JABSSpinField();
		this.spPackageQty.setName("spPackageQty");
		this.spPackageQty.setPreferredSize(ABSGridBagPanel.TINY_FIELD);
		
		// Each package quantity change sets the minimum spinner's step and its lower bound to the
		// package quantity. With a package of 6, the minimum spinner steps by 6 and cannot go
		// below 6. A starting value that is not a multiple stays off-grid until
		// setMinOrderQuantity corrects it.
		this.spPackageQty.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Manipulate Minimum Order Quantity JABSSpinField in order to always be at least the value of Package Quantity
				// and always be a multiple of Package Quantity
				int nextValue = spPackageQty.getIntValue(); 
				if(spMinimumOrderQuantity != null){
					spMinimumOrderQuantity.setSpinStep(spPackageQty.getIntValue());
					spMinimumOrderQuantity.setMinMaxValues(nextValue, Integer.MAX_VALUE);
				}
			}
		});
		
		this.lblTransportCost = new JLabel();
		this.lblTransportCost.setText(res.getString("lblTransportCost"));
		this.lblTransportCost.setName("lblTransportCost");
		this.spTransportCost = new JABSSpinField();
		this.spTransportCost.setName("spTransportCost");
		this.spTransportCost.setPreferredSize(ABSGridBagPanel.TINY_FIELD);
		// Bounds the transport charge to the range stored as a percentage.
		this.spTransportCost.setMinMaxValues(0, 100);//in percentage
		this.panel1 = new JPanel();

		this.panelHeaderInfo = new ABSGridBagPanel();
		
		this.panel2 = new JPanel();
		//Panel for ordering terms components to be displayed
		this.panelOrderingTerms = new ABSGridBagPanel();
		
	}

	
	/**
	 * Initializes the Supplier Ordering Terms form.
	 */
	@Override
	protected void jbInit(){
		
		// Order matters: initialize creates the components that the two layout methods add, and
		// running the layout methods first would add nulls.
		initialize();
		jbInitHeader();
		jbInitOrderingTermsDetails();
		
		setLayout(new BorderLayout());	
		
		// The header is wrapped and placed NORTH so it keeps its preferred height, and the details
		// take the CENTER space.
		JPanel panelDummy = new JPanel();
		panelDummy.setLayout(new BorderLayout());
		panelDummy.add(panelHeaderInfo, BorderLayout.NORTH);
		
		add(panelDummy, BorderLayout.NORTH);
		add(panelOrderingTerms, BorderLayout.CENTER);
	}
	
	/**
	 * Places four label and field rows, labels in column 1 and fields from column 2, on rows 1 to
	 * 4, and returns 5, the next free row. jbInit ignores the result.
	 */
	protected int jbInitHeader(){
		
		int line = 1;
		
		panelHeaderInfo.addComponent(lblSupplier, line, 1);
		panelHeaderInfo.addFilledComponent(txtSupplier, line++, 2, 3, 1, 2);
		panelHeaderInfo.addComponent(lblSupplierModel, line, 1);
		panelHeaderInfo.addFilledComponent(txtSupplierModel, line++, 2, 2, 1, 2);
		panelHeaderInfo.addComponent(lblSupplierProduct, line, 1);
		panelHeaderInfo.addFilledComponent(txtSupplierProduct, line++, 2, 2, 1, 2);
		panelHeaderInfo.addComponent(lblSupplierProductSize, line, 1);
		panelHeaderInfo.addFilledComponent(txtSupplierProductSize, line++, 2, 2, 1, 2);
		
		return line;
	}
	
	
	/**
	 * The title goes on row 1 and a nested grid with the five labelled inputs goes on row 2. The
	 * method returns 2, the nested grid's row, not the next free one.
	 */
	protected int jbInitOrderingTermsDetails(){
		
		int line = 1;
		
		panelOrderingTerms.addFilledComponent(titleOrderingTermsDetails, line ++, 1, 2, 1, 2);
		
		ABSGridBagPanel dummyGridPanel = new ABSGridBagPanel();
		int linePanel = 1;
		dummyGridPanel.addComponent(lblStartDate, linePanel, 1);
		dummyGridPanel.addFilledComponent(dfStartDate, linePanel ++, 2,1, 1, 2);
		dummyGridPanel.addComponent(lblDefaultDeliveryDays, linePanel, 1);
		dummyGridPanel.addFilledComponent(spDefaultDeliveryDays, linePanel ++, 2,1, 1, 2);
		dummyGridPanel.addComponent(lblMinimumOrderQty, linePanel, 1);
		dummyGridPanel.addFilledComponent(spMinimumOrderQuantity, linePanel ++, 2,1, 1, 2);
		dummyGridPanel.addComponent(lblPackageQty, linePanel, 1);
		dummyGridPanel.addFilledComponent(spPackageQty, linePanel ++, 2,1, 1, 2);
		dummyGridPanel.addComponent(lblTransportCost, linePanel, 1);
		dummyGridPanel.addFilledComponent(spTransportCost, linePanel ++, 2,1, 1, 2);
		
		panelOrderingTerms.addComponent(dummyGridPanel, line, 1, 2, 1);

		return line;
	}	
	
	
	
	/**
	 * Inherit from the parent class, validate the current business object. 
	 */	
	@Override
	protected boolean validateObject(){
		
		// The minimum quantity is snapped to the package quantity, with a message, before the
		// duplicate check runs.
		setMinOrderQuantity(true);
		AggSupplierOrderingTerms currentSupplierOrderingTerm = (AggSupplierOrderingTerms) getCurrentObject();
				
		//Get all Supplier Ordering Terms from the parent panel's table
		AggSupplierOrderingTermsDialog parentFrame = (AggSupplierOrderingTermsDialog) getParentDataEntryForm();
		JABSPresentationObjectGeneric parentPresentationObject = parentFrame.getParentPresentationObject()	;
		ArrayList<AggSupplierOrderingTerms> supplierOTList = null;
		
		if(parentPresentationObject instanceof JSupplierModel ){
			JSupplierModel parentPresentation = (JSupplierModel) parentPresentationObject;
			supplierOTList = parentPresentation.supplierModelOrderingTermsTable.getTableModel().getDataArray();
		}else if(parentPresentationObject instanceof JAggSupplierProduct ){
			JAggSupplierProduct parentPresentation = (JAggSupplierProduct) parentPresentationObject;
			supplierOTList = parentPresentation.supplierModelOrderingTermsTable.getTableModel().getDataArray();
		}else {
			JAggSupplierProductSize parentPresentation = (JAggSupplierProductSize) parentPresentationObject;
			supplierOTList = parentPresentation.supplierModelOrderingTermsTable.getTableModel().getDataArray();
		}
			
		// Another ordering term with the same start date is not allowed
		for(AggSupplierOrderingTerms supplierOrderingTerm : supplierOTList){
			// A row is skipped only when it equals the current record and any of these holds:
			// either ID is non-negative, or the mode is not adding. Editing a stored record with
			// ID 42 skips its own row. A new record with ID -1 in mode 1 is compared even against
			// an equal row, so any row with the same start date fails.
			if (!(supplierOrderingTerm.equals(currentSupplierOrderingTerm) && (supplierOrderingTerm.getID() >=0L || currentSupplierOrderingTerm.getID() >=0L || getMode() != 1)) && 
					ABSUtil.compareSQLDates(supplierOrderingTerm.getStartDate(), currentSupplierOrderingTerm.getStartDate()) == 0){
				// The first conflicting row shows the error and ends validation with false.
				JOptionPane.showMessageDialog(this, res.getString("msgNotValidOrderingTerm"), res.getString("msgError"),JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}//validateObject
	
	

	@Override
	public void actionDestroy() {
		super.actionDestroy();
	}
	
	
	
	/**
	 * The parameter only gates the method; visibility comes from the cached fields. The supplier
	 * row is always left visible.
	 */
	public void setHeaderComponentsVisible(PersistentObject parent){
		
		if(parent == null) return;
		
		lblSupplierModel.setVisible(supplierModel != null);
		txtSupplierModel.setVisible(supplierModel != null);
		lblSupplierProduct.setVisible(supplierProduct != null);
		txtSupplierProduct.setVisible(supplierProduct != null);
		lblSupplierProductSize.setVisible(supplierProductSize != null);
		txtSupplierProductSize.setVisible(supplierProductSize != null);
	}

	
	public SupplierModel getSupplierModel() {
		return supplierModel;
	}

	public void setSupplierModel(SupplierModel supplierModel) {
		this.supplierModel = supplierModel;
	}
	
	
	public AggSupplierProduct getSupplierProduct() {
		return supplierProduct;
	}

	public void setSupplierProduct(AggSupplierProduct supplierProduct) {
		this.supplierProduct = supplierProduct;
	}
	

	public AggSupplierProductSize getSupplierProductSize() {
		return supplierProductSize;
	}

	public void setSupplierProductSize(AggSupplierProductSize supplierProductSize) {
		this.supplierProductSize = supplierProductSize;
	}


	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}
	
	@Override
	public PersistentObject getParentObject() {
		
		return super.getParentObject();
	}
	
	/**
	 * Reads both spinners and, when the minimum is not a multiple of the package quantity, resets
	 * it to the package quantity itself rather than to the nearest multiple. With a package of 6,
	 * a minimum of 10 becomes 6 and a minimum of 12 stays.
	 */
	private void setMinOrderQuantity(boolean withMessage) {
		minOrderQtyCurrentValue = spMinimumOrderQuantity.getIntValue();
		int packageQty = spPackageQty.getIntValue();
		// A package quantity of 0 skips the check, which would otherwise take a remainder by zero.
		if(packageQty == 0)
			return;
		if(minOrderQtyCurrentValue % packageQty != 0) { 
			if(withMessage)
				JOptionPane.showMessageDialog(this, res.getString("msgMinOrderQty"));
			spMinimumOrderQuantity.setIntValue(packageQty);
		}	
	}
	
}
