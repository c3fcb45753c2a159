package com.inet.search.utils;

import com.inet.shared.search.PositiveIntRange;

import javax.annotation.Nullable;

/**
 * A result line after shortening, with the window of the original line it shows.
 */
public class ShortenedLineHolder {

	private final String line;

	private final PositiveIntRange occurrenceIndexes;

	/**
	 * @param line the shortened line, ellipses included
	 * @param occurrenceIndexes the part of the original line that the shortened line shows, or null if the line
	 *            was not shortened
	 */
	public ShortenedLineHolder( String line, @Nullable PositiveIntRange occurrenceIndexes ) {
		this.line = line;
		this.occurrenceIndexes = occurrenceIndexes;
	}

	/**
	 * @return the shortened line
	 */
	public String getLine() {
		return line;
	}

	/**
	 * @return the window of the original line, or null if the line was not shortened
	 */
	@Nullable
	public PositiveIntRange getOccurrenceIndexes() {
		return occurrenceIndexes;
	}
}
