/*
 * Check box used as a data entry field whose enabled and visible state is limited by an access
 * right and by a compliance rule. Every constructor runs init, which adds a listener that fires a
 * "selectedItem" property change on each action and records a caller identifier. setEnabled and
 * setVisible combine the requested flag with the stored access right and rule. setAccessRight and
 * setComplianceRuleDTO only store their value, so they take effect on the next setEnabled or
 * setVisible call. setEnabledSelected sets both enabled state and selection from one int code.
 */
package obvatia.swing;

import obvatia.dto.contract.ComplianceRuleDTO;
import obvatia.util.ABSUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class JABSCheckBox extends JCheckBox  implements ABSDataEntryField, ICompliancyComponent{
	/**
	 * Only stored and returned in this class; nothing here applies it to the selection.
	 */
	Boolean defaultValue = null;
    private String fieldName;
    private String helpText;
    protected Integer accessRight;
    protected ComplianceRuleDTO complianceRuleDTO;

	private String identifierCaller;

	public JABSCheckBox() {
        super();
        init();
    }

    public JABSCheckBox(Icon icon) {
        super(icon);
        init();
    }

    public JABSCheckBox(Icon icon, boolean selected) {
        super(icon, selected);
        init();
    }

    public JABSCheckBox(String text) {
        super(text);
        init();
    }

    public JABSCheckBox(Action action) {
        super(action);
        init();
    }

    public JABSCheckBox(String text, boolean selected) {
        super(text, selected);
        init();
    }

    public JABSCheckBox(String text, Icon icon) {
        super(text, icon);
        init();
    }

    public JABSCheckBox(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        init();
    }

    public void init() {
        this.addActionListener(new CheckBoxListener());

		// The hash of the text returned by getPrintStackTrace is stored as decimal text and
		// exposed through getIdentifierCaller.
		identifierCaller = ABSUtil.getPrintStackTrace(0, 7).hashCode()+"";
	}

    public void setABSToolTipText(String toolTip) {
        helpText = toolTip;
    }

    public String getABSToolTipText() {
        return helpText;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * A check box always holds true or false, so it always counts as filled and not null, and the
     * not-null setters below ignore their input.
     */
    public boolean isFilled() {
        return true;
    }

    public boolean isNotNull() {
        return true;
    }

    public void setNotNull(boolean b) {
    }

    public String getNotNullText() {
        return null;
    }

    public void setNotNullText(String text) {
    }

    public Color getNotNullColor() {
        return null;
    }

    public void setNotNullColor(Color c) {
    }

    public String getFieldName() {
        return fieldName;
    }

    public void clearField() {
    	setSelected(false);
    }

    /**
     * The button model only notifies item listeners on a real change, so when the new state equals
     * the old one this fires an ItemEvent itself. For example, calling setSelected(true) on a box
     * that is already selected still delivers a SELECTED event.
     */
    public void setSelected(boolean selected){
    	boolean beforeState = super.isSelected();
    	super.setSelected(selected);
    	if ( beforeState == selected) {
    		super.fireItemStateChanged(
    					    new ItemEvent(
										    	this,
										    	ItemEvent.ITEM_STATE_CHANGED,
										    	this,
    					                        beforeState ? ItemEvent.SELECTED : ItemEvent.DESELECTED
									         )
    					                                    );
    	}
    }

	/**
	 * Removes every action listener, including the one added by init, so no further "selectedItem"
	 * property changes are fired.
	 */
	public void actionDestroy() {
	    if ( this.getActionListeners() != null
	         && this.getActionListeners().length > 0) {
	         ActionListener[] listeners = this.getActionListeners();
	         for ( int i = 0; i < listeners.length; i++) {
	             this.removeActionListener(listeners[i]);
	         }
	    }
	}

   /**
    * Any access right other than 0 forces the box to be disabled, and a null access right leaves
    * the flag unchanged. Compliance rule 0 allows editing, rule 1 allows it only for the same user
    * group, and any other value blocks it. The tooltip is cleared on every call and is set again
    * only when compliance alone blocks a box that would otherwise be enabled. For example, rule 1
    * with a different user group and aFlag true sets the tooltip and disables the box.
    */
   public void setEnabled(boolean aFlag) {
	   if (accessRight != null) {
           aFlag = aFlag && ( accessRight.intValue() == 0);
       }
       // Compliancy validation, set the error msg as tooltip
       setToolTipText(null);
       // compliancy
       if (complianceRuleDTO != null && complianceRuleDTO.getComplianceRule() != null) {
           boolean isFieldEnabled = complianceRuleDTO.getComplianceRule().intValue() == 0
                   || (complianceRuleDTO.getComplianceRule().intValue() == 1
                           && complianceRuleDTO.isSameUserGroup());
           if (!isFieldEnabled && aFlag) {
               setToolTipText(complianceRuleDTO.getComplianceRuleToolTip());
           }
           aFlag = aFlag && isFieldEnabled;
       }
       super.setEnabled(aFlag);
   }

   public void setVisible(boolean aFlag) {
	   if (accessRight != null) {
           // Access right 2 hides the box; any other value leaves the requested visibility
           // unchanged.
           aFlag = aFlag && accessRight.intValue() != 2;
       }
       super.setVisible(aFlag);
   }

	public void setAccessRight(Integer accessRight) {
		this.accessRight = accessRight;
	}

	@Override
	public void setComplianceRuleDTO(ComplianceRuleDTO complianceRuleDTO) {
		this.complianceRuleDTO = complianceRuleDTO;
	}

	public String getIdentifierCaller() {
		return identifierCaller;
	}

	public class CheckBoxListener implements ActionListener {
        public CheckBoxListener() {

        }

        public void actionPerformed(ActionEvent e) {
            // The action fires after the click has already toggled the box, so the old value is
            // the inverse of the current selection.
            boolean oldValue = false;
            if (JABSCheckBox.this.isSelected()) {
                oldValue = false;
            } else {
                oldValue = true;
            }
            JABSCheckBox.this.firePropertyChange("selectedItem", oldValue, JABSCheckBox.this.isSelected());
        }
    }

	/**
	 * @return the defaultValue
	 */
	public Boolean getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue the defaultValue to set
	 */
	public void setDefaultValue(Boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * These are the codes for setEnabledSelected; DISABLED and ENABLED change only the enabled
	 * state, and any other value changes nothing.
	 */
	public static final int DISABLEDNOTSELECTED = 0;
	public static final int DISABLEDSELECTED = 1;
	public static final int ENABLEDNOTSELECTED = 2;
	public static final int ENABLEDSELECTED = 3;
	public static final int DISABLED = 4;
	public static final int ENABLED = 5;

	/**
	 * @param iEnabledSelected one of the enabled/selected constants above
	 */
	public void setEnabledSelected(int iEnabledSelected){
		switch (iEnabledSelected){
			case(DISABLEDNOTSELECTED):{
				// The selection is applied whether or not the access right or compliance rule kept
				// the box disabled.
				setEnabled(false);
				setSelected(false);
				break;
			}
			case (DISABLEDSELECTED):{
				setEnabled(false);
				setSelected(true);
				break;
			}
			case (ENABLEDNOTSELECTED):{
				setEnabled(true);
				setSelected(false);
				break;
			}
			case (ENABLEDSELECTED):{
				setEnabled(true);
				setSelected(true);
				break;
			}
			case (DISABLED):{
				setEnabled(false);
				break;
			}
			case(ENABLED):{
				setEnabled(true);
				break;
			}
		}
	}
}
