package com.inet.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a {@link ServerPlugin} class. The values have the same meaning as the keys of the same name in the
 * plugin.properties of a plugin archive. Lists are separated by ';'.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface PluginInfo {

    /**
     * @return the unique id of the plugin
     */
    String id();

    /**
     * @return the version of the plugin, for example "3.1"
     */
    String version();

    /**
     * @return the English description
     */
    String description() default "";

    /**
     * @return the German description
     */
    String description_de() default "";

    /**
     * @return the jar files inside the plugin archive
     */
    String internal() default "";

    /**
     * @return the group of the plugin
     */
    String group() default "";

    /**
     * @return flags like "core" or "optional"
     */
    String flags() default "";

    /**
     * @return the packages this plugin offers to plugins that depend on it
     */
    String packages() default "";

    /**
     * @return ids of required plugins
     */
    String dependencies() default "";

    /**
     * @return ids of plugins that are used if present
     */
    String optionalDependencies() default "";

    /**
     * @return ids of plugins that must be initialized before this plugin
     */
    String initAfter() default "";

    /**
     * @return the least major server version this plugin needs, empty for any
     */
    String requiredServerVersion() default "";
}
