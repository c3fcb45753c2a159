package com.inet.search.command;

import javax.annotation.Nonnull;

/**
 * Token for the text indexing.
 *
 */
public interface TokenMatcher {

    /**
     * The Type of the TokenMatcher.
     *
     */
    public enum Type {
        /**
         * A {@link TokenMatcher} which creates a {@link SearchCondition} object.
         */
        Condition,

        /**
         * A {@link TokenMatcher} which creates a filter for the search result.
         */
        Filter;
    }

    /**
     * The type of the TokenMatcher.
     *
     * @return the type, never <code>null</code>.
     */
    @Nonnull
    Type getType();

    /**
     * The token which the {@link TokenMatcher} is used.
     * The final token which is used to parse the search term will be the token with a colon at the end.
     *
     * @return the token, never <code>null</code>.
     */
    @Nonnull
    String getToken();
}
