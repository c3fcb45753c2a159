package com.inet.search.utils;

import com.inet.shared.search.PositiveIntRange;
import com.inet.shared.search.SearchConstants;

import java.util.List;

/**
 * This utility shorten a result line if necessary.
 */
public class ShortenLineUtils {

	/** Placeholder inserted after umlauts; removed again from the shortened line */
	public static final String SPACE_MAKER = "\u2017";
	public static final char CHAR_SPACE_MAKER = '\u2017';
	public static final char ELLIPSIS_CHARACTER = '\u2026';

	/**
	 * This method shorten the string which contains the result line if this has more characters as the given
	 * {@code limitOfCharactersForResultLine} allows.
	 * 
	 * @param valueString The potential shortened result line
	 * @param mayLeaveMoreCharactersThanAllowed if set to true the result line can leave more characters as the
	 *            maxLength
	 * @param limitOfCharactersForResultLine The max number of characters which are allowed
	 * @return the shortened string
	 */
	public static String shortenIfNecessary( String valueString, boolean mayLeaveMoreCharactersThanAllowed,
			int limitOfCharactersForResultLine ) {
		if( valueString.length() > limitOfCharactersForResultLine ) {
			int index = mayLeaveMoreCharactersThanAllowed ? valueString.indexOf( ' ', limitOfCharactersForResultLine )
					: valueString.lastIndexOf( ' ', limitOfCharactersForResultLine );
			if( index == -1 ) {
				index = limitOfCharactersForResultLine;
			}
			valueString = valueString.substring( 0, index ) + ELLIPSIS_CHARACTER;
		}
		return valueString;
	}

	/**
	 * @param resultLine the current result line
	 * @param matchedValues the matched values which should be more or less visible at the resulting line
	 * @param maxNumberOfCharactersInResultLine max number of characters of ths result line
	 * @return the shortened line
	 */
	public static ShortenedLineHolder shortenResultLine( String resultLine, List<String> matchedValues,
			int maxNumberOfCharactersInResultLine ) {
		if( resultLine.length() <= maxNumberOfCharactersInResultLine ) {
			return new ShortenedLineHolder( resultLine, null );
		}

		String lowercaseResultLineWithNormalizedUmlauts =
				UmlautsUtils.flattenToAscii( UmlautsUtils.replaceUmlauts( resultLine ) ).toLowerCase();
		String matchedValue = matchedValues.get( matchedValues.size() - 1 );
		int startIndex = getStartIndex( lowercaseResultLineWithNormalizedUmlauts, matchedValue );
		int subStringStart = 0;
		int subStringEnd = 0;
		if( matchedValue.length() >= maxNumberOfCharactersInResultLine ) { // wanted line length is too short

			int adjustier = (( matchedValue.length() - maxNumberOfCharactersInResultLine ));
			subStringStart = startIndex + adjustier;
			subStringEnd = subStringStart + maxNumberOfCharactersInResultLine;

			/* move the start up to 3 characters further to the right if the line is long enough */
			int adjustLeft = Math.min( ( lowercaseResultLineWithNormalizedUmlauts.length() - subStringEnd ), 3 );
			subStringStart += adjustLeft;
			subStringEnd = Math.min( subStringStart + maxNumberOfCharactersInResultLine,
					lowercaseResultLineWithNormalizedUmlauts.length() );
		} else {
			PositiveIntRange betterStartAndEndRange = balanceRange( lowercaseResultLineWithNormalizedUmlauts,
					new PositiveIntRange( startIndex, startIndex + matchedValue.length() ),
					maxNumberOfCharactersInResultLine );

			subStringStart = betterStartAndEndRange.getLeft();
			subStringEnd = betterStartAndEndRange.getRight();
		}
		StringBuilder sb = new StringBuilder();
		resultLine = replaceWithPlaceMakers( resultLine );
		if( subStringStart != 0 ) {
			sb.append( ELLIPSIS_CHARACTER );
		}
		sb.append( resultLine.substring( subStringStart, subStringEnd ) );
		if( resultLine.length() != subStringEnd ) {
			sb.append( ELLIPSIS_CHARACTER );
		}
		String line = sb.toString().replace( SPACE_MAKER, "" );
		PositiveIntRange charRange = new PositiveIntRange( subStringStart, subStringEnd );
		return new ShortenedLineHolder( line, charRange );
	}

	/** finds the first occurrence of the matchedValue within the resultLine that starts a word, 0 if there is none */
	protected static int getStartIndex( String resultLine, String matchedValue ) {
		int startIndex = resultLine.indexOf( matchedValue );
		if( startIndex == -1 ) {
			return 0;
		}
		if( startIndex != 0 ) {
			while( startIndex != -1 && !isDelimiter( resultLine.charAt( startIndex - 1 ) ) ) {
				if(( startIndex + 1 ) >= resultLine.length() ) {
					return 0;
				}
				startIndex = resultLine.indexOf( matchedValue, startIndex + 1 );
			} // end of while
		}
		return startIndex == -1 ? 0 : startIndex;
	}

	private static boolean isDelimiter( char character ) {
		return ( SearchConstants.NEWLINE_RETURN_TAB + SearchConstants.DELIMITERS ).contains( String.valueOf( character ) );
	}

	/**
	 * @param resultLine
	 * @param startRange range of the words
	 * @param maxNumberOfCharactersInResultLine number of characters which should be there
	 * @return the PositiveIntRange of the line which could have more or less as maxNumberOfCharactersInResultLine
	 * characters
	 */
	private static PositiveIntRange balanceRange( String resultLine, PositiveIntRange startRange,
			int maxNumberOfCharactersInResultLine ) {
		int remainingWith = maxNumberOfCharactersInResultLine - startRange.getLength();
		if( remainingWith <= 0 ) {
			return startRange;
		}
		int oldStart = startRange.getLeft();
		int oldEnd = startRange.getRight();
		int availableLeft = oldStart;
		int availableRight = resultLine.length() - oldEnd;
		int widthPerSide = remainingWith / 2;

		boolean startChangedByEnd = false;
		int startNew = 0;
		int endNew = 0;
		if( availableLeft <= widthPerSide ) {
			int extraWithRight = remainingWith - ( oldStart - startNew );
			int newEnd = findEndBoundary( resultLine, oldEnd, extraWithRight );
			startNew = 0;
			endNew = newEnd;
			startChangedByEnd = true;
		} else if( availableRight <= widthPerSide ) {
			int extraWithLeft = remainingWith - ( resultLine.length() - oldEnd );
			int newStart = findStartBoundary( resultLine, oldStart, extraWithLeft );
			startNew = newStart;
			endNew = resultLine.length();
		} else {
			int newStart = findStartBoundary( resultLine, oldStart, widthPerSide );
			int extraWithRight = remainingWith - ( oldStart - newStart );
			int newEnd = findEndBoundary( resultLine, oldEnd, extraWithRight );
			startNew = newStart;
			endNew = newEnd;
		}

		return new PositiveIntRange( startChangedByEnd ? 0 : startNew, endNew );
	}

	/** @param extraWidth the extended width which is extra needed */
	private static int findEndBoundary( String resultLine, int oldEnd, int extraWidth ) {
		int newEnd = oldEnd + extraWidth;
		newEnd = newEnd > resultLine.length() ? resultLine.length() : newEnd;
		if( newEnd == resultLine.length() || isDelimiter( resultLine.charAt( newEnd ) ) ) {
			return newEnd;
		}
		String substring = resultLine.substring( oldEnd, newEnd );
		int indexOfSeparator = lastDelimiterIndex( substring );
		boolean noSeperatorFound = indexOfSeparator == -1;
		boolean wordStartsInstant = indexOfSeparator == 0;
		boolean remainingNewEndIsToBig = indexOfSeparator > (( newEnd - oldEnd ) / 2 );
		if( noSeperatorFound || wordStartsInstant || !remainingNewEndIsToBig ) {
			return newEnd;
		}
		return oldEnd + indexOfSeparator;
	}

	/** @param extraWidth the extended width which is extra needed */
	private static int findStartBoundary( String resultLine, int oldStart, int extraWidth ) {
		int newStart = oldStart - extraWidth;
		if( newStart < 0 ) {
			newStart = 0;
		}
		if( newStart != 0 && !isDelimiter( resultLine.charAt( newStart - 1 ) ) ) {
			String substring = resultLine.substring( newStart, oldStart );
			int indexOfSeparator = firstDelimiterIndex( substring );
			boolean noSeperatorFound = indexOfSeparator == -1;
			boolean wordEndedInstant = indexOfSeparator == substring.length() - 1;
			boolean remainingNewStartIsToBig = indexOfSeparator < (( oldStart - newStart ) / 2 );
			if( noSeperatorFound || wordEndedInstant || !remainingNewStartIsToBig ) {
				return newStart;
			}

			return newStart + indexOfSeparator + 1;
		}
		return newStart;
	}

	private static int firstDelimiterIndex( String substring ) {
		String delimiters = SearchConstants.NEWLINE_RETURN_TAB + SearchConstants.DELIMITERS;
		int minIndex = Integer.MAX_VALUE;
		for( int i = 0; i < delimiters.length(); i++ ) {
			char delimiter = delimiters.charAt( i );
			int indexOfDelimiter = substring.indexOf( String.valueOf( delimiter ) );
			if( indexOfDelimiter != -1 && indexOfDelimiter < minIndex ) {
				minIndex = indexOfDelimiter;
			}
		}
		return minIndex == Integer.MAX_VALUE ? -1 : minIndex;
	}

	private static int lastDelimiterIndex( String substring ) {
		String delimiters = SearchConstants.NEWLINE_RETURN_TAB + SearchConstants.DELIMITERS;
		int maxIndex = -1;
		for( int i = 0; i < delimiters.length(); i++ ) {
			char delimiter = delimiters.charAt( i );
			int indexOfDelimiter = substring.lastIndexOf( String.valueOf( delimiter ) );
			if( indexOfDelimiter > maxIndex ) {
				maxIndex = indexOfDelimiter;
			}
		}
		return maxIndex;
	}

	public static String replaceWithPlaceMakers( String resultLine ) {
		resultLine = resultLine.replaceAll( "ä", "ä" + SPACE_MAKER );
		resultLine = resultLine.replaceAll( "ö", "ö" + SPACE_MAKER );
		resultLine = resultLine.replaceAll( "ü", "ü" + SPACE_MAKER );
		resultLine = resultLine.replaceAll( "ß", "ß" + SPACE_MAKER );

		resultLine = resultLine.replaceAll( "Ä", "Ä" + SPACE_MAKER );
		resultLine = resultLine.replaceAll( "Ü", "Ü" + SPACE_MAKER );
		resultLine = resultLine.replaceAll( "Ö", "Ö" + SPACE_MAKER );
		return resultLine;
	}

}
