package com.inet.search.tokenizers;

import com.inet.annotations.InternalApi;
import com.inet.search.utils.UmlautsUtils;
import com.inet.shared.search.SearchConstants;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * This tokenizer splits texts into tokens.
 *
 */
@InternalApi
public class TextSearchTokenizer implements SearchTokenizer {

  /**
   * When false, values are split only on single spaces.
   */
  private boolean splitByDelimiters;

  private Pattern splitPattern;

  /**
   * Create a new instance with the default split pattern and activated splitting.
   */
  public TextSearchTokenizer() {
    this( true );
  }

  /**
   * Create a new instance with the default split pattern.
   *
   * @param shouldSplitTokensByDelimiters true, if tokens should be splited by some pattern,
   *                                      false if no pattern should be used.
   *                                      Default value is true
   */
  public TextSearchTokenizer( boolean shouldSplitTokensByDelimiters ) {
    this.splitByDelimiters = shouldSplitTokensByDelimiters;
    this.splitPattern = SearchConstants.TEXT_TOKENIZER_SPLIT_PATTERN;
  }

  /**
   * Create a new instance.
   *
   * @param splitPattern the pattern to use for splitting. Must not be null.
   * @throws IllegalArgumentException if splitPattern is null.
   */
  public TextSearchTokenizer( Pattern splitPattern ) {
    if( splitPattern == null ) {
      throw new IllegalArgumentException( "splitPattern must not be null" );
    }
    this.splitByDelimiters = true;

    this.splitPattern = splitPattern;
  }

  @Override
  public Set<String> tokens( final Object value ) {
    HashSet<String> set = new HashSet<String>();
    addTo( set, value.toString() );
    return normalize( set );
  }

  /**
   * Add a new string to given set and split the value.
   *
   * @param set The set which should receive the tokens.
   * @param val The value which should be split.
   */
  protected void addTo( final @Nonnull HashSet<String> set, final @Nonnull String val ) {
    // Splitting is on single spaces only. Repeated spaces give empty strings, which normalize
    // drops. With a pattern matching '-', 'foo-bar' yields 'foo-bar', 'foo' and 'bar'.
    for( String s : val.split( " " ) ) {
      if( splitByDelimiters ) {
        // even with token split: add the whole value
        for( String p : splitPattern.split( s ) ) {
          set.add( p );
        }
      }
      set.add( s );
    }
  }

  /**
   * Normalize the input set and remove empty values.
   *
   * @param set A unprocessed set of tokens.
   * @return A cleaned set.
   */
  protected Set<String> normalize( HashSet<String> set ) {
    // A new set is built, so the given one is left unchanged while it is iterated. Each trimmed,
    // non-empty token is kept together with its ASCII-flattened and umlaut-replaced forms, and
    // identical variants collapse into one.
    Iterator<String> iterator = set.iterator();
    set = new HashSet<String>();
    while( iterator.hasNext() ) {
      String string = iterator.next().trim();
      if( string.isEmpty() ) {
        continue; // no empty strings
      }
      set.add( string );
      // handle ä,ö,ü issue
      set.add( UmlautsUtils.flattenToAscii( string ) );
      set.add( UmlautsUtils.replaceUmlauts( string ) );
    }
    return set;
  }

}
