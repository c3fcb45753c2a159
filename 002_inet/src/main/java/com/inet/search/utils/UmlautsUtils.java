package com.inet.search.utils;

import java.text.Normalizer;

public class UmlautsUtils {

	private static final String[][] umlautReplacements = new String[][]{
                {"ä", "ae"},
                {"ö", "oe"},
                {"ü", "ue"},
                {"Ä", "ae"},
                {"Ö", "oe"},
                { "Ü", "ue" },
                { "ß", "ss" },
                { "é", "e" },
                { "É", "e" }, };

	/**
	 * Replace umlauts "ä, ö, ü, Ä, Ö, Ü, ß" and "é, É" with their lower case ASCII transcription.
	 *
	 * @param string where the words are in
	 * @return the cleared new string
	 */
	public static String replaceUmlauts( String string ) {
		for( String[] umlautReplacement : umlautReplacements ) {
			string = string.replace( umlautReplacement[0], umlautReplacement[1] );
		}
	    return string;
	}

	/**
	 * Decomposes the string (NFD) and removes the combining accent marks; "ß" becomes "ss".
	 *
	 * @param string the string to flatten
	 */
	public static String flattenToAscii( String string ) {
		StringBuilder sb = new StringBuilder( string.length() );
		string = Normalizer.normalize( string, Normalizer.Form.NFD );
		for( char c : string.toCharArray() ) {
			if( c <= '\u007F' || c == ShortenLineUtils.CHAR_SPACE_MAKER || c == ShortenLineUtils.ELLIPSIS_CHARACTER ) {
				sb.append( c );
			} else if(c == 'ß'){
				sb.append( "ss" );	    
			} else if(c >= '\u0300' && c <= '\u036F'){
				// remove accents
			} else{
				sb.append( c );
			}
		}
		return sb.toString();
	}


}
