package com.inet.lib.json;

import com.inet.lib.io.UTF8StreamReader;
import com.inet.lib.io.UTF8StreamWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * This class converts java objects into JSON data and back again.
 */
public class Json {

	/** UTF-8 charset */
	public final static Charset UTF8 = Charset.forName( "UTF8" );

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws IOException if the json data could not read
	 */
	public <T> T fromJson( InputStream json, Class<T> type ) throws IOException {
		// Null extra fields and a null resolver; the resolver becomes JsonTypeResolver.DEFAULT
		// further down.
		return fromJson( json, type, null, null );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param resolver resolver that can resolve subclass types
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws IOException if the json data could not read
	 */
	public <T> T fromJson( InputStream json, Class<T> type, JsonTypeResolver resolver ) throws IOException {
		return fromJson( json, type, null, resolver );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param extraFields map for extra fields, can be null
	 * @param resolver resolver that can resolve subclass types
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws IOException if the json data could not read
	 */
	public <T> T fromJson( InputStream json, Type type, Map<Object, Map<String, String>> extraFields, JsonTypeResolver resolver ) throws IOException {
		// The bytes are always decoded as UTF-8; no other encoding is detected.
		return fromJson( new UTF8StreamReader( json ), type, extraFields, resolver );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws JsonException if the json data could not read
	 */
	public <T> T fromJson( String json, Class<T> type ) {
		// The String overloads never throw a checked exception. Every failure arrives as a
		// JsonException.
		return fromJson( json, type, null, null );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param resolver resolver that can resolve subclass types
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws JsonException if the json data could not read
	 */
	public <T> T fromJson( String json, Class<T> type, JsonTypeResolver resolver ) {
		return fromJson( json, type, null, resolver );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws JsonException if the json data could not read
	 */
	public <T> T fromJson( String json, Type type ) {
		return fromJson( json, type, null, null );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param extraFields map for extra fields, can be null
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws JsonException if the json data could not read
	 */
	public <T> T fromJson( String json, Type type, Map<Object, Map<String, String>> extraFields ) {
		return fromJson( json, type, extraFields, null );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param extraFields map for extra fields, can be null
	 * @param resolver resolver that can resolve subclass types
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws JsonException if the json data could not read
	 */
	public <T> T fromJson( String json, Type type, Map<Object, Map<String, String>> extraFields, JsonTypeResolver resolver ) {
		try {
			return fromJson( new FastStringReader( json ), type, extraFields, resolver );
		} catch( Exception e ) {
			// Any failure, including an IOException from the reader, is wrapped, so callers of
			// String input only need to catch JsonException.
			throw JsonException.create( e );
		}
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws IOException if the json data could not read
	 */
	public <T> T fromJson( Reader json, Class<T> type ) throws IOException {
		return fromJson( json, type, null, null );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param resolver resolver that can resolve subclass types
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws IOException if the json data could not read
	 */
	public <T> T fromJson( Reader json, Class<T> type, JsonTypeResolver resolver ) throws IOException {
		return fromJson( json, type, null, resolver );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param extraFields map for extra fields, can be null
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws IOException if the json data could not read
	 */
	public <T> T fromJson( Reader json, Class<T> type, Map<Object, Map<String, String>> extraFields ) throws IOException {
		return fromJson( json, type, extraFields, null );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws IOException if the json data could not read
	 */
	public <T> T fromJson( Reader json, Type type ) throws IOException {
		return fromJson( json, type, null, null );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param resolver resolver that can resolve subclass types
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws IOException if the json data could not read
	 */
	public <T> T fromJson( Reader json, Type type, JsonTypeResolver resolver ) throws IOException {
		return fromJson( json, type, null, resolver );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param extraFields map for extra fields, can be null
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws IOException if the json data could not read
	 */
	public <T> T fromJson( Reader json, Type type, Map<Object, Map<String, String>> extraFields ) throws IOException {
		return fromJson( json, type, extraFields, null );
	}

	/**
	 * @param json JSON data
	 * @param type class of the expected data
	 * @param extraFields map for extra fields, can be null
	 * @param resolver resolver that can resolve subclass types, null for the default
	 * @param <T> type of the expected data
	 * @return Java objects
	 * @throws IOException if the json data could not read
	 */
	public <T> T fromJson( Reader json, Type type, Map<Object, Map<String, String>> extraFields, JsonTypeResolver resolver ) throws IOException {
		try {
			if( resolver == null ) {
				// A null resolver means the default one.
				resolver = JsonTypeResolver.DEFAULT;
			}
			// Unchecked cast. A result that does not match T fails at the caller's assignment, not
			// here.
			return (T)new JsonReader( json, extraFields, resolver ).read( type );
		} catch( IOException e ) {
			// An IOException passes through unchanged. Everything else is wrapped, so callers see
			// either IOException or JsonException.
			throw e;
		} catch( Exception e ) {
			throw JsonException.create( e );
		}
	}

	/**
	 * Read json as String and create a instance of type.
	 * @param json JSON data
	 * @param type class type of the will be created root json object
	 * @param subTypes generic type arguments of the type e.g collection element type or
	 * map key and value types
	 * @param <T> type of the expected data
	 * @return Java object
	 * @throws JsonException if the json data could not read
	 */
	public <T> T fromJson( String json, Class<T> type, Type... subTypes ) {
		try {
			// A call without subTypes, such as fromJson(json, Foo.class), resolves to the
			// two-argument overload, not this one.
			return fromJson( new FastStringReader( json ), type, subTypes );
		} catch( Exception e ) {
			throw JsonException.create( e );
		}
	}

	/**
	 * Read json and create a instance of type.
	 * @param json JSON data
	 * @param type class type of the will be created root json object
	 * @param subTypes generic type arguments of the type e.g collection element type or
	 * map key and value types
	 * @param <T> type of the expected data
	 * @return Java object
	 * @throws IOException if the json data could not read
	 */
	public <T> T fromJson( Reader json, Class<T> type, Type... subTypes ) throws IOException {
		try {
			// Always uses the default resolver and no extra fields. Example: fromJson(reader,
			// List.class, String.class) reads the root as a List with String elements.
			return (T)new JsonReader( json, null, JsonTypeResolver.DEFAULT ).read( new JsonParameterizedType( type, subTypes ) );
		} catch( IOException e ) {
			throw e;
		} catch( Exception e ) {
			throw JsonException.create( e );
		}
	}

	/**
	 * Read json and create instances of the types.
	 * @param json JSON data
	 * @param types class type of the JSON root objects
	 * @return array of Java objects
	 * @throws IOException if the json data could not read
	 */
	public Object[] fromJson( Reader json, Type[] types ) throws IOException {
		try {
			// Uses the default resolver and no extra fields.
			return new JsonReader( json, null, JsonTypeResolver.DEFAULT ).read( types );
		} catch( IOException e ) {
			throw e;
		} catch( Exception e ) {
			throw JsonException.create( e );
		}
	}

	/**
	 * @param o Java object
	 * @return json data
	 * @throws JsonException if the json data generation failed
	 */
	public String toJson( Object o ) {
		StringBuilder sb = new StringBuilder();
		// The StringBuilder serves as the Appendable, and failures arrive as a JsonException.
		toJson( o, sb );
		return sb.toString();
	}

	/**
	 * @param o Java object
	 * @param out Appendable to fill with json data
	 * @throws JsonException if the json data could not written
	 */
	public void toJson( Object o, Appendable out ) {
		try {
			new JsonWriter( out ).write( o );
		} catch( Exception e ) {
			throw JsonException.create( e );
		}
	}

	/**
	 * @param o Java object
	 * @param out stream that will be filled with the UTF-8 encoded json data
	 * @throws JsonException if the json data could not written
	 */
	public void toJson( Object o, OutputStream out ) {
		// out is flushed but never closed; the caller still owns it. If toJson fails, the flush is
		// skipped.
		UTF8StreamWriter w = new UTF8StreamWriter( out );
		toJson( o, w );
		try {
			// The flush also writes out a pending unpaired high surrogate left at the end of the
			// data.
			w.flush();
		} catch( Exception e ) {
			throw JsonException.create( e );
		}
	}

	/**
	 * Registers a JsonSubTypeResolver for a specific class.
	 * @param clazz that has the resolver
	 * @param resolver that maps id's to the classes
	 * @param <T> target type
	 */
	public static <T> void registerTypeResolver( Class<T> clazz, JsonSubTypeResolver<T> resolver ) {
		// Static, so the registration does not depend on any Json instance.
		JsonSubTypeRegistry.get( clazz ).register( resolver );
	}
}
