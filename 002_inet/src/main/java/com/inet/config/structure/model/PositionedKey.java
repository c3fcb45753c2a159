package com.inet.config.structure.model;

/**
 * A key with its display name and a position. Items of one kind sort by position, then by key, and are equal if their
 * keys are.
 *
 * @param <T> the kind of item
 */
public abstract class PositionedKey<T extends PositionedKey<T>> extends LocalizedKey implements Comparable<T> {

    private int sortId;

    /**
     * Creates an item.
     *
     * @param sortId the position; lower ones come first
     * @param key the key
     * @param label the display name
     */
    protected PositionedKey( int sortId, String key, String label ) {
        super( key, label );
        this.sortId = sortId;
    }

    /**
     * The position.
     *
     * @return the sort id
     */
    public int getSortId() {
        return sortId;
    }

    /**
     * Sorts by sort id, then by key.
     */
    @Override
    public int compareTo( T o ) {
        int diff = Integer.compare( sortId, o.getSortId() );
        return diff != 0 ? diff : getKey().compareTo( o.getKey() );
    }

    @Override
    public boolean equals( Object obj ) {
        return obj != null && obj.getClass() == getClass() && ((LocalizedKey)obj).getKey().equals( getKey() );
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
