package com.inet.config.provider;

import com.inet.config.structure.provider.ConfigStructureProvider;

import javax.annotation.Nonnull;

/**
 * Names the providers that make up the structure of the configuration.
 */
public interface ConfigurationProvider {

    /**
     * The providers.
     *
     * @return the providers
     */
    @Nonnull
    Iterable<ConfigStructureProvider> getStructureProviders();
}
