/*
 * Splits a list of email addresses separated by semicolons or commas into lowercased search
 * tokens: each whole address, the parts before and after '@', every dot-separated piece of those
 * parts, and those pieces split further by the shared text pattern.
 */
package com.inet.search.tokenizers;

import com.inet.shared.search.SearchConstants;

import java.util.HashSet;
import java.util.Set;

/**
 * This tokenizer splits email addresses into tokens.
 *
 */
public class EmailAddressTokenizer implements SearchTokenizer {

  @Override
  public Set<String> tokens( final Object value ) {
    HashSet<String> set = new HashSet<String>();
    String[] values = value.toString().toLowerCase().split( ";|," );
    for( String v : values ) {
      String s = v.trim();
      // Empty entries, such as those after a trailing comma, add nothing.
      if( !s.isEmpty() ) {
        String[] userOrHost = s.split( "@" );
        // add address
        set.add( s );
        for( String sp : userOrHost ) {

          sp = sp.trim();

          // add user or host
          set.add( sp );

          for( String host_parts : sp.split( "\\." ) ) {
            for( String part : SearchConstants.TEXT_TOKENIZER_SPLIT_PATTERN.split( host_parts ) ) {
              set.add( part );
            }
          }
        }
      }
    }
    return set;
  }

}
