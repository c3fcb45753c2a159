package com.inet.search.index;

import com.inet.lib.json.Bon;
import com.inet.search.command.SearchCondition.SearchTermOperator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A b-tree node whose children are other nodes, held by their node ids and loaded through the {@link FileIndex}.
 * Child i holds the keys from key i-1 (inclusive) to key i (exclusive). It is written as a Bon list of two lists:
 * the keys and the child ids.
 *
 * @param <ID> the type of the id
 */
class BranchNode<ID> extends IndexNode<ID> {

    private final FileIndex<?> index;

    private final List<Object> keys;

    private final List<Integer> children;

    /**
     * Reads a branch that {@link #writeTo(Bon, OutputStream)} wrote.
     *
     * @param index the index that loads and saves the children
     * @param bon the serializer
     * @param input the source, after the node type
     * @param dataClass the class of the keys
     * @throws IOException if reading fails or the data is invalid
     */
    BranchNode(FileIndex<?> index, Bon bon, InputStream input, Class<?> dataClass) throws IOException {
        this.index = index;
        List<?> data = bon.read(input, List.class);
        List<?> keyList = (List<?>)data.get(0);
        List<?> childList = (List<?>)data.get(1);
        if (childList.size() != keyList.size() + 1) {
            throw new IOException("Invalid branch node: " + keyList.size() + " keys, " + childList.size() + " children");
        }
        keys = new ArrayList<>(keyList.size());
        for (Object key : keyList) {
            keys.add(dataClass.cast(key));
        }
        children = new ArrayList<>(childList.size());
        for (Object child : childList) {
            children.add((Integer)child);
        }
    }

    /**
     * Creates a branch over two nodes.
     *
     * @param index the index that loads and saves the children
     * @param leftId the node with the keys less than key
     * @param key the first key of the right node
     * @param rightId the node with the keys from key on
     */
    BranchNode(FileIndex<?> index, int leftId, Object key, int rightId) {
        this(index, new ArrayList<>(Collections.singletonList(key)), new ArrayList<>(List.of(leftId, rightId)));
    }

    private BranchNode(FileIndex<?> index, List<Object> keys, List<Integer> children) {
        this.index = index;
        this.keys = keys;
        this.children = children;
    }

    /**
     * The position of the child that holds a key: the number of keys less than or equal to it.
     */
    private int childIndex(Object key) {
        int pos = Collections.binarySearch(keys, key, KEY_ORDER);
        return pos >= 0 ? pos + 1 : -pos - 1;
    }

    @SuppressWarnings("unchecked")
    private IndexNode<ID> child(int pos) {
        return index.getOrLoadIndex(children.get(pos));
    }

    @Override
    void match(Object value, SearchTermOperator operator, EntryMap<ID> entries, String tag, String rawValue) {
        int first;
        int last;
        List<IndexNode<ID>> nodes;
        synchronized (this) {
            switch (operator) {
                case Equals:
                    first = last = childIndex(value);
                    break;
                case StartsWith:
                    // the keys with a prefix are one run; it ends before the first separator without the prefix
                    // that is greater than the value
                    first = last = childIndex(value);
                    while (last < keys.size() && startsWith(keys.get(last), value)) {
                        last++;
                    }
                    break;
                case Contains:
                    if (value instanceof String) {
                        first = 0;
                        last = children.size() - 1;
                    } else {
                        first = last = childIndex(value);
                    }
                    break;
                case GT:
                case GE:
                    first = childIndex(value);
                    last = children.size() - 1;
                    break;
                case LT:
                case LE:
                    first = 0;
                    last = childIndex(value);
                    break;
                default:
                    return;
            }
            nodes = children(first, last);
        }
        for (IndexNode<ID> child : nodes) {
            child.match(value, operator, entries, tag, rawValue);
        }
    }

    private synchronized List<IndexNode<ID>> children(int first, int last) {
        List<IndexNode<ID>> nodes = new ArrayList<>(last - first + 1);
        for (int i = first; i <= last; i++) {
            nodes.add(child(i));
        }
        return nodes;
    }

    @Override
    void matchAll(EntryMap<ID> entries, String tag) {
        for (IndexNode<ID> child : children(0, children.size() - 1)) {
            child.matchAll(entries, tag);
        }
    }

    /**
     * Inserts into the child that holds the key and saves the child. A child that grows too large is replaced by
     * its two halves; only then this branch changes.
     */
    @Override
    synchronized boolean insert(ID id, Object key) {
        int pos = childIndex(key);
        Integer childId = children.get(pos);
        IndexNode<ID> child = child(pos);
        if (!child.insert(id, key)) {
            return false;
        }
        if (child.size() <= MAX_KEYS) {
            index.saveIndex(childId, child);
            return false;
        }
        IndexUpdate update = child.split();
        index.applyUpdate(update);
        children.set(pos, update.nodeId);
        children.add(pos + 1, update.siblingId);
        keys.add(pos, update.key);
        index.removeIndex(childId);
        return true;
    }

    /**
     * Removes from the child that holds the key and saves the child. Nodes are not merged, so this branch does not
     * change.
     */
    @Override
    synchronized boolean remove(ID id, Object key) {
        int pos = childIndex(key);
        IndexNode<ID> child = child(pos);
        if (child.remove(id, key)) {
            index.saveIndex(children.get(pos), child);
        }
        return false;
    }

    @Override
    synchronized int size() {
        return keys.size();
    }

    /**
     * The middle key moves up; the keys and children left and right of it form the two halves.
     */
    @Override
    synchronized IndexUpdate split() {
        int middle = keys.size() / 2;
        IndexUpdate update = new IndexUpdate();
        update.node = new BranchNode<ID>(index, new ArrayList<>(keys.subList(0, middle)), new ArrayList<>(children.subList(0, middle + 1)));
        update.sibling = new BranchNode<ID>(index, new ArrayList<>(keys.subList(middle + 1, keys.size())), new ArrayList<>(children.subList(middle + 1, children.size())));
        update.key = keys.get(middle);
        return update;
    }

    @Override
    synchronized void writeTo(Bon bon, OutputStream output) throws IOException {
        List<Object> data = new ArrayList<>(2);
        data.add(new ArrayList<>(keys));
        data.add(new ArrayList<>(children));
        bon.write(data, output);
    }
}
