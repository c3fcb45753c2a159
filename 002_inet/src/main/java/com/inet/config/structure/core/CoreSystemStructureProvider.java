/*
 * Puts the licence settings into the configuration structure as a chain: the System group, its
 * licence category, that category's one property group and, in it, one licence property. Each add
 * method acts only when given its own parent key and leaves the set unchanged for any other.
 * validate reports an invalid licence, action checks a new key before appending it to the edited
 * keys or answers the trial request, and save turns the edited licence table into comma separated
 * keys.
 */
package com.inet.config.structure.core;

import com.inet.config.ConfigKeyParser;
import com.inet.config.LicenseInfo;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.core.license.LicenseConfigProperty;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides the "System" group with the licence category.
 */
public class CoreSystemStructureProvider extends AbstractStructureProvider {

    /**
     * instance of this class.
     */
    public static final CoreSystemStructureProvider INSTANCE = new CoreSystemStructureProvider();

    private static final String CATEGORY_LICENSE = "category.license";

    private static final String GROUP_LICENSE = "group.license";

    @Override
    public void addGroupsTo( @Nonnull Set<ConfigGroup> groups, boolean advanced, @Nonnull ConfigStructureSettings settings ) {
        groups.add( new ConfigGroup( 100, CATEGORY_GROUP_SYSTEM, translate( settings, CATEGORY_GROUP_SYSTEM ) ) );
    }

    @Override
    public void addCategoriesTo( @Nonnull Set<ConfigCategory> categories, @Nonnull String groupKey, boolean advanced,
                                 @Nonnull ConfigStructureSettings settings ) {
        if( CATEGORY_GROUP_SYSTEM.equals( groupKey ) ) {
            categories.add( new ConfigCategory( 100, CATEGORY_LICENSE, translate( settings, CATEGORY_LICENSE ), "system-license" ) );
        }
    }

    @Override
    public URL getCategoryIcon( @Nonnull String categoryKey ) {
        // The icon is looked up relative to this class; any other category gets null.
        return CATEGORY_LICENSE.equals( categoryKey ) ? getClass().getResource( "license_48.png" ) : null;
    }

    @Override
    public void addPropertyGroupsTo( @Nonnull Set<ConfigPropertyGroup> propertyGroups, @Nonnull String categoryKey,
                                     boolean advanced, @Nonnull ConfigStructureSettings settings ) {
        if( CATEGORY_LICENSE.equals( categoryKey ) ) {
            propertyGroups.add( new ConfigPropertyGroup( 100, GROUP_LICENSE ) );
        }
    }

    @Override
    public void addPropertiesTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String propertyGroupKey, boolean advanced,
                                 @Nonnull ConfigStructureSettings settings ) {
        if( GROUP_LICENSE.equals( propertyGroupKey ) ) {
            properties.add( new LicenseConfigProperty( settings ) );
        }
    }

    @Override
    public void validate( @Nullable String categoryKey, @Nonnull ArrayList<ConfigValidationMsg> messages,
                          @Nonnull ArrayList<ConfigConditionAction> actions, @Nonnull ConfigStructureSettings settings ) {
        // A null category means the whole configuration is checked, so the licence is checked then
        // too.
        if( ( categoryKey == null || CATEGORY_LICENSE.equals( categoryKey ) ) && !settings.getLicense().isValid() ) {
            messages.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Invalid, translate( settings, "license.invalid" ),
                                                   ConfigKey.LICENSEKEY ) );
        }
    }

    /**
     * Adding a key checks it first: only a key that passes the check is added to the edited keys. A trial licence is
     * issued only by the maker, so this action reports that it is not available.
     */
    @Override
    public void action( @Nonnull String key, @Nonnull ArrayList<ConfigValidationMsg> msgs, @Nonnull ConfigStructureSettings settings ) {
        switch( key ) {
            case LicenseConfigProperty.ACTION_ADD_LICENSE:
                // The candidate is the edited field value, not a stored key.
                String newKey = settings.getValue( "currentlicensekey" );
                LicenseInfo info = new ConfigKeyParser().getLicense( newKey );
                // On failure the parser's error text, if any, is appended to the message, and the
                // return stores nothing.
                if( newKey == null || !info.isValid() ) {
                    String error = info.getAttributes().get( "error" );
                    msgs.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Invalid, translate( settings, "license.invalid" )
                                                       + ( error != null ? " " + error : "" ), "currentlicensekey" ) );
                    return;
                }
                String keys = settings.getLicenseKey();
                // Only the new key is trimmed: existing "A" plus " B " gives "A,B"; with no keys
                // yet the result is just "B". The value goes into the edited values, and the
                // Reload message goes with it.
                settings.getValues().setProperty( ConfigKey.LICENSEKEY.getKey(), keys == null || keys.isEmpty() ? newKey.trim() : keys + ',' + newKey.trim() );
                msgs.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Reload, translate( settings, "license.added" ), ConfigKey.LICENSEKEY ) );
                break;
            case LicenseConfigProperty.ACTION_TRIAL_LICENSE:
                msgs.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Popup, translate( settings, "license.trial.unavailable" ), key ) );
                break;
            // Any other action key is ignored without a message.
            default:
        }
    }

    /**
     * The licence table comes back as JSON and is stored as comma separated keys.
     */
    @Override
    public ConfigStructure.SaveState save( String key, String value, @Nonnull ConfigStructureSettings settings ) {
        if( ConfigKey.LICENSEKEY.getKey().equals( key ) ) {
            // A value that starts with "[" after trimming is read as the JSON table; any other
            // value, null included, is stored as given.
            String keys = value != null && value.trim().startsWith( "[" ) ? LicenseConfigProperty.convertToLicenseList( value ) : value;
            settings.save( ConfigKey.LICENSEKEY, keys );
            return ConfigStructure.SaveState.SAVE;
        }
        // Every other key gets NONE, so this provider stores only the licence keys.
        return ConfigStructure.SaveState.NONE;
    }
}
