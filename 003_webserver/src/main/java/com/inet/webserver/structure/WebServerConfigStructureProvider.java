/*
 * Describes the web server's page in the configuration UI and checks what is entered there. The
 * framework asks in turn for groups, categories under a group key, property groups under a
 * category key, properties under a property group key, and visibility conditions. Except for the
 * system group, each step adds entries only when it gets this provider's own key, and otherwise
 * leaves the collection as it is. The SSL mode decides which certificate fields are visible.
 * validate requires certificate and key files when HTTPS is used with fixed files.
 */
package com.inet.webserver.structure;

import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConditionGenerator;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The configuration page of the web server: connectors and ports, the certificate of HTTPS and the allowed CORS
 * origins. The texts come from the bundle com.inet.webserver.structure.i18n.ConfigStructure.
 */
public class WebServerConfigStructureProvider extends AbstractStructureProvider {

    /** The group of the category. */
    public static final String GROUP_SYSTEM = CATEGORY_GROUP_SYSTEM;

    /** The category of the web server. */
    public static final String CATEGORY = "category.webserver";

    private static final String PGROUP_CONNECTION = "group.webserver.connection";

    private static final String PGROUP_SSL = "group.webserver.ssl";

    private static final String PGROUP_CORS = "group.webserver.cors";

    @Override
    public void addGroupsTo( @Nonnull Set<ConfigGroup> groups, boolean advanced, @Nonnull ConfigStructureSettings settings ) {
        // The group is added whatever the advanced flag and the settings are.
        groups.add( new ConfigGroup( 100, GROUP_SYSTEM, translate( settings, GROUP_SYSTEM ) ) );
    }

    @Override
    public void addCategoriesTo( @Nonnull Set<ConfigCategory> categories, @Nonnull String groupKey, boolean advanced,
                                 @Nonnull ConfigStructureSettings settings ) {
        if( GROUP_SYSTEM.equals( groupKey ) ) {
            // The web server category is offered only under the system group. Other group keys add
            // nothing.
            categories.add( new ConfigCategory( 300, CATEGORY, translate( settings, CATEGORY ), "system-webserver" ) );
        }
    }

    @Override
    @Nullable
    public URL getCategoryIcon( @Nonnull String categoryKey ) {
        // Only this category has an icon, webserver_48.png, loaded next to this class. Any other
        // key gets null.
        return CATEGORY.equals( categoryKey ) ? getClass().getResource( "webserver_48.png" ) : null;
    }

    @Override
    public void addPropertyGroupsTo( @Nonnull Set<ConfigPropertyGroup> propertyGroups, @Nonnull String categoryKey, boolean advanced,
                                     @Nonnull ConfigStructureSettings settings ) {
        // There are three property groups: connection, SSL and CORS. Each label is the translation
        // of its own key.
        if( CATEGORY.equals( categoryKey ) ) {
            propertyGroups.add( new ConfigPropertyGroup( 100, PGROUP_CONNECTION, translate( settings, PGROUP_CONNECTION ) ) );
            propertyGroups.add( new ConfigPropertyGroup( 200, PGROUP_SSL, translate( settings, PGROUP_SSL ) ) );
            propertyGroups.add( new ConfigPropertyGroup( 300, PGROUP_CORS, translate( settings, PGROUP_CORS ) ) );
        }
    }

    @Override
    public void addConditionsTo( @Nonnull List<ConfigConditionAction> list, @Nonnull String categoryKey, boolean advanced,
                                 @Nonnull ConfigStructureSettings settings ) {
        if( CATEGORY.equals( categoryKey ) ) {
            // Each condition ties the visibility of one field to the SSL mode. Certificate and
            // private key show only for "fix", domains and ACME server only for "letsencrypt". The
            // connection and CORS fields get no condition here.
            ConditionGenerator generator = new ConditionGenerator();
            list.add( generator.visibleActionFor( generator.createCondition().property( SslSettings.SSL_MODE ).equals().value( "fix" ),
                                                  ConfigKey.LISTENER_SSL_CERTIFICATE ) );
            list.add( generator.visibleActionFor( generator.createCondition().property( SslSettings.SSL_MODE ).equals().value( "fix" ),
                                                  ConfigKey.LISTENER_SSL_PRIVATEKEY ) );
            list.add( generator.visibleActionFor( generator.createCondition().property( SslSettings.SSL_MODE ).equals().value( "letsencrypt" ),
                                                  SslSettings.LETSENCRYPT_DOMAINS ) );
            list.add( generator.visibleActionFor( generator.createCondition().property( SslSettings.SSL_MODE ).equals().value( "letsencrypt" ),
                                                  SslSettings.ACME_SERVER ) );
        }
    }

    @Override
    public void addPropertiesTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String propertyGroupKey, boolean advanced,
                                 @Nonnull ConfigStructureSettings settings ) {
        // Selects the properties by property group key. Keys of other groups fall through to
        // default and add nothing.
        switch( propertyGroupKey ) {
            case PGROUP_CONNECTION:
                // The connection type is a select box with three values. Their labels come from
                // options.
                addSelectTo( properties, ConfigKey.LISTENER_CONNECTION_TYPE, settings,
                             options( settings, ConfigKey.LISTENER_CONNECTION_TYPE, "plain", "secure", "plain_and_secure" ) );
                addTo( properties, ConfigKey.LISTENER_PORT, settings );
                addTo( properties, ConfigKey.LISTENER_SSL_PORT, settings );
                addTo( properties, ConfigKey.LISTENER_BIND_ADDRESS, settings );
                addTo( properties, ConfigKey.LISTENER_SSL_REDIRECT, settings );
                break;
            case PGROUP_SSL:
                addSelectTo( properties, SslSettings.SSL_MODE, settings, options( settings, SslSettings.SSL_MODE, "fix", "letsencrypt" ) );
                addFileTo( properties, ConfigKey.LISTENER_SSL_CERTIFICATE, settings, null, null, new String[] { "*.crt", "*.pem", "*.cer", "*.der" } );
                addFileTo( properties, ConfigKey.LISTENER_SSL_PRIVATEKEY, settings, null, null, new String[] { "*.key", "*.pem", "*.der" } );
                addTo( properties, SslSettings.LETSENCRYPT_DOMAINS, settings );
                addTo( properties, SslSettings.ACME_SERVER, settings );
                break;
            case PGROUP_CORS:
                addTo( properties, SslSettings.CORS_ALLOWED_ORIGINS, settings );
                break;
            default:
        }
    }

    /**
     * The options of a select box; the label of an option is the text of key.option.
     */
    private List<LocalizedKey> options( ConfigStructureSettings settings, ConfigKey key, String... values ) {
        // Makes one option per value, in the order given. For SSL_MODE and "fix" the label is the
        // translation of "listener.sslmode.fix".
        List<LocalizedKey> list = new ArrayList<>();
        for( String value : Arrays.asList( values ) ) {
            list.add( new LocalizedKey( value, translate( settings, key.getKey() + '.' + value ) ) );
        }
        return list;
    }

    @Override
    public void validate( @Nullable String categoryKey, @Nonnull ArrayList<ConfigValidationMsg> messages,
                          @Nonnull ArrayList<ConfigConditionAction> conditions, @Nonnull ConfigStructureSettings settings ) {
        // A null category key also runs the check. Only the key of a different category skips it.
        if( categoryKey != null && !CATEGORY.equals( categoryKey ) ) {
            return;
        }
        String type = settings.getValue( ConfigKey.LISTENER_CONNECTION_TYPE );
        // The files are required only when the connection type is not "plain" and the mode is
        // "fix". A missing type also counts as not "plain", so it is checked too.
        if( !"plain".equals( type ) && "fix".equals( settings.getValue( SslSettings.SSL_MODE ) ) ) {
            String certificate = settings.getValue( ConfigKey.LISTENER_SSL_CERTIFICATE );
            String key = settings.getValue( ConfigKey.LISTENER_SSL_PRIVATEKEY );
            // Empty or whitespace-only values count as missing. A single message covers both
            // files, and it is attached to the certificate key even when only the private key is
            // missing.
            if( certificate == null || certificate.trim().isEmpty() || key == null || key.trim().isEmpty() ) {
                messages.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Invalid, translate( settings, "validation.certificate.missing" ),
                                                       ConfigKey.LISTENER_SSL_CERTIFICATE.getKey() ) );
            }
        }
    }
}
