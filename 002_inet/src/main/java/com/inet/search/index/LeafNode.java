/*
 * Holds the keys of one tag in a TreeMap ordered by KEY_ORDER, each key with an insertion-ordered
 * set of the ids that carry it. Searches walk that sorted map according to the operator and pass
 * each matching id to the EntryMap. Insert and remove report whether the node changed so the
 * parent branch saves it, and split hands the parent two new halves around a middle key. Every
 * overriding method locks the node, and the reading constructor reads the same two-list layout
 * that writeTo writes.
 */
package com.inet.search.index;

import com.inet.lib.json.Bon;
import com.inet.search.command.SearchCondition.SearchTermOperator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * A b-tree node with the keys themselves, each with the ids of the entries that have it. It is written as a Bon
 * list of two lists: the keys in order, and per key the list of its ids.
 *
 * @param <ID> the type of the id
 */
class LeafNode<ID> extends IndexNode<ID> {

    private final TreeMap<Object, Set<ID>> keys;

    /**
     * Creates an empty leaf.
     */
    LeafNode() {
        keys = new TreeMap<>(KEY_ORDER);
    }

    private LeafNode(NavigableMap<Object, Set<ID>> keys) {
        // TreeMap picks its SortedMap constructor here and keeps KEY_ORDER, so each half is its
        // own map rather than a view of this node; the id sets themselves are the same objects.
        this.keys = new TreeMap<>(keys);
    }

    /**
     * Reads a leaf that {@link #writeTo(Bon, OutputStream)} wrote.
     *
     * @param bon the serializer
     * @param input the source, after the node type
     * @param dataClass the class of the keys
     * @throws IOException if reading fails or the data is invalid
     */
    @SuppressWarnings("unchecked")
    LeafNode(Bon bon, InputStream input, Class<?> dataClass) throws IOException {
        this();
        List<?> data = bon.read(input, List.class);
        List<?> keyList = (List<?>)data.get(0);
        List<?> idLists = (List<?>)data.get(1);
        for (int i = 0; i < keyList.size(); i++) {
            // The cast fails on a key of the wrong class; a LinkedHashSet drops duplicate ids and
            // keeps their stored order.
            keys.put(dataClass.cast(keyList.get(i)), new LinkedHashSet<>((List<ID>)idLists.get(i)));
        }
    }

    @Override
    synchronized void match(Object value, SearchTermOperator operator, EntryMap<ID> entries, String tag, String rawValue) {
        switch (operator) {
            case Equals:
                // Gets null if the key is absent, which addIds skips.
                addIds(entries, keys.get(value), tag, rawValue);
                break;
            case StartsWith:
                // Keys with a prefix form one run in sorted order, so the scan starts at the value
                // and stops at the first key without it: for "ab" over a, ab, abc, ac it takes ab
                // and abc, then stops at ac.
                for (Entry<Object, Set<ID>> entry : keys.tailMap(value, true).entrySet()) {
                    if (!startsWith(entry.getKey(), value)) {
                        break;
                    }
                    addIds(entries, entry.getValue(), tag, rawValue);
                }
                break;
            case Contains:
                for (Entry<Object, Set<ID>> entry : keys.entrySet()) {
                    Object key = entry.getKey();
                    // Contains has to scan every key; keys that are not Strings only match when
                    // equal.
                    if (key instanceof String ? ((String)key).contains((String)value) : key.equals(value)) {
                        addIds(entries, entry.getValue(), tag, rawValue);
                    }
                }
                break;
            case GT:
            case GE:
                // The flag decides whether the value's own key is included: for 5, GE takes key 5,
                // GT starts after it.
                addAll(entries, keys.tailMap(value, operator == SearchTermOperator.GE), tag, rawValue);
                break;
            case LT:
            case LE:
                addAll(entries, keys.headMap(value, operator == SearchTermOperator.LE), tag, rawValue);
                break;
            default:
                break;
        }
    }

    private void addAll(EntryMap<ID> entries, Map<Object, Set<ID>> map, String tag, String rawValue) {
        for (Set<ID> ids : map.values()) {
            addIds(entries, ids, tag, rawValue);
        }
    }

    private void addIds(EntryMap<ID> entries, Set<ID> ids, String tag, String rawValue) {
        if (ids != null) {
            for (ID id : ids) {
                entries.add(id, tag, rawValue);
            }
        }
    }

    @Override
    synchronized void matchAll(EntryMap<ID> entries, String tag) {
        for (Set<ID> ids : keys.values()) {
            for (ID id : ids) {
                // A null value records the field as matched without a search value.
                entries.add(id, tag, null);
            }
        }
    }

    @Override
    synchronized boolean insert(ID id, Object key) {
        // False when the id was already at this key, so the parent skips saving.
        return keys.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(id);
    }

    @Override
    synchronized boolean remove(ID id, Object key) {
        Set<ID> ids = keys.get(key);
        if (ids == null || !ids.remove(id)) {
            return false;
        }
        // A key without ids is dropped, so size counts only keys that are in use.
        if (ids.isEmpty()) {
            keys.remove(key);
        }
        return true;
    }

    @Override
    synchronized int size() {
        return keys.size();
    }

    @Override
    synchronized IndexUpdate split() {
        Iterator<Object> it = keys.keySet().iterator();
        // Skips size/2 keys: with 512 keys, index 256 becomes the middle, the left half keeps 256
        // keys and the right half starts with the middle key.
        for (int i = keys.size() / 2; i > 0; i--) {
            it.next();
        }
        Object middle = it.next();
        IndexUpdate update = new IndexUpdate();
        update.node = new LeafNode<>(keys.headMap(middle, false));
        update.sibling = new LeafNode<>(keys.tailMap(middle, true));
        update.key = middle;
        return update;
    }

    @Override
    synchronized void writeTo(Bon bon, OutputStream output) throws IOException {
        List<Object> keyList = new ArrayList<>(keys.size());
        List<Object> idLists = new ArrayList<>(keys.size());
        for (Entry<Object, Set<ID>> entry : keys.entrySet()) {
            keyList.add(entry.getKey());
            idLists.add(new ArrayList<>(entry.getValue()));
        }
        List<Object> data = new ArrayList<>(2);
        data.add(keyList);
        data.add(idLists);
        bon.write(data, output);
    }
}
