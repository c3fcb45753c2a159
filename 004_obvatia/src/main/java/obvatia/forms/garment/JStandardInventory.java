/*
 * Swing form that edits one standard-inventory record belonging to the wearer function given as
 * parent object. mapObjectToScreen fills the combos, spin fields and price field from the record
 * and its customer, and mapScreenToObject copies them back. Settings read in the constructor and
 * in initialize decide which season and finishing-method controls appear, whether changes per week
 * and the put-in-use count steer each other, and whether the price field is offered. Choosing a
 * product reloads the finishing methods, and choosing a finishing method reloads the seasons.
 * store compares the put-in-use count with the value load remembered and, after two confirmations,
 * can push a changed count to existing wearer inventories.
 */
package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Season;
import obvatia.bl.garment.DefaultWearerInvPrice;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.forms.customer.SeasonComboBox;
import obvatia.forms.product.FinishingMethodComboBox;
import obvatia.forms.product.ProductComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSLabel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRadioButton;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSSpinField;
import obvatia.swing.JDataEntryDialog;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JStandardInventory extends JABSPresentationObject {
    /**
     * Bundle for all label and message texts; it is null until initialize runs, and store and
     * validateObject read from it.
     */
    ABSResourceBundle res;
    private JLabel lblCustomer;
    private JABSRedisplayField txtCustomer;
    private JLabel lblFunction;
    private JABSRedisplayField txtFunction;
    private JLabel lblProduct;
    private ProductComboBox cmbProduct;
    private JLabel lblEmblemTemplate;
    private EmblemTemplateComboBox cmbEmblemTemplate;
    private JABSLabel lblSeason;
    private SeasonComboBox cmbSeason;
    private ButtonGroup rgSeasonDefault;
    private JABSRadioButton rbSeasonDefault;
    private JABSRadioButton rbSeasonFixed;
    private ButtonGroup rgFMDefault;
    private JABSRadioButton rbFMDefault;
    private JABSRadioButton rbFMFixed;
    private JABSLabel lblFinishingMethod;
    private FinishingMethodComboBox cmbFinishingMethod;
    private JLabel lblPutInUse;
    private JABSSpinField sfPutInUse;
    private JLabel lblChangesPerWeek;
    private JABSSpinField spChangesPerWeek;
    private JLabel lblDefaultPrice;
    private JABSPriceField txtDefaultPrice;
    private JLabel lblGDCredit;
    private JABSSpinField sfGDCredit;
    /**
     * Read from WEARERINVENTPRICE in the constructor and stays false if that read fails;
     * mapObjectToScreen shows the price field only when it is true and the customer does not allow
     * a wearer total price.
     */
    boolean wearerInventPriceSetting;
    Customer customer;
    /**
     * Only load sets this, so it stays 0 for a record that was never loaded through this form.
     */
    int prevMaxInventory; //saves the previous max inventory value, for cases of updating wearerInvetory
    /**
     * The one work-order dialog this form owns: store disposes the previous one before creating a
     * new one, and canCloseChildDialogs cancels it.
     */
    GenerateWorkOrderForm dialogGenerateWorkOrder;
    /**
     * Passed unchanged into GenerateWorkOrderForm; it is false if reading ALLOWFREEINVENTORY
     * failed.
     */
    boolean allowFreeInventorySetting;

    /**
     * 0 hides the season controls, 1 makes the season optional with a warning when it is empty,
     * and 2 makes it required; initialize falls back to 0 if the setting cannot be read.
     */
    private int allowSeasonWearerFunction;
    /**
     * Same three levels as the season setting, applied to the finishing-method combo and its radio
     * buttons; it falls back to 0 on a failed read.
     */
    private int allowFMWearerFunction;

    // CHANGESWEEKRELATEDTOMAX: 1 - changes per week follow (inventory - 1) / 2,
    // 2 - changes per week equal the inventory
    int settingChangesWeekRelatedToMax;
    /**
     * True when CHANGESWEEKRELATEDTOMAX is set explicitly rather than used as a default; with a
     * setting of 1 or 2 in add mode it locks the changes-per-week field.
     */
    boolean isSettingChangesWeekRelatedToMaxFixed;

    /**
     * Each setting is read in its own try so that one failure does not stop the other reads, but a
     * failure on the integer read also skips the isSettingUsedAsDefault call, leaving the flag
     * false.
     */
    public JStandardInventory() {
        setCurrentObject(new StandardInventory());
        try {
            wearerInventPriceSetting = ProxyAppServer.getInstance().getBooleanSettingValue("WEARERINVENTPRICE");
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        try {
            allowFreeInventorySetting = ProxyAppServer.getInstance().getBooleanSettingValue("ALLOWFREEINVENTORY");
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        try {
            settingChangesWeekRelatedToMax = ProxyAppServer.getInstance().getIntegerSettingValue("CHANGESWEEKRELATEDTOMAX");
            isSettingChangesWeekRelatedToMaxFixed = !ProxyAppServer.getInstance().isSettingUsedAsDefault("CHANGESWEEKRELATEDTOMAX");
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * The customer comes from the parent wearer function, and without one the method returns
     * before touching any control. The order matters: product and emblem lists are refreshed
     * before their selections are set, the finishing-method list is reloaded from the selected
     * product before its selection is set, and the season list is then reloaded from both.
     */
    protected void mapObjectToScreen(PersistentObject po) {

        WearerFunction wf = (WearerFunction) getParentObject();
        customer=null;
        if(wf!=null) {
            customer = wf.getCustomer();
        }
        if (customer == null) {
            return;
        }
        txtCustomer.setText(String.valueOf(customer.getNumber()), customer.getName());
        if (wf!=null) {
            txtFunction.setText(wf.getCode(),wf.getDescription() );
        }

        StandardInventory standardinventory = (StandardInventory) po;

        // Customers whose garment rent specification is 6 load the product list with the extra
        // argument 3; all others use the two-argument refresh.
        if (customer.getGarmentRentSpecification() == 6) {
            cmbProduct.refreshMerchandiseGarments(customer.getID(), 3);
        } else {
            cmbProduct.refreshMerchandiseGarments(customer.getID());
        }
        cmbEmblemTemplate.refresh(customer.getID());

        cmbProduct.setSelectedItem(standardinventory.getProduct());
        cmbEmblemTemplate.setSelectedItem(standardinventory.getEmblemTemplate());
        // Modes 1 and 6 are handled together here, and in them put-in-use starts at 1 instead of
        // the stored count.
        boolean addMode = getMode()==1 || getMode()==6;
        sfPutInUse.setIntValue(addMode ? 1 : standardinventory.getPutInUse());

       
        spChangesPerWeek.setIntValue(standardinventory.getChangesPerWeek());
        spChangesPerWeek.requestFocus();
        // Changes per week is locked in add mode when the setting is 1 or 2 and fixed, and outside
        // add mode whenever the setting is 2; otherwise only access level 1 locks it. Example:
        // with setting 1 fixed and an existing record, the field stays editable unless the access
        // level is 1.
        if ((settingChangesWeekRelatedToMax == 1 || settingChangesWeekRelatedToMax == 2) && isSettingChangesWeekRelatedToMaxFixed
                && addMode) {
            spChangesPerWeek.setEnabled(false);
        } else if (!addMode && settingChangesWeekRelatedToMax == 2) {
            spChangesPerWeek.setEnabled(false);
        } else {
            spChangesPerWeek.setEnabled(getAccessLevel()!=1);
        }

        if (customer.isUsesGarmentDispenser()) {
            this.lblGDCredit.setVisible(true);
            this.sfGDCredit.setVisible(true);
            if(getMode() == 1) {
               standardinventory.setDispenseCredit(1);
            }
        } else {
            this.lblGDCredit.setVisible(false);
            this.sfGDCredit.setVisible(false);
        }
        sfGDCredit.setIntValue(standardinventory.getDispenseCredit());
        
       
            
        // Without the feature or a selected product the list is not reloaded, and the record's
        // finishing method is selected against whatever list the combo already holds.
        if (this.allowFMWearerFunction > 0 && cmbProduct.getSelectedItem() != null) {
                cmbFinishingMethod.refresh(customer.getID(), ((Product)cmbProduct.getSelectedItem()).getID());
            }  
        cmbFinishingMethod.setSelectedItem(standardinventory.getFinishingMethod());
        // fmChangeMode 0 selects Default and 1 selects Fixed; both buttons are disabled while no
        // finishing method is chosen.
        rbFMDefault.setSelected(standardinventory.getFmChangeMode() == 0);
        rbFMFixed.setSelected(standardinventory.getFmChangeMode() == 1);
        rbFMDefault.setEnabled(cmbFinishingMethod.getSelectedItem()!=null);
        rbFMFixed.setEnabled(cmbFinishingMethod.getSelectedItem()!=null);
        
        Season previousSeason = (Season) cmbSeason.getSelectedItem();
        if (this.allowSeasonWearerFunction > 0 && cmbProduct.getSelectedItem() != null && cmbFinishingMethod.getSelectedItem()!=null) {
                cmbSeason.refreshNoSize(customer.getID(), ((Product)cmbProduct.getSelectedItem()).getID(), ((FinishingMethod)cmbFinishingMethod.getSelectedItem()).getID());
                cmbSeason.setSelectedItem(previousSeason);
            } 
        cmbSeason.setSelectedItem(standardinventory.getSeason());
        rbSeasonDefault.setSelected(standardinventory.getSeasonChangeMode() == 0);
        rbSeasonFixed.setSelected(standardinventory.getSeasonChangeMode() == 1);
        rbSeasonDefault.setEnabled(cmbSeason.getSelectedItem()!=null);
        rbSeasonFixed.setEnabled(cmbSeason.getSelectedItem()!=null);
        txtDefaultPrice.setCustomer(customer);
      // For customers other than specification 6, only records whose db flag is 'I' load their
      // actual and default prices into the field, while the others get the no-argument refresh;
      // for specification 6 the record's prices are always used.
      if (customer.getGarmentRentSpecification() != 6) {
        if (standardinventory.getDbFlag() == 'I') {
            txtDefaultPrice.refresh(standardinventory.getActualPrice(), standardinventory.getDefaultPrices());
        }
        else {
            txtDefaultPrice.refresh();
        }
      } else {
        txtDefaultPrice.refresh(standardinventory.getActualPrice(), standardinventory.getDefaultPrices());
      }
        if (customer == null)
            return;

        // The price field is editable only for customers other than specification 6 and only at
        // access level 0.
        if (wearerInventPriceSetting && !customer.isAllowWearerTotalPrice()) {
            lblDefaultPrice.setVisible(true);
            txtDefaultPrice.setVisible(true);
            txtDefaultPrice.setEnabled(customer.getGarmentRentSpecification() != 6 && getAccessLevel()==0);
      } else {
            lblDefaultPrice.setVisible(false);
            txtDefaultPrice.setVisible(false);
        }
    }

    /**
     * Every control is copied back, including hidden ones. A change mode becomes 0 when the
     * Default button is selected and 1 otherwise, so a pair with neither button selected is stored
     * as 1. Changes per week is narrowed to short, and the spin field limit of 999 fits in that
     * range.
     */
    protected void mapScreenToObject(PersistentObject po) {
        StandardInventory standardinventory = (StandardInventory) po;
        // The wearer function is reassigned from the parent on every copy, not kept from the
        // loaded record.
        standardinventory.setWearerFunction((WearerFunction) getParentObject());
        standardinventory.setProduct((Product) cmbProduct.getSelectedItem());
        standardinventory.setEmblemTemplate((EmblemTemplate) cmbEmblemTemplate.getSelectedItem());
        standardinventory.setPutInUse(sfPutInUse.getIntValue());
        standardinventory.setChangesPerWeek((short) spChangesPerWeek.getIntValue());
        standardinventory.setDispenseCredit(this.sfGDCredit.getIntValue());
        standardinventory.setDefaultPrices(txtDefaultPrice.getAllPrices());
        standardinventory.setActualPrice(txtDefaultPrice.getPersistentObject());
        standardinventory.setSeason((Season) cmbSeason.getSelectedItem());
            standardinventory.setFinishingMethod((FinishingMethod) cmbFinishingMethod.getSelectedItem());
        standardinventory.setSeasonChangeMode(rbSeasonDefault.isSelected() ? 0 : 1);
        standardinventory.setFmChangeMode(rbFMDefault.isSelected() ? 0 : 1);
    }

    /**
     * Remembers the stored put-in-use count so store can tell whether it changed.
     */
    public PersistentObject load(long id) throws Exception {
        StandardInventory si = ProxyAppServer.getInstance().getGarmentMgr().genericLoad(id, StandardInventory.class);
        this.prevMaxInventory = si.getPutInUse();
        return si;
    }

    /**
     * When put-in-use differs from the loaded count and wearer inventory exists for this function,
     * product and previous count, the user is asked twice. Only two Yes answers lead to the
     * combined update of record and wearer inventories; every other path saves the record alone.
     * Example: loaded 3, now 5, Yes twice gives the combined update, and because 3 < 5 the
     * work-order dialog opens.
     */
    public void store() throws Exception {
        StandardInventory si = (StandardInventory) getCurrentObject();
        WearerFunction wf = (WearerFunction) getParentObject();
        int ret;
        boolean updateWearers = false;
        // An unchanged count skips the server check and both questions.
        if (si.getPutInUse() != this.prevMaxInventory) {
            boolean existsWearerInventory = ProxyAppServer.getInstance().getGarmentMgr()
                    .existsWearerInventoryForWearerFunction(wf.getID(), si.getProduct().getID(),this.prevMaxInventory);
            if (existsWearerInventory) {
                // ask twice before the wearers' inventories are updated as well
                ret = JOptionPane.showConfirmDialog(this,res.getString("msgUpdateInventory"), res.getString("Question"),JOptionPane.YES_NO_OPTION);
                if (ret == JOptionPane.YES_OPTION) {
                    ret = JOptionPane.showConfirmDialog(this,res.getString("msgUpdateInventory2"), res.getString("Question"),JOptionPane.YES_NO_OPTION);
                    if (ret == JOptionPane.YES_OPTION) {
                        updateWearers = true;
                    }
                }
            }
        }
        if (updateWearers) {
            ProxyAppServer.getInstance().getGarmentMgr().updateStandardInventoryAndWearerInventories(si,this.prevMaxInventory);
            // Only an increase opens the work-order dialog; a decrease just updates.
            if (this.prevMaxInventory < si.getPutInUse()) {
                 try {
                    if (dialogGenerateWorkOrder != null) {
                        dialogGenerateWorkOrder.dispose();
                    }
                    // set empty wearer object because we want to have the customer in the dialog
                    // no need other details
                    Wearer wearer = new Wearer();
                    wearer.setCustomer(wf.getCustomer());
                    // The dialog gets the parent frame of the parent presentation object plus the
                    // function and product IDs, so it can work on this function and product.
                    dialogGenerateWorkOrder = new GenerateWorkOrderForm(this.getParentPresObj().getParentFrame(), wearer,allowFreeInventorySetting,wf.getID(),si.getProduct().getID());
                }
                catch(Exception e) {
                    ExceptionHandler.handle(e);
                }
            }
        } else {
            ProxyAppServer.getInstance().getGarmentMgr().genericUpdate(si);
        }
    }

    /**
     * genericCreate returns the new ID, which is written back onto the current object.
     */
    public void create() throws Exception {
        PersistentObject po = getCurrentObject();
        po.setID(ProxyAppServer.getInstance().getGarmentMgr().genericCreate(po));
    }

    public void remove() throws Exception {
    }

    /**
     * The bundle must be loaded first because every label text comes from it, and both feature
     * settings must be read before the combos are built, since setNotNull and setVisible depend on
     * them. A failed read is only logged, and it hides those controls.
     */
    protected void initialize() {
        this.res = ABSResourceBundle.getBundle("WearerFunction_Res");
        try {
             this.allowSeasonWearerFunction = ProxyAppServer.getInstance().getIntegerSettingValue("ALLOWSEASONWEARERFUNCTION");
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, "");
            allowSeasonWearerFunction = 0;
        }
        try {
             this.allowFMWearerFunction = ProxyAppServer.getInstance().getIntegerSettingValue("ALLOWFMWEARERFUNCTION");
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, "");
            allowFMWearerFunction = 0;
        }
        lblCustomer = new JLabel();
        lblCustomer.setText(this.res.getString("lblCustomer_Text"));
        txtCustomer = new JABSRedisplayField();
        txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblCustomer.setLabelFor(this.txtCustomer);

        lblFunction = new JLabel();
        lblFunction.setText(this.res.getString("lblFunction_Text"));
        txtFunction = new JABSRedisplayField();
        txtFunction.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblFunction.setLabelFor(this.txtFunction);

        lblProduct = new JLabel();
        lblProduct.setText(this.res.getString("lblProduct_Text"));
        cmbProduct = ProductComboBox.createComboBox();
        cmbProduct.setNotNull(true);
        cmbProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        // Each product change goes through productSelected, which may set a rent price and reloads
        // the finishing methods.
        cmbProduct.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
            productSelected();
          }
        });
        lblProduct.setLabelFor(this.cmbProduct);

        lblEmblemTemplate = new JLabel();
        lblEmblemTemplate.setText(this.res.getString("lblEmblemTemplate_Text"));
        cmbEmblemTemplate = EmblemTemplateComboBox.createComboBox();
        cmbEmblemTemplate.setNotNull(false);
        cmbEmblemTemplate.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblEmblemTemplate.setLabelFor(this.cmbEmblemTemplate);
        
        

        lblSeason = new JABSLabel();
        lblSeason.setText(res.getString("lblSeason_Text"));
        cmbSeason = SeasonComboBox.createComboBox();
        // An empty season is rejected by the combo only at setting 2; at setting 1 validateObject
        // warns instead.
        cmbSeason.setNotNull(this.allowSeasonWearerFunction==2);
        cmbSeason.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblSeason.setLabelFor(this.cmbSeason);
        lblSeason.setVisible(allowSeasonWearerFunction>0);
        cmbSeason.setVisible(allowSeasonWearerFunction>0);

        cmbSeason.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                seasonSelected();
            }
        });

        rbSeasonDefault = new JABSRadioButton(res.getString("lblSeasonDefault"));
        rbSeasonFixed = new JABSRadioButton(res.getString("lblSeasonFixed"));
        rgSeasonDefault = new ButtonGroup();
        rgSeasonDefault.add(rbSeasonDefault);
        rgSeasonDefault.add(rbSeasonFixed);
        lblFinishingMethod = new JABSLabel();
        lblFinishingMethod.setText(this.res.getString("lblFinishingMethod_Text"));
        cmbFinishingMethod = FinishingMethodComboBox.createComboBox();
        cmbFinishingMethod.setNotNull(this.allowFMWearerFunction==2);
        cmbFinishingMethod.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblFinishingMethod.setLabelFor(this.cmbFinishingMethod);
        cmbFinishingMethod.setVisible(allowFMWearerFunction > 0);
        lblFinishingMethod.setVisible(allowFMWearerFunction > 0);
        
       // Each finishing-method change sets its radio buttons and reloads the season list for the
       // new product and method pair.
       cmbFinishingMethod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finishingMethodSelected();
            }
        });

        rbFMDefault = new JABSRadioButton(res.getString("lblFMDefault"));
        rbFMFixed = new JABSRadioButton(res.getString("lblFMFixed"));
        rgFMDefault = new ButtonGroup();
        rgFMDefault.add(rbFMDefault);
        rgFMDefault.add(rbFMFixed);

        lblPutInUse = new JLabel();
        lblPutInUse.setText(this.res.getString("lblPutInUse_Text"));
        sfPutInUse = new JABSSpinField();
        // Put-in-use and changes per week both range from 1 to 999.
        sfPutInUse.setMinMaxValues(1, 999);
        sfPutInUse.setNotNull(true);
        lblPutInUse.setLabelFor(this.sfPutInUse);
        this.sfPutInUse.getAccessibleContext().setAccessibleName(this.res.getString("lblPutInUse_Text"));
        // oldPutInUse holds the value before each change, so maxInventoryChanged can tell an
        // increase from a decrease. Because that method can set changes per week, whose own
        // listener can set put-in-use, the two listeners can feed each other.
        oldPutInUse = sfPutInUse.getIntValue();
        sfPutInUse.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JABSSpinField spinField = (JABSSpinField)e.getSource();
                int newValue = spinField.getIntValue();
                maxInventoryChanged(newValue,oldPutInUse);
                oldPutInUse = newValue;
            }
        });

        lblChangesPerWeek = new JLabel();
        lblChangesPerWeek.setText(this.res.getString("lblChangesPerWeek_Text"));
        spChangesPerWeek = new JABSSpinField();
        spChangesPerWeek.setMinMaxValues(1, 999);
        spChangesPerWeek.setNotNull(true);
        lblChangesPerWeek.setLabelFor(this.spChangesPerWeek);
        this.spChangesPerWeek.getAccessibleContext().setAccessibleName(this.res.getString("lblChangesPerWeek_Text"));
        // oldSpChangesPerWeek plays the same role for changes per week, letting
        // changesPerWeekChanged tell an increase from a decrease.
        oldSpChangesPerWeek = spChangesPerWeek.getIntValue();
        spChangesPerWeek.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JABSSpinField spinField = (JABSSpinField)e.getSource();
                int newValue = spinField.getIntValue();
                changesPerWeekChanged(newValue,oldSpChangesPerWeek);
                oldSpChangesPerWeek = newValue;
            }
        });

        lblDefaultPrice = new JLabel();
        lblDefaultPrice.setText(this.res.getString("lblDefaultPrice_Text"));
        // Property changes of the price field go to MyListener, which copies the record into the
        // parent dialog's table row.
        txtDefaultPrice = new JABSPriceField(this);
        txtDefaultPrice.setPriceType("DEFAULTWEARERINVPRICE");
        txtDefaultPrice.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
        txtDefaultPrice.setNotNull(false);
        txtDefaultPrice.addPropertyChangeListener(new MyListener());
        lblDefaultPrice.setLabelFor(this.txtDefaultPrice);


        lblGDCredit = new JLabel();
        lblGDCredit.setText(this.res.getString("lblGDCredit"));
        sfGDCredit = new JABSSpinField();
        // The dispenser credit allows 0, unlike the other spin fields.
        sfGDCredit.setMinMaxValues(0, 99);
        sfGDCredit.setNotNull(true);
        lblGDCredit.setLabelFor(this.sfGDCredit);

    }

    /**
     * The row index advances only after the last component of a row. The finishing-method and
     * season rows advance it only when their feature is on. Example: with both settings at 0, the
     * finishing-method combo, the season combo and the put-in-use row all land on row 5, and the
     * two hidden combos share that row.
     */
    protected void jbInit() {
        initialize();
        ABSGridBagPanel gridBagPanel = new ABSGridBagPanel();
        int index = 1;
        gridBagPanel.addComponent(lblCustomer,index,1);
        gridBagPanel.addFilledComponent(this.txtCustomer, index++, 2, 2,1,2);
        gridBagPanel.addComponent(lblFunction,index,1);
        gridBagPanel.addFilledComponent(this.txtFunction, index++, 2, 2,1,2);
        gridBagPanel.addComponent(lblProduct, index,1);
        gridBagPanel.addFilledComponent(this.cmbProduct, index++, 2, 2,1,2);
        gridBagPanel.addComponent(lblEmblemTemplate, index,1);
        gridBagPanel.addFilledComponent(this.cmbEmblemTemplate, index++, 2, 2,1,2);
        gridBagPanel.addComponent(this.lblFinishingMethod,index,1);
        gridBagPanel.addFilledComponent(cmbFinishingMethod,index,2,2,1,2);
        if (this.allowFMWearerFunction > 0 ) {
            gridBagPanel.addComponent(rbFMDefault, index, 5);
            gridBagPanel.addComponent(rbFMFixed, index++, 6);
        }
        gridBagPanel.addComponent(lblSeason, index,1);
        gridBagPanel.addFilledComponent(this.cmbSeason, index,2,2,1,2);
         if (this.allowSeasonWearerFunction > 0 ) {
            gridBagPanel.addComponent(rbSeasonDefault, index, 5);
            gridBagPanel.addComponent(rbSeasonFixed, index++, 6);
        }
        gridBagPanel.addComponent(this.lblPutInUse, index,1);
        gridBagPanel.addComponent(this.sfPutInUse, index, 2);
        // Put-in-use and the dispenser credit share one row, with the credit in columns 3 and 4.
        gridBagPanel.addComponent(this.lblGDCredit, index, 3);
        gridBagPanel.addComponent(this.sfGDCredit, index++, 4);
         gridBagPanel.addComponent(this.lblChangesPerWeek, index, 1);
        gridBagPanel.addComponent(this.spChangesPerWeek, index++, 2);
        gridBagPanel.addComponent(this.lblDefaultPrice, index, 1);
        gridBagPanel.addComponent(this.txtDefaultPrice, index++, 2);
       this.setLayout(new BorderLayout());
        this.add(gridBagPanel, BorderLayout.CENTER);
    }

    /**
     * In mode 2 only, it writes the current object into the selected row of the parent dialog's
     * table model without firing events. It does nothing when there is no table panel or no parent
     * presentation object, or when that parent is in mode 1 or 4. Exceptions are only printed.
     */
    private class MyListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            if (getMode() != 2) {
                return;
            }
            DataEntryFormIC defIC = getParentDataEntryForm();
            if (defIC instanceof JDataEntryDialog) {
                if (((JDataEntryDialog) defIC).getTablePanel() == null)
                    return;
                if (((JDataEntryDialog) defIC).getTablePanel() != null && ((JDataEntryDialog) defIC).getTablePanel().getParentPresentationObject() == null)
                    return;
                try {
                    if (((JDataEntryDialog) defIC).getTablePanel().getParentPresentationObject().getMode() == 1 ||
                          ((JDataEntryDialog) defIC).getTablePanel().getParentPresentationObject().getMode() == 4)
                        return;
                    ((StandardInventoryTable.StandardInventoryTableModel) ((JDataEntryDialog) defIC).getTableModel()).updateObjectWithoutFire(((JDataEntryDialog) defIC).getCurrentRowInModel(), getCurrentObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private int oldPutInUse;
    /**
     * Runs only in modes 1 and 4 and only for settings 1 or 2. At setting 1, only an increase
     * acts, and integer division gives for example 6 → (6-1)/2 = 2; at setting 2, any change
     * copies the same value into changes per week.
     */
    private void maxInventoryChanged(int newValue, int oldValue) {
        if ((getMode() != 1 && getMode() != 4) ||  settingChangesWeekRelatedToMax > 2) return;
        if (newValue > oldValue && settingChangesWeekRelatedToMax == 1) {
            // Updates changes week with half of the inventory minus one
            spChangesPerWeek.setIntValue((newValue-1) / 2);
        } else if (settingChangesWeekRelatedToMax == 2) {
            spChangesPerWeek.setIntValue(newValue);
        }
    }

    private int oldSpChangesPerWeek;
    /**
     * Unlike maxInventoryChanged, there is no check for a setting above 2, but only settings 1 and
     * 2 do anything. At setting 1, raising changes per week to 3 sets put-in-use to 3*2+1 = 7; at
     * setting 2 the value is copied as is.
     */
    private void changesPerWeekChanged(int newValue, int oldValue) {
        if ((getMode() != 1 && getMode() != 4)) return;
        if (newValue > oldValue && settingChangesWeekRelatedToMax == 1) {
            // Updates inventory with double value of the changesPerWeek plus one
            sfPutInUse.setIntValue(newValue*2 + 1);
        } else if (settingChangesWeekRelatedToMax == 2) {
            sfPutInUse.setIntValue(newValue);
        }
    }

    /**
     * It relies on customer having been set by mapObjectToScreen. In mode 1, for a specification-6
     * customer with the price field visible, it fetches the customer's rent price for the product.
     * A result of -999 or an exception clears the price, and any other value becomes a new price
     * dated today for the current user, used as both the actual price and the only price in the
     * list. The finishing-method list is reloaded in every mode.
     */
    protected void productSelected() {
        if (getMode() == 1) {
          if (cmbProduct.getSelectedItem() != null && customer.getGarmentRentSpecification() == 6 && txtDefaultPrice.isVisible()) {
            double price;
            try {
                price = ProxyAppServer.getInstance().getContractMgr().getRentProductPricePerCustomer(customer.getID(),((Product)cmbProduct.getSelectedItem()).getID());

                if (price !=-999) {
                    DefaultWearerInvPrice defPrice=new DefaultWearerInvPrice();
                    defPrice.setDbFlag('X');   // in fact it's new object
                    defPrice.setPrice(price);
                    defPrice.setStartDate(new Date(System.currentTimeMillis()));
                    defPrice.setSystemUserID(ProxyAppServer.getInstance().getCurrentSysUserID());
                    txtDefaultPrice.setPersistentObject(defPrice);
                    ArrayList prices = new ArrayList();
                    prices.add(defPrice);
                    txtDefaultPrice.setAllPrices(prices);
                } else {
                   txtDefaultPrice.setPersistentObject(null);
                   txtDefaultPrice.setAllPrices(null);
                }
            } catch (Exception e1) {
                txtDefaultPrice.setPersistentObject(null);
                txtDefaultPrice.setAllPrices(null);
                ExceptionHandler.handle(e1);
            }
          }
        }
        if (this.allowFMWearerFunction > 0 && cmbProduct.getSelectedItem() != null) {
                cmbFinishingMethod.refresh(customer.getID(), ((Product)cmbProduct.getSelectedItem()).getID());
            }
      }
    


    /**
     * A chosen method selects Default at setting 1 and Fixed at setting 2, while an empty choice
     * selects Default and disables both buttons. The season list is then reloaded for the new
     * product and method pair, and the earlier season is selected again.
     */
    private void finishingMethodSelected() {
        if (this.allowFMWearerFunction == 0) {
            return;
        }
        if (cmbFinishingMethod.getSelectedItem() != null) {
            if (this.allowFMWearerFunction == 1) {
                rbFMDefault.setSelected(true);
            } else if (this.allowFMWearerFunction == 2) {
                rbFMFixed.setSelected(true);
            }
        } else {
            rbFMDefault.setSelected(true);
        }
        rbFMDefault.setEnabled(cmbFinishingMethod.getSelectedItem() != null);
        rbFMFixed.setEnabled(cmbFinishingMethod.getSelectedItem() != null);
        
        Season previousSeason = (Season) cmbSeason.getSelectedItem();
        if (this.allowSeasonWearerFunction > 0 && cmbProduct.getSelectedItem() != null && cmbFinishingMethod.getSelectedItem()!=null) {
                cmbSeason.refreshNoSize(customer.getID(), ((Product)cmbProduct.getSelectedItem()).getID(), ((FinishingMethod)cmbFinishingMethod.getSelectedItem()).getID());
                cmbSeason.setSelectedItem(previousSeason);
        }


    }

  
      /**
       * Mirrors the finishing-method logic: setting 1 selects Default and setting 2 selects Fixed
       * for a chosen season, while an empty choice resets to Default and disables both buttons.
       */
      private void seasonSelected() {
        if (this.allowSeasonWearerFunction == 0) {
            return;
        }
        if (cmbSeason.getSelectedItem() != null) {
            if (this.allowSeasonWearerFunction == 1) {
                rbSeasonDefault.setSelected(true);
            } else if (this.allowSeasonWearerFunction == 2) {
                rbSeasonFixed.setSelected(true);
            }
        } else {
            rbSeasonDefault.setSelected(true);
        }
        rbSeasonDefault.setEnabled(cmbSeason.getSelectedItem() != null);
        rbSeasonFixed.setEnabled(cmbSeason.getSelectedItem() != null);
    }

    /**
     * A specification-6 customer with a visible price field but no actual price is blocked. At
     * level 1, a missing season or finishing method only warns: answering No
     * (JOptionPane.NO_OPTION, value 1) blocks, while Yes or closing the dialog lets the save go
     * on. At level 2, the same gap shows an error and blocks.
     */
    protected boolean validateObject() {
        if (!super.validateObject())
            return false;
        if (customer.getGarmentRentSpecification() == 6 && txtDefaultPrice.isVisible() &&
              txtDefaultPrice.getPersistentObject() == null) {
                JOptionPane.showMessageDialog(this, res.getString("msgRentPrice"));
                return false;
              }
         if (this.allowSeasonWearerFunction == 1 && cmbSeason.getSelectedItem() == null) {
            if (JOptionPane.showConfirmDialog(this, res.getString("msgNoSeasonDefined"),
                    res.getString("msgWarning"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == 1) {
                return false;
            }
        }
        if (this.allowSeasonWearerFunction == 2 && cmbSeason.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(this, res.getString("msgNoSeasonDefinedError"),
               res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (this.allowFMWearerFunction == 1 && cmbFinishingMethod.getSelectedItem() == null) {
            if (JOptionPane.showConfirmDialog(this, res.getString("msgFMDefined"),
                    res.getString("msgWarning"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == 1) {
                return false;
            }
        }
        if (this.allowFMWearerFunction == 2 && cmbFinishingMethod.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(this, res.getString("msgNoFMDefinedError"),
               res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Cancels the work-order dialog if one is open and returns true whatever the base class
     * reports.
     */
    public boolean canCloseChildDialogs() {
       super.canCloseChildDialogs();
       if (dialogGenerateWorkOrder != null) {
           dialogGenerateWorkOrder.actionCancel();
       }
       return true;
     }


}
