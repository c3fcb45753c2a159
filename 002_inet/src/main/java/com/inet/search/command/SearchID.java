package com.inet.search.command;

import com.inet.annotations.InternalApi;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Identifies the search requests of one requester, for example one search field of one session. Two ids with the
 * same key are equal; the newer request has the higher time stamp. The engine stops an older running search when a
 * newer request with an equal id comes in, and answers an older request that comes in late with an empty result.
 */
@InternalApi
public class SearchID {

    private final String key;

    private final long timestamp;

    /**
     * Creates an id with the current time as time stamp.
     *
     * @param key the key of the requester
     */
    public SearchID(@Nonnull String key) {
        this(key, System.nanoTime());
    }

    /**
     * Creates an id.
     *
     * @param key the key of the requester
     * @param timestamp the time stamp of the request; the higher one is the newer request
     */
    public SearchID(@Nonnull String key, long timestamp) {
        this.key = Objects.requireNonNull(key);
        this.timestamp = timestamp;
    }

    /**
     * The time stamp of the request.
     *
     * @return the time stamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Equality uses the key only, not the time stamp.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof SearchID && key.equals(((SearchID)obj).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
