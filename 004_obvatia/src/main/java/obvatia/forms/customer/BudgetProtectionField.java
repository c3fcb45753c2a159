/*
 * A field whose dialog lets the user tick budget protection and its sub-options: material
 * maintenance with a percentage, and garment setup, maintenance, loss and repair. The constructor
 * builds every component and the layout once through jbInit and initialize. openDialog builds the
 * JDialog on first use and refreshes the checkboxes through a subclass hook on every open. OK runs
 * validateFields, marks the parent presentation as changed, runs the subclass hooks
 * actionBudgetProtection and setValue, and closes. The field's own text is either a summary from
 * BudgetProtectionDescription (setTextValue) or a not-applicable text (resetValue).
 */
package obvatia.forms.customer;

import obvatia.bl.customer.BudgetProtectionDescription;
import obvatia.forms.MainFrame;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSExternalField;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSScrollableToolBar;
import obvatia.swing.button.JABSButton;
import obvatia.swing.button.JABSCancelButton;
import obvatia.swing.button.JABSSaveAndExitButton;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * <p>Title: BudgetProtectionField </p>
 * This dialogBox allows the selection of various budget protection components
 */
public abstract class BudgetProtectionField extends JABSExternalField {
    
    /**
     * Loaded in initialize; resetValue and validateFields read it, so they must not run before
     * construction completes.
     */
    protected ABSResourceBundle res;

    // The presentation object containing this field
    protected JABSPresentationObjectGeneric<?> parentPresentation;

    /**
     * Holds the toolbar and the checkbox grid; it is built once and placed in the dialog the first
     * time the dialog is created.
     */
    protected JPanel panel;   
    protected JABSFaddingLabel title;    
    protected JABSSaveAndExitButton btnOk;
    protected JABSCancelButton btnCancel;
    protected JABSCheckBox cbBudgetProtection;
    protected JABSCheckBox cbMaterialMaintenanceProtection;
    protected JABSRealTextField txtMaintenancePercentage;
    protected JABSCheckBox cbGarmentSetupProtection;
    protected JABSCheckBox cbGarmentMaintenanceProtection;
    protected JABSCheckBox cbGarmentLossProtection;
    protected JABSCheckBox cbGarmentRepairProtection;
    protected JLabel lblPercentage;

    /**
     * jbInit runs inside this constructor, so any subclass override of initialize or jbInit runs
     * before that subclass's own field initializers.
     */
    public BudgetProtectionField(JABSPresentationObjectGeneric<?> jabsPresentationObject) {
        this.parentPresentation = jabsPresentationObject;
        jbInit();
    }

    protected abstract void setScreenFields();

    protected void initialize() {
        res = ABSResourceBundle.getBundle("BudgetProtection_Res");

        title = new JABSFaddingLabel();
        title.setText(res.getString("titleBudgetProtection"));

        // OK can be triggered by a click or by F10; both paths end in actionOk.
        btnOk = new JABSSaveAndExitButton(true);
        btnOk.addActionListener(e -> actionOk());

        Action saveAction = new AbstractAction("save") {
            public void actionPerformed(ActionEvent ae) {
                actionOk();
            }
        };
        // The buttons are kept out of TAB traversal, so TAB moves only between the checkboxes and
        // the percentage field.
        btnOk.setTABTraverseable(false);
        // WHEN_IN_FOCUSED_WINDOW makes F10 work wherever focus is in the dialog; the final true
        // binds the key release, not the press.
        btnOk.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0,
                                                                                         true), "save");
        // The action is stored under its Action.NAME, "save", which must match the key put into
        // the input map above, or F10 does nothing.
        btnOk.getActionMap().put(saveAction.getValue(Action.NAME), saveAction);

        btnCancel = new JABSCancelButton(true);
        Action cancelAction = new AbstractAction("cancel") {
            public void actionPerformed(ActionEvent ae) {
                actionClose();
            }
        };
        btnCancel.setTABTraverseable(false);
        // Escape, also on release, maps to "cancel", which the action map below resolves to
        // actionClose.
        btnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
                                                                                            true), "cancel");
        btnCancel.getActionMap().put(cancelAction.getValue(Action.NAME), cancelAction);
        // The key binding never fires the button's listeners, so the click needs this listener of
        // its own.
        btnCancel.addActionListener(e -> actionClose());

        cbBudgetProtection = new JABSCheckBox();
        cbBudgetProtection.setText(res.getString("cbBudgetProtection"));
        cbBudgetProtection.addActionListener(e -> actionBudgetSelection());

        cbMaterialMaintenanceProtection = new JABSCheckBox();
        cbMaterialMaintenanceProtection.setText(res.getString("cbMaterialMaintenanceProtection"));
        cbMaterialMaintenanceProtection.addActionListener(e -> actionMaterialMaintenanceSelection());

        txtMaintenancePercentage = new JABSRealTextField(5, 1);
        txtMaintenancePercentage.setNotNull(true);
        txtMaintenancePercentage.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);

        lblPercentage = new JLabel();
        lblPercentage.setText("%");
        lblPercentage.setPreferredSize(ABSGridBagPanel.TINY_3_FIELD);

        cbGarmentSetupProtection = new JABSCheckBox();
        cbGarmentSetupProtection.setText(res.getString("cbGarmentSetupProtection"));

        cbGarmentMaintenanceProtection = new JABSCheckBox();
        cbGarmentMaintenanceProtection.setText(res.getString("cbGarmentMaintenanceProtection"));

        cbGarmentLossProtection = new JABSCheckBox();
        cbGarmentLossProtection.setText(res.getString("cbGarmentLossProtection"));

        cbGarmentRepairProtection = new JABSCheckBox();
        cbGarmentRepairProtection.setText(res.getString("cbGarmentRepairProtection"));
    }

    /**
     * initialize must come first, because the toolbar and the grid below use the components it
     * creates.
     */
    protected void jbInit() {
        initialize();

        ArrayList<JABSButton> listToolBar = new ArrayList<>();
        listToolBar.add(btnOk);
        listToolBar.add(btnCancel);
        JABSScrollableToolBar toolBar = new JABSScrollableToolBar(listToolBar);

        panel = new JPanel(new BorderLayout());
        panel.add(toolBar, BorderLayout.NORTH);

        ABSGridBagPanel gridBagPanel = new ABSGridBagPanel();

        gridBagPanel.addComponent(cbBudgetProtection, 1, 1);
        gridBagPanel.addComponent(cbMaterialMaintenanceProtection, 2, 2);
        gridBagPanel.addComponent(txtMaintenancePercentage, 2, 3);
        gridBagPanel.addComponent(lblPercentage, 2, 4);
        gridBagPanel.addComponent(cbGarmentSetupProtection, 3, 2);
        gridBagPanel.addComponent(cbGarmentMaintenanceProtection, 4, 2);
        gridBagPanel.addComponent(cbGarmentLossProtection, 5, 2);
        gridBagPanel.addComponent(cbGarmentRepairProtection, 6, 2);

        // In the WEST area the grid keeps its preferred width instead of stretching across the
        // dialog.
        panel.add(gridBagPanel, BorderLayout.WEST);
    }

    public void openDialog() {
        // The dialog is created only on the first open; later opens reuse it, so the title and
        // layout are set once.
        if (dialog == null) {
            dialog = new JDialog(parentPresentation.getParentFrame());
            ((JDialog) dialog).setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);

            ((JDialog) dialog).getContentPane().setLayout(new BorderLayout());
            ((JDialog) dialog).getContentPane().add(title, BorderLayout.NORTH);
            ((JDialog) dialog).getContentPane().add(panel, BorderLayout.CENTER);
            ((JDialog) dialog).pack();

            ((JDialog) dialog).setLocation(MainFrame.getCenterPoint(dialog, MainFrame.getInstance()));
            setDialogTitle();
        }
        // Checkbox values are reloaded on every open, before the dialog is shown, so each open
        // starts from the current data.
        setBudgetProtectionFields();
        super.openDialog();
    }

    protected abstract void setDialogTitle();

    protected abstract void setBudgetProtectionFields();

    /**
     * Nothing is saved and the dialog stays open when validation fails; the user has already seen
     * an error message.
     */
    public void actionOk() {
        if (validateFields()) {
            // SOMETHING CHANGED
            parentPresentation.setSomethingChanged(true);
            // The subclass hook runs before setValue, and both run before the dialog closes.
            actionBudgetProtection();
            setValue();
            actionClose();
        }
    }

    public void actionClose() {
        super.closeDialog();
    }

    /**
     * Shows the localized not-applicable text rather than a description of the chosen options.
     */
    public void resetValue() {
        setText(res.getString("Not_applicable"));
    }

    protected abstract void actionBudgetProtection();

    /**
     * Unticking material maintenance disables the percentage field and resets it to 0.0. Ticking
     * it enables the field and keeps the current value.
     */
    private void actionMaterialMaintenanceSelection() {
        txtMaintenancePercentage.setEnabled(cbMaterialMaintenanceProtection.isSelected());
        if (!cbMaterialMaintenanceProtection.isSelected()) {
            txtMaintenancePercentage.setValue(0.0);
        }
    }

    /**
     * Ticking budget protection enables the sub-options and lets setScreenFields restore them.
     * Unticking clears every sub-option and then, through actionMaterialMaintenanceSelection,
     * disables the percentage and sets it to 0.0.
     */
    private void actionBudgetSelection() {
        enableFields(cbBudgetProtection.isSelected());
        // Overrides enableFields, which enabled the percentage unconditionally: the percentage is
        // editable only when both boxes are ticked.
        txtMaintenancePercentage.setEnabled(cbBudgetProtection.isSelected() &&
                                            cbMaterialMaintenanceProtection.isSelected());
        if (cbBudgetProtection.isSelected()) {
            setScreenFields();
        } else {
            selectFields(false);
            // Runs after selectFields has unticked material maintenance, so it always takes the
            // branch that zeroes the percentage.
            actionMaterialMaintenanceSelection();
        }
    }

    /**
     * The percentage field is enabled here too, so callers that need it tied to material
     * maintenance must adjust it afterwards.
     */
    protected void enableFields(boolean enable) {
        cbMaterialMaintenanceProtection.setEnabled(enable);
        txtMaintenancePercentage.setEnabled(enable);
        cbGarmentSetupProtection.setEnabled(enable);
        cbGarmentMaintenanceProtection.setEnabled(enable);
        cbGarmentLossProtection.setEnabled(enable);
        cbGarmentRepairProtection.setEnabled(enable);
    }

    /**
     * Leaves the budget protection checkbox and the percentage field unchanged.
     */
    private void selectFields(boolean select) {
        cbMaterialMaintenanceProtection.setSelected(select);
        cbGarmentSetupProtection.setSelected(select);
        cbGarmentMaintenanceProtection.setSelected(select);
        cbGarmentLossProtection.setSelected(select);
        cbGarmentRepairProtection.setSelected(select);
    }

    /**
     * Rules: with budget protection ticked, at least one sub-option must be ticked. A percentage
     * shown as "?" counts as unfilled and is rejected when material maintenance is ticked.
     */
    protected boolean validateFields() {
        // Example: budget protection ticked and all five sub-options unticked fails this check and
        // returns false. With budget protection unticked, this check always passes.
        if (cbBudgetProtection.isSelected() && !cbMaterialMaintenanceProtection.isSelected() &&
            !cbGarmentMaintenanceProtection.isSelected() && !cbGarmentSetupProtection.isSelected() &&
            !cbGarmentLossProtection.isSelected() && !cbGarmentRepairProtection.isSelected()) {
            JOptionPane.showMessageDialog(this, res.getString("msgFillOneProtection"),
                                          res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (cbMaterialMaintenanceProtection.isSelected() &&
                   "?".equals(txtMaintenancePercentage.getText())) {
            JOptionPane.showMessageDialog(this, res.getString("msgFillPercentage"),
                                          res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            // The warning hook runs only when validation passes, so actionOk's later steps follow
            // it.
            showOverruleWarning();
            return true;
        }
    }

    protected abstract void showOverruleWarning();

    /**
     * Only sets the field's displayed text. The checkboxes are not touched.
     */
    public void setTextValue(boolean isMaterialMaintenance, boolean isGarmentMaintenance,
                             boolean isGarmentSetup, boolean isGarmentLoss,
                             boolean isGarmentRepair) {
        setText(getTextValue(isMaterialMaintenance, isGarmentMaintenance, isGarmentSetup, isGarmentLoss,
                             isGarmentRepair));
    }

    private String getTextValue(boolean isMaterialMaintenance, boolean isGarmentMaintenance,
                                boolean isGarmentSetup, boolean isGarmentLoss, boolean isGarmentRepair) {
        return BudgetProtectionDescription.getBudgetProtectionDescription(isMaterialMaintenance,
                                                                          isGarmentMaintenance,
                                                                          isGarmentSetup,
                                                                          isGarmentLoss,
                                                                          isGarmentRepair);
    }

    /**
     * Called by actionOk after actionBudgetProtection, once validation has passed.
     */
    public abstract void setValue();
}
