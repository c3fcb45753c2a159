package com.inet.lib.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Encodes and decodes the paths of URLs.
 */
public class EncodingFunctions {

    /**
     * Percent-encodes the UTF-8 bytes of a URL path. Letters, digits, '/' and the characters allowed in a path
     * segment stay as they are.
     *
     * @param path the path, for example "/my dir/ä"
     * @return the encoded path, for example "/my%20dir/%C3%A4"
     */
    public static String encodeUrlPath( String path ) {
        if( path == null ) {
            return null;
        }
        StringBuilder sb = new StringBuilder( path.length() + 16 );
        for( byte b : path.getBytes( StandardCharsets.UTF_8 ) ) {
            int c = b & 0xFF;
            if( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "/-._~!$&'()*+,;=:@".indexOf( c ) >= 0 ) {
                sb.append( (char)c );
            } else {
                sb.append( '%' ).append( Character.toUpperCase( Character.forDigit( c >> 4, 16 ) ) ).append( Character.toUpperCase( Character.forDigit( c & 0xF, 16 ) ) );
            }
        }
        return sb.toString();
    }

    /**
     * Decodes the percent-encoded UTF-8 bytes of a URL path. A '+' stays a '+'; an invalid escape stays as it is.
     *
     * @param path the encoded path
     * @return the decoded path
     */
    public static String decodeUrlPath( String path ) {
        if( path == null || path.indexOf( '%' ) < 0 ) {
            return path;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream( path.length() );
        for( int i = 0; i < path.length(); i++ ) {
            char c = path.charAt( i );
            if( c == '%' && i + 2 < path.length() && Character.digit( path.charAt( i + 1 ), 16 ) >= 0 && Character.digit( path.charAt( i + 2 ), 16 ) >= 0 ) {
                out.write( Integer.parseInt( path.substring( i + 1, i + 3 ), 16 ) );
                i += 2;
            } else {
                byte[] bytes = String.valueOf( c ).getBytes( StandardCharsets.UTF_8 );
                if( Character.isHighSurrogate( c ) && i + 1 < path.length() ) {
                    bytes = path.substring( i, i + 2 ).getBytes( StandardCharsets.UTF_8 );
                    i++;
                }
                out.write( bytes, 0, bytes.length );
            }
        }
        return new String( out.toByteArray(), StandardCharsets.UTF_8 );
    }
}
