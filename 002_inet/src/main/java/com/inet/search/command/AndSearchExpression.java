package com.inet.search.command;

import com.inet.annotations.InternalApi;

import java.util.ArrayList;

/**
 * An expression that matches the entries that all its children match.
 */
@InternalApi
public class AndSearchExpression extends ArrayList<SearchExpression> implements SearchExpression {

    private static final long serialVersionUID = 1L;

    @Override
    public Type getType() {
        return Type.And;
    }
}
