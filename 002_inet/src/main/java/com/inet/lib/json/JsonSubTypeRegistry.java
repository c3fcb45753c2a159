package com.inet.lib.json;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sub type resolvers registered for one base class.
 *
 * @param <T> the base type
 */
public class JsonSubTypeRegistry<T> {

	private static final Map<Class<?>, JsonSubTypeRegistry<?>> REGISTRIES = new ConcurrentHashMap<>();

	private final List<JsonSubTypeResolver<T>> resolvers = new CopyOnWriteArrayList<>();

	private JsonSubTypeRegistry() {
	}

	/**
	 * Returns the registry of a base class, a new one if there is none yet.
	 * @param clazz the base class
	 * @param <T> the base type
	 * @return the registry
	 */
	@SuppressWarnings( "unchecked" )
	public static <T> JsonSubTypeRegistry<T> get( Class<T> clazz ) {
		return (JsonSubTypeRegistry<T>)REGISTRIES.computeIfAbsent( clazz, c -> new JsonSubTypeRegistry<>() );
	}

	/**
	 * Returns the registry of a base class.
	 * @param clazz the base class
	 * @return the registry, or null if none was registered
	 */
	static JsonSubTypeRegistry<?> find( Class<?> clazz ) {
		return REGISTRIES.get( clazz );
	}

	/**
	 * Returns all base classes that have a registry.
	 * @return the classes
	 */
	static Iterable<Class<?>> baseClasses() {
		return REGISTRIES.keySet();
	}

	/**
	 * Adds a resolver.
	 * @param resolver the resolver
	 */
	public void register( JsonSubTypeResolver<T> resolver ) {
		resolvers.add( resolver );
	}

	/**
	 * Returns the resolvers.
	 * @return the resolvers in the order of their registration
	 */
	List<JsonSubTypeResolver<T>> getResolvers() {
		return resolvers;
	}
}
