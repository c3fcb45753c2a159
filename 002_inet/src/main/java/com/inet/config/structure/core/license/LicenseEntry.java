/*
 * Holds one row of the license table as JSON-annotated data and turns a parsed LicenseInfo into
 * display fields. The main constructor copies the info's attributes, takes out the key, display
 * name, error, expiry and licensee, and turns the remaining attributes into labelled detail pairs.
 * getLicenseKey is what LicenseConfigProperty.convertToLicenseList reads back after deserializing
 * the edited table.
 */
package com.inet.config.structure.core.license;

import com.inet.annotations.JsonData;
import com.inet.config.LicenseInfo;
import com.inet.config.structure.core.CoreSystemStructureProvider;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.provider.ConfigStructureSettings;

import java.sql.Date;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Provides license details that are shown in the {@link LicenseConfigProperty} table.
 *
 */
@JsonData
public class LicenseEntry
{

    /**
     * Label and value pairs: the expiry first if present, then the licensee, then the remaining
     * attributes in the HashMap's iteration order.
     */
    private ArrayList<LocalizedKey> details = new ArrayList<>();

    @SuppressWarnings( "unused" )
    private String currentlicensekey;

    @SuppressWarnings( "unused" )
    private String displayname;

    @SuppressWarnings( "unused" )
    private String error;

    @SuppressWarnings( "unused" )
    private boolean valid;

    @SuppressWarnings( "unused" )
    private boolean active;

    @SuppressWarnings( "unused" )
    private long expires;

    private LicenseEntry()
    {
        // used for deserialization
    }


    /**
     * Create a license entry from the license key only.
     *
     * @param licenseKey the license key
     */
    public LicenseEntry( String licenseKey )
    {
        currentlicensekey = licenseKey;
    }

    /**
     * Create a license entry out of the license info.
     *
     * @param licenseInfo the given license info
     * @param instance class that provides translations
     * @param configStructureSettings holds values and translations
     * @param active current active key
     */
    public LicenseEntry( @Nonnull LicenseInfo licenseInfo,
                         CoreSystemStructureProvider instance,
                         @Nonnull ConfigStructureSettings configStructureSettings,
                         boolean active )
    {
        this.active = active;
        @SuppressWarnings( "hiding" )
        Map<String, String> configAttributes = new HashMap<>( licenseInfo.getAttributes() );
        currentlicensekey = configAttributes.remove( "key" );
        displayname = licenseInfo.getDisplayName();
        configAttributes.remove( "displayname" );
        error = configAttributes.remove( "error" );
        valid = licenseInfo.isValid();
        String expiring = configAttributes.remove( "expires" );
        // The display name is used as a MessageFormat pattern whose first argument becomes the
        // expiry date in the default locale's default style. Date.valueOf requires the expiry to
        // be in yyyy-mm-dd form.
        if( expiring != null && displayname != null )
        {
            Date expireDate = Date.valueOf( expiring );
            String expires = DateFormat.getDateInstance()
                                       .format( expireDate );
            displayname = MessageFormat.format( displayname, expires );
        }
        if( expiring != null )
        {
            // expires keeps the date as epoch milliseconds, while the detail row shows it in LONG
            // style for the settings' locale.
            expires = Date.valueOf( expiring )
                          .getTime();
            String expireDate = DateFormat.getDateInstance( DateFormat.LONG,
                                                            configStructureSettings.getLocale() )
                                          .format( new java.util.Date( expires ) );
            details.add( new LocalizedKey( instance.translate( configStructureSettings,
                                                               "license.info.expires" ), expireDate ) );
        }
        String licensee = configAttributes.remove( "licensee" );
        // The licensee row is added even when the attribute is absent, in which case its value is
        // null.
        details.add( new LocalizedKey( instance.translate( configStructureSettings,
                                                           "license.info.licensee" ), licensee ) );

        for( Map.Entry<String, String> entry : configAttributes.entrySet() )
        {
            String key = entry.getKey();
            String value = entry.getValue();
            // Listed keys fall through to the shared code after the switch, which gives them a
            // translated label; unlisted keys are added with their raw key and value, and continue
            // skips that shared code.
            switch( key )
            {
                case "app" :
                case "version" :
                case "watermark" :
                case "hwid" :
                case "email" :
                case "ip" :
                case "namedusers" :
                case "trial" :
                case "rent" :
                case "additional" :
                case "commandline" :
                case "server" :
                case "gui" :
                case "api" :
                case "clientcount" :
                case "cpu" :
                case "usercount" :
                    // known attributes get a translated label
                    break;

                case "crplus" :
                    // This attribute is kept only when the app attribute equals the string checked
                    // below; otherwise continue drops it.
                    boolean skip = true;
                    // skip attribute unless the license is for the matching app
                    if( "i-net Clear Reports".equals( configAttributes.get( "app" ) ) )
                    {
                        skip = false;
                    }
                    if( skip )
                        continue;
                    break;

                default :
                    // unknown attributes are shown as they are
                    details.add( new LocalizedKey( key, entry.getValue() ) );
                    continue;
            }
            // Values of true or false, ignoring case and surrounding spaces, are replaced by
            // translated words, and the label is the translation of license.info plus the key.
            if( "true".equalsIgnoreCase( value.trim() ) )
            {
                value = instance.translate( configStructureSettings, "license.info.true" );
            }
            if( "false".equalsIgnoreCase( value.trim() ) )
            {
                value = instance.translate( configStructureSettings, "license.info.false" );
            }
            details.add( new LocalizedKey( instance.translate( configStructureSettings,
                                                               "license.info." + key ), value ) );
        }

    }

    /**
     * Returns the key of the license
     *
     * @return the key
     */
    public String getLicenseKey()
    {
        return currentlicensekey;
    }

    /**
     * Returns the information forwarded to the UI
     *
     * @return details
     */
    public List<LocalizedKey> getDetails()
    {
        return details;
    }
}
