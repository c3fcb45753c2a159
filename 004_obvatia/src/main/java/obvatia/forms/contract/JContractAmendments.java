/*
 * Edits a single contract amendment: its date, description and remark. jbInit lays the three
 * fields out in rows 1 to 3. The two mapping methods copy values between the fields and a
 * ContractAmendment, and a null amendment shows blanks on screen and is skipped when read back.
 * createNewObject starts an amendment dated today and links it to the contract of the parent
 * screen.
 */
package obvatia.forms.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractAmendment;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * One amendment of a contract: its date, description and remark. A new amendment belongs to
 * the contract of the screen that opened it.
 */
public class JContractAmendments extends JABSPresentationObject
{
	private ABSResourceBundle res;
	private JABSDateField dfAmendmentDate;
	private JABSTextField txtDescription;
	private JABSTextField txtRemark;

	public JContractAmendments()
	{
		super();
		// The form starts out holding an empty amendment.
		setCurrentObject(new ContractAmendment());
	}

	@Override
	protected void jbInit() throws Exception
	{
		res = ABSResourceBundle.getBundle("Contract_Res");
		dfAmendmentDate = new JABSDateField();
		dfAmendmentDate.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		// The date and description are marked not null, while the remark may stay empty.
		dfAmendmentDate.setNotNull(true);
		txtDescription = new JABSTextField();
		txtDescription.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		txtDescription.setNotNull(true);
		txtRemark = new JABSTextField();
		txtRemark.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		ABSGridBagPanel grid = new ABSGridBagPanel();
		grid.addComponent(new JLabel(res.getString("lblAmendmentDate")), 1, 1);
		grid.addComponent(dfAmendmentDate, 1, 2);
		grid.addComponent(new JLabel(res.getString("lblDescription")), 2, 1);
		grid.addComponent(txtDescription, 2, 2);
		grid.addComponent(new JLabel(res.getString("lblRemark")), 3, 1);
		grid.addComponent(txtRemark, 3, 2);
		setLayout(new BorderLayout());
		add(grid, BorderLayout.NORTH);
	}

	@Override
	protected PersistentObject createNewObject()
	{
		ContractAmendment a = new ContractAmendment();
		// The new amendment is dated now, at the current time.
		a.setAmendmentDate(new java.sql.Date(System.currentTimeMillis()));
		// The contract id is set only when the parent screen exists and holds an object; otherwise
		// it keeps the new amendment's default.
		if (getParentPresObj() != null && getParentPresObj().getCurrentObject() != null)
			a.setContractID(getParentPresObj().getCurrentObject().getID());
		return a;
	}

	@Override
	protected void mapObjectToScreen(PersistentObject object)
	{
		ContractAmendment a = (ContractAmendment) object;
		// A null amendment shows an empty date and empty text.
		dfAmendmentDate.setDate(a == null ? null : a.getAmendmentDate());
		txtDescription.setText(a == null ? "" : a.getDescription());
		txtRemark.setText(a == null ? "" : a.getRemark());
	}

	@Override
	protected void mapScreenToObject(PersistentObject object)
	{
		ContractAmendment a = (ContractAmendment) object;
		// A null amendment is left alone, so nothing is read from the fields.
		if (a == null)
			return;
		a.setAmendmentDate(dfAmendmentDate.getSQLDate());
		a.setDescription(txtDescription.getText());
		a.setRemark(txtRemark.getText());
	}
}
