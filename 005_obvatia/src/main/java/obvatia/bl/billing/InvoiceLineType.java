package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceLineType extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public InvoiceLineType() {
	}

	public InvoiceLineType(long id) {
		super(id);
	}

	private int lineType;

	/** The line type number invoicing code asks for (1 delivery, 11 garment insurance, 28 service cost, ...). */
	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	private String description;

	/** The description printed on lines of this type. */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
