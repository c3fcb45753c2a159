package obvatia.forms.contract;

import obvatia.bl.PersistentObject;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JAbsPresentationObjectForCompliency;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.UIManager;

/**
 * A page of the contract tree: a heading over a grid of the fields of its component (added by
 * addFields). The component is loaded and saved by the tree dialog through the generic
 * operations.
 */
abstract class ContractTreePage<T extends PersistentObject> extends JAbsPresentationObjectForCompliency<T>
{
	protected ABSResourceBundle res;
	protected ABSGridBagPanel grid;

	ContractTreePage()
	{
		super();
	}

	protected abstract String getHeadingKey();

	/**
	 * Adds the page's fields to the grid from the row given on; returns the next free row.
	 */
	protected int addFields(int line)
	{
		return line;
	}

	@Override
	protected void jbInit()
	{
		if (res == null)
			res = ABSResourceBundle.getBundle("ContractComponents_Res");
		setLayout(new BorderLayout());
		grid = new ABSGridBagPanel();
		grid.addFilledComponent(new JABSFaddingLabel(res.getString(getHeadingKey()), UIManager.getFont("FaddingLabel.font")), 1, 1, 3, 1,
				GridBagConstraints.HORIZONTAL);
		addFields(2);
		add(grid, BorderLayout.NORTH);
	}

	@Override
	protected void mapObjectToScreen(T object)
	{
	}

	@Override
	protected void mapScreenToObject(T object)
	{
	}
}
