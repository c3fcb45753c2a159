/*
 * Turns phone numbers separated by semicolons or commas into search tokens. The tokens cover the
 * international, 00-prefixed and plain digit forms, the raw entry and its separate digit groups.
 */
package com.inet.search.tokenizers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This tokenizer splits phone numbers into various tokens.
 *
 */
public class PhoneNumberTokenizer implements SearchTokenizer {

  @Override
  public Set<String> tokens( final Object value ) {
    HashSet<String> set = new HashSet<String>();
    List<String> valList = splitNonEmpty( value.toString(), ";|," );
    for( String v : valList ) {
      String numbers = digitsOnly( v );
      // Keeps a leading '+' only if it is the first digit-or-plus character, so "+49 30" gives
      // "+4930" and "0049 30" gives "004930".
      String onlyNumberAndPlus = digitsWithPlusPrefix( v );
      int numbersLn = numbers.length();
      if( onlyNumberAndPlus.startsWith( "+" ) ) { // with +
        set.add( "+" + numbers ); // +number
        set.add( numbers ); // number
        set.add( "00" + numbers ); // 00number
        // For a German number a national form with a leading 0 is added too: "+49 30 1234" also
        // yields "0301234".
        if( onlyNumberAndPlus.startsWith( "+49" ) ) { // special double Germany
          set.add( "0" + numbers.substring( 2, numbersLn ) ); // 0number
        }
      } else if( numbers.startsWith( "00" ) ) { // with 00
        // Strips the 00 prefix to build the same variants as the '+' case; "0049 30" yields
        // "+4930", "4930", "004930" and "030".
        set.add( "+" + numbers.substring( 2, numbersLn ) ); // +number
        set.add( numbers.substring( 2, numbersLn ) ); // number
        set.add( numbers );// 00number
        if( numbers.startsWith( "0049" ) ) { // special double Germany
          set.add( "0" + numbers.substring( 4, numbersLn ) ); // 0number
        }
      } else {// without + and 00
        set.add( digitsOnly( v ) ); // number
      }
      set.add( v ); // +number, 00number or 0number
      // Adding new values
      List<String> newValuesToAdd = collectNewNumberParts( set, v );
      // collectNewNumberParts runs after the set is filled, so its prefix check sees every form of
      // this entry and of earlier entries.
      set.addAll( newValuesToAdd );
    }
    return set;
  }

  /**
   * Returns the digit groups of v that are not already in the set and not a prefix of any token in
   * it, without duplicates. For "+49 30 1234", "49" is dropped as a prefix of "49301234", while
   * "30" and "1234" are kept.
   */
  private List<String> collectNewNumberParts( final Set<String> set, final String v ) {
    // Preprocessing
    List<String> preProcessedValues = splitDigitGroups( v );

    // Adding new values
    List<String> temporaryNewValues = new ArrayList<String>();
    for( String member : preProcessedValues ) {
      if( !set.contains( member ) && !temporaryNewValues.contains( member ) ) {
        boolean assumeNewValue = true;
        for( String setVal : set ) {
          if( setVal.startsWith( member ) ) {
            assumeNewValue = false;
          }
        }
        if( assumeNewValue ) {
          temporaryNewValues.add( member );
        }
      }
    }
    return temporaryNewValues;
  }

  private List<String> splitDigitGroups( final String v ) {
    return splitNonEmpty( v.replaceAll( "[^0-9]+", " " ), " " );
  }

  private List<String> splitNonEmpty( final String v, String pattern ) {
    ArrayList<String> list = new ArrayList<String>( Arrays.asList( v.split( pattern ) ) );
    // Removes from the end so that a removal does not shift the indexes still to be visited.
    for( int i = list.size() - 1; 0 <= i; i-- ) {
      if( list.get( i ).isEmpty() ) {
        list.remove( i );
      }
    }
    return list;
  }

  private String digitsOnly( final String v ) {
    // remove all beside numbers
    return v.replaceAll( "[^0-9]+", "" );
  }

  private String digitsWithPlusPrefix( final String v ) {
    return ( digitsAndPlus( v ).startsWith( "+" ) ? "+" : "" ) + digitsOnly( v );
  }

  private String digitsAndPlus( final String v ) {
    // only numbers and +
    return v.replaceAll( "[^0-9+]", "" );
  }

}
