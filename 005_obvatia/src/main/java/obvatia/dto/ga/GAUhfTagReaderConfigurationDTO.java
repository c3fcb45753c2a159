/*
 * Holds one tag-reader rule as an id plus three strings, built either empty through the setters or
 * in one step through the four-argument constructor.
 */
package obvatia.dto.ga;

import java.io.Serializable;

/**
 * One UHF tag filter: tags starting with scanPrefixFilter get replacePrefix replaced with replaceWith.
 */
public class GAUhfTagReaderConfigurationDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String scanPrefixFilter;
	private String replacePrefix;
	private String replaceWith;

	/**
	 * Needed alongside the full constructor, because declaring that one removes the implicit
	 * no-argument constructor that bean tools rely on.
	 */
	public GAUhfTagReaderConfigurationDTO() {
	}

	/**
	 * Arguments are assigned in the declared order; the three strings share a type, so swapping
	 * replacePrefix and replaceWith still compiles and shows up only at runtime.
	 */
	public GAUhfTagReaderConfigurationDTO(long id, String scanPrefixFilter, String replacePrefix, String replaceWith) {
		this.id = id;
		this.scanPrefixFilter = scanPrefixFilter;
		this.replacePrefix = replacePrefix;
		this.replaceWith = replaceWith;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getScanPrefixFilter() {
		return scanPrefixFilter;
	}

	public void setScanPrefixFilter(String scanPrefixFilter) {
		this.scanPrefixFilter = scanPrefixFilter;
	}

	public String getReplacePrefix() {
		return replacePrefix;
	}

	public void setReplacePrefix(String replacePrefix) {
		this.replacePrefix = replacePrefix;
	}

	public String getReplaceWith() {
		return replaceWith;
	}

	public void setReplaceWith(String replaceWith) {
		this.replaceWith = replaceWith;
	}

}
