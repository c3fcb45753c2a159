package com.inet.webserver;

import com.inet.authentication.AuthenticationProvider;
import com.inet.authentication.base.UserListAuthenticationProvider;
import com.inet.classloader.BaseLocator;
import com.inet.classloader.LoaderUtils;
import com.inet.config.ConfigurationManager;
import com.inet.permissions.SystemPermissionManager;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.RemoteGuiInformation;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginDescription;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.fs.FileResourceFile;
import com.inet.plugin.fs.ResourceFile;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.shared.utils.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts the server: the core plugin with the {@link ApplicationDescription}, the plugins of the plugins folder and the
 * web server plugin, which starts Jetty. Arguments of the form key=value are settings laid over the current
 * configuration, for example "listener.port=9000" or "robots.txt=User-agent: *". Unless a setting names another
 * address the server binds to 127.0.0.1.
 */
public class ServerStart {

    /**
     * Start the server and wait until it is stopped.
     *
     * @param args settings in the form key=value
     * @throws Exception if the start fails
     */
    public static void main( String[] args ) throws Exception {
        Properties settings = new Properties();
        for( String arg : args ) {
            int idx = arg.indexOf( '=' );
            if( idx <= 0 ) {
                System.err.println( "Usage: ServerStart [key=value]..." );
                System.exit( 1 );
            }
            settings.setProperty( arg.substring( 0, idx ), arg.substring( idx + 1 ) );
        }
        String url = start( settings );
        System.out.println( "Server started: " + url );
        // the threads of Jetty keep the process alive until it is stopped
    }

    /**
     * Start the server.
     *
     * @param settings settings laid over the current configuration
     * @return the base URL of the web server
     * @throws Exception if the start fails
     */
    public static String start( Properties settings ) throws Exception {
        Properties props = new Properties();
        props.setProperty( ConfigKey.LISTENER_BIND_ADDRESS.getKey(), "127.0.0.1" );
        props.putAll( ConfigurationManager.getInstance().getTemporaryProperties() ); // -Dclearreports.configfile, -DCC:
        props.putAll( settings );
        ConfigurationManager.getInstance().setTemporaryProperties( props );

        ServerPluginManager spm = ServerPluginManager.getInstance();
        spm.setPluginDir( preparePluginDir() );
        spm.init( ServerPluginDescription.create( new CorePlugin(), LoaderUtils.getUpdateableClassLoader() ) );
        if( !spm.isPluginLoaded( "webserver" ) ) {
            throw new IllegalStateException( "The web server plugin was not loaded: " + spm.getPluginLoadError( "webserver" ) );
        }
        return spm.getStartProperties().getProperty( "UrlString" );
    }

    /**
     * The plugins folder of the installation if it has the web server plugin; else a copy of it in the temp folder with
     * plugins/webserver.zip added.
     *
     * @return the plugins folder to use
     * @throws IOException if the folder can not be written
     */
    public static ResourceFile preparePluginDir() throws IOException {
        ResourceFile plugins = BaseLocator.getBaseDirectory().createChild( "plugins" );
        if( new File( plugins.createChild( "webserver.zip" ).getAbsolutePath() ).isFile() ) {
            return plugins;
        }
        File dir = Files.createTempDirectory( "plugins" ).toFile();
        dir.deleteOnExit();
        if( plugins.isDirectory() ) {
            for( ResourceFile file : plugins.listFiles() ) {
                if( file.getName().endsWith( ".zip" ) ) {
                    File copy = new File( dir, file.getName() );
                    Files.copy( new File( file.getAbsolutePath() ).toPath(), copy.toPath() );
                    copy.deleteOnExit();
                }
            }
        }
        File zip = new File( dir, "webserver.zip" );
        writeWebServerArchive( zip );
        zip.deleteOnExit();
        return new FileResourceFile( dir );
    }

    /**
     * Write the plugin archive of the web server plugin: its plugin.properties; the classes are on the class path.
     *
     * @param zip the file to write
     * @throws IOException if writing fails
     */
    static void writeWebServerArchive( File zip ) throws IOException {
        try( ZipOutputStream out = new ZipOutputStream( Files.newOutputStream( zip.toPath() ) );
                        InputStream in = ServerStart.class.getResourceAsStream( "plugin.properties" ) ) {
            out.putNextEntry( new ZipEntry( "plugin.properties" ) );
            copy( in, out );
            out.closeEntry();
        }
    }

    private static void copy( InputStream in, OutputStream out ) throws IOException {
        byte[] buffer = new byte[4096];
        for( int count; (count = in.read( buffer )) > 0; ) {
            out.write( buffer, 0, count );
        }
    }

    /**
     * The core of the server: describes the application and offers the login with the server's user list.
     */
    @PluginInfo( id = "server", version = "1.0", flags = "core", description = "The core of the web server." )
    public static class CorePlugin implements ServerPlugin, ApplicationDescription {

        static {
            // the permission that the configuration, the help pages and the ACME job check
            SystemPermissionManager.add( "configuration", false, ConfigurationManager.class );
        }

        @Override
        public void registerExtension( ServerPluginManager spm ) {
            spm.register( ApplicationDescription.class, this );
            spm.register( AuthenticationProvider.class, new UserListAuthenticationProvider() );
        }

        @Override
        public void init( ServerPluginManager spm ) {
            // the web server plugin does the work
        }

        @Override
        public void reset() {
            // nothing to stop
        }

        @Override
        public void restart() {
            // nothing to start
        }

        @Override
        public String getApplicationName() {
            return "Web Server";
        }

        @Override
        public Version getVersion() {
            return new Version( "1.0" );
        }

        @Override
        public int getDefaultPort() {
            return 9000;
        }

        @Override
        public RemoteGuiInformation getRemoteGuiInformation() {
            return new RemoteGuiInformation( ServerStart.class.getResource( "favicon.png" ), null );
        }
    }
}
