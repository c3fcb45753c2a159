package com.inet.config.structure.provider;

import com.inet.annotations.InternalApi;
import com.inet.authentication.UserEntry;
import com.inet.authentication.UserGroup;
import com.inet.authentication.UsersAndGroupsProvider;
import com.inet.authentication.base.UsersAndGroupsProviderFactory;
import com.inet.classloader.LoaderUtils;
import com.inet.config.ConfigValue;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.BooleanConfigProperty;
import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.FileConfigProperty;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.model.SelectConfigProperty;
import com.inet.config.structure.model.SliderConfigProperty;
import com.inet.config.structure.model.TableConfigProperty;
import com.inet.config.structure.model.TreeConfigProperty;
import com.inet.config.structure.model.TreeConfigPropertyNode;
import com.inet.config.structure.model.UnitConfigProperty;
import com.inet.lib.list.PairList;
import com.inet.logging.LogManager;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base class for {@link ConfigStructureProvider} implementations with some additional utility functions.
 * <p>
 * The config strings will be read from a properties file in the same package as the provider. The base name of this
 * property file is {@code "i18n.ConfigStructure"}. To use a differently named bundle the constructor with the bundle
 * name must be called when instantiating the class.
 */
@InternalApi
public abstract class AbstractStructureProvider implements ConfigStructureProvider {

    /**
     * Holds whether the configured application is the Designer; isDesigner reads it on every call.
     */
    private static ConfigValue<Boolean>          designer             = new ConfigValue<Boolean>( ConfigKey.APPLICATION ) {

                                                                          @Override
                                                                          protected Boolean convert(
                                                                                                     @Nonnull String input )
                                                                                                             throws IllegalArgumentException {
                                                                              // Exact, case-sensitive comparison; any other
                                                                              // spelling counts as not matching.
                                                                              boolean val = input.equals(
                                                                                                          "i-net Designer" );
                                                                              // A non-matching input yields false, so an
                                                                              // earlier true is replaced.
                                                                              if (!val && get() != null) {
                                                                                  return Boolean.FALSE;
                                                                              }
                                                                              return val;
                                                                          }
                                                                      };
    /**
     * Identifier of the Category group for system settings.
     */
    protected final static String        CATEGORY_GROUP_SYSTEM     = "categorygroup.system";
    /**
     * Identifier of the Category group for security.
     */
    protected final static String        CATEGORY_GROUP_SECURITY   = "categorygroup.security";                                      //$NON-NLS-1$
    /**
     * Identifier of the Category group for components.
     */
    protected final static String        CATEGORY_GROUP_COMPONENTS = "categorygroup.components";
    /**
     * Predefined Category key login.
     */
    protected final static String        CATEGORY_LOGIN            = "category.login";
    /**
     * Never null after construction; either the given name or the one derived from the class's
     * package.
     */
    private final String                 bundleName;

    /**
     * "RoleName"
     */
    public final static String           ROLE_NAME                 = "RoleName";                                                    //$NON-NLS-1$
    /**
     * "UserName"
     */
    public final static String           USER_NAME                 = "UserName";                                                    //$NON-NLS-1$

    /**
     * Optional hook that is invoked before each bundle lookup, null if none is set.
     */
    private static Method bundleHook;

    /**
     * Create an instance with the property file as defined in the class docu of {@link AbstractStructureProvider}.
     */
    protected AbstractStructureProvider() {
        this( null );
    }

    /**
     * Create an instance with a custom base name of the property file to use.
     *
     * @param bundleName The base name of the property file, may be null.
     */
    protected AbstractStructureProvider( @Nullable String bundleName ) {
        // A null name falls back to the "i18n.ConfigStructure" bundle in the subclass's own
        // package, e.g. a.b.MyProvider gives "a.b.i18n.ConfigStructure".
        if( bundleName == null ) {
            bundleName = getClass().getName();
            // For a class in the default package lastIndexOf returns -1, so the prefix is empty
            // and the name is just "i18n.ConfigStructure".
            bundleName = bundleName.substring( 0, bundleName.lastIndexOf( '.' ) + 1 ) + "i18n.ConfigStructure";
        }
        this.bundleName = bundleName;
    }

    /**
     * Returns if the application is Designer.
     *
     * @return true, if Designer
     */
    public static boolean isDesigner() {
        // Unboxing with booleanValue throws NullPointerException if get() returns null.
        return designer.get().booleanValue();
    }

    @Override
    public void addConditionsTo( @Nonnull List<ConfigConditionAction> list, @Nonnull String categoryKey,
                                 boolean isAdvanced, @Nonnull ConfigStructureSettings settings ) {
        // empty default implementation
    }

    /**
     * Empty default implementation.
     *
     * @param key not used
     * @param msgs not used
     * @param settings not used
     */
    @Override
    public void action( @Nonnull String key, @Nonnull ArrayList<ConfigValidationMsg> msgs,
                        @Nonnull ConfigStructureSettings settings ) {
        // empty default implementation
    }

    /**
     * Empty default implementation.
     *
     * @param key not used
     * @param value not used
     * @param settings not used
     * @return NONE
     */
    @Override
    public ConfigStructure.SaveState save( String key, String value, @Nonnull ConfigStructureSettings settings ) {
        return ConfigStructure.SaveState.NONE;
    }

    /**
     * Gets the keys and labels of options for the select property.
     *
     * @param key the config key (as resolved before)
     * @param filter filter which can be ignored in small lists.
     * @param settings the settings of the session.
     * @return a list of options, or null if the key is not supported.
     */
    @Override
    @Nullable
    public List<LocalizedKey> getSelectValues( @Nonnull String key, String filter, ConfigStructureSettings settings ) {
        // Only USER_NAME and ROLE_NAME are answered; every other key falls through to null. A null
        // key throws NullPointerException in the switch.
        switch( key ) {
            case USER_NAME:
            case ROLE_NAME:
                UsersAndGroupsProvider includeProvider = UsersAndGroupsProviderFactory.getProvider();
                List<LocalizedKey> ret = new ArrayList<>();
                // For these two keys the filter must not be null. Matching is a case-insensitive
                // substring test, so an empty filter matches every name.
                filter = filter.toLowerCase();
                if( key.equals( USER_NAME ) ) {
                    // The "*" entry is always first and is never filtered.
                    ret.add( new LocalizedKey( "*", translate( settings, "all.users" ) ) );
                    // The guest name is offered only when the flag parses as "true", ignoring
                    // case; a missing value parses as false. It is not deduplicated against the
                    // user list.
                    if( Boolean.parseBoolean( settings.getValue( ConfigKey.PERMISSION_GUEST_ACTIVATED ) ) ) {
                        String name = settings.getValue( ConfigKey.PERMISSION_GUEST_USERNAME );
                        if( name.toLowerCase().contains( filter ) ) {
                            ret.add( new LocalizedKey( name, null ) );
                        }
                    }
                    // Users are listed under their name as key and get no separate label.
                    for( UserEntry user : includeProvider.getUsers() ) {
                        if( user.getName().toLowerCase().contains( filter ) ) {
                            ret.add( new LocalizedKey( user.getName(), null ) );
                        }
                    }
                } else {
                    ret.add( new LocalizedKey( "*", translate( settings, "all.groups" ) ) );
                    // Groups are filtered by name but listed with their group key as key and their
                    // name as label.
                    for( UserGroup group : includeProvider.getGroups() ) {
                        if( group.getName().toLowerCase().contains( filter ) ) {
                            ret.add( new LocalizedKey( group.getKey(), group.getName() ) );
                        }
                    }
                }
                return ret;
        }
        return null;
    }

    /**
     * Reads a text from the bundle, invoking the optional bundle hook first.
     * 
     * @param bundle the bundle
     * @param key the key
     * @return the translation
     * @throws MissingResourceException if no object for the given key can be found
     */
    @Nonnull
    private String getBundleText( ResourceBundle bundle, String key ) throws MissingResourceException {
        // The hook is invoked with a null target, so it must be a static method taking this
        // provider, the bundle and the key. Any failure is only logged and the lookup still runs.
        if( bundleHook != null ) {
            try {
                bundleHook.invoke( null, this, bundle, key );
            } catch( Throwable ex ) {
                LogManager.getConfigLogger().error( ex );
            }
        }
        // Throws MissingResourceException when the key is absent; callers rely on that to choose a
        // fallback.
        return bundle.getString( key );
    }

    /**
     * Translates a key to text in the current language.
     *
     * @param settings the context in which the key is translated
     * @param key the translation key
     * @param params translation parameters
     * @return Returns the not {@code null} translation
     */
    @Nonnull
    public String translate( @Nonnull ConfigStructureSettings settings, String key, Object... params ) {
        return translate( settings.getLocale(), key, params );
    }

    /**
     * Translates a key to text in the current language.
     *
     * @param locale the context in which the key is translated
     * @param key the translation key
     * @param params translation parameters
     * @return Returns the not {@code null} translation
     */
    @Nonnull
    public String translate( @Nonnull Locale locale, String key, Object... params ) {
        // The bundle is resolved on every call; nothing is cached in this class.
        ResourceBundle bundle = LoaderUtils.getBundle( bundleName, locale, this );
        try {
            // The text always goes through MessageFormat, even without params, so single quotes in
            // bundle texts act as escapes and must be doubled; a placeholder like {0} with no
            // matching param stays in the output.
            return MessageFormat.format( getBundleText( bundle, key ), params );
        } catch( MissingResourceException | IllegalArgumentException e ) {
            // A missing key or a malformed pattern gives a marked fallback instead of an
            // exception, e.g. "$all.users$" for a missing "all.users".
            return '$' + key + '$';
        }
    }

    /**
     * Get the default property type identifier from class name.
     *
     * @param key The key for which the property type should be derived
     * @return The type identifier of this property
     */
    @Nonnull
    protected String getDefaultType( ConfigKey key ) {
        // Maps by fully qualified class name; Integer and Long both become "FixNumber", and any
        // other type yields its class name unchanged as the identifier.
        String type = key.getType().getName();
        switch( type ) {
            case "java.lang.String":
                return "SimpleText";
            case "java.lang.Integer":
                return "FixNumber";
            case "java.lang.Long":
                return "FixNumber";
            case "java.lang.Double":
                return "FloatNumber";
            case "java.lang.Boolean":
                return "Boolean";
            default:
                return type;
        }
    }

    /**
     * Creates a properties for given key usually as simple text field.
     *
     * @param properties the target list of properties
     * @param key the key
     * @param settings the temporary context of the current session
     */
    protected void addTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull ConfigStructureSettings settings ) {
        // The value shown is the current setting of the key; no placeholder is set, so
        // createProperty may read one from the bundle.
        addPropertyForKey( properties, key, getDefaultType( key ), settings, null, null );
    }

    /**
     * Creates a boolean properties for given key. This should be used only in cases where a bitmask is broken into boolean
     * options, if it is an option use {@link #addTo(Set, ConfigKey, String, ConfigStructureSettings)} with
     * {@link BooleanConfigProperty}. The value is true if the mask bit is set in the current number value of the key.
     *
     * @param properties the target list of properties
     * @param key the key
     * @param settings the temporary context of the current session
     * @param bitMask the mask bit to check
     */
    protected void addBitMaskTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull ConfigStructureSettings settings, int bitMask ) {
        // The stored value must parse as a decimal int for the bit test to take place.
        String value = settings.getValue( key );
        try {
            // The bit counts as set when the masked result is positive, e.g. value 5 with mask 4
            // gives "true", with mask 2 gives "false".
            value = "" + ((Integer.valueOf( value ).intValue() & bitMask) > 0);
        } catch( NumberFormatException nfx ) {
            // On a non-numeric or null value the error is only logged and the raw value is shown
            // unchanged.
            LogManager.getConfigLogger().error( nfx );
        }
        // The mask is appended to the key, e.g. mask 4 gives "<key>.4", so several bits of one key
        // become separate properties.
        addPropertyWithActions( properties, key.getKey() + "." + bitMask, value, "Boolean", settings, null, null, null,
                null, null, null, null );
    }

    /**
     * Creates a boolean properties for given key. This should be used only in cases where a bitmask is broken into boolean
     * options and the saved value of the bit will be 0 if it is enabled. Otherwise use
     * {@link #addTo(Set, ConfigKey, String, ConfigStructureSettings)} with {@link BooleanConfigProperty}. The value is
     * true if the mask bit is not set in the current number value of the key.
     *
     * @param properties the target list of properties
     * @param key the key
     * @param settings the temporary context of the current session
     * @param bitMask the mask bit to check
     */
    protected void addFlippedBitMaskTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull ConfigStructureSettings settings, int bitMask ) {
        String value = settings.getValue( key );
        try {
            // Inverted test: true when the bit is clear, e.g. value 5 with mask 2 gives "true",
            // with mask 4 gives "false".
            value = "" + ((Integer.valueOf( value ).intValue() & bitMask) == 0);
        } catch( NumberFormatException nfx ) {
            // As in addBitMaskTo, an unparsable value is logged and passed through unchanged.
            LogManager.getConfigLogger().error( nfx );
        }
        addPropertyWithActions( properties, key.getKey() + "." + bitMask, value, "Boolean", settings, null, null, null,
                null, null, null, null );
    }

    /**
     * Adds a property with given placeholder as simple text field.
     * 
     * @param properties the target list of properties
     * @param key the key
     * @param settings the temporary context of the current session
     * @param placeholder the placeholder for the property field
     */
    protected void addTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull ConfigStructureSettings settings, String placeholder ) {
        String type = getDefaultType( key );
        addPropertyWithActions( properties, key.getKey(), settings.getValue( key ), type, settings, null, null, null,
                null, null, placeholder, null );
    }

    /**
     * Creates a property with an explicit UI type.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param uiType the type of property, e. g. a simple property, a property list, enum etc..
     * @param settings the temporary context of the current session
     */
    protected void addTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key, @Nonnull String uiType,
            @Nonnull ConfigStructureSettings settings ) {
        addPropertyForKey( properties, key, uiType, settings, null, null );
    }

    /**
     * Creates a property with an explicit UI type.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param uiType the type of property, e. g. a simple property, a property list, enum etc..
     * @param settings the temporary context of the current session
     * @param placeholder the placeholder for the property field
     */
    protected void addTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key, @Nonnull String uiType,
            @Nonnull ConfigStructureSettings settings, String placeholder ) {
        addPropertyWithActions( properties, key.getKey(), settings.getValue( key ), uiType, settings, null, null, null,
                null, null, placeholder, null );
    }

    /**
     * Creates a property with an explicit UI type but an arbitrary key.
     *
     * @param properties the target list of config properties
     * @param key the config key for the value
     * @param uiType the type of property, e. g. a simple property, a property list, enum etc..
     * @param settings the temporary context of the current session
     */
    protected void addTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key, @Nonnull String uiType,
            @Nonnull ConfigStructureSettings settings ) {
        // Passes a null value, so the property shows no current value for this arbitrary key.
        addTo( properties, key, uiType, null, settings, null );
    }

    /**
     * Creates a property with an explicit UI type but an arbitrary key.
     *
     * @param properties the target list of config properties
     * @param key the config key for the value
     * @param uiType the type of property, e. g. a simple property, a property list, enum etc..
     * @param value the explicit value to show in the property(e. g. the current one, or an transformed one)
     * @param settings the temporary context of the current session
     */
    protected void addTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key, @Nonnull String uiType,
            String value, @Nonnull ConfigStructureSettings settings ) {
        addPropertyWithActions( properties, key, value, uiType, settings, null, null, null, null, null, null, null );
    }

    /**
     * Creates a property with an explicit UI type but an arbitrary key.
     *
     * @param properties the target list of config properties
     * @param key the config key for the value
     * @param uiType the type of property, e. g. a simple property, a property list, enum etc..
     * @param value the explicit value to show in the property(e. g. the current one, or an transformed one)
     * @param settings the temporary context of the current session
     * @param placeholder the placeholder for the property field
     */
    protected void addTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key, @Nonnull String uiType,
            String value, @Nonnull ConfigStructureSettings settings, String placeholder ) {
        addPropertyWithActions( properties, key, value, uiType, settings, null, null, null, null, null, placeholder,
                null );
    }

    /**
     * Creates a password property.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param value the explicit value to show in the property(e. g. the current one, or an transformed one)
     * @param settings the temporary context of the current session
     */
    protected void addPasswordTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull String value, @Nonnull ConfigStructureSettings settings ) {
        // The value is taken from the caller, not from the settings, so the caller decides what
        // the field shows.
        addPropertyWithActions( properties, key.getKey(), value, "Password", settings, null, null, null, null, null,
                null, null );
    }

    /**
     * Creates a property with a unit.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param settings the temporary context of the current session
     * @param units the list of supported units
     */
    protected void addUnitTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull ConfigStructureSettings settings, @Nonnull List<UnitConfigProperty.Unit> units ) {
        addUnitTo( properties, key, settings, units, null );
    }

    /**
     * Creates a property with a unit.
     * 
     * @param properties the target list of config properties
     * @param key the key
     * @param settings the temporary context of the current session
     * @param units the list of supported units
     * @param placeholder the placeholder for the empty input
     */
    protected void addUnitTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull ConfigStructureSettings settings, @Nonnull List<UnitConfigProperty.Unit> units, String placeholder ) {
        String type = getDefaultType( key );
        addPropertyWithActions( properties, key.getKey(), settings.getValue( key ), type, settings, units, null, null,
                null, null, placeholder, null );
    }

    /**
     * Creates a property with a unit.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param value the explicit value to show in the property(e. g. the current one, or an transformed one)
     * @param uiType the type of property
     * @param settings the temporary context of the current session
     * @param units the list of supported units
     */
    protected void addUnitTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key, String value,
            @Nonnull String uiType, @Nonnull ConfigStructureSettings settings, @Nonnull List<UnitConfigProperty.Unit> units ) {
        addPropertyWithActions( properties, key, value, uiType, settings, units, null, null, null, null, null, null );
    }

    /**
     * Creates a property with a unit.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param value the explicit value to show in the property(e. g. the current one, or an transformed one)
     * @param uiType the type of property
     * @param settings the temporary context of the current session
     * @param units the list of supported units
     * @param placeholder the placeholder for the empty input
     */
    protected void addUnitTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key, String value,
            @Nonnull String uiType, @Nonnull ConfigStructureSettings settings, @Nonnull List<UnitConfigProperty.Unit> units,
            String placeholder ) {
        addPropertyWithActions( properties, key, value, uiType, settings, units, null, null, null, null, placeholder,
                null );
    }

    /**
     * Creates a property with options to select from.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param value the explicit value to show in the property(e. g. the current one, or an transformed one)
     * @param settings the temporary context of the current session
     * @param values the allowed options with keys and labels
     */
    protected void addSelectTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key, String value,
            @Nonnull ConfigStructureSettings settings, @Nonnull List<LocalizedKey> values ) {
        String uiType = getDefaultType( key );
        addPropertyWithActions( properties, key.getKey(), value, uiType, settings, null, values, null, null, null,
                null, null );
    }

    /**
     * Creates a property with options to select from.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param value the explicit value to show in the property(e. g. the current one, or an transformed one)
     * @param uiType the type of property
     * @param settings the temporary context of the current session
     * @param values the allowed options with keys and labels
     */
    protected void addSelectTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key, String value,
            @Nonnull String uiType, @Nonnull ConfigStructureSettings settings, @Nonnull List<LocalizedKey> values ) {
        addPropertyWithActions( properties, key, value, uiType, settings, null, values, null, null, null, null, null );
    }

    /**
     * Creates a property with options to select from.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param settings the temporary context of the current session
     * @param values the allowed options with keys and labels
     */
    protected void addSelectTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull ConfigStructureSettings settings, @Nonnull List<LocalizedKey> values ) {
        addPropertyForKey( properties, key, getDefaultType( key ), settings, null, values );
    }

    /**
     * Creates a property for files.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param settings the temporary context of the current session
     * @param defaultLocation the default Location of the FileDialog. null for default
     * @param basePath the base path for relative paths or null if there are no relative paths
     * @param filter the filter
     */
    protected void addFileTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull ConfigStructureSettings settings, String defaultLocation, String basePath, String[] filter ) {
        addFileTo( properties, key.getKey(), settings, defaultLocation, basePath, filter );
    }

    /**
     * Creates a property for files.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param settings the temporary context of the current session
     * @param defaultLocation the default Location of the FileDialog. null for default
     * @param basePath the base path for relative paths or null if there are no relative paths
     * @param filter the filter
     */
    protected void addFileTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key,
            @Nonnull ConfigStructureSettings settings, String defaultLocation, String basePath, String[] filter ) {
        addFileTo( properties, key, settings, defaultLocation, basePath, filter, settings.getValue( key ) );
    }

    /**
     * Creates a property for files.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param settings the temporary context of the current session
     * @param defaultLocation the default Location of the FileDialog. null for default
     * @param basePath the base path for relative paths or null if there are no relative paths
     * @param filter the filter
     * @param value the explicit value to show in the property(e. g. the current one, or an transformed one)
     */
    protected void addFileTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key,
            @Nonnull ConfigStructureSettings settings, String defaultLocation, String basePath, String[] filter,
            String value ) {
        // Order grows with insertion, e.g. the third property added (size 2) gets 200. Unlike
        // createProperty, a missing tooltip text yields "$<key>.tooltip$" here, not null.
        properties.add( new FileConfigProperty( properties.size() * 100, key, false, translate( settings, key ), value,
                translate( settings, key + ".tooltip" ), null, filter, defaultLocation, basePath ) ); //$NON-NLS-1$
    }

    /**
     * Creates a property for directories.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param settings the temporary context of the current session
     * @param defaultLocation the default Location of the FileDialog. null for default
     * @param basePath the base path for relative paths or null if there are no relative paths
     * @param value the explicit value to show in the property(e. g. the current one, or an transformed one)
     */
    protected void addDirectoryTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key,
            @Nonnull ConfigStructureSettings settings, String defaultLocation, String basePath, String value ) {
        // Same as addFileTo except that true is passed instead of false and no filter is given.
        properties.add( new FileConfigProperty( properties.size() * 100, key, true, translate( settings, key ), value,
                translate( settings, key + ".tooltip" ), null, null, defaultLocation, basePath ) ); //$NON-NLS-1$
    }

    /**
     * Creates a table with equal column sizes.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param uiType the type of property
     * @param settings the temporary context of the current session
     * @param rows the values
     * @param columns the configuration for each column
     */
    protected void addTableTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull String uiType, @Nonnull ConfigStructureSettings settings, List<String[]> rows,
            ConfigProperty... columns ) {
        // The cast picks the overload that computes equal column sizes from the columns.
        addTableTo( properties, key.getKey(), uiType, settings, rows, (ConfigAction[])null, columns );
    }

    /**
     * Creates a table with fixed column sizes. The sizes are fixed but can be set.
     * 
     * @param properties the target list of config properties
     * @param key the key
     * @param uiType the type of property
     * @param settings the temporary context of the current session
     * @param rows the values
     * @param columnSizes the proportion size for each column. The relative size in percent
     * @param columns the configuration for each column
     */
    protected void addTableTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull String uiType, @Nonnull ConfigStructureSettings settings, List<String[]> rows, int[] columnSizes,
            ConfigProperty... columns ) {
        addTableTo( properties, key.getKey(), uiType, settings, rows, null, columnSizes, columns );
    }

    /**
     * Creates a table with equal column sizes.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param uiType the type of property
     * @param settings the temporary context of the current session
     * @param rows the values
     * @param actions action definitions for the table
     * @param columns the configuration for each column
     */
    protected void addTableTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key, @Nonnull String uiType,
            @Nonnull ConfigStructureSettings settings, List<String[]> rows, ConfigAction[] actions,
            ConfigProperty... columns ) {
        // Sizes use integer division, so they may not add up to 100, e.g. three columns get 33
        // each (99 total). With no columns the array is empty and nothing is divided.
        int[] columnSizes = new int[columns.length];
        for( int i = 0; i < columnSizes.length; i++ ) {
            columnSizes[i] = 100 / columnSizes.length;
        }
        createProperty( properties, key, null, uiType, settings, null, null, rows, columns, columnSizes, actions, null,
                null );
    }

    /**
     * Creates a table with given column sizes.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param uiType the type of property
     * @param settings the temporary context of the current session
     * @param rows the values
     * @param actions action definitions for the table
     * @param columnSizes the proportion size for each column. The relative size in percent
     * @param columns the configuration for each column
     */
    protected void addTableTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key, @Nonnull String uiType,
            @Nonnull ConfigStructureSettings settings, List<String[]> rows, ConfigAction[] actions, int[] columnSizes,
            ConfigProperty... columns ) {
        createProperty( properties, key, null, uiType, settings, null, null, rows, columns, columnSizes, actions, null,
                null );
    }

    /**
     * Creates a table with a label for the actions.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param uiType the type of property
     * @param settings the temporary context of the current session
     * @param rows the values
     * @param actions action definitions for the table
     * @param actionsLabel the label for the actions
     * @param columns the configuration for each column
     */
    protected void addTableTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String key, @Nonnull String uiType,
            @Nonnull ConfigStructureSettings settings, List<String[]> rows, ConfigAction[] actions, String actionsLabel,
            ConfigProperty... columns ) {
        // The actions label is passed in the placeholder slot, so the table receives it as its
        // placeholder, and a non-null label stops the ".placeholder" bundle lookup. Column sizes
        // stay null.
        addPropertyWithActions( properties, key, null, uiType, settings, null, null, rows, columns, actions,
                actionsLabel, null );
    }

    /**
     * Creates a property based on an object tree.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param uiType the type of property
     * @param settings the temporary context of the current session
     * @param root The root of the property tree
     */
    protected void addTreeTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key, @Nonnull String uiType,
            @Nonnull ConfigStructureSettings settings, TreeConfigPropertyNode root ) {
        addPropertyWithActions( properties, key.getKey(), null, uiType, settings, null, null, null, null, null, null,
                root );
    }

    /**
     * Creates a property based on an object.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param uiType the type of property
     * @param settings the temporary context of the current session
     * @param value the list of properties
     */
    protected void addListTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key, @Nonnull String uiType,
            @Nonnull ConfigStructureSettings settings, Object value ) {
        addPropertyWithActions( properties, key.getKey(), value, uiType, settings, null, null, null, null, null, null,
                null );
    }

    /**
     * Creates a boolean property, where the value of the {@link ConfigKey} define if this property is true, e.g. it will be
     * checked, or false, e.g. not checked.
     *
     * @param properties the target list of config properties
     * @param key the key for the boolean property
     * @param settings the temporary context of the current session
     */
    protected void addBooleanTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
                                 @Nonnull ConfigStructureSettings settings ) {
        // The empty placeholder is deliberate: being non-null, it puts the label in the second
        // text slot of the boolean property and stops the ".placeholder" bundle lookup.
        createProperty( properties, key.getKey(), settings.getValue( key ), "Boolean", settings,
                                null, null, null, null, null, null, "", null );
    }

    /**
     * Creates a slider property for the given {@link ConfigKey}.
     *
     * @param properties list of config properties to append this property to
     * @param key key for the property
     * @param settings the temporary context of the current session
     * @param minValue lower bound of the slider
     * @param maxValue upper bound of the slider
     * @param showValue whether the value is shown
     */
    protected void addSliderTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
                                @Nonnull ConfigStructureSettings settings, SliderConfigProperty.SliderBound minValue,
                                SliderConfigProperty.SliderBound maxValue, boolean showValue ) {
        // Slider properties do not go through createProperty; a missing tooltip becomes
        // "$<key>.tooltip$" rather than null.
        properties.add( new SliderConfigProperty( properties.size() * 100, key.getKey(),
            translate( settings, key.getKey() ), settings.getValue( key ),
            translate( settings, key.getKey() + ".tooltip" ), minValue, maxValue, showValue ) );
    }

    /**
     * Creates a slider property for the given {@link ConfigKey}.
     *
     * @param properties list of config properties to append this property to
     * @param key key for the property
     * @param value the explicit value to show in the property
     * @param settings the temporary context of the current session
     * @param minValue lower bound of the slider
     * @param maxValue upper bound of the slider
     * @param showValue whether the value is shown
     */
    protected void addSliderTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key, String value,
                                @Nonnull ConfigStructureSettings settings, SliderConfigProperty.SliderBound minValue,
                                SliderConfigProperty.SliderBound maxValue, boolean showValue ) {
        properties.add(
            new SliderConfigProperty( properties.size() * 100, key.getKey(), translate( settings, key.getKey() ), value,
                translate( settings, key.getKey() + ".tooltip" ), minValue, maxValue, showValue ) );
    }

    /**
     * Creates a slider property for the given {@link ConfigKey}.
     *
     * @param properties list of config properties to append this property to
     * @param key key for the property
     * @param settings the temporary context of the current session
     * @param minValue lower bound of the slider
     * @param maxValue upper bound of the slider
     * @param showValue whether the value is shown
     * @param tooltip The tooltip for the slider property
     */
    protected void addSliderTo( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
                                @Nonnull ConfigStructureSettings settings, SliderConfigProperty.SliderBound minValue,
                                SliderConfigProperty.SliderBound maxValue, boolean showValue, String tooltip ) {
        // The given tooltip is used as is, without translation.
        properties.add( new SliderConfigProperty( properties.size() * 100, key.getKey(),
            translate( settings, key.getKey() ), settings.getValue( key ), tooltip, minValue, maxValue, showValue ) );
    }

    /**
     * Creates a property for the given key with its current value.
     *
     * @param properties the target list of config properties
     * @param key the key
     * @param type the type of property
     * @param settings the temporary context of the current session
     * @param units is null when no units should be used
     * @param options the options to select from or null
     */
    private void addPropertyForKey( @Nonnull Set<ConfigProperty> properties, @Nonnull ConfigKey key,
            @Nonnull String type, @Nonnull ConfigStructureSettings settings, List<UnitConfigProperty.Unit> units,
            List<LocalizedKey> options ) {
        addPropertyWithActions( properties, key.getKey(), settings.getValue( key ), type, settings, units, options,
                null, null, null, null, null );
    }

    /**
     * This path never passes column sizes; only the table overloads that call createProperty
     * directly supply them.
     */
    private void addPropertyWithActions( @Nonnull Set<ConfigProperty> properties, @Nonnull String key, Object value,
            @Nonnull String type, @Nonnull ConfigStructureSettings settings, List<UnitConfigProperty.Unit> units,
            List<LocalizedKey> values, List<String[]> rows, ConfigProperty[] columns, ConfigAction[] actions,
            String placeholder, TreeConfigPropertyNode root ) {
        createProperty( properties, key, value, type, settings, units, values, rows, columns, null, actions,
                placeholder, root );
    }

    private void createProperty( @Nonnull Set<ConfigProperty> properties, @Nonnull String key, Object value,
            @Nonnull String type, @Nonnull ConfigStructureSettings settings, List<UnitConfigProperty.Unit> units,
            List<LocalizedKey> values, List<String[]> rows, ConfigProperty[] columns, int[] columnSizes,
            ConfigAction[] actions, String placeholder, TreeConfigPropertyNode root ) {
        // Order is derived from the current set size, e.g. the fifth property gets 400, so
        // insertion order decides display order.
        int order = properties.size() * 100;
        // The bundle is resolved once and reused for label, tooltip and placeholder.
        ResourceBundle bundle = LoaderUtils.getBundle( bundleName, settings.getLocale(), this );
        String labelName;
        try {
            // Unlike translate, the raw bundle text is used without MessageFormat, so quotes and
            // braces in it stay as written.
            labelName = getBundleText( bundle, key );
        } catch( MissingResourceException mrx ) {
            // A missing label shows the key between dollar signs, e.g. "$<key>$", so untranslated
            // keys stay visible.
            labelName = '$' + key + '$';
        }
        String tooltip;
        try {
            tooltip = getBundleText( bundle, key + ".tooltip" );
        } catch( MissingResourceException mrx ) {
            // A missing tooltip is null here, not a marked fallback.
            tooltip = null;
        }
        // An explicit placeholder wins over the bundle; if neither exists it stays null.
        if( placeholder == null ) {
            try {
                placeholder = getBundleText( bundle, key + ".placeholder" );
            } catch( MissingResourceException mrx ) {
                // ignore
            }
        }
        ConfigProperty newProp;
        // The first non-null argument in the order units, values, rows, root decides the property
        // kind; later ones are then ignored, as are columns, sizes and actions unless rows is set.
        if( units != null ) {
            newProp = new UnitConfigProperty( order, key, type, labelName, value, tooltip, units, placeholder );
        } else if( values != null ) {
            // Select properties get no placeholder, even one found in the bundle.
            newProp = new SelectConfigProperty( order, key, type, labelName, value, tooltip, values );
        } else if( rows != null ) {
            // Tables and trees ignore the value argument.
            newProp = new TableConfigProperty( order, key, type, labelName, tooltip, rows, columns, columnSizes,
                    actions, placeholder );
        } else if( root != null ) {
            newProp = new TreeConfigProperty( order, key, type, labelName, tooltip, root );
        } else {
            if( "Boolean".equals( type ) ) {
                // A placeholder found in the bundle also selects the second form, not only one
                // passed in explicitly; the placeholder text itself is not passed on.
                if( placeholder == null ) {
                    newProp = new BooleanConfigProperty( order, key, type, labelName, null, tooltip, value );
                } else {
                    // with a placeholder the label text is passed as the second text
                    newProp = new BooleanConfigProperty( order, key, type, null, labelName, tooltip, value );
                }
            } else {
                newProp = new ConfigProperty( order, key, type, labelName, value, tooltip, placeholder );
            }
        }
        properties.add( newProp );
    }

    /**
     * Retrieves all conditions. When overwritten {@link #addConditionsTo(List, String, boolean, ConfigStructureSettings)}
     * should be called.
     *
     * @param categoryKey The category key for which the conditions are asked
     * @param settings the temporary context of the current session
     * @return Returns all conditions
     * @see #addConditionsTo(List, String, boolean, ConfigStructureSettings)
     */
    protected List<ConfigConditionAction> getConditions( @Nonnull String categoryKey,
            @Nonnull ConfigStructureSettings settings ) {
        ArrayList<ConfigConditionAction> result = new ArrayList<>();
        // Conditions are always requested with isAdvanced set to true.
        addConditionsTo( result, categoryKey, true, settings );
        return result;
    }

    /**
     * Default implementation which returns an empty list
     *
     * @param advanced not used
     * @param settings not used
     * @return an empty list
     */
    @Override
    public PairList<String, String> getCategoryVetoes( boolean advanced, ConfigStructureSettings settings ) {
        // A new empty list is returned on every call, so callers may modify it.
        return new PairList<>();
    }

    /**
     * Gets the application key
     *
     * @return always <code>null</code>
     */
    @Override
    public String getApplicationKey() {
        return null;
    }
}
