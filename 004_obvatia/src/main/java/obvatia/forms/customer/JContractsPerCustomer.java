/*
 * Shows one contract record of a customer read-only, as a four-row grid of contract, owner, the
 * customer's period, and contract end with duration. The constructor seeds an empty
 * ContractsPerCustomer, and mapObjectToScreen fills every field from the record handed to it.
 * mapScreenToObject writes nothing back and create always throws, so no record is made or changed
 * from here. The flag set through setUseColorForInactive combines with the record's own active
 * state to pick the colouring of the contract and period rows.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

/**
 * One contract of a customer, shown read-only (contracts are given their customers on the
 * contract form); a contract the customer's period has left is shown in the inactive colour when
 * setUseColorForInactive(true).
 */
public class JContractsPerCustomer extends JABSPresentationObject
{
	/**
	 * False unless the caller opts in, so by default inactive contracts look the same as active
	 * ones.
	 */
	private boolean useColorForInactive;
	private JABSRedisplayField txtContract;
	private JABSRedisplayField txtOwner;
	private JABSRedisplayField txtPeriod;
	private JABSRedisplayField txtContractEnd;

	public JContractsPerCustomer()
	{
		super();
		setCurrentObject(new ContractsPerCustomer());
	}

	public void setUseColorForInactive(boolean useColorForInactive)
	{
		this.useColorForInactive = useColorForInactive;
	}

	@Override
	public void create() throws Exception
	{
		// Always thrown, so any attempt to create a record from this screen fails with this
		// message.
		throw new Exception("A customer is added to a contract on the contract form.");
	}

	@Override
	protected void jbInit()
	{
		txtContract = new JABSRedisplayField();
		txtContract.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		txtOwner = new JABSRedisplayField();
		txtPeriod = new JABSRedisplayField();
		txtContractEnd = new JABSRedisplayField();
		ABSGridBagPanel panel = new ABSGridBagPanel();
		// Grid rows start at 1 and each addRow returns the next free row, so the four fields land
		// in rows 1 to 4 in this order.
		int index = 1;
		index = addRow(panel, index, "Contract", txtContract);
		index = addRow(panel, index, "Owner", txtOwner);
		index = addRow(panel, index, "Customer's period", txtPeriod);
		addRow(panel, index, "Contract end / duration", txtContractEnd);
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	/**
	 * Puts the label in column 1 and the field in column 2, spanning two columns and stretched
	 * horizontally; the label is linked to its field through setLabelFor. Returns the row after
	 * the one it filled.
	 */
	private static int addRow(ABSGridBagPanel panel, int index, String label, JABSRedisplayField field)
	{
		JLabel lbl = new JLabel(label);
		lbl.setLabelFor(field);
		panel.addComponent(lbl, index, 1);
		panel.addFilledComponent(field, index, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		return index + 1;
	}

	@Override
	protected void mapObjectToScreen(PersistentObject po)
	{
		// A null record leaves the fields showing whatever they held before.
		if (po == null)
			return;
		ContractsPerCustomer c = (ContractsPerCustomer) po;
		// Both conditions must hold: with the flag off, an inactive contract still gets false
		// here.
		boolean inactive = useColorForInactive && !c.isActive();
		txtContract.setText(c.getCode(), c.getDescription(), inactive);
		// A missing owner shows as empty text; the owner and contract-end rows never use the
		// inactive colouring.
		txtOwner.setText(c.getOwner() == null ? "" : c.getOwner(), false);
		txtPeriod.setText(c.getStartDate() + " - " + c.getEndDate(), inactive);
		// Example: a duration of 36 gives the end date followed by " / 36 months".
		txtContractEnd.setText(c.getContractEndDate() + " / " + c.getDuration() + " months", false);
	}

	@Override
	protected void mapScreenToObject(PersistentObject po)
	{
		// read-only
	}
}
