/*
 * Size with a code, built on LanguageDescribedObject. ProductSizeFMObject and ResidentialRent
 * refer to it, and PWBMgr.getSizeDefinitions lists these for rent lines.
 */
package obvatia.bl.product;

import obvatia.bl.LanguageDescribedObject;

public class SizeDefinition extends LanguageDescribedObject {
	private static final long serialVersionUID = 1L;

	public SizeDefinition() {
	}

	public SizeDefinition(long id) {
		super(id);
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
