package com.inet.lib.json;

/**
 * Maps type ids to the subclasses of a base class, so that a field of the base type can hold any subclass.
 * The writer puts the id into the property {@link #getTypeProperty()} of the JSON object; the reader creates
 * the class of that id.
 *
 * @param <T> the base type
 */
public interface JsonSubTypeResolver<T> {

	/**
	 * Returns the name of the JSON property that holds the type id.
	 * @return the name, "type" by default
	 */
	default String getTypeProperty() {
		return "type";
	}

	/**
	 * Returns the id of the object's class.
	 * @param value the object
	 * @return the id, or null if this resolver does not know the class
	 */
	String getTypeId( T value );

	/**
	 * Returns the class of an id.
	 * @param id the type id
	 * @return the class, or null if this resolver does not know the id
	 */
	Class<? extends T> getSubType( String id );
}
