package com.inet.search.command;

import com.inet.annotations.InternalApi;

/**
 * A node of the expression tree of a {@link SearchCommand}.
 */
@InternalApi
public interface SearchExpression {

    /**
     * The kinds of expressions.
     */
    public enum Type {
        /**
         * A single {@link SearchCondition}.
         */
        Condition,

        /**
         * An {@link AndSearchExpression}: all children must match.
         */
        And,

        /**
         * An {@link OrSearchExpression}: any child may match.
         */
        Or
    }

    /**
     * The kind of this expression.
     *
     * @return the type, never <code>null</code>
     */
    Type getType();

    /**
     * Whether this expression has no condition.
     *
     * @return true if empty
     */
    boolean isEmpty();
}
