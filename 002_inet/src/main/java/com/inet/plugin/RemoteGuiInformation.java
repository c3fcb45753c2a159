package com.inet.plugin;

import java.net.URL;

import javax.annotation.Nullable;

/**
 * Information of an application for its web interface.
 */
public class RemoteGuiInformation {

    private final URL faviconIco;

    private final URL faviconIcns;

    /**
     * @param faviconIco the favicon in ico format or null
     * @param faviconIcns the favicon in icns format or null
     */
    public RemoteGuiInformation( @Nullable URL faviconIco, @Nullable URL faviconIcns ) {
        this.faviconIco = faviconIco;
        this.faviconIcns = faviconIcns;
    }

    /**
     * @param icns true for the icns format, false for the ico format
     * @return the favicon or null if there is none
     */
    @Nullable
    public URL getFaviconURL( boolean icns ) {
        return icns ? faviconIcns : faviconIco;
    }
}
