package com.inet.config.structure.provider;

import com.inet.config.ConfigKeyParser;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.config.LicenseInfo;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.util.Locale;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The working copy of a configuration session: the values edited in the client lie over those of the configuration
 * until they are saved.
 */
public class ConfigStructureSettings {

    @Nonnull
    private final Configuration configuration;

    @Nonnull
    private final Locale        locale;

    @Nonnull
    private final Properties    values;

    /**
     * Creates the settings.
     *
     * @param configuration the edited configuration
     * @param locale the language of the texts
     * @param values the edited values, null for none
     */
    public ConfigStructureSettings( @Nonnull Configuration configuration, @Nonnull Locale locale, @Nullable Properties values ) {
        this.configuration = configuration;
        this.locale = locale;
        this.values = values != null ? values : new Properties();
    }

    /**
     * The edited values.
     *
     * @return the values, not null
     */
    @Nonnull
    public Properties getValues() {
        return values;
    }

    /**
     * The value of a key: the edited one, else the stored one, else the default.
     *
     * @param key the key
     * @return the value, null only if there is no default
     */
    public String getValue( @Nonnull ConfigKey key ) {
        String value = values.getProperty( key.getKey() );
        return value != null ? value : getOriginalValue( key );
    }

    /**
     * The value of a key: the edited one, else the stored one.
     *
     * @param key the key
     * @return the value or null
     */
    public String getValue( @Nonnull String key ) {
        String value = values.getProperty( key );
        return value != null ? value : configuration.get( key );
    }

    /**
     * The stored value of a key without edits, else the default.
     *
     * @param key the key
     * @return the value, empty if there is neither value nor default
     */
    @Nonnull
    public String getOriginalValue( @Nonnull ConfigKey key ) {
        String def = key.getDefault();
        return configuration.get( key.getKey(), def != null ? def : "" );
    }

    /**
     * Stores a value in the configuration.
     *
     * @param key the key
     * @param value the value, null to remove it
     */
    public void save( @Nonnull String key, @Nullable String value ) {
        configuration.put( key, value );
    }

    /**
     * Stores a value in the configuration.
     *
     * @param key the key
     * @param value the value, null to remove it
     */
    public void save( @Nonnull ConfigKey key, @Nullable String value ) {
        save( key.getKey(), value );
    }

    /**
     * The language of the texts.
     *
     * @return the locale
     */
    @Nonnull
    public Locale getLocale() {
        return locale;
    }

    /**
     * The edited configuration.
     *
     * @return the configuration
     */
    @Nonnull
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Whether the edited configuration is the one the server runs with.
     *
     * @return true if it is the current one
     */
    public boolean isCurrentConfigurationSelected() {
        Configuration current = ConfigurationManager.getInstance().getCurrent();
        return current.getScope() == configuration.getScope() && current.getName().equals( configuration.getName() );
    }

    /**
     * The licence keys, edited or stored.
     *
     * @return the keys separated by commas
     */
    public String getLicenseKey() {
        return getValue( ConfigKey.LICENSEKEY );
    }

    /**
     * The licence in force: the first valid key, else the first key, else an invalid licence without key.
     *
     * @return the licence
     */
    @Nonnull
    public LicenseInfo getLicense() {
        return new ConfigKeyParser().getLicense( getLicenseKey() );
    }
}
