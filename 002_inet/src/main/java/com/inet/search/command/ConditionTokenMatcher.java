package com.inet.search.command;

import javax.annotation.Nonnull;

/**
 * A {@link TokenMatcher} which will create a {@link SearchExpression} based on the token value.
 *
 */
public interface ConditionTokenMatcher extends TokenMatcher {

    /**
     * {@inheritDoc}
     */
    @Nonnull
    @Override
    default Type getType() {
        // The builder casts a matcher of this type to ConditionTokenMatcher and adds the returned
        // expression to the root AND expression.
        return Type.Condition;
    }

    /**
     * Create the search expression which can be used to filter the result.
     *
     * @param value the given value of the token. Can not be <code>null</code>.
     * @return  the {@link SearchExpression} used for this token. Can not be <code>null</code>.
     */
    @Nonnull
    SearchExpression createSearchExpression(String value);
}
