package com.inet.shared.search;

import java.util.regex.Pattern;

/**
 * Constants for the simple search
 */
public class SearchConstants {

	/**
	 * The html representation of the ellipsis character
	 */
	public final static String HTML_ELLIPSIS = "&hellip;";
	/** Newline, carriage return and tab */
	public final static String NEWLINE_RETURN_TAB = "\n\r\t";
	
	private final static String PATTERN = " \\.!?_<>§$%&,#'´`\\^|+*~\"/\\\\()\\[\\]={};@-";
	public final static String DELIMITERS = " !?_<>§$%&,:#'´`^|+*~\"/\\()[]={};@-";
	public final static String TEXT_TOKENIZER_SPLIT_REGEX = "[:"+ NEWLINE_RETURN_TAB + PATTERN+ "]";
	public final static Pattern TEXT_TOKENIZER_SPLIT_PATTERN = Pattern.compile( TEXT_TOKENIZER_SPLIT_REGEX );
	public final static String SEARCH_CONDITION_SPLIT_REGEX = "[" + PATTERN+ "]";
	/**
	 * Splits a search condition at the delimiters; unlike the text tokenizer it does not split at ':', newline,
	 * return or tab.
	 */
	public final static Pattern SEARCH_CONDITION_SPLIT_PATTERN = Pattern.compile( SearchConstants.SEARCH_CONDITION_SPLIT_REGEX );
	
}
