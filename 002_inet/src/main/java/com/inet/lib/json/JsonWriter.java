package com.inet.lib.json;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes Java objects as JSON text: null, strings, characters, enums (by name), numbers, booleans, dates (as
 * milliseconds), maps (as objects), collections and arrays (as arrays) and other objects field by field (see
 * {@link com.inet.annotations.JsonData}). Objects of a base class with a registered
 * {@link JsonSubTypeResolver} get their type id as an extra property. Other value classes of the JDK such as
 * UUID, URL or Locale are written as their string.
 */
public class JsonWriter {

	private final Appendable out;

	/**
	 * @param out the target of the JSON text
	 */
	public JsonWriter( Appendable out ) {
		this.out = out;
	}

	/**
	 * Writes an object as JSON.
	 * @param value the object, can be null
	 * @throws IOException if writing to the target fails
	 */
	public void write( Object value ) throws IOException {
		if( value == null ) {
			out.append( "null" );
		} else if( value instanceof CharSequence || value instanceof Character ) {
			writeString( value.toString() );
		} else if( value instanceof Enum ) {
			writeString( ((Enum<?>)value).name() );
		} else if( value instanceof Boolean ) {
			out.append( value.toString() );
		} else if( value instanceof Number ) {
			writeNumber( (Number)value );
		} else if( value instanceof Date ) {
			out.append( Long.toString( ((Date)value).getTime() ) );
		} else if( value instanceof Map ) {
			writeMap( (Map<?, ?>)value );
		} else if( value instanceof Iterable ) {
			writeArray( ((Iterable<?>)value).iterator() );
		} else if( value.getClass().isArray() ) {
			out.append( '[' );
			for( int i = 0, n = Array.getLength( value ); i < n; i++ ) {
				if( i > 0 ) {
					out.append( ',' );
				}
				write( Array.get( value, i ) );
			}
			out.append( ']' );
		} else if( isValueClass( value.getClass() ) ) {
			writeString( value.toString() );
		} else {
			writeBean( value );
		}
	}

	/**
	 * Classes of the JDK other than collections are written as their string.
	 */
	private static boolean isValueClass( Class<?> clazz ) {
		String name = clazz.getName();
		return name.startsWith( "java." ) || name.startsWith( "javax." ) || name.startsWith( "sun." );
	}

	private void writeNumber( Number number ) throws IOException {
		if( (number instanceof Double && (((Double)number).isNaN() || ((Double)number).isInfinite()))
						|| (number instanceof Float && (((Float)number).isNaN() || ((Float)number).isInfinite())) ) {
			out.append( "null" );
		} else {
			out.append( number.toString() );
		}
	}

	private void writeMap( Map<?, ?> map ) throws IOException {
		out.append( '{' );
		boolean first = true;
		for( Map.Entry<?, ?> entry : map.entrySet() ) {
			if( !first ) {
				out.append( ',' );
			}
			first = false;
			Object key = entry.getKey();
			writeString( key instanceof Enum ? ((Enum<?>)key).name() : String.valueOf( key ) );
			out.append( ':' );
			write( entry.getValue() );
		}
		out.append( '}' );
	}

	private void writeArray( Iterator<?> iterator ) throws IOException {
		out.append( '[' );
		boolean first = true;
		while( iterator.hasNext() ) {
			if( !first ) {
				out.append( ',' );
			}
			first = false;
			write( iterator.next() );
		}
		out.append( ']' );
	}

	private void writeBean( Object bean ) throws IOException {
		out.append( '{' );
		boolean first = true;
		String[] typeId = findTypeId( bean );
		if( typeId != null ) {
			writeString( typeId[0] );
			out.append( ':' );
			writeString( typeId[1] );
			first = false;
		}
		for( Field field : JsonFields.of( bean.getClass() ) ) {
			if( !first ) {
				out.append( ',' );
			}
			first = false;
			writeString( field.getName() );
			out.append( ':' );
			try {
				write( field.get( bean ) );
			} catch( IllegalAccessException e ) {
				throw JsonException.create( e );
			}
		}
		out.append( '}' );
	}

	/**
	 * Asks the sub type resolvers of the object's base classes for its type id.
	 * @return the property name and the id, or null
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	private static String[] findTypeId( Object bean ) {
		for( Class<?> base : JsonSubTypeRegistry.baseClasses() ) {
			if( base.isInstance( bean ) && base != bean.getClass() ) {
				for( JsonSubTypeResolver resolver : JsonSubTypeRegistry.find( base ).getResolvers() ) {
					String id = resolver.getTypeId( bean );
					if( id != null ) {
						return new String[] { resolver.getTypeProperty(), id };
					}
				}
			}
		}
		return null;
	}

	/**
	 * Writes a quoted string with the escapes JSON requires.
	 * @param str the string
	 * @throws IOException if writing fails
	 */
	private void writeString( String str ) throws IOException {
		out.append( '"' );
		int start = 0;
		for( int i = 0, n = str.length(); i < n; i++ ) {
			char ch = str.charAt( i );
			String escape;
			switch( ch ) {
				case '"':
					escape = "\\\"";
					break;
				case '\\':
					escape = "\\\\";
					break;
				case '\n':
					escape = "\\n";
					break;
				case '\r':
					escape = "\\r";
					break;
				case '\t':
					escape = "\\t";
					break;
				case '\b':
					escape = "\\b";
					break;
				case '\f':
					escape = "\\f";
					break;
				default:
					if( ch < 0x20 || ch == '\u2028' || ch == '\u2029' ) {
						escape = String.format( "\\u%04x", (int)ch );
					} else {
						continue;
					}
			}
			out.append( str, start, i ).append( escape );
			start = i + 1;
		}
		out.append( str, start, str.length() ).append( '"' );
	}
}
