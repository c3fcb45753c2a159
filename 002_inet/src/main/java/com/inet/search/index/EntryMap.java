package com.inet.search.index;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Collects the entries a search finds. It keeps a stack of levels: the bottom level holds the result, and each
 * {@link #prepareWorkingCopy()} puts a new working level on top into which the index nodes add their matches.
 * {@link #commitWorkingCopy()} takes the working level off and intersects it with the level below (AND). Before the
 * first commit a level is unset; the first commit fills it. After {@link #freeze()} the result takes no new ids: a
 * commit into the bottom level then only adds the matched fields to the entries found (boosting) and marks them for
 * {@link #incrementAllCounts()}.
 *
 * @param <ID> the type of the id
 */
class EntryMap<ID> {

    /**
     * One level: entries by id. Unset until an expression adds to it or a commit fills it; an unset level counts as
     * empty.
     */
    private static class Level<ID> {

        private Map<ID, SearchEntry<ID>> entries = new LinkedHashMap<>();

        private boolean unset = true;
    }

    private final List<Level<ID>> stack = new ArrayList<>();

    /**
     * False for copies, which never cut their result to the limit.
     */
    private final boolean root;

    /**
     * Written by the thread of a newer request to stop this search.
     */
    private volatile int maxEntries = Integer.MAX_VALUE;

    private boolean overflowed;

    private int depth;

    /**
     * Per depth: whether the result limit applies to the commits at that depth.
     */
    private final BitSet limited = new BitSet();

    /**
     * The result after {@link #freeze()}; ids not in it are no longer taken.
     */
    private Map<ID, SearchEntry<ID>> frozen;

    private boolean updatesDisabled;

    /**
     * The result entries the last boosting commit matched.
     */
    private final List<SearchEntry<ID>> boosted = new ArrayList<>();

    EntryMap() {
        this(true);
    }

    private EntryMap(boolean root) {
        this.root = root;
        stack.add(new Level<>());
    }

    /**
     * @param maxEntries the maximum number of entries in the result; 0 stops a running search
     */
    void setMaxEntries(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    /**
     * @param limited true if the result limit applies to the commits at the current depth
     */
    void setLimited(boolean limited) {
        this.limited.set(depth, limited);
    }

    /**
     * Called before (true) and after (false) each expression.
     *
     * @param deeper true to go one level deeper
     */
    void adjustDepth(boolean deeper) {
        depth += deeper ? 1 : -1;
    }

    /**
     * Puts a new empty working level on top; the matches go there until the commit.
     */
    void prepareWorkingCopy() {
        stack.add(new Level<>());
    }

    /**
     * Takes the working level off and applies it to the level below.
     */
    void commitWorkingCopy() {
        Level<ID> work = stack.remove(stack.size() - 1);
        Level<ID> target = top();
        boolean bottom = stack.size() == 1;
        if (frozen != null && bottom) {
            // boosting: the result keeps all its entries; the matched ones get the matched fields
            boosted.clear();
            for (SearchEntry<ID> entry : work.entries.values()) {
                SearchEntry<ID> resultEntry = target.entries.get(entry.getId());
                if (resultEntry != null) {
                    if (!updatesDisabled) {
                        resultEntry.mergeMatches(entry);
                    }
                    boosted.add(resultEntry);
                }
            }
            return;
        }
        if (target.unset) {
            target.entries = work.entries;
            target.unset = false;
        } else {
            for (Iterator<SearchEntry<ID>> it = target.entries.values().iterator(); it.hasNext();) {
                SearchEntry<ID> entry = it.next();
                SearchEntry<ID> matched = work.entries.get(entry.getId());
                if (matched == null) {
                    it.remove();
                } else {
                    entry.mergeMatches(matched);
                }
            }
        }
        if (root && bottom && limited.get(depth)) {
            int max = maxEntries;
            if (target.entries.size() > max) {
                overflowed = true;
                int i = 0;
                for (Iterator<ID> it = target.entries.keySet().iterator(); it.hasNext();) {
                    it.next();
                    if (i++ >= max) {
                        it.remove();
                    }
                }
            }
        }
    }

    private Level<ID> top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Adds a match to the top level. After {@link #freeze()} ids that are not in the result are ignored.
     *
     * @param id the id of the entry
     * @param tag the tag that matched
     * @param value the search value that matched, or <code>null</code> if all entries of the tag are collected
     */
    void add(ID id, String tag, @Nullable String value) {
        if (frozen != null && !frozen.containsKey(id)) {
            return;
        }
        Level<ID> level = top();
        level.unset = false;
        SearchEntry<ID> entry = level.entries.get(id);
        if (entry == null) {
            entry = new SearchEntry<>(id);
            level.entries.put(id, entry);
        }
        if (!updatesDisabled) {
            entry.addMatch(tag, value);
        }
    }

    /**
     * Creates an empty collector with the same limits, used to evaluate an expression on its own before
     * {@link #mergeFrom(EntryMap)} adds its result.
     *
     * @return the new collector
     */
    EntryMap<ID> copy() {
        EntryMap<ID> copy = new EntryMap<>(false);
        copy.maxEntries = maxEntries;
        copy.frozen = frozen;
        copy.updatesDisabled = updatesDisabled;
        return copy;
    }

    /**
     * Adds the result of a copy to the top level (OR).
     *
     * @param other the copy
     */
    void mergeFrom(EntryMap<ID> other) {
        Level<ID> level = top();
        level.unset = false;
        for (SearchEntry<ID> entry : other.stack.get(0).entries.values()) {
            SearchEntry<ID> existing = level.entries.get(entry.getId());
            if (existing == null) {
                level.entries.put(entry.getId(), entry);
            } else {
                existing.mergeMatches(entry);
            }
        }
    }

    /**
     * Ends the main expression: from now on no new ids are taken.
     */
    void freeze() {
        frozen = stack.get(0).entries;
    }

    /**
     * From now on matches no longer add matched fields, they only count.
     */
    void disableUpdates() {
        updatesDisabled = true;
    }

    /**
     * Raises the count of all result entries the last boosting commit matched.
     */
    void incrementAllCounts() {
        for (SearchEntry<ID> entry : boosted) {
            entry.incrementCount();
        }
        boosted.clear();
    }

    /**
     * @return true if the result has no entry
     */
    boolean isEmpty() {
        return stack.get(0).entries.isEmpty();
    }

    /**
     * @return true if entries were cut off by the result limit
     */
    boolean isOverflowed() {
        return overflowed;
    }

    /**
     * @return the result entries in the order found
     */
    List<SearchEntry<ID>> snapshot() {
        return new ArrayList<>(stack.get(0).entries.values());
    }
}
