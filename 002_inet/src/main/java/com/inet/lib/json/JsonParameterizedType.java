/*
 * Represents a generic type such as ArrayList<Entry> built at run time from a class and its type
 * arguments, always without an owner type, so reflection code can hand out substituted generic
 * types through the ParameterizedType interface.
 */
package com.inet.lib.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

/**
 * A generic type built at run time, for example {@code new JsonParameterizedType( ArrayList.class, Entry.class )}
 * for {@code ArrayList<Entry>}.
 */
public class JsonParameterizedType implements ParameterizedType {

	private final Class<?> rawType;

	private final Type[] arguments;

	/**
	 * @param rawType the class
	 * @param arguments the type arguments, may be empty
	 */
	public JsonParameterizedType( Class<?> rawType, Type... arguments ) {
		this.rawType = rawType;
		// Copies the arguments so later changes to the caller's array do not alter this type; a
		// null array becomes an empty one.
		this.arguments = arguments == null ? new Type[0] : arguments.clone();
	}

	@Override
	public Type[] getActualTypeArguments() {
		return arguments.clone();
	}

	@Override
	public Type getRawType() {
		return rawType;
	}

	@Override
	public Type getOwnerType() {
		return null;
	}

	@Override
	public boolean equals( Object obj ) {
		if( !(obj instanceof ParameterizedType) ) {
			return false;
		}
		ParameterizedType other = (ParameterizedType)obj;
		// Compares with any ParameterizedType, not only this class, but requires a null owner, so
		// a type of a nested generic class that reports an owner never matches.
		return rawType.equals( other.getRawType() ) && Arrays.equals( arguments, other.getActualTypeArguments() ) && other.getOwnerType() == null;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode( arguments ) ^ Objects.hashCode( rawType );
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder( rawType.getName() );
		if( arguments.length > 0 ) {
			sb.append( '<' );
			for( int i = 0; i < arguments.length; i++ ) {
				if( i > 0 ) {
					sb.append( ", " );
				}
				sb.append( arguments[i].getTypeName() );
			}
			sb.append( '>' );
		}
		return sb.toString();
	}
}
