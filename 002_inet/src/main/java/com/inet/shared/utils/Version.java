package com.inet.shared.utils;

/**
 * A version number like "3.1" or "17.0.2".
 */
public class Version implements Comparable<Version> {

    private final String text;

    private final int[] parts = new int[3];

    /**
     * @param version the version as text; the leading numbers separated by dots are read
     */
    public Version( String version ) {
        this.text = version.trim();
        String[] split = text.split( "[^0-9]+" );
        int count = 0;
        for( String part : split ) {
            if( part.isEmpty() ) {
                if( count == 0 ) {
                    continue;
                }
                break;
            }
            if( count == parts.length ) {
                break;
            }
            parts[count++] = Integer.parseInt( part.length() > 9 ? part.substring( 0, 9 ) : part );
        }
    }

    /**
     * @return the version of the running Java
     */
    public static Version getJavaVersion() {
        return new Version( System.getProperty( "java.specification.version" ) );
    }

    /**
     * @return the first number; 1 for old Java versions like "1.8"
     */
    public int getMajor() {
        return parts[0];
    }

    /**
     * @return the second number
     */
    public int getMinor() {
        return parts[1];
    }

    /**
     * @return the third number
     */
    public int getMicro() {
        return parts[2];
    }

    /**
     * @return the version as given
     */
    public String toVersionString() {
        return text;
    }

    @Override
    public int compareTo( Version other ) {
        for( int i = 0; i < parts.length; i++ ) {
            int diff = Integer.compare( parts[i], other.parts[i] );
            if( diff != 0 ) {
                return diff;
            }
        }
        return 0;
    }

    @Override
    public boolean equals( Object obj ) {
        return obj instanceof Version && compareTo( (Version)obj ) == 0;
    }

    @Override
    public int hashCode() {
        return (parts[0] * 31 + parts[1]) * 31 + parts[2];
    }

    @Override
    public String toString() {
        return text;
    }
}
