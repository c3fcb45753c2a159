package com.inet.classloader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads classes and resource bundles through the class loader of a plugin.
 */
public class LoaderUtils {

    /**
     * Returns the class loader a guide stands for.
     *
     * @param guide a Class, a ClassLoader, any object of the plugin, or null for the loader of the core
     * @return the class loader
     */
    private static ClassLoader loaderOf( Object guide ) {
        ClassLoader loader;
        if( guide instanceof ClassLoader ) {
            loader = (ClassLoader)guide;
        } else if( guide instanceof Class ) {
            loader = ((Class<?>)guide).getClassLoader();
        } else if( guide != null ) {
            loader = guide.getClass().getClassLoader();
        } else {
            loader = null;
        }
        return loader != null ? loader : getUpdateableClassLoader();
    }

    /**
     * Loads a resource bundle with the class loader of the guide.
     *
     * @param baseName the name of the bundle, for example "com.inet.permissions.i18n.Translations"
     * @param locale the locale, null for the default locale
     * @param guide a Class, a ClassLoader or an object whose loader finds the bundle
     * @return the bundle
     * @throws java.util.MissingResourceException if there is no such bundle
     */
    public static ResourceBundle getBundle( String baseName, Locale locale, Object guide ) {
        return ResourceBundle.getBundle( baseName, locale != null ? locale : Locale.getDefault(), loaderOf( guide ) );
    }

    /**
     * Returns the class loader of the core from which the plugins are loaded.
     *
     * @return the class loader
     */
    public static ClassLoader getUpdateableClassLoader() {
        ClassLoader loader = LoaderUtils.class.getClassLoader();
        return loader != null ? loader : ClassLoader.getSystemClassLoader();
    }

    /**
     * Loads and initializes a class.
     *
     * @param name the full name of the class
     * @param guide a class whose loader finds the class
     * @return the class
     * @throws ClassNotFoundException if there is no such class
     */
    public static Class<?> classForName( String name, Class<?> guide ) throws ClassNotFoundException {
        return Class.forName( name, true, loaderOf( guide ) );
    }

    /**
     * Creates an instance of each class of a comma separated list with its no-argument constructor.
     *
     * @param names comma separated names of classes
     * @param type the type the classes must have
     * @param <T> the type
     * @return the instances, in the order of the list
     * @throws ReflectiveOperationException if a class could not be loaded or created
     * @throws ClassCastException if a class is not of the type
     */
    public static <T> Collection<T> objectsForNames( String names, Class<T> type ) throws ReflectiveOperationException {
        ArrayList<T> objects = new ArrayList<>();
        for( String name : names.split( "," ) ) {
            name = name.trim();
            if( !name.isEmpty() ) {
                Class<?> clazz = classForName( name, type );
                objects.add( type.cast( clazz.getDeclaredConstructor().newInstance() ) );
            }
        }
        return objects;
    }
}
