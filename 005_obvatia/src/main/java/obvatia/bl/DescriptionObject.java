package obvatia.bl;

import java.util.List;

import obvatia.bl.customer.Language;

/**
 * The description of an object in one language.
 */
public class DescriptionObject extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Language language;
	private String description;

	public DescriptionObject() {
	}

	public DescriptionObject(long id) {
		super(id);
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The description in the language (same ID) from the list, or null. */
	public static DescriptionObject find(List<DescriptionObject> descriptions, Language language) {
		if (descriptions == null || language == null)
			return null;
		for (DescriptionObject d : descriptions)
			if (d.getLanguage() != null && d.getLanguage().getID() == language.getID())
				return d;
		return null;
	}
}
