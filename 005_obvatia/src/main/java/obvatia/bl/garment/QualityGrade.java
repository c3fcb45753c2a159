/*
 * A quality grade that adds nothing to PersistentObject.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class QualityGrade extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public QualityGrade() {
	}

	public QualityGrade(long id) {
		super(id);
	}
}
