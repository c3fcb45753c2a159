/*
 * Combo box that compares its current selection with a reference value and, whenever the selection
 * is set, asks an attached compliancy label to refresh. The name-based constructor requires a
 * non-blank name, uses it as the component name, and registers the box as its own action listener.
 */
package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.swing.table.IABSComboBoxModel;

public class JABSCompliancyComboBox extends JABSComboBox implements
		ICompliancyField {

	private JABSCompliancyLabel label;

	public JABSCompliancyComboBox(IABSComboBoxModel aModel) {
		super(aModel);
	}

	public JABSCompliancyComboBox(String componentName) {
		if (componentName == null || "".equals(componentName.trim())) {
			throw new IllegalArgumentException(
					"Invalid componentName argument!");
		}

		this.setName(componentName);

		addActionListener(this);
	}

	@Override
	public String getComponentName() {
		return getName();
	}

	@Override
	public void setCompliancyLabel(JABSCompliancyLabel label) {
		this.label = label;
	}

	@Override
	public boolean isCompliant(Object value) {
		boolean isCompliant = false;
		if (value == null) {
			return getSelectedItem() == null;
		} else {
			if (getSelectedItem() == null) {
				isCompliant = false;
			} else if (getSelectedItem() instanceof PersistentObject) {
				isCompliant = ((PersistentObject) getSelectedItem()).getID() == (((PersistentObject) value)
						.getID());
			} else if (getSelectedItem() instanceof String) {
				isCompliant = getSelectedItem().equals(value);
			} else {
				throw new IllegalArgumentException(
						"Type of object for JABSCompliancyComboBox not implemented!");
			}
		}
		return isCompliant;
	}

	@Override
	public void setSelectedItem(Object anObject) {
		// The label is refreshed after the selection has changed, so it sees the new item; without
		// an attached label nothing further happens.
		super.setSelectedItem(anObject);
		if (label != null) {
			label.refreshCompliancy();
		}
	}
}
