/*
 * Lays out a five-row panel of budget protection options. One row covers material maintenance,
 * with an optional specific percentage and a price. The other four cover garment setup,
 * maintenance, loss and repair, each with a currency code and a price field. Checkbox and
 * text-field events go to action methods that enable a price field. They then either ask the
 * subclass's setBudgetPrice to fill it or mark it not applicable. The percentage logic is left to
 * the subclass. getRentPrice picks a rent price from a customer product list for subclasses.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Currency;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

public abstract class BudgetProtectionControls extends ABSGridBagPanel {

  public ABSResourceBundle res;
  public JABSCheckBox cbMaterialMaintenanceProtection;
  public JABSCheckBox cbSpecific;
  public JABSRealTextField txtMaintenancePercentage;
  public JABSRedisplayField txtCurrencyForMMP;
  public JABSRealTextField mmpPriceField;
  public JABSCheckBox cbGarmentSetupProtection;
  public JABSRedisplayField txtCurrencyForGSP;
  public JBudgetProtectionPriceField gspPriceField;
  public JABSCheckBox cbGarmentMaintenanceProtection;
  public JABSRedisplayField txtCurrencyForGMP;
  public JBudgetProtectionPriceField gmpPriceField;
  public JABSCheckBox cbGarmentLossProtection;
  public JABSRedisplayField txtCurrencyForGLP;
  public JBudgetProtectionPriceField glpPriceField;
  public JABSCheckBox cbGarmentRepairProtection;
  public JABSRedisplayField txtCurrencyForGRP;
  public JBudgetProtectionPriceField grpPriceField;

  public BudgetProtectionControls() {
    super();

    // initialize must run before jbInit, because jbInit only places the components initialize
    // creates and would get nulls otherwise.
    initialize();
    jbInit();
  }

  /**
   * Positions are row, column: row 1 uses all five columns. Rows 2 to 5 leave columns 2 and 3
   * empty and put the currency in column 4 and the price in column 5.
   */
  protected void jbInit() {
    addComponent(cbMaterialMaintenanceProtection, 1, 1);
    addComponent(cbSpecific, 1, 2);
    addComponent(txtMaintenancePercentage, 1, 3);
    addComponent(txtCurrencyForMMP, 1, 4);
    addComponent(mmpPriceField, 1, 5);

    addComponent(cbGarmentSetupProtection, 2, 1);
    addComponent(txtCurrencyForGSP, 2, 4);
    addComponent(gspPriceField, 2, 5);

    addComponent(cbGarmentMaintenanceProtection, 3, 1);
    addComponent(txtCurrencyForGMP, 3, 4);
    addComponent(gmpPriceField, 3, 5);

    addComponent(cbGarmentLossProtection, 4, 1);
    addComponent(txtCurrencyForGLP, 4, 4);
    addComponent(glpPriceField, 4, 5);

    addComponent(cbGarmentRepairProtection, 5, 1);
    addComponent(txtCurrencyForGRP, 5, 4);
    addComponent(grpPriceField, 5, 5);
  }

  protected void initialize() {
    res = ABSResourceBundle.getBundle("BudgetProtection_Res");
    cbMaterialMaintenanceProtection = new JABSCheckBox();
    cbMaterialMaintenanceProtection.setText(res.getString("cbMaterialMaintenanceProtection"));
    // Toggling material maintenance only calls setMMPercentage; this listener does not change
    // whether cbSpecific is enabled.
    cbMaterialMaintenanceProtection.addActionListener(e -> setMMPercentage());
    cbSpecific = new JABSCheckBox();
    cbSpecific.setText(res.getString("cbSpecific") + " %");
    // Both start disabled because a new checkbox is unselected: cbSpecific follows material
    // maintenance, and the percentage field follows cbSpecific.
    cbSpecific.setEnabled(cbMaterialMaintenanceProtection.isSelected());
    cbSpecific.addActionListener(e -> actionSpecificPercentage());
    txtMaintenancePercentage = new JABSRealTextField(5, 1);
    txtMaintenancePercentage.setPositive(true);
    txtMaintenancePercentage.setEnabled(cbSpecific.isEnabled());
    txtMaintenancePercentage.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
    // The percentage is applied both on focus loss and on the field's action event, so either way
    // of leaving it reaches actionMaterialMaintenance.
    txtMaintenancePercentage.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        super.focusLost(e);
        actionMaterialMaintenance();
      }
    });
    txtMaintenancePercentage.addActionListener(e -> actionMaterialMaintenance());
    txtCurrencyForMMP = new JABSRedisplayField();
    txtCurrencyForMMP.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
    mmpPriceField = new JABSRealTextField(6, 3);
    // Disabled here, and no method in this class enables it; it only shows text written to it, and
    // clearFields empties it.
    mmpPriceField.setEnabled(false);
    mmpPriceField.setPositive(true);
    mmpPriceField.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
    cbGarmentSetupProtection = new JABSCheckBox();
    cbGarmentSetupProtection.setText(res.getString("cbGarmentSetupProtection"));
    cbGarmentSetupProtection.addActionListener(e -> actionGarmentSetup());
    txtCurrencyForGSP = new JABSRedisplayField();
    txtCurrencyForGSP.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
    gspPriceField = new JBudgetProtectionPriceField(9);
    gspPriceField.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
    cbGarmentMaintenanceProtection = new JABSCheckBox();
    cbGarmentMaintenanceProtection.setText(res.getString("cbGarmentMaintenanceProtection"));
    cbGarmentMaintenanceProtection.addActionListener(e -> actionGarmentMaintenance());
    txtCurrencyForGMP = new JABSRedisplayField();
    txtCurrencyForGMP.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
    gmpPriceField = new JBudgetProtectionPriceField(9);
    gmpPriceField.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
    cbGarmentLossProtection = new JABSCheckBox();
    cbGarmentLossProtection.setText(res.getString("cbGarmentLossProtection"));
    cbGarmentLossProtection.addActionListener(e -> actionGarmentLoss());
    txtCurrencyForGLP = new JABSRedisplayField();
    txtCurrencyForGLP.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
    glpPriceField = new JBudgetProtectionPriceField(9);
    glpPriceField.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
    cbGarmentRepairProtection = new JABSCheckBox();
    cbGarmentRepairProtection.setText(res.getString("cbGarmentRepairProtection"));
    cbGarmentRepairProtection.addActionListener(e -> actionGarmentRepair());
    txtCurrencyForGRP = new JABSRedisplayField();
    txtCurrencyForGRP.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
    grpPriceField = new JBudgetProtectionPriceField(9);
    grpPriceField.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);      
  }

  /**
   * Shows the currency code beside all five prices, leaving the codes unchanged when currency is
   * null. It then syncs each garment field with its checkbox and sets its price component: setup
   * 2, maintenance 1, loss 3, repair 4. These are the same numbers the action methods pass to
   * setBudgetPrice.
   */
  public void setPriceFields(Currency currency) {
    if (currency != null) {
      txtCurrencyForMMP.setText(currency.getCode());
      txtCurrencyForGSP.setText(currency.getCode());
      txtCurrencyForGMP.setText(currency.getCode());
      txtCurrencyForGLP.setText(currency.getCode());
      txtCurrencyForGRP.setText(currency.getCode());
    }
    enablePriceFields();
    gspPriceField.setPriceComponent(2);
    gmpPriceField.setPriceComponent(1);
    glpPriceField.setPriceComponent(3);
    grpPriceField.setPriceComponent(4);
  }

  /**
   * A checked protection's field is only enabled and keeps its current price; an unchecked one is
   * disabled and marked not applicable.
   */
  public void enablePriceFields() {
    gspPriceField.setEnabled(cbGarmentSetupProtection.isSelected());
    gmpPriceField.setEnabled(cbGarmentMaintenanceProtection.isSelected());
    glpPriceField.setEnabled(cbGarmentLossProtection.isSelected());
    grpPriceField.setEnabled(cbGarmentRepairProtection.isSelected());
    if (!cbGarmentSetupProtection.isSelected()) gspPriceField.setNotApplicable();
    if (!cbGarmentMaintenanceProtection.isSelected()) gmpPriceField.setNotApplicable();
    if (!cbGarmentLossProtection.isSelected()) glpPriceField.setNotApplicable();
    if (!cbGarmentRepairProtection.isSelected()) grpPriceField.setNotApplicable();
  }

  /**
   * When checked, the field is enabled and the subclass fills it with the component-2 price; when
   * unchecked, the field is disabled and marked not applicable. The next three methods repeat this
   * with components 1, 3 and 4.
   */
  protected void actionGarmentSetup() {
    gspPriceField.setEnabled(cbGarmentSetupProtection.isSelected());
    if (cbGarmentSetupProtection.isSelected()) {
      setBudgetPrice(gspPriceField, 2);
    } else {
      gspPriceField.setNotApplicable();
    }
  }

  protected void actionGarmentMaintenance() {
    gmpPriceField.setEnabled(cbGarmentMaintenanceProtection.isSelected());
    if (cbGarmentMaintenanceProtection.isSelected()) {
      setBudgetPrice(gmpPriceField, 1);
    } else {
      gmpPriceField.setNotApplicable();
    }
  }

  protected void actionGarmentLoss() {
    glpPriceField.setEnabled(cbGarmentLossProtection.isSelected());
    if (cbGarmentLossProtection.isSelected()) {
      setBudgetPrice(glpPriceField, 3);
    } else {
      glpPriceField.setNotApplicable();
    }
  }

  protected void actionGarmentRepair() {
    grpPriceField.setEnabled(cbGarmentRepairProtection.isSelected());
    if (cbGarmentRepairProtection.isSelected()) {
      setBudgetPrice(grpPriceField, 4);
    } else {
      grpPriceField.setNotApplicable();
    }
  }

  /**
   * The percentage field is editable only while cbSpecific is selected; setMMPercentage then
   * recomputes using the new choice.
   */
  protected void actionSpecificPercentage() {
    txtMaintenancePercentage.setEnabled(cbSpecific.isSelected());
    setMMPercentage();
  }

  protected abstract void setMMPercentage();
  protected abstract void actionMaterialMaintenance();
  protected abstract void setBudgetPrice(JBudgetProtectionPriceField priceField, int priceComponent);


  /**
   * Rent types 1, 5, 6, 7 and 10 use getCurrentPrice(2). Any other type uses the change-per-week
   * price only when exactly one exists. Type 5 returns getCurrentPrice(2), while type 3 with two
   * such prices, none, or a null list returns null.
   */
  protected GenericPrice getRentPrice(ProductListPerCustomer plpc) {
    GenericPrice genericPrice = null;
    int rentType = plpc.getRentType(hasUnderUse());
    if (rentType == 1
      || rentType == 5
      || rentType == 6
      || rentType == 7
      || rentType == 10) {
      genericPrice = plpc.getCurrentPrice(2);
    } else {
      // other rent types: use the single change-per-week price, if exactly one exists
      ArrayList<GenericPrice> allChangePerWeekPrices = plpc.getAllChangePerWeekCurrentPrices();
      if (allChangePerWeekPrices != null && allChangePerWeekPrices.size() == 1) {
        genericPrice = allChangePerWeekPrices.get(0);
      }
    }
    return genericPrice;
  }

  /**
   * Any exception here, including a missing business unit or plant, is only logged and counts as
   * no UNDERUSE module.
   */
  private boolean hasUnderUse() {
    try {
      return ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "UNDERUSE");
    } catch (Exception ex) {
      ExceptionHandler.handleWithLogOnly(ex, "Cannot check module UNDERUSE");
    }
    return false;
  }

  /**
   * Resets to no protections: every checkbox is unchecked and cbSpecific is disabled because
   * material maintenance is now unselected. The percentage and material maintenance price are
   * emptied, and the garment fields are marked not applicable. The final enablePriceFields call
   * then disables all four garment fields, since their checkboxes are unchecked.
   */
  public void clearFields() {
    cbGarmentSetupProtection.setSelected(false);
    cbGarmentMaintenanceProtection.setSelected(false);
    cbGarmentLossProtection.setSelected(false);
    cbGarmentRepairProtection.setSelected(false);
    cbMaterialMaintenanceProtection.setSelected(false);
    cbSpecific.setSelected(false);
    cbSpecific.setEnabled(cbMaterialMaintenanceProtection.isSelected());
    gspPriceField.setNotApplicable();
    gmpPriceField.setNotApplicable();
    glpPriceField.setNotApplicable();
    grpPriceField.setNotApplicable();
    txtMaintenancePercentage.setText(null);
    txtMaintenancePercentage.setEnabled(cbSpecific.isSelected());
    mmpPriceField.setText(null);
    enablePriceFields();
  }
}
