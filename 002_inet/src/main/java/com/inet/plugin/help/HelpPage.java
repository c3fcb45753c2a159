package com.inet.plugin.help;

/**
 * A page of the help.
 */
public class HelpPage {

    private final String key;

    /**
     * @param key the key of the page, for example "taskplanner.job.acme"
     */
    public HelpPage( String key ) {
        this.key = key;
    }

    /**
     * @return the key of the page
     */
    public String getKey() {
        return key;
    }
}
