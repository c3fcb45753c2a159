package com.inet.persistence;

import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.plugin.ServerPluginManager;

/**
 * A Persistence instance that uses the recovery configuration if one is set, otherwise the current configuration.
 */
public class RecoveryEnabledPersistence extends Persistence {

    /**
     * Separate from the instance in Persistence, so both stores can exist side by side.
     */
    private static RecoveryEnabledPersistence instance;

    private static Configuration configuration;

    private RecoveryEnabledPersistence( String appName ) {
        super( appName );
    }

    /**
     * Get the persistence store reference that is defined for the recovery or the current active scoped configuration.
     *
     * @return persistence
     */
    public static synchronized Persistence getInstance() {
        // This static method hides Persistence.getInstance; the class named at the call site
        // decides which store is returned.
        if( instance == null ) {
            initInstance();
        }
        return instance;
    }

    private static synchronized void initInstance() {
        String corePluginId = ServerPluginManager.getInstance().getCorePluginId();
        String coreID;
        if( corePluginId != null ) {
            coreID = corePluginId;
        } else {
            coreID = "Default";
        }
        configuration = ConfigurationManager.getInstance().getCurrent();
        // A set recovery configuration replaces the current one; recovery mode and defaultAppName
        // are not consulted here.
        if( ConfigurationManager.getRecoveryConfiguration() != null ) {
            configuration = ConfigurationManager.getInstance().get( ConfigurationManager.getRecoveryConfiguration() );
        }
        String configID = ConfigurationManager.getScopeName( configuration.getScope() ) + "_" + normalizeName( configuration.getName(), false );
        instance = new RecoveryEnabledPersistence( coreID + "_" + configID );

    }
}
