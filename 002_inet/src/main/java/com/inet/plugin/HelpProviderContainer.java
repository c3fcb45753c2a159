package com.inet.plugin;

import com.inet.plugin.help.HelpProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Collects the help providers of the plugins in {@link ServerPlugin#registerHelp(HelpProviderContainer)}.
 */
public class HelpProviderContainer {

    private final Set<String> pluginIds;

    private final List<HelpProvider> providers = new ArrayList<>();

    /**
     * @param pluginIds the ids of the loaded plugins
     * @param existing help providers registered before, can be null
     */
    public HelpProviderContainer( Set<String> pluginIds, List<HelpProvider> existing ) {
        this.pluginIds = pluginIds;
        if( existing != null ) {
            providers.addAll( existing );
        }
    }

    /**
     * Add a help provider if all the plugins it describes are loaded.
     *
     * @param provider the provider
     * @param pluginIds the ids of the plugins whose help the provider shows
     */
    public void add( HelpProvider provider, String... pluginIds ) {
        for( String id : pluginIds ) {
            if( !this.pluginIds.contains( id ) ) {
                return;
            }
        }
        providers.add( provider );
    }

    /**
     * @return all collected providers
     */
    public List<HelpProvider> getHelpProviders() {
        return providers;
    }
}
