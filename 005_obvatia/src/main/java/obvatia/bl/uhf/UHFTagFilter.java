/*
 * Persistent holder of three UHF tag settings, each a string that may be null: a prefix to
 * replace, its replacement, and a prefix to filter scans by. The accessors neither check nor
 * change a value.
 */
package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

public class UHFTagFilter extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public UHFTagFilter() {
	}

	/**
	 * Wraps an existing record, given its ID, through PersistentObject.
	 */
	public UHFTagFilter(long id) {
		super(id);
	}

	private String replacePrefix;

	public String getReplacePrefix() {
		return replacePrefix;
	}

	public void setReplacePrefix(String replacePrefix) {
		this.replacePrefix = replacePrefix;
	}

	private String replaceWith;

	public String getReplaceWith() {
		return replaceWith;
	}

	public void setReplaceWith(String replaceWith) {
		this.replaceWith = replaceWith;
	}

	private String scanPrefixFilter;

	public String getScanPrefixFilter() {
		return scanPrefixFilter;
	}

	public void setScanPrefixFilter(String scanPrefixFilter) {
		this.scanPrefixFilter = scanPrefixFilter;
	}
}
