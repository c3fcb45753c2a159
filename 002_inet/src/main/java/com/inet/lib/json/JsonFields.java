package com.inet.lib.json;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fields that the JSON engine writes and reads for a class: the result of a public static method
 * {@code Field[] getDeclaredFields()} of the class if it has one, else every field that is neither static nor
 * transient, those of the super classes first.
 */
class JsonFields {

	private static final Map<Class<?>, Field[]> CACHE = new ConcurrentHashMap<>();

	/**
	 * Returns the fields of a class, made accessible.
	 * @param clazz the class
	 * @return the fields in the order in which they are written and read
	 */
	static Field[] of( Class<?> clazz ) {
		return CACHE.computeIfAbsent( clazz, JsonFields::collect );
	}

	private static Field[] collect( Class<?> clazz ) {
		Field[] fields = null;
		try {
			Method method = clazz.getDeclaredMethod( "getDeclaredFields" );
			if( Modifier.isStatic( method.getModifiers() ) && method.getReturnType() == Field[].class ) {
				method.setAccessible( true );
				fields = (Field[])method.invoke( null );
			}
		} catch( NoSuchMethodException e ) {
			// the usual case
		} catch( ReflectiveOperationException e ) {
			throw JsonException.create( e );
		}
		if( fields == null ) {
			List<Class<?>> hierarchy = new ArrayList<>();
			for( Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass() ) {
				hierarchy.add( 0, c );
			}
			List<Field> list = new ArrayList<>();
			for( Class<?> c : hierarchy ) {
				for( Field field : c.getDeclaredFields() ) {
					int mod = field.getModifiers();
					if( !Modifier.isStatic( mod ) && !Modifier.isTransient( mod ) && !field.isSynthetic() ) {
						list.add( field );
					}
				}
			}
			fields = list.toArray( new Field[list.size()] );
		}
		for( Field field : fields ) {
			field.setAccessible( true );
		}
		return fields;
	}
}
