/*
 * Starts a plugin host whose standard output is reserved for talking to the calling process.
 * Plugin output is diverted to standard error, and the original streams are handed to the plugin
 * manager. The stored list of activated plugins is extended with the ids from args[1]. The plugin
 * class named in args[0] is then initialised without the webserver, remotegui and help plugins.
 * Any failure becomes one JSON-RPC error line on the original output.
 */
package com.inet.process;

import com.inet.annotations.InternalApi;
import com.inet.classloader.LoaderUtils;
import com.inet.config.ConfigurationManager;
import com.inet.lib.json.Json;
import com.inet.logging.CoreLoggers;
import com.inet.plugin.PluginFilter;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginDescription;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@InternalApi
public class ConsoleProcessBridge {

    public static void main( String[] args ) throws Exception
    {
        // Captured before the redirect below, because afterwards only this reference still reaches
        // the caller's standard output.
        final PrintStream originOut = System.out;
        try {
            // setup no output from plugins and register the message output with calling process
            System.setOut( System.err );
            CoreLoggers.addLoggers( "processbridge" );
            ServerPluginDescription processPlugin = ServerPluginDescription.create( (ServerPlugin)LoaderUtils.classForName( args[0], ConsoleProcessBridge.class ).newInstance(),
                                                                                    LoaderUtils.getUpdateableClassLoader() );
            ConfigurationManager manager = ConfigurationManager.getInstance();
            Properties prop = manager.getCurrent().getProperties();
            Map<String, Boolean> map;
            try {
                String s = prop.getProperty( ConfigKey.PLUGINS_ACTIVATED.getKey(), ConfigKey.PLUGINS_ACTIVATED.getDefault() );
                // A RuntimeException while reading or parsing the stored JSON falls back to an
                // empty map instead of aborting.
                map = new Json().fromJson( s, Map.class );
            } catch( RuntimeException e ) {
                map = new HashMap<>();
            }
            // Example: args[1] "a,b" puts a=true and b=true and keeps all other stored entries.
            for( String others : args[1].split( "," ) ) {
                map.put( others, true );
            }
            prop.setProperty( ConfigKey.PLUGINS_ACTIVATED.getKey(), new Json().toJson( map ) );
            manager.setTemporaryProperties( prop );

            ServerPluginManager srvManager = ServerPluginManager.getInstance();
            srvManager.register( OutputStream.class, originOut );
            srvManager.register( InputStream.class, System.in );
            // Only the ids webserver, remotegui and help are rejected; every other plugin is
            // accepted.
            srvManager.setPluginFilter( new PluginFilter() {

                @Override
                public boolean accept( ServerPluginDescription plugin ) {
                    switch( plugin.getId() ) {
                        case "webserver":
                        case "remotegui":
                        case "help":
                            return false;
                    }
                    return true;
                }
            } );

            srvManager.init( processPlugin );
            manager.setCurrent( null ); // clear config for other services
            // This check runs after init; the load error text is put into the exception, which the
            // catch below reports.
            if( !srvManager.isPluginLoaded( "processbridge" ) ) {
                throw new IllegalStateException( "processbridge.zip plugin not loaded. " + srvManager.getPluginLoadError( "processbridge" ) );
            }
        } catch( Throwable e ) {
            String str = new Json().toJson( e.toString() );
            // The failure goes out as one JSON-RPC 2.0 error line with a null id. The exception is
            // then rethrown, so main still fails.
            originOut.println( "{\"jsonrpc\":\"2.0\",\"error\":{\"code\":-32603,\"message\":" + str + "}, \"id\": null}" );
            throw e;
        }
    }
}
