package com.inet.config.provider;

import com.inet.config.structure.core.CoreSecurityStructureProvider;
import com.inet.config.structure.core.CoreSystemStructureProvider;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.plugin.ServerPluginManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The core providers for system and security settings, followed by those the plugins register.
 */
public class DefaultConfigurationProvider implements ConfigurationProvider {

    /**
     * The plugin providers are included only while the plugins are initialized.
     */
    @Nonnull
    @Override
    public Iterable<ConfigStructureProvider> getStructureProviders() {
        List<ConfigStructureProvider> providers = new ArrayList<>();
        providers.add( CoreSystemStructureProvider.INSTANCE );
        providers.add( CoreSecurityStructureProvider.INSTANCE );
        ServerPluginManager manager = ServerPluginManager.getInstance();
        if( manager.getState() == ServerPluginManager.ServerPluginManagerState.INIT ) {
            providers.addAll( manager.get( ConfigStructureProvider.class ) );
        }
        return providers;
    }
}
