package com.inet.webserver.webconfig;

import com.inet.persistence.Persistence;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Writes and reads the file "webconfig.properties" in the persistence folder, so that other local tools find the URL
 * of the running server.
 */
public class WebConfigFileManager {

    private final Path file;

    /**
     * Use the file in the persistence folder of the current configuration.
     */
    public WebConfigFileManager() {
        this( Persistence.getInstance().getPersistenceFolder().resolve( "webconfig.properties" ) );
    }

    /**
     * @param file the file to use
     */
    public WebConfigFileManager( Path file ) {
        this.file = file;
    }

    /**
     * Write the web configuration.
     *
     * @param config the configuration
     * @throws IOException if writing fails
     */
    public void write( WebConfig config ) throws IOException {
        Properties props = new Properties();
        props.setProperty( "protocol", config.getProtocol() );
        props.setProperty( "host", config.getHost() );
        props.setProperty( "port", Integer.toString( config.getPort() ) );
        props.setProperty( "id", config.getId().toString() );
        try( OutputStream out = Files.newOutputStream( file ) ) {
            props.store( out, "web server of the running application" );
        }
    }

    /**
     * Read the web configuration.
     *
     * @return the configuration or null if there is no file
     * @throws IOException if reading fails
     */
    @Nullable
    public WebConfig read() throws IOException {
        if( !Files.isRegularFile( file ) ) {
            return null;
        }
        Properties props = new Properties();
        try( InputStream in = Files.newInputStream( file ) ) {
            props.load( in );
        }
        return new WebConfig( props.getProperty( "protocol" ), props.getProperty( "host" ), Integer.parseInt( props.getProperty( "port" ) ),
                              UUID.fromString( props.getProperty( "id" ) ) );
    }
}
