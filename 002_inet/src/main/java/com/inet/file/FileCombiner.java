package com.inet.file;

import com.inet.annotations.InternalApi;
import com.inet.classloader.I18nMessages;
import com.inet.http.servlet.ClientLocale;
import com.inet.lib.io.FastByteArrayInputStream;
import com.inet.lib.io.FastByteArrayOutputStream;
import com.inet.lib.io.UTF8StreamWriter;
import com.inet.lib.json.Json;
import com.inet.lib.util.IOFunctions;
import com.inet.logging.LogManager;
import com.inet.plugin.ServerPluginManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class combines one or more files so that they are delivered to the user as a file instead of several files.
 */
@InternalApi
public class FileCombiner {

    /**
     * Keyed by resource name; each value gathers every description of this application for that
     * name.
     */
    private HashMap<String, CombinedFile> combinedFiles = new HashMap<>();

    /**
     * Combines all files that were added by the plugins.
     *
     * @param appKey The key of the application that uses supports combined files
     */
    public FileCombiner( String appKey ) {
        this( appKey, ServerPluginManager.getInstance().get( CombinedFileDescription.class ) );
    }

    /**
     * Combines all files that were added by the plugins.
     *
     * @param appKey The key of the application that uses supports combined files
     * @param files files added by the plugins
     */
    public FileCombiner( String appKey, List<? extends CombinedFileDescription> files ) {
        // Sorts the caller's list in place by ascending priority, so lower values are merged first
        // and their URLs come first in the output.
        Collections.sort( files, new Comparator<CombinedFileDescription>() {
            int compareByPrio( CombinedFileDescription o1, CombinedFileDescription o2 ) {
                return o1.getPrio() - o2.getPrio();
            }

            @Override
            public int compare( CombinedFileDescription o1, CombinedFileDescription o2 ) {
                return compareByPrio( o1, o2 );
            }
        } );

        for( CombinedFileDescription combinedFileDescription : files ) {
            // Descriptions of other applications are skipped.
            if( appKey.equals( combinedFileDescription.getAppKey() ) ) {
                // The first description for a name is stored as is; later ones are appended to it,
                // so that first CombinedFile object is itself modified.
                if( combinedFiles.containsKey( combinedFileDescription.getResourceName() ) ) {
                    CombinedFile combinedFile = combinedFiles.get( combinedFileDescription.getResourceName() );
                    combinedFile.addAll( combinedFileDescription.getCombinedFile() );
                    ArrayList<I18nMessages> messages = combinedFileDescription.getCombinedFile().getMessages();
                    if( messages != null ) {
                        for( I18nMessages message : messages ) {
                            combinedFile.addMessages( message );
                        }
                    }
                    ArrayList<RuntimeData> runtimeDatas = combinedFileDescription.getCombinedFile().getRuntimeDatas();
                    if( runtimeDatas != null ) {
                        for( RuntimeData runtimeData : runtimeDatas ) {
                            combinedFile.addRuntimeData( runtimeData );
                        }
                    }
                } else {
                    combinedFiles.put( combinedFileDescription.getResourceName(), combinedFileDescription.getCombinedFile() );
                }
            }
        }
    }

    /**
     * Returns a CombinedFile with a special name
     *
     * @param name the name of the combined file
     * @return the combined file
     */
    public CombinedFile getCombinedFile( String name ) {
        return combinedFiles.get( name );
    }

    /**
     * A listener interface for generated data with {@link CombinedFile#addRuntimeData(RuntimeData)}
     */
    @InternalApi
    public interface RuntimeData {

        /**
         * A callback that generate some runtime data. The stream should return a {@link CombinedFile} compatible stream.
         *
         * @return the stream of generated data
         */
        InputStream getDataStream();
    }

    /**
     * A file that is combined from several URLs.
     */
    @InternalApi
    public static class CombinedFile extends ArrayList<URL> {

        private long lastModified = -1;

        private String mimeType;

        private ArrayList<I18nMessages> messages;

        private ArrayList<RuntimeData> runtimeDatas;

        /**
         * Creates a new combined file.
         *
         * @param mimeType The MIME type of the file (e.g.: text/javascript)
         * @param urls The URLs of the files that belong to this combined file
         */
        public CombinedFile( String mimeType, URL... urls ) {
            this.mimeType = mimeType;
            // Goes through add, so a null URL fails here as well.
            for( URL url : urls ) {
                add( url );
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean add( URL url ) {
            // Rejecting null at insertion lets getData and getLastModified open every element
            // without a check.
            if( url == null ) {
                throw new NullPointerException( "URL is NULL" );
            }
            return super.add( url );
        }

        /**
         * Returns the last-modified information for this file represented by milliseconds since January 1, 1970, 00:00:00
         * GMT
         *
         * @return the last-modified information this file
         */
        public synchronized long getLastModified() {
            // Every URL is opened once and the newest modification time wins; a URL that fails is
            // logged and skipped.
            lastModified = -1;
            for( URL url : this ) {
                try {
                    URLConnection connection = url.openConnection();
                    lastModified = Math.max( lastModified, connection.getLastModified() );
                    // Only the timestamp is used; the stream is closed right away.
                    connection.getInputStream().close();
                } catch( IOException ex ) {
                    LogManager.getConfigLogger().error( ex );
                }
            }
            return lastModified == -1 ? System.currentTimeMillis() : lastModified;
        }

        /**
         * Returns the stream object which represent all content of this file
         *
         * @param locale locale
         * @return the data as stream
         * @throws IOException thrown if the file combiner class has I18n dependencies and access to the data fails
         */
        public synchronized InputStream getStream( Locale locale ) throws IOException {
            return new FastByteArrayInputStream( getData( locale ) );
        }

        /**
         * Returns the stream object which represent all content of this file
         *
         * @return the data as stream
         * @throws IOException thrown if the file combiner class has I18n dependencies and access to the data fails
         */
        public synchronized InputStream getStream() throws IOException {
            return new FastByteArrayInputStream( getData() );
        }

        /**
         * Bundles are kept in insertion order; for a key found in several bundles, the last one
         * added wins in getData.
         */
        public void addMessages( I18nMessages msg ) {
            if( messages == null ) {
                messages = new ArrayList<>();
            }
            messages.add( msg );
        }

        public ArrayList<I18nMessages> getMessages() {
            return messages;
        }

        /**
         * Add generated data to this file.
         *
         * @param runtimeData the runtime date listener!
         */
        public void addRuntimeData( RuntimeData runtimeData ) {
            // The list is created on first use, so getRuntimeDatas returns null until then.
            if( runtimeDatas == null ) {
                runtimeDatas = new ArrayList<>();
            }
            runtimeDatas.add( runtimeData );
        }

        /**
         * Get the listener for generated data. If set at least one listener.
         *
         * @return the list of listeners or null
         */
        public ArrayList<RuntimeData> getRuntimeDatas() {
            return runtimeDatas;
        }

        /**
         * Get all content as a byte array. Uses the locale of the current thread.
         *
         * @return the data as byte array
         * @throws IOException if data can't be read
         */
        public byte[] getData() throws IOException {
            return getData(ClientLocale.getThreadLocale());
        }

        /**
         * Get all content as a byte array.
         *
         * @param locale the locale to load
         * @return the data as byte array
         * @throws IOException if data can't be read
         */
        public byte[] getData( Locale locale ) throws IOException {
            // Output order is fixed: runtime data first, then URL contents in list order, then one
            // addI18n call holding the messages.
            FastByteArrayOutputStream baos = new FastByteArrayOutputStream();
            if( runtimeDatas != null ) {
                for( RuntimeData runtimeData : runtimeDatas ) {
                    try( InputStream inputStream = runtimeData.getDataStream() ) {
                        // A null stream from a runtime data source is skipped; an IOException
                        // while copying fails the whole call.
                        if( inputStream != null ) {
                            IOFunctions.copyData( inputStream, baos );
                        }
                    }
                }
            }
            for( URL url : this ) {
                try( InputStream is = url.openStream() ) {
                    IOFunctions.copyData( is, baos );
                }
            }
            if( messages != null ) {
                Map<String, String> combinedMessages = new HashMap<>();
                for( I18nMessages i18nMessages : messages ) {
                    ResourceBundle bundle;
                    // A null locale falls back to the bundle's own default lookup.
                    if( locale != null ) {
                        bundle = i18nMessages.getBundle( locale );
                    } else {
                        bundle = i18nMessages.getBundle();
                    }
                    Enumeration<String> keys = bundle.getKeys();
                    while( keys.hasMoreElements() ) {
                        String key = keys.nextElement();
                        // Later bundles overwrite earlier values for the same key.
                        combinedMessages.put( key, bundle.getString( key ) );
                    }
                }
                // Appends a call of the form addI18n(<JSON object of all keys>); after the file
                // content, so the combined data is expected to be script.
                UTF8StreamWriter osw = new UTF8StreamWriter( baos );
                osw.append( "addI18n(" );
                new Json().toJson( combinedMessages, osw );
                osw.append( ");\n" );
            }
            return baos.toByteArray();
        }

        /**
         * Returns the MIME type of this
         *
         * @return the MIME type
         */
        public String getMimeType() {
            return mimeType;
        }
    }
}
