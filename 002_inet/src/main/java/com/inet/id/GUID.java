package com.inet.id;

import java.util.UUID;

/**
 * A globally unique id, for example of a task.
 */
public final class GUID {

    private final UUID uuid;

    /**
     * Create a new random id.
     */
    public GUID() {
        this( UUID.randomUUID() );
    }

    private GUID( UUID uuid ) {
        this.uuid = uuid;
    }

    /**
     * @param text an id as written by {@link #toString()}
     * @return the id
     */
    public static GUID valueOf( String text ) {
        return new GUID( UUID.fromString( text ) );
    }

    @Override
    public boolean equals( Object obj ) {
        return obj instanceof GUID && ((GUID)obj).uuid.equals( uuid );
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
