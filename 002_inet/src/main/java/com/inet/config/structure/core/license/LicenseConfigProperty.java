/*
 * Builds the license table for the configuration UI and converts its edited JSON value back into
 * the stored key string. getLicenseList reads the configured keys and addLicensesTo parses them
 * into LicenseEntry rows. The constructors hand those rows, together with the row actions from
 * getRowAction, to ItemListConfigProperty. convertToLicenseList goes the other way: it reads
 * LicenseEntry objects from JSON, strips # comments from their keys and joins the keys with
 * commas.
 */
package com.inet.config.structure.core.license;

import com.inet.annotations.JsonData;
import com.inet.config.ConfigKeyParser;
import com.inet.config.LicenseInfo;
import com.inet.config.structure.core.CoreSystemStructureProvider;
import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigRowAction;
import com.inet.config.structure.model.ItemListConfigProperty;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.lib.json.Json;
import com.inet.lib.json.JsonParameterizedType;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * License configuration property. Provides a table of used licenses.
 *
 */
@JsonData
public class LicenseConfigProperty extends ItemListConfigProperty
{
    /**
     * Action ids. The add and trial ids double as their own translation keys in getRowAction,
     * while the import action's label uses license.import.
     */
    public static final String ACTION_IMPORT_LICENSE = "import.license.action";

    public static final String ACTION_ADD_LICENSE = "license.add";

    public static final String ACTION_TRIAL_LICENSE = "action.generateTrial";

    /**
     * Constructor using the default sort id.
     *
     * @param configStructureSettings generate/hidden based on the current configuration
     */
    public LicenseConfigProperty( ConfigStructureSettings configStructureSettings )
    {
        // Uses sort id 100 and row actions that depend on whether the current license is valid.
        this( 100, configStructureSettings, getRowAction( configStructureSettings ) );
    }

    /**
     * Constructor with the given actions. Actions must be compatible with the implemented actions.
     *
     * @param sortId sort id of this property.
     * @param configStructureSettings generate/hidden based on the current configuration
     * @param actions the actions that can be executed on one row.
     */
    public LicenseConfigProperty( int sortId,
                                  ConfigStructureSettings configStructureSettings,
                                  ConfigRowAction[] actions )
    {
        // The property key and type are both derived from LICENSEKEY, the type being ItemList
        // prefixed to the key; the row list is read from the settings at construction.
        super( sortId, ConfigKey.LICENSEKEY.getKey(), "ItemList" + ConfigKey.LICENSEKEY.getKey(), getLicenseList( configStructureSettings ),
               CoreSystemStructureProvider.INSTANCE.translate( configStructureSettings, "license.actions" ), actions );
    }

    /**
     * Parses the licenses and adds them to the list.
     *
     * @param licenses where the licenses are added
     * @param licenseKeys the license keys that should be parsed
     * @param configStructureSettings generate/hidden based on the current configuration
     */
    public static void addLicensesTo( List<LicenseEntry> licenses,
                                      String licenseKeys,
                                      ConfigStructureSettings configStructureSettings )
    {
        ConfigKeyParser configKeyParser = new ConfigKeyParser();
        List<LicenseInfo> parseResult = configKeyParser.validate( licenseKeys );
        // first changes from 0 to 1 at the first valid info and never again, so at most one entry
        // is marked active.
        int first = 0;// only the first valid key is marked as active
        for( LicenseInfo licenseInfo : parseResult )
        {
            boolean active = false;
            if( first == 0 && licenseInfo.isValid() )
            {
                active = true;
                first++;
            }
            // Inserting at index 0 reverses the parse order and places new rows ahead of any rows
            // already in the list. Example: results [A valid, B valid, C invalid] give [C, B, A],
            // with only A active.
            licenses.add( 0, new LicenseEntry( licenseInfo, CoreSystemStructureProvider.INSTANCE, configStructureSettings, active ) );
        }
    }

    /**
     * Converts a license key property value (which was made to be Json compatible) back to the same representation as it is used for
     * {@link ConfigKey#LICENSEKEY}. Comment lines starting with '#' are removed from the keys.
     *
     * @param configPropertyValue used when saving the configuration changes to the server.
     * @return the license keys in on singular String
     */
    public static String convertToLicenseList( String configPropertyValue )
    {
        StringBuilder licenseKeys = new StringBuilder();
        // Null or empty input yields an empty string.
        if( configPropertyValue != null && configPropertyValue.length() > 0 )
        {
            ArrayList<LicenseEntry> licenseEntryList = new Json().fromJson( configPropertyValue,
                                                                            new JsonParameterizedType( ArrayList.class,
                                                                                                       LicenseEntry.class ) );
            for( LicenseEntry licenseEntry : licenseEntryList )
            {
                String licenseKey = licenseEntry.getLicenseKey();
                // Entries without a key are skipped, so they add no empty item and no stray comma.
                if( licenseKey == null || licenseKey.isEmpty() )
                    continue;

                // Each pass removes one # comment up to, but not including, its line break; the
                // loop appends the key once no # remains. Example: "K1 #note", newline, "K2"
                // becomes "K1 ", newline, "K2".
                comment: while( true )
                {
                    int indexOf = licenseKey.indexOf( '#' );
                    if( indexOf >= 0 )
                    {
                        int indexOfLBreak = licenseKey.indexOf( '\n', indexOf );
                        // A comment with no following line break runs to the end of the key.
                        if( indexOfLBreak < 0 )
                            indexOfLBreak = licenseKey.length();
                        licenseKey = licenseKey.substring( 0, indexOf ) + licenseKey.substring( indexOfLBreak );
                    }
                    else
                    {
                        if( licenseKeys.length() > 0 )
                        {
                            licenseKeys.append( ',' );
                        }
                        licenseKeys.append( licenseKey );
                        break comment;
                    }
                }
            }
        }
        return licenseKeys.toString();
    }

    @Nonnull
    public static List<LicenseEntry> getLicenseList( @Nonnull ConfigStructureSettings configStructureSettings )
    {
        ArrayList<LicenseEntry> list = new ArrayList<>();
        // Rows are built from the key string held in the settings; their order and active flag
        // follow addLicensesTo.
        String licenseKey = configStructureSettings.getLicenseKey();
        addLicensesTo( list, licenseKey, configStructureSettings );
        return list;
    }

    /**
     * @param configStructureSettings settings
     * @return actions
     */
    protected static ConfigRowAction[] getRowAction( ConfigStructureSettings configStructureSettings )
    {
        // The add and import actions are always offered; trial generation is added only while the
        // current license is invalid.
        ConfigAction addAction = new ConfigAction( ACTION_ADD_LICENSE,
                                                   CoreSystemStructureProvider.INSTANCE.translate( configStructureSettings,
                                                                                                   ACTION_ADD_LICENSE ) );
        ConfigAction importAction = new ConfigAction( ACTION_IMPORT_LICENSE,
                                                      CoreSystemStructureProvider.INSTANCE.translate( configStructureSettings,
                                                                                                      "license.import" ) );
        // The add action opens a small form made of this category, one property group and a
        // multi-line text field keyed currentlicensekey, the same name as the LicenseEntry field
        // that holds the key.
        ConfigCategory localization = new ConfigCategory( 0,
                                                          ACTION_ADD_LICENSE,
                                                          CoreSystemStructureProvider.INSTANCE.translate( configStructureSettings,
                                                                                                          ACTION_ADD_LICENSE ),
                                                          "system-license" );
        // create input field
        ArrayList<ConfigPropertyGroup> groups = new ArrayList<>();
        groups.add( new ConfigPropertyGroup( 0, "license.add.group" ) );

        HashMap<String, List<ConfigProperty>> propertyGroupMap = new HashMap<>();
        List<ConfigProperty> list = new ArrayList<>();
        propertyGroupMap.put( "license.add.group", list );

        list.add( new ConfigProperty( 0,
                                      "currentlicensekey",
                                      "MultiLineText",
                                      CoreSystemStructureProvider.INSTANCE.translate( configStructureSettings,
                                                                                      ConfigKey.LICENSEKEY.getKey() ),
                                      null,
                                      null,
                                      null ) );

        ConfigRowAction[] actions;
        // With a valid license the array has two actions; otherwise it has three, the trial action
        // being third.
        if( configStructureSettings.getLicense()
                                   .isValid() )
        {
            actions = new ConfigRowAction[2];
            actions[0] = new ConfigRowAction( addAction, null, localization, groups, propertyGroupMap, null );
            actions[1] = new ConfigRowAction( importAction, null, null, null, null, null );
        }
        else
        {
            actions = new ConfigRowAction[3];
            actions[0] = new ConfigRowAction( addAction, null, localization, groups, propertyGroupMap, null );
            actions[1] = new ConfigRowAction( importAction, null, null, null, null, null );
            ConfigAction trialAction = new ConfigAction( ACTION_TRIAL_LICENSE,
                                                         CoreSystemStructureProvider.INSTANCE.translate( configStructureSettings,
                                                                                                         ACTION_TRIAL_LICENSE ) );
            actions[2] = new ConfigRowAction( trialAction, null, null, null, null, null );
        }
        return actions;
    }

}
