package com.inet.search.command;

import com.inet.annotations.InternalApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Container class for all information which describe a search for the index search engine.
 *
 */
@InternalApi
public class SearchCommand {

    @Nonnull
    private AndSearchExpression searchExpression;

    /**
     * Stays null until the first boosting expression is added; the engine skips a null list.
     */
    private List<SearchExpression> boostingExpressions; // this can be <code>null</code>

    /**
     * Also null until first use. The builder fills it with whole words that its punctuation split
     * broke into several pieces.
     */
    private List<SearchExpression> visibleBoostingExpressions;

    @Nonnull
    private Map<String, Integer> priorities;

    private List<Predicate<?>> filters; // this can be <code>null</code>

    /**
     * The default cap of 500000. The engine hands it unchanged to the result map as its maximum
     * entry count.
     */
    private int resultLimit = 500000;

    private SearchID id;

    /**
     * Creates a new instance.
     *
     * @param searchExpression the search expression can not be <code>null</code>
     * @param priorities a list of search tags with the priority values can not be <code>null</code>
     */
    public SearchCommand(@Nonnull AndSearchExpression searchExpression, @Nonnull Map<String, Integer> priorities) {
        this.searchExpression = searchExpression;
        this.priorities = priorities;
    }

    /**
     * Set an filter for the result set
     *
     * @param filter the filter
     */
    public void addFilter(Predicate<?> filter) {
        // Created lazily so that getFilters returns null when no filter was ever added; callers
        // must check for null.
        if(filters == null) {
            filters = new ArrayList<>();
        }
        filters.add(filter);
    }

    /**
     * Add a search to boost the search result.
     *
     * @param searchTerm the search term
     */
    public void addBoostingExpression(SearchExpression searchTerm) {
        if(boostingExpressions == null) {
            boostingExpressions = new ArrayList<>();
        }
        boostingExpressions.add(searchTerm);
    }

    /**
     * Add a search which boosts the result without removing entries from it.
     *
     * @param searchTerm the search term
     */
    void addVisibleBoostingExpression(SearchExpression searchTerm) {
        if(visibleBoostingExpressions == null) {
            visibleBoostingExpressions = new ArrayList<>();
        }
        visibleBoostingExpressions.add(searchTerm);
    }

    /**
     * The search expression.
     *
     * @return searchExpression the search expression
     */
    @Nonnull
    public AndSearchExpression getSearchExpression() {
        return searchExpression;
    }

    /**
     * List of all search expression which boost the result set.
     *
     * @return boostingExpressions list with search expressions or <code>null</code>
     */
    @Nullable
    public List<SearchExpression> getBoostingExpressions() {
        return boostingExpressions;
    }

    /**
     * List of all search expression which are not removed from the result and boost the result.
     *
     * @return List with search expressions or <code>null</code>
     */
    @Nullable
    public List<SearchExpression> getVisibleBoostingExpressions() {
        return visibleBoostingExpressions;
    }

    /**
     * The priority map which defines the assigment of a field-name with a priority.
     *
     * @return map with priorities
     */
    @Nonnull
    public Map<String, Integer> getPriorities() {
        return priorities;
    }

    /**
     * Return all filters for the result set.
     *
     * @param <ID> the type of the id
     * @return the filters or <code>null</code>
     */
    @SuppressWarnings({"unused", "unchecked"})
    @Nullable
    public <ID> List<Predicate<ID>> getFilters() {
        // Unchecked raw cast. The element type is not verified here, so every added predicate must
        // accept the id type of the engine that runs the search.
        return (List)filters;
    }

    /**
     * Return the max elements which this search should return.
     *
     * @param resultLimit number of elements that this search should return.
     */
    public void setResultLimit(int resultLimit) {
        // No range check is done here.
        this.resultLimit = resultLimit;
    }

    /**
     * Return the max elements which this search should return.
     *
     * @return a positive int The default value is 500000.
     */
    public int getResultLimit() {
        return resultLimit;
    }

    /**
     * Set an ID for this search command. This ID will be used to check if the search result can be cached.
     *
     * @param iD the iD
     */
    public void setID(@Nullable SearchID iD) {
        // When set, the engine uses it as the key of its result cache. A request older than the
        // cached one gets an empty result, and a newer one stops the running search.
        this.id = iD;
    }

    /**
     * Return the ID.
     *
     * @return the iD or null
     */
    @Nullable
    public SearchID getID() {
        return this.id;
    }
}
