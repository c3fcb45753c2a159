/*
 * Persistent object that adds no fields of its own; a UHF scan event can carry one.
 */
package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

public class UHFReaderConfiguration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public UHFReaderConfiguration() {
	}

	public UHFReaderConfiguration(long id) {
		super(id);
	}
}
