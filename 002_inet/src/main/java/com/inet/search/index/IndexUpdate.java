package com.inet.search.index;

/**
 * The result of splitting a node: the two halves that replace it and the key between them. The halves are taken
 * from node and sibling when {@link FileIndex#applyUpdate(IndexUpdate)} gives them their new ids.
 */
class IndexUpdate {

    /**
     * The left half, with the keys less than {@link #key}.
     */
    IndexNode<?> node;

    /**
     * The right half, with the keys from {@link #key} on.
     */
    IndexNode<?> sibling;

    int nodeId;

    int siblingId;

    /**
     * The first key of the right half.
     */
    Object key;
}
