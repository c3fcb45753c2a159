/*
 * Full-text search over a SearchDataCache, keeping one index per SearchTag, optionally stored
 * below a base directory. The required order is construction, addTag for each tag, then a single
 * setData, which fills the indexes that need rebuilding and attaches a change listener to keep
 * them current. search evaluates a SearchCommand's And/Or/Condition tree against the tag indexes
 * into an EntryMap under the read lock, applies boosts and predicate filters, and sorts by the
 * highest field priority. A reindex builds a second engine in a "_copy" directory, then swaps its
 * indexes in under both engines' write locks.
 */
package com.inet.search.index;

import com.inet.annotations.InternalApi;
import com.inet.lib.json.Json;
import com.inet.lib.util.IOFunctions;
import com.inet.logging.LogManager;
import com.inet.persistence.RecoveryEnabledPersistence;
import com.inet.search.SearchDataCache;
import com.inet.search.SearchResult;
import com.inet.search.SearchTag;
import com.inet.search.command.AndSearchExpression;
import com.inet.search.command.OrSearchExpression;
import com.inet.search.command.SearchCommand;
import com.inet.search.command.SearchCondition;
import com.inet.search.command.SearchCondition.SearchTermOperator;
import com.inet.search.command.SearchExpression;
import com.inet.search.command.SearchID;
import com.inet.search.command.TokenMatcher;
import com.inet.search.utils.UmlautsUtils;
import com.inet.shared.utils.WeakValueMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Full text search engine.
 *
 * @param <ID> the type of the id
 */
@InternalApi
public class IndexSearchEngine<ID> {

    /**
     * The maximum length of a token; longer search terms are truncated.
     */
    static final int MAX_TOKEN_SIZE = 100;

    /**
     * JSON properties file in the index directory that stores the reindex key.
     */
    private final static String FILENAME = "index.data";

    /**
     * Marker file whose presence at setData starts an asynchronous reindex; it is created on a key
     * change and at the start of reIndex.
     */
    private final static String NEED_REINDEX = ".needReindex";

    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    private final Lock readLock = readWriteLock.readLock();

    private final Lock writeLock = readWriteLock.writeLock();

    /**
     * The same map instance and write lock are handed to changeListener, so the map must be
     * updated in place, never reassigned.
     */
    private Map<SearchTag, IndexBase<ID>> tagIndexes = new LinkedHashMap<>();

    private Map<String, SearchTag> tagsByName = new LinkedHashMap<>();

    /**
     * Null until setData, and getTags throws before then.
     */
    private Set<SearchTag> tags;

    private IndexUpdateListener<ID> changeListener = new IndexUpdateListener<>(tagIndexes, writeLock);

    private SearchDataCache<ID> searchDataCache;

    private Path baseDir;

    private String reindexKey;

    /**
     * Stays -1 outside the initial indexing pass and counts the ids visited during it.
     */
    private int indexedCount = -1;

    /**
     * The engine building the copy during reIndex, read by getRunningIndexCount to report its
     * progress.
     */
    private IndexSearchEngine<ID> reindexEngine;

    /**
     * Created on the first search that carries a SearchID.
     */
    private WeakValueMap<SearchID, EntryMap<ID>> resultCache;

    /**
     * Non-null while an asynchronous reindex runs; the thread clears it when done.
     */
    private Thread reindexThread;

    /**
     * Constructor.
     *
     * @param name the name of the index directory below the persistence folder, or <code>null</code>
     * @param reindexKey for the current configuration of the index. If this key changes the index gets automaticly <br>
     *            rebuild at the next application start.
     */
    public IndexSearchEngine(@Nullable String name, @Nullable String reindexKey) {
        // A name resolves to the directory "index/<name>" below the persistence folder.
        this(name == null ? null : RecoveryEnabledPersistence.getInstance().getPersistenceFolder().resolve("index").resolve(name),
             reindexKey);
    }

    /**
     * @param dir the index directory, or <code>null</code>
     * @param reindexKey for the current configuration of the index. If this key changes the index gets automaticly <br>
     *            rebuild at the next application start.
     */
    public IndexSearchEngine(@Nullable Path dir, @Nullable String reindexKey) {
        this.baseDir = dir;
        this.reindexKey = reindexKey;
        // Without both a directory and a key, no key file is read or written and no marker is
        // created.
        if (dir != null && reindexKey != null) {
            Properties props = null;
            File f = dir.toFile();
            // Any read failure, such as a missing file or bad JSON, leaves props null, which is
            // handled as a first start: the key is saved and no marker is created.
            try (FileInputStream is = new FileInputStream(new File(f, FILENAME))) {
                props = new Json().fromJson(is, Properties.class);
            } catch (Throwable e) {
                // ignore
            }
            try {
                boolean save = false;
                if (props == null) {
                    props = new Properties();
                    save = true;
                } else {
                    Object key = props.get("key");
                    // A stored key different from the current one leaves the marker file, so
                    // setData rebuilds the index.
                    if (!Objects.equals(reindexKey, key)) {
                        // index change => reindex
                        new File(f, NEED_REINDEX).createNewFile();
                        save = true;
                    }
                }
                if (save) {
                    // The directory may not exist yet on a first start.
                    f.mkdirs();
                    props.put("key", reindexKey);
                    try (FileOutputStream os = new FileOutputStream(new File(f, FILENAME))) {
                        new Json().toJson(props, os);
                    }
                }
            } catch (IOException ex) {
                LogManager.getApplicationLogger().error(ex);
            }
        }
    }

    /**
     * Adds a new tag to index.
     *
     * @param tag the new {@link SearchTag} which will be added to the index
     * @throws IOException i/o error while creating or deleting the data
     * @throws IllegalStateException if {@link #setData(SearchDataCache)} was called before.
     */
    public void addTag(SearchTag tag) throws IOException, IllegalStateException {
        // All tags must be added before setData, which freezes the tag set.
        if (searchDataCache != null) {
            throw new IllegalStateException("SearchDataCache already set.");
        }
        // The FileIndex gets a null directory when the engine has none.
        tagIndexes.put(tag, new FileIndex<>(this, baseDir == null ? null : baseDir.toFile(), tag));
        tagsByName.put(tag.getTag(), tag);
    }

    /**
     * Get a Tag by the name.
     *
     * @param key the tag
     * @return the SearchTag or <code>null</code>
     */
    @Nullable
    public SearchTag getTag(String key) {
        return tagsByName.get(key);
    }

    /**
     * Return all tags.
     *
     * @return immutable entries, never <code>null</code>
     * @throws IllegalStateException if {@link #setData(SearchDataCache)} was not set.
     */
    public Set<SearchTag> getTags() {
        if (tags == null) {
            throw new IllegalStateException("SearchDataCache was not set.");
        }
        return tags;
    }

    /**
     * Get all suggested tags for the given partialQuery.
     *
     * @param partialQuery the Query
     * @param tokenMatchers all registered TokenMatchers
     * @return the tokens, never <code>null</code>
     */
    @Nonnull
    public List<String> getSuggestedTags(@Nonnull String partialQuery, @Nullable List<TokenMatcher> tokenMatchers) {
        List<String> result = new ArrayList<>();
        // Only the last space-separated word is completed; "foo aut" is matched as "aut".
        int start = partialQuery.lastIndexOf(' ');
        if (start >= 0) {
            partialQuery = partialQuery.substring(start + 1);
        }
        partialQuery = partialQuery.trim().toLowerCase();
        if (partialQuery.isEmpty()) {
            return result;
        }
        // The lock covers only the tag indexes; the matchers belong to the caller.
        readLock.lock();
        try {
            for (SearchTag tag : tagIndexes.keySet()) {
                if (tag.isIncludeInTextSearch()) {
                    String displayName = tag.getDisplayName();
                    if (displayName.toLowerCase().startsWith(partialQuery)) {
                        result.add(displayName);
                    }
                }
            }
        } finally {
            readLock.unlock();
        }
        if (tokenMatchers != null) {
            for (TokenMatcher match : tokenMatchers) {
                String token = match.getToken();
                if (token.toLowerCase().startsWith(partialQuery)) {
                    // Matcher tokens are added as given, and tags by display name, then all are
                    // sorted together.
                    result.add(token);
                }
            }
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Used only in log messages, falling back to the cache's class name and then to an empty
     * string.
     */
    private String getIndexName() {
        if (baseDir != null) {
            return baseDir.getFileName().toString();
        } else if (searchDataCache != null) {
            return searchDataCache.getClass().getName();
        }
        return "";
    }

    /**
     * Sets the SearchDataCache. This will reindex if necessary and will keep up-to-date by observe this
     * SearchDataCache.
     *
     * @param searchDataCache can not be <code>null</code>.
     * @throws IOException i/o error while saving index files
     * @throws IllegalStateException if {@link #setData(SearchDataCache)} was called before.
     */
    public void setData(SearchDataCache<ID> searchDataCache) throws IOException, IllegalStateException {
        // Only indexes that report needsRebuild are kept for the indexing pass below; the list is
        // built before the write lock is taken.
        List<IndexBase<ID>> list = new ArrayList<>(tagIndexes.values());
        for (Iterator<IndexBase<ID>> it = list.iterator(); it.hasNext();) {
            IndexBase<ID> row = it.next();
            if (!row.needsRebuild()) {
                it.remove();
            }
        }
        @SuppressWarnings("unchecked")
        IndexBase<ID>[] needInitialized = list.toArray(new IndexBase[list.size()]);
        writeLock.lock();
        try {
            if (this.searchDataCache != null) {
                throw new IllegalStateException("SearchDataCache already set.");
            }
            this.searchDataCache = searchDataCache;
            tags = Collections.unmodifiableSet(new LinkedHashSet<>(tagIndexes.keySet()));

            // If the marker exists, an asynchronous reindex rebuilds everything, so the initial
            // pass is skipped. The reindex thread builds into another engine and waits for this
            // write lock only at the swap.
            boolean indexing = true;
            if (baseDir != null) {
                indexing = !new File(baseDir.toFile(), NEED_REINDEX).exists();
                if (!indexing) {
                    reIndexAsync();
                }
            }
            if (needInitialized.length == 0) {
                indexing = false;
            }
            // Registered before iterating so cache changes made during indexing are queued rather
            // than lost, then replayed once the real listener is attached.
            QueuedSearchDataCacheChangeListener<ID> temporary = new QueuedSearchDataCacheChangeListener<>();
            searchDataCache.addChangeListener(temporary);
            if (indexing) {
                LogManager.getApplicationLogger().info("Start Indexing: " + getIndexName());
                indexedCount = 0;
                Iterator<ID> it = searchDataCache.iterator();
                while (it.hasNext()) {
                    ID id = it.next();
                    indexedCount++;
                    Map<SearchTag, Object> cacheEntry = searchDataCache.getCacheEntry(id);
                    if (cacheEntry != null) {
                        for (int i = 0; i < needInitialized.length; i++) {
                            IndexBase<ID> index = needInitialized[i];
                            // The cache entry is keyed by SearchTag while the index knows only the
                            // tag name, so tagsByName maps between them; a missing value is
                            // indexed as null.
                            index.indexValue(id, cacheEntry.get(tagsByName.get(index.getTag())));
                        }
                    }
                }
                for (int i = 0; i < needInitialized.length; i++) {
                    needInitialized[i].save();
                }
                indexedCount = -1;
                LogManager.getApplicationLogger().info("Indexing of " + getIndexName() + " finish");
            }
            searchDataCache.addChangeListener(changeListener);
            searchDataCache.removeChangeListener(temporary);
            // pass the changes collected meanwhile to the real listener
            temporary.forwardTo(changeListener);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Start the reindex progress async. This means the index will be recreated with all available data.
     *
     * @return <code>true</code> if a new thread was started, <code>false</code> if a reindex was already running.
     */
    public boolean reIndexAsync() {
        // Synchronizing on the lock object keeps two callers from both seeing no running thread
        // and starting two reindexes.
        synchronized (readWriteLock) {
            boolean running = isReindexRunning();
            if (!running) {
                final Thread thread = new Thread("Reindex " + baseDir) {

                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public void run() {
                        try {
                            reIndex();
                        } catch (Throwable e) {
                            LogManager.getApplicationLogger().error(e);
                        }
                        // Cleared even after a failure, so a later reindex can start.
                        reindexThread = null;
                    }

                };
                reindexThread = thread;
                // A daemon thread does not keep the JVM alive.
                thread.setDaemon(true);
                thread.start();
            }
            return !running;
        }
    }

    /**
     * Returns the count of index elements if the index is running, otherwise -1.
     */
    public int getRunningIndexCount() {
        // A local copy is needed because reIndex may set reindexEngine to null at any moment.
        IndexSearchEngine<ID> indexEngine = reindexEngine;
        if (indexEngine != null) {
            return indexEngine.indexedCount;
        }
        return indexedCount;
    }

    /**
     * @return <code>true</code> if the reindex progress is started.
     */
    public boolean isReindexRunning() {
        return reindexThread != null;
    }

    /**
     * Start the reindex progess. This means the index will be recreated with all available data.
     *
     * @throws IOException i/o error while saving index files
     */
    public void reIndex() throws IOException {
        LogManager.getApplicationLogger().debug("Reindex: " + getIndexName());
        Path copy = null;
        if (baseDir != null) {
            // The sibling "<baseDir>_copy" is deleted first to drop leftovers. The marker is
            // written before that, so if the process stops before the swap, the next setData
            // starts a reindex again.
            copy = Paths.get(baseDir.toString() + "_copy");
            new File(baseDir.toFile(), NEED_REINDEX).createNewFile();
            IOFunctions.deleteDir(copy);
        }
        // With the same key, the copy engine's constructor writes a key file but no marker into
        // the copy directory.
        IndexSearchEngine<ID> searchEngine = new IndexSearchEngine<>(copy, reindexKey);
        reindexEngine = searchEngine;
        try {
            for (SearchTag tag : tagIndexes.keySet()) {
                searchEngine.addTag(tag);
            }
            // This runs the full indexing pass on the copy and registers the copy's own listener
            // on the same cache, so changes made meanwhile reach the new indexes.
            searchEngine.setData(searchDataCache);
            if (baseDir != null) {
                FileIndex.saveAll();
            }
        } catch (Throwable e) {
            // Cleared so getRunningIndexCount falls back to this engine's count.
            reindexEngine = null;
            throw e;
        }
        // Locks are taken copy first, then this engine, and held through the swap, so neither
        // listener changes indexes while the directory is moved.
        searchEngine.writeLock.lock();
        try {
            writeLock.lock();
            try {
                // Only the copy's listener is removed; this engine's listener stays and, holding
                // the same tagIndexes map, works on the swapped-in indexes from then on.
                searchEngine.searchDataCache.removeChangeListener(searchEngine.changeListener);
                if (baseDir != null) {
                    FileIndex.saveAll();
                    searchEngine.baseDir = baseDir;
                    File baseFile = baseDir.toFile();
                    // Each FileIndex is pointed at the final directory before the copy is moved
                    // there.
                    for (Iterator<IndexBase<ID>> iter = searchEngine.tagIndexes.values().iterator(); iter.hasNext();) {
                        ((FileIndex<ID>)iter.next()).initDirectory(baseFile);
                    }
                    // The old directory, marker included, is deleted, and the copy takes its path
                    // in one atomic move.
                    IOFunctions.deleteDir(baseDir);
                    Files.move(copy, baseDir, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                }
                // The map is refilled in place because changeListener holds this same instance.
                tagIndexes.clear();
                tagIndexes.putAll(searchEngine.tagIndexes);
            } finally {
                writeLock.unlock();
            }
        } finally {
            searchEngine.writeLock.unlock();
            reindexEngine = null;
        }
        LogManager.getApplicationLogger().debug("Reindex finish: " + getIndexName());
    }

    /**
     * Finds the search.
     *
     * @param command the {@link SearchCommand} to search for.
     * @return the list of indexes of all found elements.
     */
    public SearchResult<ID> search(SearchCommand command) {
        AndSearchExpression searchTerm = command.getSearchExpression();
        Map<String, Integer> priorities = command.getPriorities();
        List<Predicate<ID>> filters = command.getFilters();
        EntryMap<ID> result = new EntryMap<>();
        result.setMaxEntries(command.getResultLimit());
        SearchID iD = command.getID();
        if (iD != null) {
            if (resultCache == null) {
                resultCache = new WeakValueMap<>(new ConcurrentHashMap<>());
            }
            // Searches with an equal ID supersede each other. If the cached ID has a later
            // timestamp than this one, this request is stale and gets an empty result with the
            // overflow flag set.
            Entry<SearchID, EntryMap<ID>> entry = resultCache.getEntry(iD);
            if (entry != null) {
                if (entry.getKey().getTimestamp() > iD.getTimestamp()) {
                    return new SearchResult<>(new ArrayList<>(), true);
                }
                // A maximum of zero makes the older, possibly still running, search collect
                // nothing more.
                entry.getValue().setMaxEntries(0); // oldRequest is aborted now
            }
            resultCache.put(iD, result);
        }
        List<SearchEntry<ID>> list = new ArrayList<>();
        readLock.lock();
        try {
            applyExpression(result, searchTerm);
            result.freeze();
            // Visible boosts are applied before disableUpdates and the other boosts after it;
            // neither runs if the main expression matched nothing.
            if (!result.isEmpty()) { // optimize the boost if the basic search has no result
                applyExpressionList(result, command.getVisibleBoostingExpressions());
                result.disableUpdates();
                applyExpressionList(result, command.getBoostingExpressions());
            }
            Iterator<SearchEntry<ID>> it = result.snapshot().iterator();
            iterator:
            while (it.hasNext()) {
                SearchEntry<ID> searchEntry = it.next();
                // An entry is dropped as soon as any predicate rejects its id.
                if (filters != null) {
                    for (Predicate<ID> predicate : filters) {
                        if (!predicate.test(searchEntry.getId())) {
                            continue iterator;
                        }
                    }
                }
                list.add(searchEntry);
                // The sort value is the highest priority among the entry's matched fields, and the
                // list is then sorted by SearchEntry's natural order.
                searchEntry.setSortValue(getMaxPriority(searchEntry.getMatchedFields(), priorities));
            }
        } finally {
            readLock.unlock();
        }
        Collections.sort(list);
        return new SearchResult<>(list, result.isOverflowed());
    }

    private void applyExpressionList(EntryMap<ID> result, @Nullable List<SearchExpression> expressions) {
        if (expressions != null) {
            for (SearchExpression expression : expressions) {
                // Each boost expression runs on a working copy that is committed before the counts
                // are incremented.
                result.prepareWorkingCopy();
                applyExpression(result, expression);
                result.commitWorkingCopy();
                result.incrementAllCounts();
            }
        }
    }

    private void applyExpression(EntryMap<ID> result, SearchExpression expression) {
        // The depth is raised for the whole nested evaluation and lowered after it.
        result.adjustDepth(true);
        switch (expression.getType()) {
            case Condition:
                applyCondition(result, (SearchCondition)expression);
                break;
            case And:
                applyAndExpression(result, (AndSearchExpression)expression);
                break;
            case Or:
                applyOrExpression(result, (OrSearchExpression)expression);
                break;
            default:
                // no special type
                break;
        }
        result.adjustDepth(false);
    }

    private void applyAndExpression(EntryMap<ID> result, AndSearchExpression expression) {
        int size = expression.size();
        for (int i = 0; i < size; i++) {
            SearchExpression expr = expression.get(i);
            // Only the last child of an AND runs with the limit enabled, and the limit is switched
            // off once all children are done.
            result.setLimited(i == size - 1);
            result.prepareWorkingCopy();
            applyExpression(result, expr);
            result.commitWorkingCopy();
        }
        result.setLimited(false);
    }

    private void applyOrExpression(EntryMap<ID> result, OrSearchExpression expression) {
        Iterator<SearchExpression> it = expression.iterator();
        while (it.hasNext()) {
            SearchExpression expr = it.next();
            if (expr.getType() == SearchExpression.Type.Condition) {
                // optimize the collector usage for single SearchConditions
                applyCondition(result, (SearchCondition)expr);
            } else {
                // A non-condition child is evaluated on a copy and merged back, so one OR branch
                // cannot narrow another.
                EntryMap<ID> copy = result.copy();
                applyExpression(copy, expr);
                result.mergeFrom(copy);
            }
        }
    }

    private void applyCondition(EntryMap<ID> result, SearchCondition expression) {
        String key = expression.getLeftOperand();

        // The term is trimmed, umlauts are replaced and the result lowercased, so it is compared
        // in the same form as the stored tokens.
        String searchTerm = UmlautsUtils.replaceUmlauts(expression.getRightOperand().trim()).toLowerCase();
        // An empty term without a key is not handled here; it goes to the branch below and
        // searches every text-search tag for "".
        if (searchTerm.isEmpty() && key != null) {
            // Search with an empty search term just returns all relevant entries that are included in the index without
            // any further check
            SearchTag tag = tagsByName.get(key);
            if (tag != null) {
                tagIndexes.get(tag).collectAll(result);
            }
        } else {
            // A 150-character term is cut to its first 100 characters.
            if (searchTerm.length() > MAX_TOKEN_SIZE) {
                searchTerm = searchTerm.substring(0, MAX_TOKEN_SIZE);
            }
            SearchTermOperator operator = expression.getOperator();
            if (key == null) {
                // A field-less condition searches every tag that is included in text search,
                // collecting into the same result.
                for (Entry<SearchTag, IndexBase<ID>> entry : tagIndexes.entrySet()) {
                    if (entry.getKey().isIncludeInTextSearch()) {
                        entry.getValue().search(searchTerm, operator, result);
                    }
                }
            } else {
                SearchTag tag = tagsByName.get(key);
                // An unknown field name adds no matches and raises no error.
                if (tag != null) {
                    IndexBase<ID> index = tagIndexes.get(tag);
                    index.search(searchTerm, operator, result);
                }
            }
        }
    }

    private int getMaxPriority(Set<String> keys, Map<String, Integer> priorities) {
        // Stays Integer.MIN_VALUE when none of the matched fields has a priority.
        int result = Integer.MIN_VALUE;
        for (String key : keys) {
            Integer integer = priorities.get(key);
            if (integer != null) {
                int priority = integer.intValue();
                result = Math.max(result, priority);
            }
        }
        return result;
    }
}
