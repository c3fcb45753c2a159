/*
 * Shows DTOLinkedLaundrySizesToSupplierSize rows in two columns: the supplier size code, and the
 * codes of the linked laundry sizes joined into one text.
 */
package obvatia.models.product;

import obvatia.bl.product.SizeDefinition;
import obvatia.forms.product.DTOLinkedLaundrySizesToSupplierSize;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;

/**
 * The supplier product sizes (0) with the laundry sizes linked to each (1).
 */
public class LinkedSizesTableModel extends ABSPOTableModel
{
	public void populate(ArrayList data)
	{
		// A null list is replaced by an empty one, so the table shows no rows.
		setDataArray(data == null ? new ArrayList() : data);
	}

	public int getColumnCount()
	{
		return 2;
	}

	public String getColumnName(int col)
	{
		return ABSResourceBundle.getBundle("ModelsPerSupplier_Res").getString(col == 0 ? "lblSupplierProductSize" : "lblLinkedLaundrySizes");
	}

	public Object getValueAt(int row, int col)
	{
		DTOLinkedLaundrySizesToSupplierSize dto = (DTOLinkedLaundrySizesToSupplierSize) getObjectAt(row);
		if (dto == null)
			return null;
		if (col == 0)
			return dto.getSuppProductSize().getSize() == null ? null : dto.getSuppProductSize().getSize().getCode();
		StringBuilder sb = new StringBuilder();
		// The separator goes only before the second and later codes, so codes S and M give "S, M".
		// No linked sizes gives "".
		for (SizeDefinition s : dto.getLinkedSizes())
			sb.append(sb.length() == 0 ? "" : ", ").append(s.getCode());
		return sb.toString();
	}
}
