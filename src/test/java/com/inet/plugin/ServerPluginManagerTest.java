/*
 * Tests how the plugin manager loads plugin zips from a folder and decides which plugins start,
 * based on flags, the activation setting, dependencies and required server version. It also covers
 * the order of registering and initializing, extension lookup, files inside a plugin zip, reset
 * and restart, and a plugin class loaded from a jar inside the zip. The test plugins are nested
 * classes that record each call from the manager in the shared calls list. The after-each hook
 * empties that list and clears the settings. zip writes each archive with a plugin.properties
 * whose class entry names one of these nested classes.
 */
package com.inet.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.plugin.ServerPluginManager.PluginLoadFailCause;
import com.inet.plugin.ServerPluginManager.ServerPluginManagerState;
import com.inet.plugin.fs.FileResourceFile;
import com.inet.plugin.fs.VirtualFile;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.webserver.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ServerPluginManagerTest {

    /** What the test plugins did, in order. */
    static final List<String> calls = new ArrayList<>();

    /** A named extension the plugins register. */
    public static class Greeting implements NamedExtension {
        private final String name;
        Greeting( String name ) {
            this.name = name;
        }
        @Override
        public String getExtensionName() {
            return name;
        }
    }

    /** A plugin of a zip: its id is the last part of its class name. */
    public abstract static class TestPlugin implements ServerPlugin {
        String id() {
            // The lower-cased simple name must equal the id that zip writes, for example Alpha
            // gives "alpha".
            return getClass().getSimpleName().toLowerCase();
        }
        @Override
        public void registerExtension( ServerPluginManager spm ) {
            // Each plugin registers one greeting in the registration phase, before any plugin is
            // initialized.
            spm.register( Greeting.class, new Greeting( id() ) );
        }
        @Override
        public void init( ServerPluginManager spm ) {
            // The number of greetings seen at init shows whether every loaded plugin had already
            // registered before the first init ran.
            calls.add( "init " + id() + " sees " + spm.get( Greeting.class ).size() );
        }
        @Override
        public void reset() {
            calls.add( "reset " + id() );
        }
        @Override
        public void restart() {
            calls.add( "restart " + id() );
        }
    }

    public static class Alpha extends TestPlugin {
    }

    public static class Beta extends TestPlugin {
    }

    public static class Gamma extends TestPlugin {
    }

    public static class Delta extends TestPlugin {
    }

    public static class Epsilon extends TestPlugin {
    }

    public static class Zeta extends TestPlugin {
    }

    /**
     * The annotation gives the core plugin its id, version and flags; it is handed to init
     * directly instead of being loaded from a zip.
     */
    @PluginInfo( id = "core", version = "5.2", flags = "core" )
    public static class Core extends TestPlugin {
    }

    @AfterEach
    void clearConfig() {
        TestServer.applySettings( null );
        calls.clear();
    }

    /**
     * Builds the plugin.properties text: id, version 1.0, and a class name made by upper-casing
     * the id's first letter, so "gamma" gives ServerPluginManagerTest$Gamma; each extra string
     * becomes one more line.
     */
    private static void zip( File dir, String id, String... extra ) throws Exception {
        StringBuilder props = new StringBuilder( "id=" + id + "\nversion=1.0\nclass=" + ServerPluginManagerTest.class.getName() + '$'
                        + Character.toUpperCase( id.charAt( 0 ) ) + id.substring( 1 ) + '\n' );
        for( String line : extra ) {
            props.append( line ).append( '\n' );
        }
        try( OutputStream out = Files.newOutputStream( new File( dir, id + ".zip" ).toPath() ); ZipOutputStream zip = new ZipOutputStream( out ) ) {
            zip.putNextEntry( new ZipEntry( "plugin.properties" ) );
            // Written in ISO-8859-1, the charset Properties.load uses for a byte stream; the ids
            // and values here are plain ASCII anyway.
            zip.write( props.toString().getBytes( StandardCharsets.ISO_8859_1 ) );
            // A second entry gives the test a file to read back through getPluginFile.
            zip.putNextEntry( new ZipEntry( "readme.txt" ) );
            zip.write( ("plugin " + id).getBytes( StandardCharsets.UTF_8 ) );
        }
    }

    @Test
    void loadsZipsWithActivationVersionAndDependencies( @TempDir Path temp ) throws Exception {
        File dir = temp.toFile();
        zip( dir, "alpha" );
        zip( dir, "beta", "flags=optional" ); // optional: off unless activated
        zip( dir, "gamma", "flags=optional" ); // activated by the configuration
        zip( dir, "delta" ); // switched off by the configuration
        // Depends on alpha and on "missing", an id no zip provides, so epsilon fails with a
        // dependency error.
        zip( dir, "epsilon", "dependencies=alpha;missing" );
        // Requires server version 4, and zeta loads below, while the next test shows that 6 is
        // rejected.
        zip( dir, "zeta", "dependencies=alpha", "requiredServerVersion=4" );
        Properties props = new Properties();
        // The activation setting is a JSON map from plugin id to on or off: it turns on the
        // optional gamma and turns off delta, which is on by default.
        props.setProperty( ConfigKey.PLUGINS_ACTIVATED.getKey(), "{\"gamma\":true,\"delta\":false}" );
        TestServer.applySettings( props );

        ServerPluginManager spm = new ServerPluginManager() {
        };
        spm.setPluginDir( new FileResourceFile( dir ) );
        // Registered before init, this greeting is part of the "sees 5" below: the four loaded
        // plugins' greetings plus this one.
        spm.register( Greeting.class, new Greeting( "early" ) );
        // init receives the description of the core plugin and loads the zips from the plugin
        // folder set above.
        spm.init( ServerPluginDescription.create( new Core(), getClass().getClassLoader() ) );

        assertEquals( ServerPluginManagerState.INIT, spm.getState() );
        // Only alpha, core, gamma and zeta load, listed in id order: beta is optional and not
        // activated, delta is switched off and epsilon lacks a dependency.
        assertEquals( "[alpha, core, gamma, zeta]", java.util.Arrays.toString( spm.getLoadedPlugins() ) );
        assertEquals( PluginLoadFailCause.DISABLED, spm.getPluginLoadError( "beta" ) );
        assertEquals( PluginLoadFailCause.DISABLED, spm.getPluginLoadError( "delta" ) );
        assertEquals( PluginLoadFailCause.DEPENDENCY, spm.getPluginLoadError( "epsilon" ) );
        // No load error for zeta, so its required version 4 is met.
        assertNull( spm.getPluginLoadError( "zeta" ) );
        // every plugin is initialized in id order after all extensions are registered
        assertEquals( "[init alpha sees 5, init core sees 5, init gamma sees 5, init zeta sees 5]", calls.toString() );
        // With a name that some greeting has, the lookup returns that greeting.
        assertEquals( "gamma", spm.getSingleInstanceByName( Greeting.class, "gamma", false ).getExtensionName() );
        // No greeting is named "none", and with true the lookup yields "early", the greeting
        // registered before init.
        assertEquals( "early", spm.getSingleInstanceByName( Greeting.class, "none", true ).getExtensionName() );
        // Five greetings are registered, so asking for exactly one throws.
        assertThrows( IllegalStateException.class, () -> spm.getSingleInstance( Greeting.class ) );
        // No Runnable is registered, so the optional lookup returns null instead of throwing.
        assertNull( spm.getOptionalInstance( Runnable.class ) );
        // Once init has run, registering another extension throws.
        assertThrows( IllegalStateException.class, () -> spm.register( Runnable.class, () -> {} ) );

        // The name is looked up as an entry inside gamma's zip; the cast gives access to
        // getInputStream.
        VirtualFile file = (VirtualFile)spm.getPluginFile( "gamma", "readme.txt" );
        try( InputStream in = file.getInputStream() ) {
            assertEquals( "plugin gamma", new String( in.readAllBytes(), StandardCharsets.UTF_8 ) );
        }
        // A name with no entry in the zip gives null.
        assertNull( spm.getPluginFile( "gamma", "other.txt" ) );

        // Emptied so that only the reset and restart calls are compared below.
        calls.clear();
        spm.reset();
        assertEquals( ServerPluginManagerState.RESET, spm.getState() );
        // After reset, extension lookup throws until the manager is initialized again.
        assertThrows( IllegalStateException.class, () -> spm.get( Greeting.class ) );
        spm.init( null ); // a reset manager restarts its plugins
        // Every plugin is reset first, then every plugin restarted, each round in id order; init
        // is not called a second time.
        assertEquals( "[reset alpha, reset core, reset gamma, reset zeta, restart alpha, restart core, restart gamma, restart zeta]", calls.toString() );
        assertTrue( spm.isPluginLoaded( "alpha" ) );
        // beta stays unloaded across the restart.
        assertFalse( spm.isPluginLoaded( "beta" ) );
    }

    @Test
    void rejectsPluginsThatNeedANewerServer( @TempDir Path temp ) throws Exception {
        // alpha asks for server version 6, higher than this server offers, so it fails with
        // VERSION.
        zip( temp.toFile(), "alpha", "requiredServerVersion=6" );
        ServerPluginManager spm = new ServerPluginManager() {
        };
        spm.setPluginDir( new FileResourceFile( temp.toFile() ) );
        spm.init( ServerPluginDescription.create( new Core(), getClass().getClassLoader() ) );
        assertEquals( PluginLoadFailCause.VERSION, spm.getPluginLoadError( "alpha" ) );
        // Only core is initialized, and it sees just its own greeting, so the rejected plugin
        // registered nothing.
        assertEquals( "[init core sees 1]", calls.toString() );
    }

    @Test
    void loadsThePluginClassFromAJarInTheZip( @TempDir Path temp ) throws Exception {
        // compile a plugin that is not on the class path and pack it as jar into the zip
        Path src = Files.createDirectories( temp.resolve( "src/ext" ) ).resolve( "ExtPlugin.java" );
        // The source plugin registers a Runnable, which gives the test an instance whose class
        // must come from the plugin's own class loader.
        Files.write( src, ("package ext;\npublic class ExtPlugin implements com.inet.plugin.ServerPlugin {\n"
                        + "  public void registerExtension( com.inet.plugin.ServerPluginManager spm ) { spm.register( Runnable.class, () -> {} ); }\n"
                        + "  public void init( com.inet.plugin.ServerPluginManager spm ) {}\n  public void reset() {}\n  public void restart() {}\n}\n")
                        .getBytes( StandardCharsets.UTF_8 ) );
        Path classes = Files.createDirectories( temp.resolve( "classes" ) );
        // The system compiler returns 0 on success; the test class path lets the source see
        // ServerPlugin, and getSystemJavaCompiler is null on a runtime without a compiler.
        assertEquals( 0, ToolProvider.getSystemJavaCompiler().run( null, null, null, "-cp", System.getProperty( "java.class.path" ), "-d",
                                                                   classes.toString(), src.toString() ) );
        File dir = Files.createDirectories( temp.resolve( "plugins" ) ).toFile();
        try( ZipOutputStream zip = new ZipOutputStream( Files.newOutputStream( new File( dir, "ext.zip" ).toPath() ) ) ) {
            zip.putNextEntry( new ZipEntry( "plugin.properties" ) );
            // The class entry names ext.ExtPlugin, which exists only in the jar, never on the test
            // class path.
            zip.write( "id=ext\nversion=2.0\nclass=ext.ExtPlugin\n".getBytes( StandardCharsets.ISO_8859_1 ) );
            zip.putNextEntry( new ZipEntry( "ext.jar" ) );
            // The jar is built in memory and written as the content of one zip entry, so the
            // manager has to open a jar nested inside the zip.
            ByteArrayOutputStream jar = new ByteArrayOutputStream();
            try( JarOutputStream out = new JarOutputStream( jar ) ) {
                out.putNextEntry( new ZipEntry( "ext/ExtPlugin.class" ) );
                out.write( Files.readAllBytes( classes.resolve( "ext/ExtPlugin.class" ) ) );
            }
            zip.write( jar.toByteArray() );
        }
        ServerPluginManager spm = new ServerPluginManager() {
        };
        spm.setPluginDir( new FileResourceFile( dir ) );
        spm.init( ServerPluginDescription.create( new Core(), getClass().getClassLoader() ) );
        Runnable extension = spm.getSingleInstance( Runnable.class );
        // The extension's class was defined by the loader the manager made for the plugin, not by
        // the test's class loader.
        assertEquals( spm.getPluginDescription( "ext" ).getClassLoader(), extension.getClass().getClassLoader() );
        // Version "2.0" turns into the number 2000000.
        assertEquals( 2000000, spm.getPluginDescription( "ext" ).getNumericVersion() );
        spm.reset();
    }
}
