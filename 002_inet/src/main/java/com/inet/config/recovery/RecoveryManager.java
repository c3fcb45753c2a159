package com.inet.config.recovery;

import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.webserver.ServerStart;

/**
 * Start of the recovery and help tool: the command line tools (-help, -listconfigurations, -exportConfig,
 * -importConfig) and the configuration server with a temporary configuration. The server binds to 127.0.0.1 unless
 * the system property "bindAddress" names another address.
 */
public class RecoveryManager extends RecoveryConfiguration {

    /**
     * @param args the command line, see -help
     * @throws Exception if the start fails
     */
    public static void main( String[] args ) throws Exception {
        ServerPluginManager spm = ServerPluginManager.getInstance();
        spm.setPluginDir( ServerStart.preparePluginDir() );
        spm.getStartProperties().setProperty( "bindAddress", System.getProperty( "bindAddress", "127.0.0.1" ) );
        new RecoveryManager().mainLoop( args );
    }

    @Override
    protected ServerPlugin getCoreServerPlugin() {
        return new ServerStart.CorePlugin();
    }
}
