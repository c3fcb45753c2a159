package com.inet.search.command;

import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A {@link TokenMatcher} which will create a {@link Predicate} based on the token value.
 *
 * @param <ID> the type of the id
 */
public interface FilterTokenMatcher<ID> extends TokenMatcher {

    /**
     * {@inheritDoc}
     */
    @Nonnull
    @Override
    default Type getType() {
        // The builder casts a matcher of this type to FilterTokenMatcher; a null predicate falls
        // back to two plain StartsWith conditions.
        return Type.Filter;
    }

    /**
     * Create the {@link Predicate} used to filter the result set.
     *
     * @param value the given value of the token.
     * @return the resulting {@link Predicate}, can be <code>null</code> if the search term should be rolled back to a condition.
     */
    @Nullable
    Predicate<ID> createSearchFilter(String value);
}
