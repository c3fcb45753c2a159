/*
 * Row object pairing one supplier product size with the laundry sizes linked to it. The size is
 * fixed, the linked list is replaced after the link dialog saves, and that list is held by
 * reference rather than copied.
 */
package obvatia.forms.product;

import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.SizeDefinition;

import java.util.ArrayList;

/**
 * A supplier product size with the sizes of the chosen laundry product linked to it.
 */
public class DTOLinkedLaundrySizesToSupplierSize
{
	private final AggSupplierProductSize suppProductSize;
	private ArrayList<SizeDefinition> linkedSizes;

	public DTOLinkedLaundrySizesToSupplierSize(AggSupplierProductSize suppProductSize, ArrayList<SizeDefinition> linkedSizes)
	{
		this.suppProductSize = suppProductSize;
		this.linkedSizes = linkedSizes;
	}

	public AggSupplierProductSize getSuppProductSize()
	{
		return suppProductSize;
	}

	public ArrayList<SizeDefinition> getLinkedSizes()
	{
		return linkedSizes;
	}

	public void setLinkedSizes(ArrayList<SizeDefinition> linkedSizes)
	{
		this.linkedSizes = linkedSizes;
	}
}
