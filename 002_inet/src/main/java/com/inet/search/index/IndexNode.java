package com.inet.search.index;

import com.inet.lib.json.Bon;
import com.inet.search.command.SearchCondition.SearchTermOperator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * A node of the b-tree of one tag: a {@link LeafNode} with keys and their ids, or a {@link BranchNode} with the keys
 * that separate its children. The keys of one tree are all of the data class of the tag (String, Integer or Long).
 *
 * @param <ID> the type of the id
 */
abstract class IndexNode<ID> {

    /**
     * A node with more keys than this is split.
     */
    static final int MAX_KEYS = 511;

    /**
     * Orders the keys of a tree by their natural order.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static final Comparator<Object> KEY_ORDER = (key1, key2) -> ((Comparable)key1).compareTo(key2);

    /**
     * Adds the ids of the keys that match to the entries.
     *
     * @param value the search value in the data class of the tree
     * @param operator how keys are compared with the value
     * @param entries the collector
     * @param tag the tag of the tree
     * @param rawValue the search value as typed, recorded as the matched value
     */
    abstract void match(Object value, SearchTermOperator operator, EntryMap<ID> entries, String tag, String rawValue);

    /**
     * Adds all ids of the tree to the entries.
     *
     * @param entries the collector
     * @param tag the tag of the tree
     */
    abstract void matchAll(EntryMap<ID> entries, String tag);

    /**
     * Adds an id for a key.
     *
     * @param id the id
     * @param key the key
     * @return true if this node changed and must be saved
     */
    abstract boolean insert(ID id, Object key);

    /**
     * Removes an id from a key.
     *
     * @param id the id
     * @param key the key
     * @return true if this node changed and must be saved
     */
    abstract boolean remove(ID id, Object key);

    /**
     * @return the number of keys in this node
     */
    abstract int size();

    /**
     * Splits this node into two new nodes; this node stays as it is.
     *
     * @return the halves and the key between them
     */
    abstract IndexUpdate split();

    /**
     * Writes the content of this node.
     *
     * @param bon the serializer
     * @param output the target
     * @throws IOException if writing fails
     */
    abstract void writeTo(Bon bon, OutputStream output) throws IOException;

    /**
     * Whether a key starts with the search value. Only String keys have a prefix; other keys must be equal.
     */
    static boolean startsWith(Object key, Object value) {
        if (key instanceof String) {
            return ((String)key).startsWith((String)value);
        }
        return key.equals(value);
    }
}
