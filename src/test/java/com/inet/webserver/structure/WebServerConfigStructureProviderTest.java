/*
 * Checks that the web server plugin's configuration page appears in the system group with its
 * label, its icon and its properties in a fixed order. It also checks that validation flags an
 * HTTPS setup without certificate files. The structure is built from the current configuration in
 * English after TestServer has started the plugin. Validation runs on a separate settings object
 * that holds only the value the test sets.
 */
package com.inet.webserver.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.inet.config.ConfigurationManager;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.webserver.TestServer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

public class WebServerConfigStructureProviderTest {

    @Test
    void webServerPageIsListedInTheConfigStructure() throws Exception {
        TestServer.url(); // the web server plugin registers the provider
        ConfigStructure structure = new ConfigStructure( ConfigurationManager.getInstance().getCurrent(), Locale.ENGLISH, true, new Properties(), null );
        // findFirst().get() throws NoSuchElementException when the category is missing, which
        // fails the test.
        ConfigCategory category = structure.getCategories( WebServerConfigStructureProvider.GROUP_SYSTEM ).stream()
                        .filter( c -> c.getKey().equals( WebServerConfigStructureProvider.CATEGORY ) ).findFirst().get();
        assertEquals( "Web Server", category.getLabel() );
        assertNotNull( ConfigStructure.getCategoryIcon( WebServerConfigStructureProvider.CATEGORY ) );
        // Keys are gathered group by group, each in its group's order, and then joined by commas.
        // The assertion below therefore checks the order as well as which keys are present.
        String keys = structure.getPropertyGroups( WebServerConfigStructureProvider.CATEGORY ).stream()
                        .flatMap( group -> structure.getProperties( group.getKey() ).stream() ).map( ConfigProperty::getKey ).collect( Collectors.joining( "," ) );
        assertEquals( "listener.connectiontype,listener.port,listener.sslport,listener.bindaddress,listener.sslredirect,"
                        + "listener.sslmode,listener.sslcertificate,listener.sslprivatekey,listener.letsencrypt.domains,listener.acme.server,"
                        + "listener.cors.allowedorigins", keys );

        // HTTPS from files needs both files
        Properties values = new Properties();
        // Only the connection type is set, so the certificate and the private key are both unset.
        values.setProperty( ConfigKey.LISTENER_CONNECTION_TYPE.getKey(), "secure" );
        ArrayList<ConfigValidationMsg> messages = new ArrayList<>();
        new WebServerConfigStructureProvider().validate( null, messages, new ArrayList<>(),
                                                         new com.inet.config.structure.provider.ConfigStructureSettings( ConfigurationManager.getInstance().getCurrent(), Locale.ENGLISH, values ) );
        // Both files are missing, yet exactly one message is expected. The second list passed to
        // validate is not checked.
        assertEquals( 1, messages.size() );
    }
}
