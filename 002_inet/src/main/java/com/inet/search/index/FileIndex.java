/*
 * Keeps one tag's values in a b-tree whose nodes are cached in a map keyed by node id and, when a
 * folder is given, each stored in its own file named after that id, with id 0 always the root.
 * Disk writes are deferred: saveIndex, removeIndex and save put a FileAction into a static queue
 * keyed by file path, which runs an action when its entry times out, and saveAll drains the queue
 * at JVM shutdown. The constructor reads index.data to check format and data type and to restore
 * the file counter, then loads the root; on any failure it starts from an empty leaf and reports
 * that a rebuild is needed. addValue and removeValue change the root and queue it again, and a
 * root split stores both halves under fresh ids and installs a new branch root.
 */
package com.inet.search.index;

import com.inet.cache.CacheTimeoutListener;
import com.inet.cache.MemoryStoreMap;
import com.inet.lib.io.FastBufferedInputStream;
import com.inet.lib.io.FastBufferedOutputStream;
import com.inet.lib.io.FastByteArrayOutputStream;
import com.inet.lib.json.Bon;
import com.inet.lib.json.Json;
import com.inet.logging.LogManager;
import com.inet.search.SearchTag;
import com.inet.search.command.SearchCondition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * File-based b-tree index for a single tag.
 */
class FileIndex<ID> extends IndexBase<ID> {

    /**
     * Holds the metadata (format version, data type, file counter) as JSON properties, read in the
     * constructor and written by save.
     */
    private static final String FILENAME = "index.data";

    /**
     * A stored version that differs from this one makes the constructor set indexValid to false,
     * so needsRebuild returns true.
     */
    private static final String FORMAT_VERSION = "2";

    private static final String VERSION = "version";

    private static final String DATATYPE = "datatype";

    private static final String FILECOUNTER = "filecounter";

    /**
     * The first byte of every node file is BRANCH or LEAF and tells loadIndex which node type to
     * parse from the rest of the stream.
     */
    private static final char BRANCH = 'B';

    private static final char LEAF = 'L';

    private static final Bon BON = new Bon();

    /**
     * Shared by every FileIndex instance; each key is an absolute file path from normalizeToken.
     */
    private static final MemoryStoreMap<String, FileAction> queue = new MemoryStoreMap<>();

    static {
        // When an entry times out its action is executed; an IOException is only logged, so that
        // write is lost until the node is saved again.
        queue.setTimeout(10, true);
        queue.addTimeoutListener(new CacheTimeoutListener<String, FileAction>() {
            @Override
            public void timeout(String key, FileAction value) {
                try {
                    value.execute();
                } catch (IOException e) {
                    LogManager.getConfigLogger().error(e);
                }
            }

        });
        // Flushes all still-pending writes when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread("Search Index Shutdown") {

            @Override
            public void run() {
                saveAll();
            }

        });
    }

    /**
     * Node cache keyed by node id; with a folder, entries expire after the timeout and
     * getOrLoadIndex reads them back from their files.
     */
    private final Map<Integer, IndexNode> indexes;

    private final IndexSearchEngine<ID> engine;

    private final Class<?> dataClass;

    /**
     * Last node id handed out; applyUpdate uses incrementAndGet, so id 0 stays reserved for the
     * root.
     */
    private AtomicInteger fileCounter = new AtomicInteger();

    private File directory;

    private IndexNode activeIndex;

    /**
     * Stays false until save() runs; while false, applyUpdate does not queue the metadata file.
     */
    private boolean indexValid;

    FileIndex( IndexSearchEngine<ID> engine, File folder, SearchTag tag ) throws IOException {
        super( tag );
        this.dataClass = resolveDataClass();
        this.engine = engine;
        if( folder != null ) {
            initDirectory( folder );
            Files.createDirectories( directory.toPath() );
            MemoryStoreMap<Integer, IndexNode> indexes = new MemoryStoreMap<>();
            indexes.setTimeout( 900, true );
            this.indexes = indexes;
            // A missing file, an unparsable value or a missing counter throws here, leaving
            // activeIndex null when it happens before loadIndex.
            try( FileInputStream fin = new FileInputStream( new File( directory, FILENAME ) ) ) {
                Json json = new Json();
                Properties properties = json.fromJson( fin, Properties.class );
                indexValid = (FORMAT_VERSION.equals( properties.getProperty( VERSION ) ) && Objects.equals( properties.getProperty( DATATYPE ), getDataType().toString() ));
                int fileCount = Integer.parseInt( properties.getProperty( FILECOUNTER ) );
                this.fileCounter.set( fileCount );
                activeIndex = loadIndex( 0 );
            } catch( Throwable ignore ) {
                indexValid = false;
            }
            // Reached when the metadata failed or 0.idx was missing or unreadable; the counter
            // restarts at 0 and an empty leaf is queued as the new root.
            if( activeIndex == null ) {
                // invalid index
                indexValid = false;
                fileCounter.set( 0 );
                activeIndex = new LeafNode();
                saveIndex( 0, activeIndex );
            }
        } else {
            // Without a folder nothing is persisted; nodes exist only in this map.
            indexes = new HashMap<>();
            activeIndex = new LeafNode();
            indexValid = false;
        }
    }

    /**
     * Each tag gets its own subfolder named after the tag.
     */
    void initDirectory( File bindir ) {
        directory = new File( bindir, getTag().toString() );
    }

    @Override
    boolean needsRebuild() {
        return !indexValid;
    }

    /**
     * Returns null if the file is missing or cannot be parsed (logged); any type byte other than
     * LEAF is read as a branch.
     */
    @Nullable
    private IndexNode loadIndex( Integer nodeId ) {
        File nodeFile = new File( directory, nodeId + ".idx" );
        if( nodeFile.exists() ) {
            try( InputStream input = new FastBufferedInputStream( new FileInputStream( nodeFile ), 16 * 1024 ) ) {
                int type = input.read();
                if( type == LEAF ) {
                    return new LeafNode( BON, input, dataClass );
                }
                return new BranchNode( this, BON, input, dataClass );
            } catch( Throwable e ) {
                LogManager.getConfigLogger().error( e );
            }
        }
        return null;
    }

    /**
     * Persists an index node to the corresponding file
     *
     * @param nodeId The node id, which determines the file name (nodeId.idx)
     * @param node   The node
     */
    void saveIndex( Integer nodeId, IndexNode node ) {
        // The cache is updated before the write is queued, so getOrLoadIndex finds the node even
        // before its file exists.
        indexes.put( nodeId, node );
        if( directory == null ) {
            return;
        }
        // save the index on disk
        String path = normalizeToken( nodeId + ".idx" );
        // The action holds the node reference, so it writes the node's state at execution time
        // rather than at queueing time.
        FileAction action = new FileAction() {

            @Override
            void execute() throws IOException {
                try( OutputStream output = new FastBufferedOutputStream( new FileOutputStream( path ), 16 * 1024 ) ) {
                    output.write( node.getClass() == LeafNode.class ? LEAF : BRANCH );
                    node.writeTo( BON, output );
                }
            }
        };
        queue.put( path, action );
    }

    void removeIndex( Integer nodeId ) {
        indexes.remove( nodeId );
        if( directory == null ) {
            return;
        }
        String path = normalizeToken( nodeId + ".idx" );
        FileAction action = new FileAction() {

            @Override
            void execute() throws IOException {
                new File( path ).delete();
            }
        };
        queue.put( path, action );
    }

    /**
     * returns an index node with the given nodeId
     *
     * @param nodeId The node id
     * @return Index node
     */
    @Nonnull
    IndexNode getOrLoadIndex( Integer nodeId ) {
        // On a miss the node is read from disk; if that also fails, an asynchronous reindex is
        // requested and an empty leaf is cached, so searches go on with incomplete results.
        IndexNode entry = indexes.get( nodeId );
        if( entry == null ) {
            if( directory != null ) {
                entry = loadIndex( nodeId );
            }
            if( entry == null ) {
                engine.reIndexAsync();
                entry = new LeafNode();
            }
            indexes.put( nodeId, entry );
        }
        return entry;
    }

    /**
     * Updates the index and persists the relevant changes to disk
     *
     * @param parentUpdate The update data
     */
    @SuppressWarnings( "unchecked" )
    void applyUpdate( IndexUpdate parentUpdate ) {
        // Fresh ids are drawn for the split halves and the node references are cleared, so the
        // caller only uses the ids afterwards.
        if( parentUpdate.node != null ) {
            parentUpdate.nodeId = fileCounter.incrementAndGet();
            saveIndex( parentUpdate.nodeId, parentUpdate.node );
            parentUpdate.node = null;
        }
        if( parentUpdate.sibling != null ) {
            parentUpdate.siblingId = fileCounter.incrementAndGet();
            saveIndex( parentUpdate.siblingId, parentUpdate.sibling );
            parentUpdate.sibling = null;
        }
        // Queues the metadata so the increased counter is persisted with the new node files.
        if( indexValid ) {
            save();
        }
    }

    @SuppressWarnings( "unchecked" )
    @Override
    void search( String value, SearchCondition.SearchTermOperator operator, EntryMap<ID> entries ) {
        Object matchable;
        // The search text is parsed into the tag's type. Non-numeric text on an Integer or Long
        // tag matches nothing.
        try {
        switch( this.getDataType() ) {
            case String:
                matchable = value;
                break;
            case Integer:
                matchable = Integer.valueOf( value );
                break;
            case Long:
                matchable = Long.valueOf( value );
                break;
            default:
                throw new IllegalStateException( "Unknown data type: " + getDataType() );
        }
        } catch( NumberFormatException e ) {
            return;
        }
        // The raw text is passed on alongside the parsed value.
        activeIndex.match( matchable, operator, entries, getTag(), value );
    }

    /**
     * The returned class tells the node readers how to deserialize stored keys.
     */
    private Class<?> resolveDataClass() {
        switch( this.getDataType() ) {
            case String:
                return String.class;
            case Integer:
                return Integer.class;
            case Long:
                return Long.class;
            default:
                throw new IllegalStateException( "Unknown data type: " + getDataType() );
        }
    }

    @Override
    void collectAll( EntryMap<ID> all ) {
        activeIndex.matchAll( all, getTag() );
    }

    @SuppressWarnings( "unchecked" )
    @Override
    void addValue( ID id, @Nonnull Object normalizedValue ) {
        // insert returns true when the root changed. Example: with the counter at 0, a split
        // stores the halves as 1 and 2 and the root 0 becomes a branch pointing to 1 and 2,
        // separated by update.key.
        if( activeIndex.insert( id, normalizedValue ) ) {
            if( activeIndex.size() > IndexNode.MAX_KEYS ) {
                IndexUpdate update = activeIndex.split();
                applyUpdate( update );
                activeIndex = new BranchNode( this, update.nodeId, update.key, update.siblingId );
            }
            saveIndex( 0, activeIndex );
        }
    }

    @Override
    void removeValue( ID id, @Nonnull Object normalizedValue ) {
        // The root is queued only when remove reports a change.
        if( activeIndex.remove( id, normalizedValue ) ) {
            saveIndex( 0, activeIndex );
        }
    }

    @Override
    void save() {
        // Marks the index valid even without a folder, so needsRebuild returns false from then on.
        indexValid = true;
        if( directory == null ) {
            return;
        }
        // and update the index data
        String path = normalizeToken( FILENAME );
        FileAction action = new FileAction() {

            @Override
            void execute() throws IOException {
                // The JSON is built fully in memory first, so the file is written in a single
                // write call.
                FastByteArrayOutputStream buffer = new FastByteArrayOutputStream();
                Properties properties = new Properties();
                properties.setProperty( VERSION, FORMAT_VERSION );
                properties.setProperty( DATATYPE, getDataType().toString() );
                // The counter is read when the action runs, so it includes ids handed out after
                // queueing.
                properties.setProperty( FILECOUNTER, String.valueOf( fileCounter.get() ) );
                Json json = new Json();
                json.toJson( properties, buffer );
                byte[] data = buffer.toByteArray();
                File file = new File( path );
                // Recreates the tag folder if it is missing.
                file.getParentFile().mkdirs();
                try( FileOutputStream fout = new FileOutputStream( file ) ) {
                    fout.write( data );
                }
            }
        };
        queue.put( path, action );
    }

    /**
     * Each entry is removed before its action runs; an IOException is logged and the remaining
     * actions still run.
     */
    static void saveAll() {
        Iterator<Map.Entry<String, FileAction>> iterator = queue.entrySet().iterator();
        while( iterator.hasNext() ) {
            FileAction value = iterator.next().getValue();
            iterator.remove();
            try {
                if( value != null ) {
                    value.execute();
                }
            } catch( IOException e ) {
                LogManager.getConfigLogger().error( e );
            }
        }
    }

    /**
     * A deferred write or delete of one file inside the tag folder.
     */
    private abstract static class FileAction {

        abstract void execute() throws IOException;
    }

    /**
     * Builds the absolute path of a file in the tag folder; it needs directory to be set, so
     * callers check for a missing folder first.
     */
    private String normalizeToken( String token ) {
        return directory.getPath() + File.separatorChar + token;
    }
}
