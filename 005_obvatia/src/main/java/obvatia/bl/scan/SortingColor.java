/*
 * Persistent record of a color text, a color number and a description, all plain properties with
 * no checks. The two strings are null and colorNumber is 0 until they are set.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class SortingColor extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SortingColor() {
	}

	public SortingColor(long id) {
		super(id);
	}

	private String color;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	private int colorNumber;

	public int getColorNumber() {
		return colorNumber;
	}

	public void setColorNumber(int colorNumber) {
		this.colorNumber = colorNumber;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
