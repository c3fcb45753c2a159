/*
 * Collects the text between HTML tags into tokens through the inherited addTo and normalize,
 * skipping text inside head, script, title and applet elements.
 */
package com.inet.search.tokenizers;

import com.inet.annotations.InternalApi;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This tokenizer splits the given HTML value into tokens.
 *
 */
@InternalApi
public class HtmlSearchTokenizer extends TextSearchTokenizer {

  private static final Set<String> ignoredTags;
  static {
    ignoredTags = new HashSet<String>( Arrays.asList( new String[]{"head", "script", "title", "applet"} ) );
  }

  @Override
  public Set<String> tokens( final Object value ) {
    HashSet<String> set = new HashSet<String>();
    String html = value.toString();
    int tagStart = -1;
    int nextFrom = 0;
    // Counts open ignored tags; text is collected only while it is zero.
    int ignoreCount = 0;
    int len = html.length();
    for( int i = 0; i < len; i++ ) {
      char c = html.charAt( i );
      switch( c ) {
        case '<':
          // While ignoring, every '<' lowers the count and the text before it is discarded; in
          // "<title>T</title>" the '<' of the closing tag brings the count back to zero and drops
          // "T".
          if( ignoreCount > 0 ) {
            ignoreCount--; // nested ignoring
          } else if( i > nextFrom ) {
            addTo( set, html.substring( nextFrom, i ) );
          }
          tagStart = i;
          break;
        case '>':
          if( tagStart < 0 ) {
            continue; // violate HTML
          }
          // The tag name is the first space-separated word inside the brackets, lowercased, so
          // attributes do not affect the check.
          String[] tagParts = html.substring( tagStart + 1, i ).split( " " );
          if( tagParts.length > 0 ) {
            String tag = tagParts[0].toLowerCase();
            if( ignoredTags.contains( tag ) ) {
              ignoreCount++;
            } else if( "body".equals( tag ) ) {
              // An opening body tag ends any ignoring still in effect.
              ignoreCount = 0;
            }
          }
          nextFrom = i + 1;
          tagStart = -1;
          break;
      }
    }
    // last content
    if( len > nextFrom ) {
      addTo( set, html.substring( nextFrom, len ) );
    }

    return normalize( set );
  }

}
