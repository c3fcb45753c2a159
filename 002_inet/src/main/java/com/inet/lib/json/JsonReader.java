/*
 * Reads JSON text in two stages: parseValue builds a tree of LinkedHashMap, ArrayList, String,
 * Boolean, JsonNumber and null from the reader, then convert walks that tree against the target
 * Type and creates the Java values. The parser keeps one char of lookahead in peek, shared by
 * next, parseArray and parseNumber. Conversion resolves generic parameters through typeVariables,
 * search and substitute, so fields and elements get concrete types even when the generics sit on a
 * superclass. Objects are built by reflection, and bean properties without a matching field are
 * stored as JSON text in the extraFields map.
 */
package com.inet.lib.json;

import com.inet.lib.util.LocaleUtils;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Properties;
import java.util.Queue;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Reads JSON text into Java objects of a given type. Besides standard JSON it accepts strings in single
 * quotes. The target type decides what is created:
 * <ul>
 * <li>Object: maps (LinkedHashMap), lists (ArrayList), strings, booleans, Integer, Long, BigInteger or Double;</li>
 * <li>maps, Properties, collections and arrays with their generic element types, also those of subclasses such
 * as {@code class Entry extends HashMap<String, String>};</li>
 * <li>strings, numbers, booleans, characters, enums (by name), dates (milliseconds), Locale and classes with a
 * static valueOf(String) or fromString(String) method or a String constructor;</li>
 * <li>any other class field by field through its no-argument constructor, in the field order of the class, with
 * the field types from the {@link JsonTypeResolver}. A registered {@link JsonSubTypeResolver} of the class picks a
 * subclass by the type id in the object. Properties without a field go to the extra fields map as JSON text.</li>
 * </ul>
 */
public class JsonReader {

	private final Reader reader;

	/**
	 * Keyed by the created bean itself, so lookups depend on the bean's equals and hashCode; each
	 * inner map holds property name to JSON text.
	 */
	private final Map<Object, Map<String, String>> extraFields;

	private final JsonTypeResolver resolver;

	/** The char read ahead, -2 if none. */
	private int peek = -2;

	/**
	 * @param reader the JSON text
	 * @param extraFields receives the properties of objects that have no field, keyed by the object; can be null
	 * @param resolver decides the types of fields, null for the default
	 */
	public JsonReader( Reader reader, Map<Object, Map<String, String>> extraFields, JsonTypeResolver resolver ) {
		this.reader = reader;
		this.extraFields = extraFields;
		// Falling back to DEFAULT here means convertBean never has to test the resolver for null.
		this.resolver = resolver != null ? resolver : JsonTypeResolver.DEFAULT;
	}

	/**
	 * Reads one JSON value.
	 * @param type the type of the value to create
	 * @return the value
	 * @throws IOException if reading fails
	 * @throws JsonException if the text is no valid JSON or does not fit the type
	 */
	public Object read( Type type ) throws IOException {
		// The whole value is parsed before conversion starts, so a syntax error anywhere is thrown
		// before any object of the target type is created.
		Object node = parseValue();
		return convert( node, type );
	}

	/**
	 * Reads a JSON array whose elements have the given types.
	 * @param types the type of each element
	 * @return the elements, null for missing ones
	 * @throws IOException if reading fails
	 * @throws JsonException if the text is no array or does not fit the types
	 */
	public Object[] read( Type[] types ) throws IOException {
		Object node = parseValue();
		if( !(node instanceof List) ) {
			throw new JsonException( "JSON array expected" );
		}
		List<?> list = (List<?>)node;
		Object[] result = new Object[types.length];
		// Stops at the shorter of types and list: extra array elements are ignored and missing
		// ones stay null, even for primitive types, which convert would have turned into 0 or
		// false; types of length 3 with the array ["a"] give ["a", null, null].
		for( int i = 0; i < types.length && i < list.size(); i++ ) {
			result[i] = convert( list.get( i ), types[i] );
		}
		return result;
	}

	// ---------------------------------------------------------------- parser

	private int next() throws IOException {
		// A pending char is returned once and cleared; -2 marks none because -1 is a real
		// lookahead meaning end of input, which parseNumber stores when the text ends right after
		// a number.
		if( peek != -2 ) {
			int ch = peek;
			peek = -2;
			return ch;
		}
		return reader.read();
	}

	private int nextNonSpace() throws IOException {
		int ch;
		do {
			ch = next();
		} while( ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r' || ch == '\uFEFF' );
		return ch;
	}

	private JsonException error( String msg ) {
		return new JsonException( msg );
	}

	/**
	 * Parses one value into a tree of LinkedHashMap, ArrayList, String, Boolean, JsonNumber and null.
	 */
	private Object parseValue() throws IOException {
		// The first non-space char decides the kind of value; the literals true, false and null
		// are then checked char by char by expect.
		int ch = nextNonSpace();
		switch( ch ) {
			case -1:
				throw error( "Unexpected end of JSON data" );
			case '{':
				return parseObject();
			case '[':
				return parseArray();
			case '"':
			case '\'':
				return parseString( (char)ch );
			case 't':
				expect( "rue" );
				return Boolean.TRUE;
			case 'f':
				expect( "alse" );
				return Boolean.FALSE;
			case 'n':
				expect( "ull" );
				return null;
			default:
				// Only '-' or a digit starts a number, so +1 and .5 fail here, while parseNumber
				// accepts '+' after the first char.
				if( ch == '-' || (ch >= '0' && ch <= '9') ) {
					return parseNumber( (char)ch );
				}
				throw error( "Unexpected character '" + (char)ch + "' in JSON data" );
		}
	}

	private void expect( String rest ) throws IOException {
		for( int i = 0; i < rest.length(); i++ ) {
			// next() returns -1 at the end, which never equals a char, so a truncated literal such
			// as tr also fails here.
			if( next() != rest.charAt( i ) ) {
				throw error( "Invalid literal in JSON data" );
			}
		}
	}

	private Map<String, Object> parseObject() throws IOException {
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		// An empty object returns at once; otherwise ch holds the opening quote of the first
		// property name.
		int ch = nextNonSpace();
		if( ch == '}' ) {
			return map;
		}
		while( true ) {
			// Names may be in double or single quotes like string values; unquoted names are
			// rejected, and so is a trailing comma, because ch is then '}'.
			if( ch != '"' && ch != '\'' ) {
				throw error( "Property name expected in JSON object" );
			}
			String key = parseString( (char)ch );
			if( nextNonSpace() != ':' ) {
				throw error( "':' expected after property \"" + key + "\"" );
			}
			// A repeated name keeps its first position in the LinkedHashMap but gets the value of
			// its last occurrence.
			map.put( key, parseValue() );
			ch = nextNonSpace();
			if( ch == '}' ) {
				return map;
			}
			if( ch != ',' ) {
				throw error( "',' or '}' expected in JSON object" );
			}
			ch = nextNonSpace();
		}
	}

	private List<Object> parseArray() throws IOException {
		ArrayList<Object> list = new ArrayList<>();
		int ch = nextNonSpace();
		if( ch == ']' ) {
			return list;
		}
		// The char after '[' is already consumed, so it is pushed back into peek for parseValue; a
		// trailing comma as in [1,] fails there because ']' starts no value.
		peek = ch;
		while( true ) {
			list.add( parseValue() );
			ch = nextNonSpace();
			if( ch == ']' ) {
				return list;
			}
			if( ch != ',' ) {
				throw error( "',' or ']' expected in JSON array" );
			}
		}
	}

	/**
	 * Reads up to the matching quote only, so the other quote kind is taken literally: a double
	 * quote inside single quotes needs no escape and vice versa.
	 */
	private String parseString( char quote ) throws IOException {
		StringBuilder sb = new StringBuilder();
		while( true ) {
			int ch = next();
			if( ch < 0 ) {
				throw error( "Unterminated string in JSON data" );
			}
			if( ch == quote ) {
				return sb.toString();
			}
			if( ch == '\\' ) {
				ch = next();
				switch( ch ) {
					case 'n':
						sb.append( '\n' );
						break;
					case 'r':
						sb.append( '\r' );
						break;
					case 't':
						sb.append( '\t' );
						break;
					case 'b':
						sb.append( '\b' );
						break;
					case 'f':
						sb.append( '\f' );
						break;
					case 'u':
						int code = 0;
						for( int i = 0; i < 4; i++ ) {
							// Exactly four hex digits are required; Character.digit gives -1 for a
							// non-hex char and for the end value -1. Example: the hex digits 0041
							// give ((0*16+0)*16+4)*16+1 = 65, the char A.
							int digit = Character.digit( next(), 16 );
							if( digit < 0 ) {
								throw error( "Invalid unicode escape in JSON string" );
							}
							code = code * 16 + digit;
						}
						// Each escape yields one char, so a character outside the BMP arrives as
						// two escapes that together form its surrogate pair.
						sb.append( (char)code );
						break;
					case -1:
						throw error( "Unterminated string in JSON data" );
					// Any other escaped char is kept as it is, so a backslash before an unlisted
					// letter such as q yields just q.
					default:
						// \" \\ \/ \'
						sb.append( (char)ch );
				}
			} else {
				sb.append( (char)ch );
			}
		}
	}

	/**
	 * Collects every char that can occur in a number, stops at the first other one and leaves it
	 * in peek, so the caller still sees the ',' , '}' or ']' that ends the number.
	 */
	private JsonNumber parseNumber( char first ) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append( first );
		while( true ) {
			int ch = next();
			if( (ch >= '0' && ch <= '9') || ch == '.' || ch == 'e' || ch == 'E' || ch == '+' || ch == '-' ) {
				sb.append( (char)ch );
			} else {
				peek = ch;
				break;
			}
		}
		String text = sb.toString();
		try {
			// Syntax is checked only by BigDecimal, so 1-2 fails; the text itself is kept, so
			// digits beyond long or double range survive until the target type is known.
			new BigDecimal( text );
		} catch( NumberFormatException e ) {
			throw error( "Invalid number in JSON data: " + text );
		}
		return new JsonNumber( text );
	}

	/**
	 * A number as written in the JSON text. It converts into the number type of the target.
	 */
	static final class JsonNumber extends Number {
		private static final long serialVersionUID = 1L;

		private final String text;

		JsonNumber( String text ) {
			this.text = text;
		}

		/**
		 * Integral means no point and no exponent, so 1e3 counts as not integral although its
		 * value is whole.
		 */
		boolean isIntegral() {
			return text.indexOf( '.' ) < 0 && text.indexOf( 'e' ) < 0 && text.indexOf( 'E' ) < 0;
		}

		/**
		 * @return Integer, Long or BigInteger for an integral number, else Double
		 */
		Number natural() {
			if( isIntegral() ) {
				try {
					// Tries long first and narrows to Integer when the int cast round-trips: 7
					// gives Integer, 3000000000 gives Long, and a value that overflows parseLong
					// becomes BigInteger.
					long value = Long.parseLong( text );
					if( value == (int)value ) {
						return Integer.valueOf( (int)value );
					}
					return Long.valueOf( value );
				} catch( NumberFormatException e ) {
					return new BigInteger( text );
				}
			}
			// Double.valueOf may round, and an exponent beyond double range such as 1e400 gives
			// Infinity.
			return Double.valueOf( text );
		}

		BigDecimal decimal() {
			return new BigDecimal( text );
		}

		@Override
		public int intValue() {
			// Goes through BigDecimal, so 12.9 gives 12, and values out of int range keep only
			// their low 32 bits as BigDecimal.intValue does.
			return decimal().intValue();
		}

		@Override
		public long longValue() {
			return decimal().longValue();
		}

		@Override
		public float floatValue() {
			// Parses the text itself, so rounding is that of Float.parseFloat and an out-of-range
			// exponent gives infinity.
			return Float.parseFloat( text );
		}

		@Override
		public double doubleValue() {
			return Double.parseDouble( text );
		}

		@Override
		public String toString() {
			return text;
		}
	}

	// ---------------------------------------------------------------- conversion

	/**
	 * Converts a parsed node into the target type.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	private Object convert( Object node, Type type ) {
		// A primitive target gets a default for JSON null, false, char 0 or zero, and is otherwise
		// handled as its wrapper class.
		Class<?> raw = rawClass( type );
		if( raw.isPrimitive() ) {
			if( node == null ) {
				// Example: null for an int field goes through convertNumber with the text 0 and
				// Integer, giving 0.
				return raw == boolean.class ? Boolean.FALSE : raw == char.class ? Character.valueOf( (char)0 ) : convertNumber( new JsonNumber( "0" ), box( raw ) );
			}
			raw = box( raw );
		}
		if( node == null ) {
			return null;
		}
		// An Object target gets the plain tree, with each JsonNumber turned into Integer, Long,
		// BigInteger or Double.
		if( raw == Object.class ) {
			return natural( node );
		}
		if( raw == String.class || raw == CharSequence.class ) {
			// A non-string node for a String target is written back as JSON text: a number 5
			// becomes the string 5, true becomes true, and an object or array becomes its JSON
			// text.
			return node instanceof String ? node : toJsonText( node );
		}
		// Strings are accepted for numbers too after trimming, so " 42 " for an int gives 42; a
		// string that is no number makes BigDecimal throw NumberFormatException.
		if( Number.class.isAssignableFrom( raw ) && (node instanceof JsonNumber || node instanceof String) ) {
			JsonNumber number = node instanceof JsonNumber ? (JsonNumber)node : new JsonNumber( ((String)node).trim() );
			return convertNumber( number, raw );
		}
		if( raw == Boolean.class ) {
			// Anything but a Boolean is compared as text, so the string true in any letter case
			// gives true and every other value, including the number 1, gives false.
			return node instanceof Boolean ? node : Boolean.valueOf( String.valueOf( node ).trim() );
		}
		if( raw == Character.class ) {
			String str = String.valueOf( node );
			// Only the first char is used; an empty string gives char 0 for a primitive char but
			// null for Character.
			return str.isEmpty() ? (type == char.class ? Character.valueOf( (char)0 ) : null) : Character.valueOf( str.charAt( 0 ) );
		}
		if( raw.isEnum() ) {
			// Enum constants are matched by exact name; an unknown name makes Enum.valueOf throw
			// IllegalArgumentException.
			return Enum.valueOf( (Class<Enum>)raw, String.valueOf( node ) );
		}
		if( Date.class.isAssignableFrom( raw ) ) {
			// Dates come as epoch milliseconds, as a number or numeric string, and are built
			// through the class's constructor taking a long, so Date subclasses with such a
			// constructor work too.
			long time = node instanceof JsonNumber ? ((JsonNumber)node).longValue() : Long.parseLong( String.valueOf( node ).trim() );
			return newInstance( raw, new Class<?>[] { long.class }, time );
		}
		if( Map.class.isAssignableFrom( raw ) ) {
			return convertMap( node, type, raw );
		}
		if( Collection.class.isAssignableFrom( raw ) || raw == Iterable.class ) {
			return convertCollection( node, type, raw );
		}
		if( raw.isArray() ) {
			List<?> list = asList( node );
			// A generic array type such as List<String>[] keeps the generics of its components,
			// while the array itself is created with the erased component class.
			Type componentType = type instanceof GenericArrayType ? ((GenericArrayType)type).getGenericComponentType() : raw.getComponentType();
			Object array = Array.newInstance( raw.getComponentType(), list.size() );
			for( int i = 0; i < list.size(); i++ ) {
				Array.set( array, i, convert( list.get( i ), componentType ) );
			}
			return array;
		}
		// For an interface or abstract target the plain value is used if it is an instance, so a
		// string for Comparable gives a String; otherwise a JSON object goes on to convertBean,
		// where a sub type resolver may pick a concrete class.
		if( raw.isInterface() || Modifier.isAbstract( raw.getModifiers() ) ) {
			// for example Serializable or Comparable: the plain value if it fits
			Object value = natural( node );
			if( raw.isInstance( value ) ) {
				return value;
			}
		}
		if( !(node instanceof Map) ) {
			// Scalars and arrays for any other class are turned into text and created by
			// convertFromText; an array arrives as the toString of its list.
			return convertFromText( String.valueOf( node ), raw );
		}
		return convertBean( (Map<String, Object>)node, type, raw );
	}

	/**
	 * Converts a node into the plain Java types.
	 */
	private Object natural( Object node ) {
		// Copies maps and lists recursively so no JsonNumber stays in the result; the key cast
		// holds because parseObject only creates string keys.
		if( node instanceof JsonNumber ) {
			return ((JsonNumber)node).natural();
		}
		if( node instanceof Map ) {
			Map<?, ?> map = (Map<?, ?>)node;
			LinkedHashMap<String, Object> result = new LinkedHashMap<>();
			for( Map.Entry<?, ?> entry : map.entrySet() ) {
				result.put( (String)entry.getKey(), natural( entry.getValue() ) );
			}
			return result;
		}
		if( node instanceof List ) {
			List<?> list = (List<?>)node;
			ArrayList<Object> result = new ArrayList<>( list.size() );
			for( Object item : list ) {
				result.add( natural( item ) );
			}
			return result;
		}
		return node;
	}

	/**
	 * Writes a node back as JSON text, for strings of structured values and for extra fields.
	 */
	private static String toJsonText( Object node ) {
		// Numbers keep their original text, so 1.50 stays 1.50, and booleans become true or false;
		// all other nodes, including strings, are serialized by JsonWriter.
		if( node instanceof JsonNumber || node instanceof Boolean ) {
			return node.toString();
		}
		StringBuilder sb = new StringBuilder();
		try {
			new JsonWriter( sb ).write( node );
		} catch( IOException e ) {
			throw JsonException.create( e );
		}
		return sb.toString();
	}

	/**
	 * Narrow types truncate: Short and Byte cast the int value, so 300 as Byte becomes 300 - 256 =
	 * 44, and BigInteger drops the fraction, so 2.7 gives 2; any other Number class gets the
	 * natural type.
	 */
	private static Object convertNumber( JsonNumber number, Class<?> raw ) {
		if( raw == Integer.class ) {
			return Integer.valueOf( number.intValue() );
		} else if( raw == Long.class ) {
			return Long.valueOf( number.longValue() );
		} else if( raw == Double.class ) {
			return Double.valueOf( number.doubleValue() );
		} else if( raw == Float.class ) {
			return Float.valueOf( number.floatValue() );
		} else if( raw == Short.class ) {
			return Short.valueOf( (short)number.intValue() );
		} else if( raw == Byte.class ) {
			return Byte.valueOf( (byte)number.intValue() );
		} else if( raw == BigDecimal.class ) {
			return number.decimal();
		} else if( raw == BigInteger.class ) {
			return number.decimal().toBigInteger();
		}
		return number.natural();
	}

	@SuppressWarnings( "unchecked" )
	private Object convertMap( Object node, Type type, Class<?> raw ) {
		if( !(node instanceof Map) ) {
			throw error( "JSON object expected for " + type.getTypeName() );
		}
		Map<String, Object> source = (Map<String, Object>)node;
		Map<Object, Object> map;
		Type keyType;
		Type valueType;
		// Properties ignores generic arguments and always takes string keys and values, so a
		// number value 5 is stored as the string 5.
		if( Properties.class.isAssignableFrom( raw ) ) {
			map = (Map<Object, Object>)newInstance( raw, new Class<?>[0] );
			keyType = String.class;
			valueType = String.class;
		} else {
			// Abstract map types get the first of LinkedHashMap, TreeMap or ConcurrentHashMap they
			// accept: Map gives LinkedHashMap, SortedMap and NavigableMap give TreeMap,
			// ConcurrentMap gives ConcurrentHashMap.
			if( raw.isInterface() || Modifier.isAbstract( raw.getModifiers() ) ) {
				if( raw.isAssignableFrom( LinkedHashMap.class ) ) {
					map = new LinkedHashMap<>();
				} else if( raw.isAssignableFrom( TreeMap.class ) ) {
					map = new TreeMap<>();
				} else if( raw.isAssignableFrom( ConcurrentHashMap.class ) ) {
					map = new ConcurrentHashMap<>();
				} else {
					throw error( "No map class for " + type.getTypeName() );
				}
			} else {
				map = (Map<Object, Object>)newInstance( raw, new Class<?>[0] );
			}
			// Key and value types come from how the class implements Map, so a raw HashMap gives
			// Object for both.
			Type[] args = typeArguments( type, Map.class );
			keyType = args[0];
			valueType = args[1];
		}
		for( Map.Entry<String, Object> entry : source.entrySet() ) {
			// With an Object key type the string key is kept; other key types go through convert,
			// so a Map<Integer, String> turns the key "7" into 7.
			Object key = rawClass( keyType ) == Object.class ? entry.getKey() : convert( entry.getKey(), keyType );
			Object value = convert( entry.getValue(), valueType );
			// Null values are left out of Properties and concurrent maps, as those classes reject
			// null; other maps keep the key with a null value.
			if( value == null && (map instanceof Properties || map instanceof ConcurrentMap) ) {
				continue;
			}
			map.put( key, value );
		}
		return map;
	}

	@SuppressWarnings( { "unchecked", "rawtypes" } )
	private Object convertCollection( Object node, Type type, Class<?> raw ) {
		List<?> list = asList( node );
		// Iterable is not a Collection, so its element type is looked up against Iterable itself.
		Type elementType = typeArguments( type, raw == Iterable.class ? Iterable.class : Collection.class )[0];
		Collection<Object> collection;
		// EnumSet is abstract, so it is created empty from the element enum class by noneOf.
		if( raw == EnumSet.class ) {
			collection = EnumSet.noneOf( (Class<Enum>)rawClass( elementType ) );
		} else if( raw.isInterface() || Modifier.isAbstract( raw.getModifiers() ) ) {
			if( raw.isAssignableFrom( ArrayList.class ) ) {
				collection = new ArrayList<>( list.size() );
			} else if( raw.isAssignableFrom( LinkedHashSet.class ) ) {
				collection = new LinkedHashSet<>();
			} else if( raw.isAssignableFrom( TreeSet.class ) || raw == SortedSet.class || raw == NavigableSet.class ) {
				collection = new TreeSet<>();
			} else if( raw.isAssignableFrom( ArrayDeque.class ) || raw == Queue.class ) {
				collection = new ArrayDeque<>();
			} else {
				throw error( "No collection class for " + type.getTypeName() );
			}
		} else {
			collection = (Collection<Object>)newInstance( raw, new Class<?>[0] );
		}
		for( Object item : list ) {
			collection.add( convert( item, elementType ) );
		}
		return collection;
	}

	private List<?> asList( Object node ) {
		if( !(node instanceof List) ) {
			throw error( "JSON array expected" );
		}
		return (List<?>)node;
	}

	/**
	 * Creates a value class from its string.
	 */
	private static Object convertFromText( String text, Class<?> raw ) {
		if( raw == Locale.class ) {
			return LocaleUtils.valueOf( text );
		}
		// Tries valueOf, fromString and parse in that order, each only if public, static, taking
		// one String and returning the class or a subclass; the first such method decides, even if
		// it throws.
		for( String name : new String[] { "valueOf", "fromString", "parse" } ) {
			try {
				Method method = raw.getMethod( name, String.class );
				if( Modifier.isStatic( method.getModifiers() ) && raw.isAssignableFrom( method.getReturnType() ) ) {
					return method.invoke( null, text );
				}
			} catch( NoSuchMethodException e ) {
				// try the next
			} catch( ReflectiveOperationException e ) {
				// An exception thrown by the method itself is unwrapped from its reflective
				// wrapper, so the caller sees the parse error of the value class.
				throw JsonException.create( e.getCause() != null ? e.getCause() : e );
			}
		}
		try {
			// Last resort is a constructor taking one String, of any visibility; if it is missing
			// or fails, the message names the class and the value.
			return newInstance( raw, new Class<?>[] { String.class }, text );
		} catch( JsonException e ) {
			throw new JsonException( "Can not create " + raw.getName() + " from the JSON value \"" + text + "\"" );
		}
	}

	/**
	 * Creates an object and sets its fields.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	private Object convertBean( Map<String, Object> node, Type type, Class<?> raw ) {
		Class<?> clazz = raw;
		String typeProperty = null;
		// Asks the resolvers registered for the declared class in turn; the first whose type
		// property holds a string id it maps to a class decides, and later resolvers are not
		// asked.
		JsonSubTypeRegistry<?> registry = JsonSubTypeRegistry.find( raw );
		if( registry != null ) {
			for( JsonSubTypeResolver resolver : registry.getResolvers() ) {
				Object id = node.get( resolver.getTypeProperty() );
				if( id instanceof String ) {
					Class<?> sub = resolver.getSubType( (String)id );
					if( sub != null ) {
						clazz = sub;
						typeProperty = resolver.getTypeProperty();
						// Only a different class replaces the target type; that drops the type
						// arguments of the declared type, so the subclass's own generic
						// declarations decide its field types.
						if( clazz != raw ) {
							type = clazz;
						}
						break;
					}
				}
			}
		}
		// Without a resolver match an abstract or interface target cannot be instantiated, so it
		// fails here with the class name.
		if( clazz.isInterface() || Modifier.isAbstract( clazz.getModifiers() ) ) {
			throw error( "Can not create an instance of " + clazz.getName() );
		}
		// The no-argument constructor runs first, so fields absent from the JSON keep the values
		// it assigns.
		Object bean = newInstance( clazz, new Class<?>[0] );
		Field[] fields = JsonFields.of( clazz );
		HashMap<String, Field> byName = new HashMap<>();
		for( Field field : fields ) {
			byName.put( field.getName(), field );
			// Only properties present in the node are set; a property present with null still sets
			// the field to null, or to 0 or false for primitives.
			if( !node.containsKey( field.getName() ) ) {
				continue;
			}
			// The resolver may pick a type from the bean and the field; type variables in it are
			// then replaced with their values as seen from the target type, so T in a Box<T> read
			// as Box<Date> becomes Date.
			Type fieldType = resolver.getGenericType( bean, field );
			fieldType = substitute( fieldType, typeVariables( type, field.getDeclaringClass() ) );
			try {
				field.set( bean, convert( node.get( field.getName() ), fieldType ) );
			} catch( IllegalAccessException e ) {
				throw JsonException.create( e );
			}
		}
		// Properties matching no field, other than the type id that chose the subclass, are kept
		// per bean as JSON text; with a null map they are dropped.
		if( extraFields != null ) {
			for( Map.Entry<String, Object> entry : node.entrySet() ) {
				if( !byName.containsKey( entry.getKey() ) && !entry.getKey().equals( typeProperty ) ) {
					extraFields.computeIfAbsent( bean, k -> new HashMap<>() ).put( entry.getKey(), toJsonText( entry.getValue() ) );
				}
			}
		}
		return bean;
	}

	/**
	 * Finds a constructor of any visibility with exactly these parameter types; a missing one is
	 * reported with its parameter count, and an exception from the constructor is unwrapped to its
	 * cause.
	 */
	private static Object newInstance( Class<?> clazz, Class<?>[] parameterTypes, Object... args ) {
		try {
			Constructor<?> constructor = clazz.getDeclaredConstructor( parameterTypes );
			constructor.setAccessible( true );
			return constructor.newInstance( args );
		} catch( NoSuchMethodException e ) {
			throw new JsonException( "No constructor with " + parameterTypes.length + " parameters in " + clazz.getName() );
		} catch( ReflectiveOperationException e ) {
			throw JsonException.create( e.getCause() != null ? e.getCause() : e );
		}
	}

	// ---------------------------------------------------------------- generic types

	private static Class<?> box( Class<?> primitive ) {
		// Maps each primitive to its wrapper; void and non-primitive classes are returned
		// unchanged.
		if( primitive == int.class ) {
			return Integer.class;
		} else if( primitive == long.class ) {
			return Long.class;
		} else if( primitive == boolean.class ) {
			return Boolean.class;
		} else if( primitive == double.class ) {
			return Double.class;
		} else if( primitive == float.class ) {
			return Float.class;
		} else if( primitive == char.class ) {
			return Character.class;
		} else if( primitive == short.class ) {
			return Short.class;
		} else if( primitive == byte.class ) {
			return Byte.class;
		}
		return primitive;
	}

	/**
	 * Returns the class of a type; Object for an unknown type variable.
	 */
	static Class<?> rawClass( Type type ) {
		if( type instanceof Class ) {
			return (Class<?>)type;
		} else if( type instanceof ParameterizedType ) {
			return (Class<?>)((ParameterizedType)type).getRawType();
		} else if( type instanceof GenericArrayType ) {
			// A generic array such as T[] becomes the array class of its erased component,
			// obtained by creating an empty array.
			return Array.newInstance( rawClass( ((GenericArrayType)type).getGenericComponentType() ), 0 ).getClass();
		} else if( type instanceof WildcardType ) {
			// Wildcards use their first upper bound, so ? super X yields Object and ? extends
			// Number yields Number.
			return rawClass( ((WildcardType)type).getUpperBounds()[0] );
		} else if( type instanceof TypeVariable ) {
			Type[] bounds = ((TypeVariable<?>)type).getBounds();
			// A type variable erases to its first bound, so T extends Comparable<T> gives
			// Comparable.
			return bounds.length > 0 ? rawClass( bounds[0] ) : Object.class;
		}
		return Object.class;
	}

	/**
	 * Returns the type arguments with which a type implements a generic base class, for example String and
	 * Integer for a {@code HashMap<String, Integer>} as a Map. Unknown arguments are Object.
	 */
	static Type[] typeArguments( Type type, Class<?> base ) {
		// Example: ArrayList<String> with base Collection binds ArrayList's E to String, walks the
		// supertypes up to Collection<E> and returns [String]; anything still unresolved becomes
		// Object.
		Map<TypeVariable<?>, Type> vars = typeVariables( type, base );
		TypeVariable<?>[] params = base.getTypeParameters();
		Type[] args = new Type[params.length];
		for( int i = 0; i < params.length; i++ ) {
			Type arg = vars.get( params[i] );
			args[i] = arg == null || arg instanceof TypeVariable ? Object.class : arg;
		}
		return args;
	}

	/**
	 * Returns the values of the type parameters of the class "declaring" as seen from the type.
	 */
	static Map<TypeVariable<?>, Type> typeVariables( Type type, Class<?> declaring ) {
		HashMap<TypeVariable<?>, Type> vars = new HashMap<>();
		Class<?> raw = rawClass( type );
		// Binds the type's own arguments to its class's parameters, then follows the supertypes to
		// the declaring class; if that class is not a supertype, only the type's own bindings are
		// returned.
		if( type instanceof ParameterizedType ) {
			bind( raw, ((ParameterizedType)type).getActualTypeArguments(), vars );
		}
		Map<TypeVariable<?>, Type> found = search( raw, declaring, vars );
		return found != null ? found : vars;
	}

	private static void bind( Class<?> raw, Type[] args, Map<TypeVariable<?>, Type> vars ) {
		TypeVariable<?>[] params = raw.getTypeParameters();
		for( int i = 0; i < params.length && i < args.length; i++ ) {
			// Each argument passes through substitute, which turns a type variable not yet in the
			// map into its erasure.
			vars.put( params[i], substitute( args[i], vars ) );
		}
	}

	private static Map<TypeVariable<?>, Type> search( Class<?> clazz, Class<?> target, Map<TypeVariable<?>, Type> vars ) {
		if( clazz == null ) {
			return null;
		}
		// Depth-first over the superclass and then the interfaces, entering only supertypes that
		// are subtypes of the target; the first branch that reaches the target wins.
		if( clazz == target ) {
			return vars;
		}
		ArrayList<Type> supers = new ArrayList<>();
		if( clazz.getGenericSuperclass() != null ) {
			supers.add( clazz.getGenericSuperclass() );
		}
		for( Type t : clazz.getGenericInterfaces() ) {
			supers.add( t );
		}
		for( Type sup : supers ) {
			Class<?> supRaw = rawClass( sup );
			if( !target.isAssignableFrom( supRaw ) ) {
				continue;
			}
			// Each branch works on its own copy of the bindings, so a failed branch leaves nothing
			// behind for the next one.
			HashMap<TypeVariable<?>, Type> next = new HashMap<>( vars );
			if( sup instanceof ParameterizedType ) {
				Type[] args = ((ParameterizedType)sup).getActualTypeArguments();
				TypeVariable<?>[] params = supRaw.getTypeParameters();
				for( int i = 0; i < params.length && i < args.length; i++ ) {
					// Supertype arguments are written in terms of the current class's parameters,
					// so they are resolved with vars first; class Entry extends HashMap<String,
					// String> binds HashMap's K and V to String.
					next.put( params[i], substitute( args[i], vars ) );
				}
			}
			Map<TypeVariable<?>, Type> found = search( supRaw, target, next );
			if( found != null ) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Replaces the type variables in a type by their values.
	 */
	static Type substitute( Type type, Map<TypeVariable<?>, Type> vars ) {
		if( type instanceof TypeVariable ) {
			Type value = vars.get( type );
			// An unbound variable falls back to its erasure instead of staying a variable.
			return value != null ? value : rawClass( type );
		} else if( type instanceof ParameterizedType ) {
			Type[] args = ((ParameterizedType)type).getActualTypeArguments();
			for( int i = 0; i < args.length; i++ ) {
				// The arguments are rewritten in this array and wrapped in a new
				// JsonParameterizedType, which has no owner type.
				args[i] = substitute( args[i], vars );
			}
			return new JsonParameterizedType( rawClass( type ), args );
		} else if( type instanceof GenericArrayType ) {
			Type component = substitute( ((GenericArrayType)type).getGenericComponentType(), vars );
			// Generic arrays come back as a plain array class: T[] with T bound to String gives
			// String[], while List<T>[] gives List[] and loses its element generics.
			return Array.newInstance( rawClass( component ), 0 ).getClass();
		} else if( type instanceof WildcardType ) {
			// Wildcards reduce to their substituted upper bound, so ? extends T with T bound to
			// Integer gives Integer.
			return substitute( ((WildcardType)type).getUpperBounds()[0], vars );
		}
		return type;
	}
}
