package obvatia.bl;

import obvatia.bl.customer.Language;

import java.util.ArrayList;

/**
 * A persistent object with descriptions per language (dialogs, web menu groups, size definitions).
 */
public abstract class LanguageDescribedObject extends PersistentObject {
	private static final long serialVersionUID = 1L;

	protected LanguageDescribedObject() {
	}

	protected LanguageDescribedObject(long id) {
		super(id);
	}

	private ArrayList<DescriptionObject> descriptions = new ArrayList<DescriptionObject>();

	public ArrayList<DescriptionObject> getDescriptions() {
		return descriptions;
	}

	/** The description in the given language, or null. */
	public DescriptionObject getDescription(Language language) {
		return DescriptionObject.find(descriptions, language);
	}
}
