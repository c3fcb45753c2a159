package com.inet.lib.swing;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

/**
 * Sets the icon of the application's windows.
 */
public class WindowIcon {

    /**
     * Sets the icon of a window. An icon that the toolkit cannot read, for example an ICO file, or a null URL
     * leaves the default icon.
     *
     * @param window the window
     * @param icon the URL of the image
     */
    public static void setApplicationIcon( Window window, URL icon ) {
        if( window == null || icon == null ) {
            return;
        }
        try {
            Image image = javax.imageio.ImageIO.read( icon );
            if( image == null ) {
                image = Toolkit.getDefaultToolkit().getImage( icon );
            }
            window.setIconImage( image );
        } catch( Exception e ) {
            // keep the default icon
        }
    }
}
