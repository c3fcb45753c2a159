package com.inet.persistence;

import com.inet.classloader.BaseLocator;
import com.inet.config.ConfigValue;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.lib.util.IOFunctions;
import com.inet.lib.util.StringFunctions;
import com.inet.logging.LogManager;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.shared.utils.MonitorFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Access to a file based persistence store that is independent of user and session.
 * <p>
 * The getInstance method returns a Persistence instance for the current active configuration.
 * Values can be stored for all users, for a single user or as cache values. Cache values that
 * were not accessed for a week are removed by a background thread.
 * </p>
 */
public class Persistence {

    /**
     * The folder name for values stored per user.
     */
    private static final String KEY_USERS                   = "Users";

    /**
     * The folder name for values stored for all users.
     */
    private static final String KEY_ALLUSERS                = "AllUsers";

    /**
     * Folder name for cache values; only its direct subfolders are checked for expiry by the
     * cleaner thread.
     */
    private final static String KEY_CACHE                   = "Cache";

    /**
     * The pattern to detect escaped chars
     */
    private final static Pattern escapePattern              = Pattern.compile( "(#(\\d+);?)" );

    /**
     * Created lazily by getInstance and then kept; the cleaner thread reads it again on every
     * pass.
     */
    private static Persistence instance;

    /**
     * Holds the single cleaner thread; stopCacheCleaner clears it so a later initialization can
     * start a new one.
     */
    private static Thread cacheCleanerThread;

    private static Configuration configuration               = null;

    /**
     * The type of a stored value, its string form is the file extension.
     */
    public static enum TYPE {
        /**
         * The constant names become file extensions, so renaming one leaves values already stored
         * under the old extension unreadable.
         */
        STRING, LONG, BINARY;

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            // For example BINARY gives ".binary", which is appended to the property file name.
            return "." + name().toLowerCase();
        }
    };

    /**
     * Set only after the folder was created and found writable; all value paths resolve below it.
     */
    private Path persistenceFolder;

    private String appName;

    /**
     * Used as prefix of the app name if no core plugin id is available. If it is not set, 'Default' is used.
     */
    protected static String defaultAppName;

    private static ConfigValue<String> appDataPathSetting = new ConfigValue<String>( ConfigKey.APP_DATA_PATH ) {};

    /**
     * Initializes the persistence for specific app store.
     *
     * @param appName a unique app name to store data to. If this is an embedded product this should have a
     *            product specific postfix
     */
    protected Persistence( String appName ) {
        this.appName = appName;
        try {
            // The folder is created right away, so constructing a store touches the file system;
            // an IOException is rethrown unchecked so getInstance needs no throws clause.
            initFolder();
        } catch( IOException e ) {
            throw new IllegalStateException( "Persistence store could not be initialized", e );
        }
    }

    /**
     * Get the persistence store reference that is defined for the current active scoped configuration.
     *
     * @return persistence
     */
    public static synchronized Persistence getInstance() {
        // Guarded by the class lock, so concurrent first callers create only one store.
        if( instance == null ) {
            initInstance();
        }
        return instance;
    }

    /**
     * Builds the folder name from core id, scope name and escaped configuration name joined by
     * '_'; a configuration named "My Config!" contributes "My Config#33".
     */
    private static synchronized void initInstance() {
        final String modID;
        // In recovery mode a fixed id is used, so recovery data gets a folder apart from the core
        // plugin store.
        if( ConfigurationManager.isRecoveryMode() ) {
            modID = "recovery";
        } else {
            modID = ServerPluginManager.getInstance().getCorePluginId();
        }

        // Fallback order is core plugin id, then defaultAppName, then "Default".
        String coreID;
        if( modID != null ) {
            coreID = modID;
        } else if( defaultAppName != null ) {
            coreID = defaultAppName;
        } else {
            coreID = "Default";
        }
        configuration = ConfigurationManager.getInstance().getCurrent();
        // The configuration name is escaped, not stripped, so names differing only in special
        // characters still map to different folders.
        String configID = ConfigurationManager.getScopeName( configuration.getScope() ) + "_" + normalizeName( configuration.getName(), false );
        instance = new Persistence( coreID + "_" + configID );

        // The cleaner is started only while no cleaner is registered, even if initInstance runs
        // again.
        if( cacheCleanerThread == null ) {
            cacheCleanerThread = new Thread( new Runnable() {

                public void run() {
                    // Thread.interrupted clears the flag; an interrupt raised during the walk ends
                    // the loop here, one raised during sleep ends it in the catch below.
                    while( !Thread.interrupted() ) {
                        // The current instance is read on each pass, so the thread needs no
                        // reference of its own.
                        if( instance != null && instance.persistenceFolder != null ) {
                            final Path cacheFolder = instance.persistenceFolder.resolve( KEY_CACHE );
                            if( Files.isDirectory( cacheFolder ) ) {
                                try {
                                    Files.walkFileTree( cacheFolder, new SimpleFileVisitor<Path>() {

                                        public FileVisitResult preVisitDirectory( Path dir, BasicFileAttributes attrs ) throws IOException {
                                            // The Cache folder itself is never deleted; only its
                                            // direct subfolders are candidates.
                                            if( dir.equals( cacheFolder ) ) {
                                                //do nothing
                                                return FileVisitResult.CONTINUE;
                                            }

                                            final Path lastAccessFile = dir.resolve( ".lastAccess" );
                                            // Uses the same monitor key as writeValue, deleteValue
                                            // and readValue, so the timestamp cannot be refreshed
                                            // through them between the age check and the delete.
                                            synchronized( MonitorFactory.get( lastAccessFile.toString() ) ) {
                                                // A subfolder without a .lastAccess file is left
                                                // alone.
                                                if( Files.exists( lastAccessFile ) ) {
                                                    // 604800000 ms = 7 × 24 × 3600 × 1000, that is seven
                                                    // days since the last cache write, delete or
                                                    // updating read.
                                                    final long fileAge = lastAccessFile.toFile().lastModified();
                                                    // older than one week
                                                    if( fileAge < System.currentTimeMillis() - 604800000L ) {
                                                        // Files are deleted before their folder in
                                                        // postVisitDirectory, so the whole group folder
                                                        // including .lastAccess disappears.
                                                        Files.walkFileTree( dir, new SimpleFileVisitor<Path>() {

                                                            @Override
                                                            public FileVisitResult visitFile( Path file, BasicFileAttributes attrs ) throws IOException {
                                                                Files.deleteIfExists( file );
                                                                return FileVisitResult.CONTINUE;
                                                            }

                                                            @Override
                                                            public FileVisitResult postVisitDirectory( Path dir, IOException exc ) throws IOException {
                                                                Files.deleteIfExists( dir );
                                                                return FileVisitResult.CONTINUE;
                                                            }
                                                        } );
                                                    }
                                                }
                                            }
                                            // Nested content is handled by the inner walk, so the
                                            // outer walk never descends.
                                            return FileVisitResult.SKIP_SUBTREE;
                                        }
                                    } );
                                } catch( IOException e ) {
                                    // A failed walk is logged and tried again on the next pass
                                    // after the sleep.
                                    LogManager.getConfigLogger().error( e );
                                }
                            }
                        }
                        try {
                            // One pass per minute.
                            Thread.sleep( 60000L );
                        } catch( InterruptedException e ) {
                            //then exit
                            break;
                        }
                    }
                }
            }, "PersistenceCacheCleaner" );
            // Daemon, so it never keeps the JVM from exiting.
            cacheCleanerThread.setDaemon( true );
            cacheCleanerThread.setPriority( Thread.MIN_PRIORITY );
            cacheCleanerThread.start();
        }
    }

    /**
     * Stop the thread of the temporary cleaner.
     */
    public static void stopCacheCleaner() {
        // The field is cleared before the interrupt so that a later initInstance starts a fresh
        // cleaner.
        Thread thread = cacheCleanerThread;
        cacheCleanerThread = null;
        if( thread != null ) {
            thread.interrupt();
            // Waits at most about 10 × 10 ms = 100 ms; a thread still walking is left to finish on
            // its own.
            for( int i = 0; i < 10; i++ ) {
                try {
                    thread.join( 10 );
                    if( !thread.isAlive() ) {
                        break;
                    }
                } catch( InterruptedException e ) {
                    //ignore here, not really to handle.
                }
            }
        }
    }

    /**
     * @return the name of the persistence as defined by the constructor.
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Get reference to the folder that should be used for storing persistent data.
     *
     * @return a path to a persistent folder.
     */
    public Path getPersistenceFolder() {
        return persistenceFolder;
    }

    /**
     * Resolve the app name to a writable persistent folder below the base path and create it if needed.
     *
     * @throws IOException if the folder could not be created
     */
    void initFolder() throws IOException {
        // The app name is used as a single folder name below the base path.
        Path persistenceFolder = getDefaultBasePath( true ).resolve( appName );
        if( !isWritableDirectory( persistenceFolder ) ) {
            // createDirectories does not fail for an existing unwritable folder, which is why
            // writability is checked again below.
            Files.createDirectories( persistenceFolder );
        }
        if( isWritableDirectory( persistenceFolder ) ) {
            this.persistenceFolder = persistenceFolder;
        } else {
            // Thrown unchecked, so it leaves the constructor unchanged rather than being wrapped
            // there.
            throw new IllegalStateException( "app folder '" + persistenceFolder + "' could not be created" );
        }
    }

    /**
     * Get a reference to a folder to use as base for persistence. Is the configured app data path valid, this will be used.
     * <br>
     * Next step is to use a vendor specific folder in one of these folders:<br>
     * System[ProgramData]<br>
     * or<br>
     * System[appdata]<br>
     * or<br>
     * System[user.home] (hidden folder)<br>
     * <p>
     * If this is not possible it tries to use the persistence folder in the webapps folder of the
     * application server.<br>
     * base.dir[parent][.persistence] // webapps .persistence OR<br>
     * base.dir[self][.persistence] // within base.dir .persistence
     * </p>
     * <p>
     * If this fails, the folder .persistence under [user.dir] is used.
     * </p>
     * <p>
     * As last way is a folder under the java.io.tmpdir
     * </p>
     *
     * @param applyConfigSetting if true read the config settings for an alternative folder.
     * @return user defined folder from persistence configuration
     *         or based on OS the folder based on APPDATA or
     *         home property, or
     *         based on JAR location or a folder in installation directory
     */
    public Path getDefaultBasePath( boolean applyConfigSetting ) {
        Path result = null;
        if( applyConfigSetting ) {
            final String value = appDataPathSetting.get();
            if( value != null && !value.trim().isEmpty() ) {
                try {
                    result = Paths.get( value.trim() );
                    // The configured folder is only checked, never created; if it is missing or
                    // read-only the search falls through to the next candidate.
                    if( !isWritableDirectory( result ) ) {
                        result = null;
                    }
                } catch( Exception e ) { // NOSONAR
                    // An invalid path string is logged and the chain continues.
                    LogManager.getConfigLogger().error( e );
                }
            }
        }
        // next try the program data folder for Windows ( C:/ProgramData )
        if( result == null ) {
            // An unset variable yields null from getenv and the candidate is skipped.
            result = resolveWritableFolder( System.getenv( "ProgramData" ), "Example Vendor" );
        }
        // next try appdata folder
        if( result == null ) {
            result = resolveWritableFolder( System.getenv( "APPDATA" ), "Example Vendor" );
        }
        // next try home folder
        if( result == null ) {
            result = resolveWritableFolder( System.getProperty( "user.home" ), ".Example Vendor" );
        }
        // next try based on JAR or class name
        if( result == null ) {
            try {
                // A missing parent folder or an unresolvable URL throws inside this block, logs a
                // warning and leaves the user.dir candidate next.
                File deploymentFolder = IOFunctions.getFile( BaseLocator.getBaseDirectory().getURL() );
                // When deployed directly in webapps, the store sits beside the application folder
                // rather than inside it.
                if( "webapps".equalsIgnoreCase( deploymentFolder.getParentFile().getName() ) ) {
                    result = resolveWritableFolder( deploymentFolder.getParent(), ".persistence" );
                }
                if( result == null ) {
                    result = resolveWritableFolder( deploymentFolder.toString(), ".persistence" );
                }
            } catch( Exception e ) {
                if( LogManager.getConfigLogger().isWarning() ) {
                    LogManager.getConfigLogger().warn( e );
                }
            }
        }
        // next try based on user dir
        if( result == null ) {
            result = resolveWritableFolder( System.getProperty( "user.dir" ), ".persistence" );
        }
        // finally use a native temp folder
        if( result == null ) {
            result = resolveWritableFolder( System.getProperty( "java.io.tmpdir" ), "Example-Vendor" );
        }
        if( result == null ) {
            throw new IllegalStateException( "no usable directory found" );
        }
        return result;
    }

    /**
     * Returns base/toCreate if it is or becomes a writable folder, otherwise null; the base must
     * already exist and only one level is created.
     */
    private static Path resolveWritableFolder( String baseFolder, String toCreate ) {
        Path result = null;
        try {
            // A null or empty base means the candidate is absent.
            if( baseFolder != null && !baseFolder.isEmpty() ) {
                final Path base = Paths.get( baseFolder );
                if( isWritableDirectory( base ) ) {
                    result = base.resolve( toCreate );
                    if( !Files.isDirectory( result ) ) {
                        Files.createDirectory( result );
                        // grant write/modify rights to the local Users group in the ProgramData folder
                        if( baseFolder.equals( System.getenv( "ProgramData" ) ) && Files.isDirectory( result ) ) {
                            // Runs only when the folder was just created here; the process is
                            // started and not awaited.
                            try {
                                //use sid instead of the group name
                                Runtime.getRuntime().exec(
                                        "C:\\Windows\\System32\\icacls.exe \"" + result + "\" /grant *S-1-5-32-545:(OI)(CI)(W,M)" );
                            } catch( IOException e ) {
                                LogManager.getConfigLogger().error( e );
                            }
                        }
                    }
                    // Checked for existing folders too, since an existing folder may not be
                    // writable for this process.
                    if( !isWritableDirectory( result ) ) {
                        result = null;
                    }
                }
            }
        } catch( IOException e ) { // NOSONAR
            // we use this method with filters in chain, there is no point to log the exception
            result = null;
        }
        return result;
    }

    private static boolean isWritableDirectory( Path root ) {
        return Files.isDirectory( root ) && Files.isWritable( root );
    }

    /**
     * Translate the given name to a save name by replace each invalid character by '#' and its numeric value or char code,
     * ended by ';' when a digit follows.
     * Valid chars are ('a'-'z'),('A'-'Z'),('0'-'9'),'space','-','_','.'
     *
     * @param name the name to translate
     * @param stripSpecialChars if true remove the invalid characters
     * @return the translated save name
     */
    public static String normalizeName( String name, boolean stripSpecialChars ) {
        // With escaping "a/b" becomes "a#47b", with stripping "ab"; a null name throws
        // NullPointerException.
        final StringBuilder nameBuffer = new StringBuilder();
        for( int i = 0; i < name.length(); i++ ) {
            final char c = name.charAt( i );
            if( (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == ' ' || c == '-' || c == '_' || c == '.' ) {
                nameBuffer.append( c );
            } else if( !stripSpecialChars ) {
                nameBuffer.append( '#' );
                // getNumericValue returns -1 for characters without a numeric value and -2 for
                // fractional ones; both fall back to the char code.
                int ci = Character.getNumericValue( c );
                nameBuffer.append( ci >= 0 ? ci : (int) c );
                // A digit right after the code would be read as part of it, so "ä1" becomes "#228;1".
                if( i + 1 < name.length() && name.charAt( i + 1 ) >= '0' && name.charAt( i + 1 ) <= '9' ) {
                    nameBuffer.append( ';' );
                }
            }
        }
        return nameBuffer.toString();
    }

    /**
     * Translate a user name to a save name.
     *
     * @param name the username to translate
     * @return the translated save name
     */
    public static String normalizeUserName( String name ) {
        name = name.toLowerCase().replace( '/', '\\' );
        return normalizeName( name, false );
    }

    /**
     * Decode a translated name.
     *
     * @param name the translated name
     * @return the original name
     */
    private static String decodeName( final String name ) {
        // Null, empty and names without '#' are returned unchanged.
        if( name == null || name.length() == 0 || !name.contains( "#" ) ) {
            return name;
        }
        final Matcher m = escapePattern.matcher( name );
        final StringBuffer buf = new StringBuffer();
        while( m.find() ) {
            String replacement = null;
            // Group 2 holds the decimal code, so "#33" gives '!'.
            char replacedChar = (char) Integer.parseInt( m.group( 2 ) );
            switch( replacedChar ) {
                // Backslash and '$' are special in appendReplacement and must be escaped to be
                // inserted literally.
                case '\\':
                    replacement = "\\\\";
                    break;
                case '$':
                    replacement = "\\$";
                    break;
                default:
                    replacement = new String( new char[] { replacedChar } );
                    break;
            }
            m.appendReplacement( buf, replacement );
        }
        m.appendTail( buf );
        return buf.toString();
    }

    /**
     * Load the names of all stored users.
     *
     * @return a map of the decoded user keys to their folders.
     * @throws IOException In case of I/O errors.
     */
    public Map<String, Path> getAllStoredUserKeys() throws IOException {
        // Returns an empty map when no user has stored anything yet.
        final HashMap<String, Path> users = new HashMap<String, Path>();
        final Path usersFolder = getPersistenceFolder().resolve( KEY_USERS );
        if( !Files.isDirectory( usersFolder ) ) {
            return users;
        }
        // Keys come back decoded but still lowercased and with '\' in place of '/', as
        // normalizeUserName left them.
        try( Stream<Path> entries = Files.list( usersFolder ) ) {
            entries.filter( p -> Files.isDirectory( p ) ).forEach(
                    p -> users.put( decodeName( p.getFileName().toString() ), p ) );
        }
        return users;
    }

    /**
     * Save a string value under a group for all users.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value. If it is null the value will be removed.
     * @throws IOException if an error occurred
     */
    public void saveString( String group, String propertyname, String propertyvalue ) throws IOException {
        writeValue( false, null, group, propertyname, propertyvalue, TYPE.STRING );
    }

    /**
     * Save a long value under a group for all users.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value.
     * @throws IOException if an error occurred
     */
    public void saveLong( String group, String propertyname, long propertyvalue ) throws IOException {
        // The long is boxed and later written as decimal text, so 42 is stored as the two bytes
        // "42".
        writeValue( false, null, group, propertyname, propertyvalue, TYPE.LONG );
    }

    /**
     * Save a binary value under a group for all users.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value, can be null to remove stored value
     * @throws IOException if an error occurred
     */
    public void saveBinary( String group, String propertyname, byte[] propertyvalue ) throws IOException {
        writeValue( false, null, group, propertyname, propertyvalue, TYPE.BINARY );
    }

    /**
     * Save a binary value under a group for all users.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value, can be null to remove stored value
     * @throws IOException if an error occurred
     */
    public void saveBinary( String group, String propertyname, InputStream propertyvalue ) throws IOException {
        writeValue( false, null, group, propertyname, propertyvalue, TYPE.BINARY );
    }

    /**
     * Save a string value for a user under a group.
     *
     * @param username the user name for saving this property
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value, can be null to remove stored value
     * @throws IOException if an error occurred
     */
    public void saveString( String username, String group, String propertyname, String propertyvalue ) throws IOException {
        writeValue( false, username, group, propertyname, propertyvalue, TYPE.STRING );
    }

    /**
     * Save a long value for a user under a group.
     *
     * @param username the user name for saving this property
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value.
     * @throws IOException if an error occurred
     */
    public void saveLong( String username, String group, String propertyname, long propertyvalue ) throws IOException {
        writeValue( false, username, group, propertyname, propertyvalue, TYPE.LONG );
    }

    /**
     * Save a binary value for a user under a group.
     *
     * @param username the user name for saving this property
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value, can be null to remove stored value
     * @throws IOException if an error occurred
     */
    public void saveBinary( String username, String group, String propertyname, byte[] propertyvalue ) throws IOException {
        writeValue( false, username, group, propertyname, propertyvalue, TYPE.BINARY );
    }

    /**
     * Save a binary value for a user under a group.
     *
     * @param username the user name for saving this property
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value, can be null to remove stored value
     * @throws IOException if an error occurred
     */
    public void saveBinary( String username, String group, String propertyname, InputStream propertyvalue ) throws IOException {
        writeValue( false, username, group, propertyname, propertyvalue, TYPE.BINARY );
    }

    /**
     * Save a string cache value for all users under a group.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value, can be null to remove stored value
     * @throws IOException if an error occurred
     */
    public void saveCacheString( String group, String propertyname, String propertyvalue ) throws IOException {
        writeValue( true, null, group, propertyname, propertyvalue, TYPE.STRING );
    }

    /**
     * Save a long cache value for all users under a group.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value.
     * @throws IOException if an error occurred
     */
    public void saveCacheLong( String group, String propertyname, long propertyvalue ) throws IOException {
        writeValue( true, null, group, propertyname, propertyvalue, TYPE.LONG );
    }

    /**
     * Save a binary cache value for all users under a group.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value, can be null to remove stored value
     * @throws IOException if an error occurred
     */
    public void saveCacheBinary( String group, String propertyname, byte[] propertyvalue ) throws IOException {
        writeValue( true, null, group, propertyname, propertyvalue, TYPE.BINARY );
    }

    /**
     * Save a binary cache value for all users under a group.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param propertyvalue the property value, can be null to remove stored value
     * @throws IOException if an error occurred
     */
    public void saveCacheBinary( String group, String propertyname, InputStream propertyvalue ) throws IOException {
        writeValue( true, null, group, propertyname, propertyvalue, TYPE.BINARY );
    }

    /**
     * Delete a string value for a user under a group.
     *
     * @param username the user name for deleting this property
     * @param group the group of the property
     * @param propertyname the name of the property
     * @throws IOException if an error occurred
     */
    public void deleteString( String username, String group, String propertyname ) throws IOException {
        deleteValue( false, username, group, propertyname, TYPE.STRING );
    }

    /**
     * Delete a long value for a user under a group.
     *
     * @param username the user name for deleting this property
     * @param group the group of the property
     * @param propertyname the name of the property
     * @throws IOException if an error occurred
     */
    public void deleteLong( String username, String group, String propertyname ) throws IOException {
        deleteValue( false, username, group, propertyname, TYPE.LONG );
    }

    /**
     * Delete a binary value for a user under a group.
     *
     * @param username the user name for deleting this property
     * @param group the group of the property
     * @param propertyname the name of the property
     * @throws IOException if an error occurred
     */
    public void deleteBinary( String username, String group, String propertyname ) throws IOException {
        deleteValue( false, username, group, propertyname, TYPE.BINARY );
    }

    /**
     * Delete a string value for all users under a group.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @throws IOException if an error occurred
     */
    public void deleteString( String group, String propertyname ) throws IOException {
        deleteValue( false, null, group, propertyname, TYPE.STRING );
    }

    /**
     * Delete a long value for all users under a group.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @throws IOException if an error occurred
     */
    public void deleteLong( String group, String propertyname ) throws IOException {
        deleteValue( false, null, group, propertyname, TYPE.LONG );
    }

    /**
     * Delete a binary value for all users under a group.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @throws IOException if an error occurred
     */
    public void deleteBinary( String group, String propertyname ) throws IOException {
        deleteValue( false, null, group, propertyname, TYPE.BINARY );
    }

    /**
     * Delete a cache string value for all users under a group.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @throws IOException if an error occurred
     */
    public void deleteCacheString( String group, String propertyname ) throws IOException {
        deleteValue( true, null, group, propertyname, TYPE.STRING );
    }

    /**
     * Delete a cache long value for all users under a group.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @throws IOException if an error occurred
     */
    public void deleteCacheLong( String group, String propertyname ) throws IOException {
        deleteValue( true, null, group, propertyname, TYPE.LONG );
    }

    /**
     * Delete a cache binary value for all users under a group.
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @throws IOException if an error occurred
     */
    public void deleteCacheBinary( String group, String propertyname ) throws IOException {
        deleteValue( true, null, group, propertyname, TYPE.BINARY );
    }

    /**
     * Get a decoded string for the user
     *
     * @param username the user name for reading this property
     * @param group the group of the property
     * @param propertyname the name of the property
     * @return the decoded string, or <code>null</code> if unknown.
     * @throws IOException if an error occurred
     */
    public String getString( String username, String group, String propertyname ) throws IOException {
        return (String)readValue( false, username, group, propertyname, TYPE.STRING, false );
    }

    /**
     * Get a decoded long for the user
     *
     * @param username the user name for reading this property
     * @param group the group of the property
     * @param propertyname the name of the property
     * @return the decoded long, or <code>null</code> if unknown.
     * @throws IOException if an error occurred
     */
    public Long getLong( String username, String group, String propertyname ) throws IOException {
        return (Long)readValue( false, username, group, propertyname, TYPE.LONG, false );
    }

    /**
     * Get a decoded binary for the user
     *
     * @param username the user name for reading this property
     * @param group the group of the property
     * @param propertyname the name of the property
     * @return the binary data, or <code>null</code> if unknown.
     * @throws IOException if an error occurred
     */
    public byte[] getBinary( String username, String group, String propertyname ) throws IOException {
        return (byte[])readValue( false, username, group, propertyname, TYPE.BINARY, false );
    }

    /**
     * Get a decoded string for all users
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @return the decoded string, or <code>null</code> if unknown.
     * @throws IOException if an error occurred
     */
    public String getString( String group, String propertyname ) throws IOException {
        return (String)readValue( false, null, group, propertyname, TYPE.STRING, false );
    }

    /**
     * Get a decoded long for all users
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @return the decoded long, or <code>null</code> if unknown.
     * @throws IOException if an error occurred
     */
    public Long getLong( String group, String propertyname ) throws IOException {
        return (Long)readValue( false, null, group, propertyname, TYPE.LONG, false );
    }

    /**
     * Get a decoded binary for all users
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @return the binary data, or <code>null</code> if unknown.
     * @throws IOException if an error occurred
     */
    public byte[] getBinary( String group, String propertyname ) throws IOException {
        return (byte[])readValue( false, null, group, propertyname, TYPE.BINARY, false );
    }

    /**
     * Get a decoded cache string for all usesr
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param updateLastAccess <code>true</code> Is the last acess time should updated, the
     *            cleanup must not remove this property so soon.
     * @return the decoded string, or <code>null</code> if unknown.
     * @throws IOException if an error occurred
     */
    public String getCacheString( String group, String propertyname, boolean updateLastAccess ) throws IOException {
        return (String)readValue( true, null, group, propertyname, TYPE.STRING, updateLastAccess );
    }

    /**
     * Get a decoded cache long for all users
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param updateLastAccess <code>true</code> Is the last acess time should updated, the
     *            cleanup must not remove this property so soon.
     * @return the decoded long, or <code>null</code> if unknown.
     * @throws IOException if an error occurred
     */
    public Long getCacheLong( String group, String propertyname, boolean updateLastAccess ) throws IOException {
        return (Long)readValue( true, null, group, propertyname, TYPE.LONG, updateLastAccess );
    }

    /**
     * Get a decoded cache binary for all users
     *
     * @param group the group of the property
     * @param propertyname the name of the property
     * @param updateLastAccess <code>true</code> Is the last acess time should updated, the
     *            cleanup must not remove this property so soon.
     * @return the decoded binary, or <code>null</code> if unknown.
     * @throws IOException if an error occurred
     */
    public byte[] getCacheBinary( String group, String propertyname, boolean updateLastAccess ) throws IOException {
        return (byte[])readValue( true, null, group, propertyname, TYPE.BINARY, updateLastAccess );
    }

    /**
     * Save a value to a property file.
     *
     * @param cache if its a cache value
     * @param username the user name for saving this property
     * @param group the group of the property
     * @param propertyName the name of the property
     * @param propertyValue the property value, can be null to remove stored value
     * @param type the type to store
     * @throws IOException if an error occurred
     */
    private void writeValue( boolean cache, String username, String group, String propertyName, Object propertyValue, TYPE type ) throws IOException {
        // Null always means delete, for every type and scope.
        if( propertyValue == null ) {
            deleteValue( cache, username, group, propertyName, type );
            return;
        }
        // Group and property names are stripped rather than escaped, so "a/b" and "ab" address the
        // same file; an empty group puts the file directly in the scope folder.
        String groupGUID = normalizeName( group, true );
        String propertyGUID = normalizeName( propertyName, true );
        if( username != null ) {
            username = normalizeUserName( username );
        }
        // Layout is Users/<user>/<group>/<name><ext>, Cache/<group>/... or AllUsers/<group>/...; a
        // user name takes precedence over the cache flag.
        Path keyFolder = persistenceFolder.resolve( username != null ? KEY_USERS : cache ? KEY_CACHE : KEY_ALLUSERS );
        if( !Files.isDirectory( keyFolder ) ) {
            Files.createDirectories( keyFolder );
        }

        if( username != null ) {
            keyFolder = keyFolder.resolve( username );
            if( !Files.isDirectory( keyFolder ) ) {
                Files.createDirectory( keyFolder );
            }
        }

        if( groupGUID != null ) {
            keyFolder = keyFolder.resolve( groupGUID );
            if( !Files.isDirectory( keyFolder ) ) {
                Files.createDirectory( keyFolder );
            }
        }

        if( cache ) {
            // Every cache write refreshes the folder timestamp, which restarts the cleaner's
            // seven-day period.
            Path cacheIndicatorFile = keyFolder.resolve( ".lastAccess" );
            // Same monitor key as the cleaner, so it cannot delete the folder between creating and
            // touching this file.
            synchronized( MonitorFactory.get( cacheIndicatorFile.toString() ) ) {
                if( !Files.exists( cacheIndicatorFile ) ) {
                    Files.createFile( cacheIndicatorFile );
                }
                cacheIndicatorFile.toFile().setLastModified( System.currentTimeMillis() );
            }
        }

        // Readers and writers of one value file lock on the monitor obtained for its path string.
        Path persistenceFile = keyFolder.resolve( propertyGUID + type.toString() );
        synchronized( MonitorFactory.get( persistenceFile.toString() ) ) {
            switch( type ) {
                case STRING:
                    // Files.write without options creates or truncates, so old content is replaced
                    // completely.
                    Files.write( persistenceFile, ((String)propertyValue).getBytes( StringFunctions.UTF8 ) );
                    break;
                case LONG:
                    Files.write( persistenceFile, ((Long)propertyValue).toString().getBytes( StringFunctions.UTF8 ) );
                    break;
                case BINARY:
                    if( propertyValue instanceof byte[] ) {
                        Files.write( persistenceFile, (byte[])propertyValue );
                    } else if( propertyValue instanceof InputStream ) {
                        OutputStream out = null;
                        try {
                            // Also truncates an existing file before the copy.
                            out = Files.newOutputStream( persistenceFile );
                            IOFunctions.copyData( (InputStream)propertyValue, out );
                        } finally {
                            if( out != null ) {
                                out.close();
                            }
                        }
                    }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Remove all stored user properties for a user. This will only remove properties which where saved by
     * {@link #saveBinary(String, String, String, byte[])} or similar methods.
     *
     * @param username The username which identify one user.
     * @throws IOException In case of read/write errors.
     */
    public void deleteUserData( String username ) throws IOException {
        if( username == null ) {
            return;
        }
        // Normalized as on save, so every spelling that maps to the same folder removes it.
        username = normalizeUserName( username );
        Path userFolder = persistenceFolder.resolve( KEY_USERS ).resolve( username );
        if( Files.isDirectory( userFolder ) ) {
            // Removes every group and value of this user at once.
            IOFunctions.deleteDir( userFolder );
        }
    }

    /**
     * Delete a stored value for the given group
     *
     * @param cache if it is a cache value
     * @param username the user name for saving this property
     * @param group the group of the property
     * @param propertyName the name of the property
     * @param type the type of property
     * @throws IOException if an error occurred
     */
    private void deleteValue( boolean cache, String username, String group, String propertyName, TYPE type ) throws IOException {
        String groupGUID = normalizeName( group, true );
        String propertyGUID = normalizeName( propertyName, true );
        if( username != null ) {
            username = normalizeUserName( username );
        }
        Path userFolder = persistenceFolder.resolve( username != null ? KEY_USERS : cache ? KEY_CACHE : KEY_ALLUSERS );
        if( !Files.isDirectory( userFolder ) ) {
            // The scope folder is created even for a delete; createDirectory requires the
            // persistence folder to exist.
            Files.createDirectory( userFolder );
        }
        if( username != null ) {
            userFolder = userFolder.resolve( username );
            if( !Files.isDirectory( userFolder ) ) {
                // Nothing stored for this user, so nothing to delete.
                return;
            }
        }
        if( groupGUID != null ) {
            userFolder = userFolder.resolve( groupGUID );
            if( !Files.isDirectory( userFolder ) ) {
                return;
            }
        }

        if( cache ) {
            Path cacheIndicatorFile = userFolder.resolve( ".lastAccess" );
            synchronized( MonitorFactory.get( cacheIndicatorFile.toString() ) ) {
                // A missing .lastAccess makes setLastModified return false without an exception.
                cacheIndicatorFile.toFile().setLastModified( System.currentTimeMillis() );
            }
        }

        Path valueFile = userFolder.resolve( propertyGUID + type.toString() );
        synchronized( MonitorFactory.get( valueFile.toString() ) ) {
            Files.deleteIfExists( valueFile );
        }

        // Empty folders are pruned bottom-up: first the group folder, then the user folder.
        if( groupGUID != null ) {
            // remove GUID folder
            deleteFolderIfEmpty( userFolder );
            // Moves up so the user check below tests the user folder, not the group.
            userFolder = userFolder.getParent();
        }
        if( username != null ) {
            deleteFolderIfEmpty( userFolder );
        }
    }

    /**
     * Delete the folder if it is empty or contains only the last access indicator file.
     *
     * @param userFolder the folder to test
     * @throws IOException if an I/O error occurs
     */
    private void deleteFolderIfEmpty( Path userFolder ) throws IOException {
        // The .lastAccess file counts as an entry, so a folder holding only it is treated as
        // empty.
        int entryCount = userFolder.toFile().list().length;
        Path cacheIndicatorFile = userFolder.resolve( ".lastAccess" );
        if( entryCount == 0 || (entryCount == 1 && Files.exists( cacheIndicatorFile )) ) {
            if( Files.exists( cacheIndicatorFile ) ) {
                Files.deleteIfExists( cacheIndicatorFile );
            }
            Files.deleteIfExists( userFolder );
        }
    }

    /**
     * Get a decoded Java object for the user
     *
     * @param cache if it is a cache value
     * @param username the user name for reading this property
     * @param group the group of the property
     * @param propertyName the name of the property
     * @param type the type of value to read
     * @param updateLastAccess the last access indicator should be updated
     * @return the decoded Java object, or <code>null</code> if unknown.
     * @throws IOException if an error occurred
     */
    private Object readValue( boolean cache, String username, String group, String propertyName, TYPE type, boolean updateLastAccess ) throws IOException {
        // RuntimeExceptions, such as NumberFormatException for a LONG file with non-numeric
        // content, are rethrown as IOException.
        try {
            String groupGUID = normalizeName( group, true );
            String propertyGUID = normalizeName( propertyName, true );
            if( username != null ) {
                username = normalizeUserName( username );
            }
            Path userFolder = persistenceFolder.resolve( username != null ? KEY_USERS : cache ? KEY_CACHE : KEY_ALLUSERS );
            if( !Files.isDirectory( userFolder ) ) {
                Files.createDirectory( userFolder );
            }
            if( username != null ) {
                userFolder = userFolder.resolve( username );
                if( !Files.isDirectory( userFolder ) ) {
                    // A missing folder means no value; null is returned rather than an exception.
                    return null;
                }
            }
            if( groupGUID != null ) {
                userFolder = userFolder.resolve( groupGUID );
                if( !Files.isDirectory( userFolder ) ) {
                    return null;
                }
            }
            Path persistenceFile = userFolder.resolve( propertyGUID + type.toString() );
            synchronized( MonitorFactory.get( persistenceFile.toString() ) ) {
                if( !Files.exists( persistenceFile ) ) {
                    return null;
                }
            }
            // The timestamp is refreshed only when the value exists and the caller asks for it;
            // plain reads let the entry age out.
            if( cache && updateLastAccess ) {
                Path cacheIndicatorFile = userFolder.resolve( ".lastAccess" );
                synchronized( MonitorFactory.get( cacheIndicatorFile.toString() ) ) {
                    cacheIndicatorFile.toFile().setLastModified( System.currentTimeMillis() );
                }
            }
            synchronized( MonitorFactory.get( persistenceFile.toString() ) ) {
                switch( type ) {
                    case STRING:
                        return new String( Files.readAllBytes( persistenceFile ), StringFunctions.UTF8 );
                    case LONG:
                        // Parsed from the decimal text written by writeValue; Long.valueOf does
                        // not trim, so surrounding whitespace fails parsing.
                        return Long.valueOf( new String( Files.readAllBytes( persistenceFile ), StringFunctions.UTF8 ) );
                    case BINARY:
                        return Files.readAllBytes( persistenceFile );
                    default:
                        break;
                }
            }
        } catch( RuntimeException e ) {
            throw new IOException( e );
        }
        // Reached only for a type without a case above.
        return null;
    }

}
