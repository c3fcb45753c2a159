package com.inet.classloader;

import com.inet.plugin.fs.FileResourceFile;
import com.inet.plugin.fs.ResourceFile;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

/**
 * Locates the base directory of the installation, the folder that holds the "plugins" folder.
 */
public class BaseLocator {

    private static ResourceFile baseDirectory;

    /**
     * The base directory: the system property "com.inet.basedir" if set, else the folder of the jar that holds this
     * class, else the working directory (for example when the classes are loaded from a classes folder).
     *
     * @return the base directory
     */
    public static synchronized ResourceFile getBaseDirectory() {
        if( baseDirectory == null ) {
            String dir = System.getProperty( "com.inet.basedir" );
            File base = dir != null && !dir.isEmpty() ? new File( dir ) : null;
            if( base == null ) {
                try {
                    CodeSource cs = BaseLocator.class.getProtectionDomain().getCodeSource();
                    if( cs != null && "file".equals( cs.getLocation().getProtocol() ) ) {
                        File location = new File( cs.getLocation().toURI() );
                        if( location.isFile() ) {
                            base = location.getAbsoluteFile().getParentFile();
                        }
                    }
                } catch( URISyntaxException | SecurityException e ) {
                    // use the working directory
                }
            }
            if( base == null ) {
                base = new File( System.getProperty( "user.dir" ) );
            }
            baseDirectory = new FileResourceFile( base.getAbsoluteFile() );
        }
        return baseDirectory;
    }
}
