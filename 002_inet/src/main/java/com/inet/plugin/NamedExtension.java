package com.inet.plugin;

/**
 * An extension with a name that is unique for its extension type, see
 * {@link ServerPluginManager#getSingleInstanceByName(Class, String, boolean)}.
 */
public interface NamedExtension {

    /**
     * @return the name of the extension
     */
    String getExtensionName();
}
