package com.inet.lib.json;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Decides the types in which the reader creates the values of fields. A subclass can choose the type of a
 * field from the values already read into the parent, for example from a type name.
 */
public class JsonTypeResolver {

	/** The resolver that takes the declared type of every field. */
	public static final JsonTypeResolver DEFAULT = new JsonTypeResolver();

	/**
	 * Returns the type in which the value of a field is created. The fields of an object are read in the
	 * order of the class, so the fields declared before this one are already set in the parent.
	 * @param parent the object whose field is set
	 * @param field the field
	 * @return the type, by default the declared generic type of the field
	 */
	protected Type getGenericType( Object parent, Field field ) {
		return field.getGenericType();
	}
}
