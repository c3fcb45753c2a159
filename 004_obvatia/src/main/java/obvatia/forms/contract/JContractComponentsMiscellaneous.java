/*
 * A contract tree page that edits a contract's description and owner in two text fields. addFields
 * lays out label/field pairs, and the mapping methods copy both strings between the Contract and
 * the fields.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.Contract;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSTextField;

import javax.swing.JLabel;

/**
 * Contract tree page "miscellaneous": the contract's description and owner.
 */
public class JContractComponentsMiscellaneous extends ContractTreePage<Contract>
{
	private JABSTextField txtDescription;
	private JABSTextField txtOwner;

	public JContractComponentsMiscellaneous()
	{
		super();
		setCurrentObject(new Contract());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeMiscellaneous";
	}

	@Override
	protected int addFields(int line)
	{
		txtDescription = new JABSTextField();
		txtDescription.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		txtOwner = new JABSTextField();
		txtOwner.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		grid.addComponent(new JLabel(res.getString("lblDescription")), line, 1);
		grid.addComponent(txtDescription, line++, 2);
		grid.addComponent(new JLabel(res.getString("lblOwner")), line, 1);
		grid.addComponent(txtOwner, line++, 2);
		return line;
	}

	@Override
	protected void mapObjectToScreen(Contract c)
	{
		// A null contract leaves the previous text in both fields.
		if (c == null)
			return;
		txtDescription.setText(c.getDescription());
		txtOwner.setText(c.getOwner());
	}

	@Override
	protected void mapScreenToObject(Contract c)
	{
		if (c == null)
			return;
		// The raw field text is stored as it is, with no trimming or empty-to-null change.
		c.setDescription(txtDescription.getText());
		c.setOwner(txtOwner.getText());
	}
}
