package com.inet.plugin.help;

/**
 * Provides a part of the help. Registered by plugins in {@link com.inet.plugin.ServerPlugin#registerHelp}.
 */
public interface HelpProvider {

    /**
     * The mode the server runs in while the help is shown.
     */
    enum ConfigMode {
        /** the normal server */
        NORMAL,
        /** the recovery tool */
        RECOVERY,
        /** the help center */
        HELPCENTER
    }

    /**
     * @return the key of this help part
     */
    String getKey();

    /**
     * @return the sort priority
     */
    int getPriority();

    /**
     * @param page a page of this help part
     * @param configMode the current mode
     * @return true if the current user may see the page
     */
    boolean isVisible( HelpPage page, ConfigMode configMode );
}
