package com.inet.plugin;

import com.inet.shared.utils.Version;

/**
 * Describes the application that runs the plugins. Exactly one instance must be registered as extension.
 */
public interface ApplicationDescription {

    /**
     * @return the name of the application, shown to users
     */
    String getApplicationName();

    /**
     * @return the version of the application
     */
    Version getVersion();

    /**
     * @return the HTTP port used if the configuration sets none
     */
    int getDefaultPort();

    /**
     * @return information for the web interface, like the favicon
     */
    RemoteGuiInformation getRemoteGuiInformation();
}
