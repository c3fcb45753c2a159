package com.inet.plugin;

import com.inet.plugin.fs.ArchiveFile;
import com.inet.plugin.fs.FileResourceFile;
import com.inet.plugin.fs.ResourceFile;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Describes one plugin: its id, version, flags and dependencies, read from the plugin.properties of a plugin archive or
 * from the {@link PluginInfo} of a plugin class. It owns the class loader of the plugin and the plugin instance.
 * <p>
 * Keys of plugin.properties: id, version, class (the {@link ServerPlugin} class), flags, dependencies,
 * optionalDependencies, initAfter, requiredServerVersion, packages, internal, group, description. Lists are separated
 * by ';' or ','. The archive itself and every *.jar file in it are the class path of the plugin.
 */
public class ServerPluginDescription {

    private final Properties properties;

    private final ResourceFile location;

    private final PluginClassLoader classLoader;

    private ServerPlugin serverPlugin;

    /**
     * Create the description of a plugin archive.
     *
     * @param pluginProperties the content of the plugin.properties
     * @param zip the plugin archive
     * @param jarCacheDir the folder to which the jar files of the archive are extracted
     * @throws IOException if the archive can not be read
     */
    public ServerPluginDescription( Properties pluginProperties, ResourceFile zip, File jarCacheDir ) throws IOException {
        this.properties = pluginProperties;
        this.location = zip;
        if( getId().isEmpty() ) {
            throw new IOException( "No plugin id in the plugin.properties of " + zip.getAbsolutePath() );
        }
        if( properties.getProperty( "class", "" ).trim().isEmpty() ) {
            throw new IOException( "No plugin class in the plugin.properties of " + zip.getAbsolutePath() );
        }
        List<URL> jars = new ArrayList<>();
        // the archive itself comes first: classes and resources may also lie directly in it
        jars.add( zip.getURL() );
        if( jarCacheDir != null ) {
            ArchiveFile archive = zip.createArchiveFile();
            try {
                extractJars( archive, zip, jarCacheDir, jars );
            } finally {
                archive.close();
            }
        }
        this.classLoader = new PluginClassLoader( jars.toArray( new URL[jars.size()] ), ServerPluginDescription.class.getClassLoader() );
    }

    /**
     * Create the description of a plugin instance, for example the core of the server.
     */
    private ServerPluginDescription( Properties properties, ServerPlugin plugin, ClassLoader parent ) {
        this.properties = properties;
        this.serverPlugin = plugin;
        this.classLoader = new PluginClassLoader( new URL[0], parent );
        ResourceFile loc = null;
        try {
            CodeSource cs = plugin.getClass().getProtectionDomain().getCodeSource();
            if( cs != null && "file".equals( cs.getLocation().getProtocol() ) ) {
                loc = new FileResourceFile( new File( cs.getLocation().toURI() ) );
            }
        } catch( URISyntaxException | SecurityException e ) {
            // no location
        }
        this.location = loc;
    }

    /**
     * Create the description of the given plugin instance from its {@link PluginInfo}. Without the annotation the id
     * is "core" and the version "1.0".
     *
     * @param plugin the plugin
     * @param classLoader the class loader that loads the classes of the plugin
     * @return the description
     */
    public static ServerPluginDescription create( @Nonnull ServerPlugin plugin, @Nullable ClassLoader classLoader ) {
        Properties props = new Properties();
        PluginInfo info = plugin.getClass().getAnnotation( PluginInfo.class );
        if( info != null ) {
            props.setProperty( "id", info.id() );
            props.setProperty( "version", info.version() );
            props.setProperty( "description", info.description() );
            props.setProperty( "internal", info.internal() );
            props.setProperty( "group", info.group() );
            props.setProperty( "flags", info.flags() );
            props.setProperty( "packages", info.packages() );
            props.setProperty( "dependencies", info.dependencies() );
            props.setProperty( "optionalDependencies", info.optionalDependencies() );
            props.setProperty( "initAfter", info.initAfter() );
            props.setProperty( "requiredServerVersion", info.requiredServerVersion() );
        } else {
            props.setProperty( "id", "core" );
            props.setProperty( "version", "1.0" );
            props.setProperty( "flags", "core" );
        }
        props.setProperty( "class", plugin.getClass().getName() );
        return new ServerPluginDescription( props, plugin, classLoader != null ? classLoader : plugin.getClass().getClassLoader() );
    }

    private static void extractJars( ArchiveFile archive, ResourceFile zip, File jarCacheDir, List<URL> jars ) throws IOException {
        File zipFile = new File( archive.getName() );
        if( zipFile.isDirectory() ) {
            for( ResourceFile child : zip.listFiles() ) {
                if( child.getName().toLowerCase().endsWith( ".jar" ) ) {
                    jars.add( child.getURL() );
                }
            }
            return;
        }
        try( ZipInputStream zin = new ZipInputStream( Files.newInputStream( zipFile.toPath() ) ) ) {
            for( ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
                String name = entry.getName();
                if( entry.isDirectory() || !name.toLowerCase().endsWith( ".jar" ) ) {
                    continue;
                }
                String baseName = name.substring( name.lastIndexOf( '/' ) + 1 );
                // the archive name and date are part of the name, so a changed archive gets a new cache file
                File target = new File( jarCacheDir, zip.getName() + '_' + zip.lastModified() + '_' + baseName );
                if( !target.isFile() || target.length() != entry.getSize() ) {
                    File temp = File.createTempFile( "inetjar", ".tmp", jarCacheDir );
                    Files.copy( zin, temp.toPath(), StandardCopyOption.REPLACE_EXISTING );
                    Files.move( temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING );
                } else {
                    target.setLastModified( System.currentTimeMillis() );
                }
                jars.add( target.toURI().toURL() );
            }
        }
    }

    /**
     * @return the id of the plugin
     */
    @Nonnull
    public String getId() {
        return properties.getProperty( "id", "" ).trim();
    }

    /**
     * @return the version as written, for example "3.1"
     */
    @Nonnull
    public String getVersionString() {
        return properties.getProperty( "version", "0" ).trim();
    }

    /**
     * @return the version as number that can be compared: major * 1000000 + minor * 1000 + micro
     */
    public long getNumericVersion() {
        String[] parts = getVersionString().split( "[^0-9]+" );
        long result = 0;
        int count = 0;
        for( String part : parts ) {
            if( part.isEmpty() ) {
                continue;
            }
            result = result * 1000 + Math.min( 999, Long.parseLong( part.length() > 9 ? part.substring( 0, 9 ) : part ) );
            if( ++count == 3 ) {
                break;
            }
        }
        for( ; count < 3; count++ ) {
            result *= 1000;
        }
        return result;
    }

    /**
     * @return the plugin instance or null if {@link #loadServerPlugin()} was not called yet
     */
    public ServerPlugin getServerPlugin() {
        return serverPlugin;
    }

    /**
     * Load the plugin class and create the plugin instance if not done yet.
     *
     * @throws ReflectiveOperationException if the class can not be loaded or created
     */
    public void loadServerPlugin() throws ReflectiveOperationException {
        if( serverPlugin == null ) {
            String className = properties.getProperty( "class" ).trim();
            Class<?> clazz = Class.forName( className, true, classLoader );
            serverPlugin = (ServerPlugin)clazz.getDeclaredConstructor().newInstance();
        }
    }

    /**
     * @return the class loader of the plugin
     */
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * @return the plugin archive or the location of the plugin class; can be null
     */
    public ResourceFile getLocation() {
        return location;
    }

    /**
     * @return the flags, for example "core" or "optional"
     */
    @Nonnull
    public List<String> getFlags() {
        return getList( "flags" );
    }

    /**
     * @return the least major server version or -1 if there is no requirement
     */
    public int getRequiredServerVersion() {
        String value = properties.getProperty( "requiredServerVersion", "" ).trim();
        if( value.isEmpty() ) {
            return -1;
        }
        try {
            return Integer.parseInt( value );
        } catch( NumberFormatException e ) {
            return -1;
        }
    }

    /**
     * @return the ids of required plugins
     */
    @Nonnull
    public List<String> getDependencyIds() {
        return getList( "dependencies" );
    }

    /**
     * @return the ids of plugins that are used if present
     */
    @Nonnull
    public List<String> getOptionalDependencyIds() {
        return getList( "optionalDependencies" );
    }

    /**
     * @return the ids of plugins that must be initialized before this one
     */
    @Nonnull
    public List<String> getPreInitIds() {
        return getList( "initAfter" );
    }

    /**
     * @return the packages that this plugin offers to plugins that depend on it
     */
    public String[] getPackages() {
        List<String> list = getList( "packages" );
        return list.toArray( new String[list.size()] );
    }

    /**
     * @return the English description
     */
    public String getDescription() {
        return properties.getProperty( "description", "" );
    }

    /**
     * Load the classes of the given package with the class loader of another plugin.
     *
     * @param packageName the package name
     * @param loader the class loader of the plugin that offers the package
     */
    public void addDependency( String packageName, ClassLoader loader ) {
        classLoader.dependencies.put( packageName.trim(), loader );
    }

    private List<String> getList( String key ) {
        String value = properties.getProperty( key, "" );
        List<String> list = new ArrayList<>();
        for( String part : value.split( "[;,]" ) ) {
            part = part.trim();
            if( !part.isEmpty() ) {
                list.add( part );
            }
        }
        return Collections.unmodifiableList( list );
    }

    @Override
    public String toString() {
        return getId() + " (" + getVersionString() + ")";
    }

    /**
     * Class loader of a plugin. Classes of the packages of dependencies come from the dependency, everything else
     * first from the parent and then from the jars of the plugin.
     */
    private static class PluginClassLoader extends URLClassLoader {

        static {
            ClassLoader.registerAsParallelCapable();
        }

        private final Map<String, ClassLoader> dependencies = new ConcurrentHashMap<>();

        PluginClassLoader( URL[] urls, ClassLoader parent ) {
            super( urls, parent );
        }

        @Override
        protected Class<?> loadClass( String name, boolean resolve ) throws ClassNotFoundException {
            int idx = name.lastIndexOf( '.' );
            if( idx > 0 && !dependencies.isEmpty() ) {
                String pack = name.substring( 0, idx );
                for( Map.Entry<String, ClassLoader> entry : dependencies.entrySet() ) {
                    String dep = entry.getKey();
                    if( (pack.equals( dep ) || pack.startsWith( dep + '.' )) && entry.getValue() != this ) {
                        try {
                            return entry.getValue().loadClass( name );
                        } catch( ClassNotFoundException e ) {
                            // try the next
                        }
                    }
                }
            }
            return super.loadClass( name, resolve );
        }
    }
}
