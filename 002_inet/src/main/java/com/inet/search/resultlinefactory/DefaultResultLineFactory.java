/*
 * Builds the two HTML result lines for a search hit: one from a display name and one from a single
 * field value, each with the matched search values wrapped in highlighting tags. Both lines go
 * through the same steps. mergeMatchRanges finds word-start occurrences of the matched values in a
 * lowercased, umlaut-flattened copy of the text and merges overlapping ranges. applyHighlighting
 * then inserts the tags and escapes the remaining angle brackets. When a second-line value is cut
 * down to a window around a match, shiftRangesToWindow moves the ranges from full-text positions
 * into that window.
 */
package com.inet.search.resultlinefactory;

import com.inet.search.FieldDisplayNameProvider;
import com.inet.search.ResultLineFactory;
import com.inet.search.utils.ShortenLineUtils;
import com.inet.search.utils.ShortenedLineHolder;
import com.inet.search.utils.UmlautsUtils;
import com.inet.shared.search.HtmlBackgroundHighlightingTags;
import com.inet.shared.search.HtmlHighlightingTags;
import com.inet.shared.search.IntRangeRightValueComparator;
import com.inet.shared.search.PositiveIntRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This is the default implementation of {@link ResultLineFactory}. It generates the main and the secondary result line.
 *
 * @see ResultLineFactory
 */
public class DefaultResultLineFactory implements ResultLineFactory {

  private static final String INVALID_NUMBER_OF_MAX_CHARACTERS_IN_RESULT_LINE_MSG =
      "Max number of characters in result line has to be greater than 0.";

  private static final int DEFAULT_MAX_NUMBER_OF_CHARACTERS_IN_RESULT_LINE = 200;

  /**
   * Supplies the opening and closing tags that applyHighlighting places around each range.
   */
  private final HtmlHighlightingTags highlightingTags = new HtmlBackgroundHighlightingTags();

  /**
   * Upper bound passed to every shortening call; setMaxNumberOfCharactersInResultLine keeps it
   * above zero, and a change applies to later calls.
   */
  private int maxResultLineLength = DEFAULT_MAX_NUMBER_OF_CHARACTERS_IN_RESULT_LINE;

  @Override
  public String createFirstResultLine( final Map<String, List<String>> matchedElements, String displayName, final List<String> fieldsIncludeInDisplayName ) {
    // The name is shortened before the ranges are found, so range positions refer to the shortened
    // text that is returned.
    displayName = ShortenLineUtils.shortenIfNecessary( displayName, true, maxResultLineLength );
    List<String> allMatchedValues = collectMatchedValues( fieldsIncludeInDisplayName, matchedElements );
    List<PositiveIntRange> rangeList = mergeMatchRanges( displayName, allMatchedValues );
    return applyHighlighting( displayName, rangeList );
  }

  /**
   * Gathers the matched values of only the fields listed in fieldsIncludeInDisplayName, dropping
   * duplicates and keeping first-seen order; listed fields with no matches add nothing, so an
   * empty result leaves the name without highlighting.
   */
  private List<String> collectMatchedValues( final List<String> fieldsIncludeInDisplayName, final Map<String, List<String>> matchedElements ) {
    List<String> values = new ArrayList<String>();
    List<String> fieldKeys = new ArrayList<String>( matchedElements.keySet() );
    for( Object member : fieldsIncludeInDisplayName ) {
      if( fieldKeys.contains( member ) ) {
        for( String val : matchedElements.get( member ) ) {
          if( !values.contains( val ) ) {
            values.add( val );
          }
        }

      }
    }
    return values;
  }

  @Override
  public String createSecondResultLine( final Map<String, List<String>> matchedElements, Map<String, Object> cacheEntry,
                                        String fieldKeyForSecondResultLine, final FieldDisplayNameProvider fieldDisplayNameProvider ) {
    String secondResultLine;
    List<String> keys = new ArrayList<String>( matchedElements.keySet() );

    // A field with its own matches gets a highlighted, windowed line; any other field is shown
    // shortened and escaped, with no tags.
    if( keys.contains( fieldKeyForSecondResultLine ) ) {
      secondResultLine = createHighlightedSecondLine( matchedElements, cacheEntry, fieldKeyForSecondResultLine, fieldDisplayNameProvider );
    } else {
      secondResultLine = createPlainSecondLine( cacheEntry, fieldKeyForSecondResultLine, fieldDisplayNameProvider );
    }
    return secondResultLine;
  }

  private String createHighlightedSecondLine( final Map<String, List<String>> matchedElements, Map<String, Object> cacheMap, Object fieldKey,
                                              final FieldDisplayNameProvider fieldDisplayNameProvider ) {
    String secondaryResultLine;
    secondaryResultLine = cacheMap.get( fieldKey ).toString();

    List<String> list = matchedElements.get( fieldKey );

    ShortenedLineHolder secondaryResultLineHolder = ShortenLineUtils.shortenResultLine( secondaryResultLine, list, maxResultLineLength );

    PositiveIntRange indexes = secondaryResultLineHolder.getOccurrenceIndexes();

    // Ranges are found on the full value, not the shortened one, so they must be moved into the
    // window's positions before tags are placed.
    List<PositiveIntRange> rangeList = mergeMatchRanges( secondaryResultLine, list );
    if( indexes != null ) {
      secondaryResultLine = applyHighlighting( secondaryResultLineHolder.getLine(), shiftRangesToWindow( rangeList, indexes ) );
    } else {
      // Without occurrence indexes the ranges taken from the full value are applied to the full
      // value unchanged.
      secondaryResultLine = applyHighlighting( secondaryResultLine, rangeList );
    }

    return formatLineWithLabel( fieldKey.toString(), secondaryResultLine, fieldDisplayNameProvider );
  }

  /**
   * Clips each range to the window [min, max] and makes it relative to the window start, dropping
   * ranges outside it. When the window starts above zero the offset is min - 1, otherwise min. For
   * window [10, 50]: range [12, 15] becomes [3, 6]; [5, 12] starts before the window and becomes
   * [1, 3]; [48, 60] is cut at 50 and becomes [39, 41]; [50, 55] is dropped because its left end
   * is not below max.
   */
  private List<PositiveIntRange> shiftRangesToWindow( final List<PositiveIntRange> rangeList, final PositiveIntRange indexes ) {
    List<PositiveIntRange> list = new ArrayList<PositiveIntRange>();
    int min = indexes.getLeft();
    int max = indexes.getRight();
    int left, right, endRight, startLeft;
    boolean windowPartiallyCoveredAtStart;
    for( PositiveIntRange range : rangeList ) {
      left = range.getLeft();
      right = range.getRight();
      startLeft = 0;
      endRight = 0;
      windowPartiallyCoveredAtStart = min > 0;
      if( left <= min && right > min ) {//the beginning of the range is before the beginning of the window, but ends inside
        startLeft = min;
      } else if( left > min && left < max ) {//starts within the window
        startLeft = left;
      } else {//is not included
        continue;
      }

      if( right <= max ) {//ends within the window
        endRight = right;
      } else if( right > max ) {//ends after the end of the window
        endRight = max;
      }

      startLeft = windowPartiallyCoveredAtStart ? startLeft - min + 1 : startLeft - min;
      endRight = windowPartiallyCoveredAtStart ? endRight - min + 1 : endRight - min;

      PositiveIntRange newRange = new PositiveIntRange( startLeft, endRight );
      list.add( newRange );
    }
    return list;
  }

  private String createPlainSecondLine( final Map<String, Object> cacheMap, Object fieldKey, final FieldDisplayNameProvider fieldDisplayNameProvider ) {
    String secondaryResultLine;
    secondaryResultLine = cacheMap.get( fieldKey ).toString();
    secondaryResultLine = ShortenLineUtils.shortenIfNecessary( secondaryResultLine, false, maxResultLineLength );

    // Only the angle brackets are escaped here, because this line gets no highlighting tags.
    secondaryResultLine = secondaryResultLine.replaceAll( "<", "&lt;" );
    secondaryResultLine = secondaryResultLine.replaceAll( ">", "&gt;" );
    return formatLineWithLabel( fieldKey.toString(), secondaryResultLine, fieldDisplayNameProvider );
  }

  private String formatLineWithLabel( final String fieldKey, final String resultLine, final FieldDisplayNameProvider fieldDisplayNameProvider ) {
    StringBuilder sb = new StringBuilder();
    // The bold field label is prepended only when a provider is given; with null the line comes
    // back without a label.
    if( fieldDisplayNameProvider != null ) {
      sb.append( "<b>" ).append( fieldDisplayNameProvider.displayNameFor( fieldKey ) ).append( "</b>: " );
    }
    sb.append( resultLine );
    return sb.toString();
  }

  /**
   * Angle brackets become U+2329 and U+232A before any tag is inserted, so at the end only the
   * text's own brackets turn into &lt; and &gt; while the highlighting tags stay intact. The swap
   * is one character for one, so no index moves.
   */
  private String applyHighlighting( String line, final List<PositiveIntRange> ranges ) {
    line = line.replace( '<', '\u2329' ).replace( '>', '\u232A' );
    line = ShortenLineUtils.replaceWithPlaceMakers( line );
    StringBuilder sb = new StringBuilder( line );
    for( PositiveIntRange range : ranges ) {
      if( sb.length() > range.getLeft() && sb.charAt( range.getLeft() ) == '\u2017' ) {
        continue;
      }
      if( sb.length() > range.getRight() && sb.charAt( range.getRight() ) == '\u2017' ) {
        continue;
      }
      // The closing tag goes in first so that inserting it does not move the range's left index.
      sb.replace( range.getRight(), range.getRight(), highlightingTags.getClosingTag() );
      sb.replace( range.getLeft(), range.getLeft(), highlightingTags.getOpeningTag() );
    }

    // The ellipsis becomes &hellip;, the swapped brackets become escaped entities and the marker
    // characters are deleted.
    return sb.toString()
        .replaceAll( "\u2026", "&hellip;" )
        .replaceAll( "\u2329", "&lt;" )
        .replaceAll( "\u232A", "&gt;" )
        .replaceAll( "\u2017", "" );
  }

  /**
   * Matching runs on the lowercased text with umlauts replaced and flattened to ASCII, while the
   * marker copy of the same lowercased text decides which hits count.
   */
  private List<PositiveIntRange> mergeMatchRanges( String allMatchedValues, List<String> uniqueVals ) {

    String lowerCaseAllMatchedValues = allMatchedValues.toLowerCase();

    List<PositiveIntRange> ranges = findOccurrenceRanges( UmlautsUtils.flattenToAscii( UmlautsUtils.replaceUmlauts( lowerCaseAllMatchedValues ) ), ShortenLineUtils.replaceWithPlaceMakers( lowerCaseAllMatchedValues ), uniqueVals );
    Collections.sort( ranges, new IntRangeRightValueComparator() );

    final List<PositiveIntRange> mergedRanges = new ArrayList<PositiveIntRange>();
    PositiveIntRange mergedRange = null;
    // Walks the ranges in comparator order, folding each one whose right end is at or past the
    // current range's left end into it, with the smaller left and the current right; a range that
    // does not reach it closes the current range and starts a new one.
    for( final PositiveIntRange nextRange : ranges ) {
      if( mergedRange == null ) {
        mergedRange = nextRange;
      } else {
        if( nextRange.getRight() >= mergedRange.getLeft() ) {
          final int min = Math.min( mergedRange.getLeft(), nextRange.getLeft() );
          final int max = mergedRange.getRight();
          mergedRange = new PositiveIntRange( min, max );
        } else {
          mergedRanges.add( mergedRange );
          mergedRange = nextRange;
        }
      }
    }
    // The last open range is added here; with no ranges the result is empty.
    if( mergedRange != null ) {
      mergedRanges.add( mergedRange );
    }
    return mergedRanges;
  }

  /**
   * For each value, scans the search string from left to right and records [index, index + length]
   * for every hit that is not on a marker and not preceded by a letter or digit in the marker
   * string. After an accepted hit the scan resumes past it, so hits of one value never overlap; a
   * rejected hit only moves the start one step. In plain ASCII text "an ban" with the value "an",
   * the hit at 0 gives [0, 2] and the hit at 4 is rejected because 'b' precedes it.
   */
  private List<PositiveIntRange> findOccurrenceRanges( final String searchValue, final String matchPlaceMarkers, final List<String> uniqueValues ) {
    List<PositiveIntRange> ranges = new ArrayList<PositiveIntRange>();
    for( final String val : uniqueValues ) {
      String lowerCaseVal = val.toLowerCase();
      int searchIndex = 0;
      int len = val.length();
      boolean remainingLength = true;
      while( remainingLength ) {
        int index = searchValue.indexOf( lowerCaseVal, searchIndex );
        if( index != -1 ) {
          if( matchPlaceMarkers.charAt( index ) == '\u2017' || isPostcedingChar( matchPlaceMarkers , index ) ) {
            searchIndex++;
          } else {
            ranges.add( new PositiveIntRange( index, index + len ) );
            searchIndex = index + len;
          }
        } else {
          remainingLength = false;
        }
      }
    }

    return ranges;
  }

  /**
   * True when the character before index is a letter or digit, meaning the hit starts inside a
   * word; index 0 never counts as preceded.
   */
  private boolean isPostcedingChar( final String matchPlaceMarkers , int index) {
    return index > 0 && Character.isLetterOrDigit( matchPlaceMarkers.charAt( index-1 ) );
  }

  /**
   * Rejects zero and negative limits with IllegalArgumentException, leaving the previous limit in
   * place.
   */
  public void setMaxNumberOfCharactersInResultLine( int maxNumberOfCharactersInResultLine ) throws IllegalArgumentException {
    if( maxNumberOfCharactersInResultLine <= 0 ) {
      throw new IllegalArgumentException( INVALID_NUMBER_OF_MAX_CHARACTERS_IN_RESULT_LINE_MSG );
    }
    maxResultLineLength = maxNumberOfCharactersInResultLine;
  }

  public int getMaxNumberOfCharactersInResultLine() {
    return maxResultLineLength;
  }
}
