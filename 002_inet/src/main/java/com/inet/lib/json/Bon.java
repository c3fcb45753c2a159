package com.inet.lib.json;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Binary object notation: writes and reads the JSON value types in a compact binary form, each value as a
 * tag byte followed by its data. Supported are null, Boolean, Integer, Long, Double, Float, Short, Byte,
 * Character, String, byte[], lists, sets and maps (of supported values), and Object arrays. The streams are
 * neither buffered nor closed.
 */
public class Bon {

	private static final int NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 5, FLOAT = 6, SHORT = 7, BYTE = 8, CHAR = 9, STRING = 10, BYTES = 11, LIST = 12, SET = 13, MAP = 14, ARRAY = 15;

	/**
	 * Writes a value.
	 * @param value the value
	 * @param out the target
	 * @throws IOException if writing fails or the value has an unsupported type
	 */
	public void write( Object value, OutputStream out ) throws IOException {
		write( value, out instanceof DataOutputStream ? (DataOutputStream)out : new DataOutputStream( out ) );
		out.flush();
	}

	private void write( Object value, DataOutputStream out ) throws IOException {
		if( value == null ) {
			out.write( NULL );
		} else if( value instanceof Boolean ) {
			out.write( ((Boolean)value) ? TRUE : FALSE );
		} else if( value instanceof Integer ) {
			out.write( INT );
			out.writeInt( (Integer)value );
		} else if( value instanceof Long ) {
			out.write( LONG );
			out.writeLong( (Long)value );
		} else if( value instanceof Double ) {
			out.write( DOUBLE );
			out.writeDouble( (Double)value );
		} else if( value instanceof Float ) {
			out.write( FLOAT );
			out.writeFloat( (Float)value );
		} else if( value instanceof Short ) {
			out.write( SHORT );
			out.writeShort( (Short)value );
		} else if( value instanceof Byte ) {
			out.write( BYTE );
			out.writeByte( (Byte)value );
		} else if( value instanceof Character ) {
			out.write( CHAR );
			out.writeChar( (Character)value );
		} else if( value instanceof String ) {
			out.write( STRING );
			writeString( (String)value, out );
		} else if( value instanceof byte[] ) {
			byte[] bytes = (byte[])value;
			out.write( BYTES );
			out.writeInt( bytes.length );
			out.write( bytes );
		} else if( value instanceof Collection ) {
			Collection<?> collection = (Collection<?>)value;
			out.write( value instanceof Set ? SET : LIST );
			out.writeInt( collection.size() );
			for( Object item : collection ) {
				write( item, out );
			}
		} else if( value instanceof Map ) {
			Map<?, ?> map = (Map<?, ?>)value;
			out.write( MAP );
			out.writeInt( map.size() );
			for( Map.Entry<?, ?> entry : map.entrySet() ) {
				write( entry.getKey(), out );
				write( entry.getValue(), out );
			}
		} else if( value instanceof Object[] ) {
			Object[] array = (Object[])value;
			out.write( ARRAY );
			out.writeInt( array.length );
			for( Object item : array ) {
				write( item, out );
			}
		} else {
			throw new IOException( "Unsupported type for Bon: " + value.getClass().getName() );
		}
	}

	/**
	 * Strings of any length, written as the length and UTF-16 chars.
	 */
	private static void writeString( String str, DataOutputStream out ) throws IOException {
		out.writeInt( str.length() );
		out.writeChars( str );
	}

	/**
	 * Reads a value that {@link #write(Object, OutputStream)} wrote.
	 * @param in the source
	 * @return the value; lists are ArrayList, sets LinkedHashSet, maps LinkedHashMap
	 * @throws IOException if reading fails or the data is invalid
	 */
	public Object read( InputStream in ) throws IOException {
		return read( in instanceof DataInputStream ? (DataInputStream)in : new DataInputStream( in ) );
	}

	/**
	 * Reads a value of a known class.
	 * @param in the source
	 * @param type the class of the value
	 * @param <T> the type
	 * @return the value
	 * @throws IOException if reading fails or the data is invalid
	 * @throws ClassCastException if the value has another class
	 */
	public <T> T read( InputStream in, Class<T> type ) throws IOException {
		return type.cast( read( in ) );
	}

	private Object read( DataInputStream in ) throws IOException {
		int tag = in.read();
		switch( tag ) {
			case -1:
				throw new EOFException();
			case NULL:
				return null;
			case TRUE:
				return Boolean.TRUE;
			case FALSE:
				return Boolean.FALSE;
			case INT:
				return in.readInt();
			case LONG:
				return in.readLong();
			case DOUBLE:
				return in.readDouble();
			case FLOAT:
				return in.readFloat();
			case SHORT:
				return in.readShort();
			case BYTE:
				return in.readByte();
			case CHAR:
				return in.readChar();
			case STRING: {
				int length = readSize( in );
				StringBuilder chars = new StringBuilder();
				for( int i = 0; i < length; i++ ) {
					chars.append( in.readChar() );
				}
				return chars.toString();
			}
			case BYTES: {
				int length = readSize( in );
				byte[] bytes = in.readNBytes( length );
				if( bytes.length < length ) {
					throw new EOFException();
				}
				return bytes;
			}
			case LIST:
			case SET: {
				int size = readSize( in );
				Collection<Object> collection = tag == SET ? new LinkedHashSet<>() : new ArrayList<>();
				for( int i = 0; i < size; i++ ) {
					collection.add( read( in ) );
				}
				return collection;
			}
			case MAP: {
				int size = in.readInt();
				Map<Object, Object> map = new LinkedHashMap<>();
				for( int i = 0; i < size; i++ ) {
					Object key = read( in );
					map.put( key, read( in ) );
				}
				return map;
			}
			case ARRAY: {
				int size = readSize( in );
				ArrayList<Object> array = new ArrayList<>();
				for( int i = 0; i < size; i++ ) {
					array.add( read( in ) );
				}
				return array.toArray();
			}
			default:
				throw new IOException( "Invalid Bon data, tag " + tag );
		}
	}

	/**
	 * Reads the count of chars, bytes or items that follows; the space grows with the data read, so a count
	 * larger than the data gives an EOFException.
	 */
	private static int readSize( DataInputStream in ) throws IOException {
		int size = in.readInt();
		if( size < 0 ) {
			throw new IOException( "Invalid Bon data, size " + size );
		}
		return size;
	}
}
