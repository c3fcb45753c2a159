package com.inet.search.index;

import com.inet.search.FieldDisplayNameProvider;
import com.inet.search.ResultLineFactory;
import com.inet.search.SearchResultEntry;
import com.inet.search.resultlinefactory.DefaultResultLineFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * One found entry: its id, the fields it matched with the search values that matched there, and its ranking.
 *
 * @param <ID> the type of the id
 */
class SearchEntry<ID> implements SearchResultEntry<ID> {

    private final ID id;

    /**
     * Matched field → the search values that matched in it, each once, in the order found.
     */
    private final Map<String, List<String>> matches = new LinkedHashMap<>();

    /**
     * The number of boosting expressions this entry matched.
     */
    private int count;

    /**
     * The highest priority among the matched fields.
     */
    private int sortValue;

    private Comparable<?> displayName;

    private List<String> includedFields;

    private String secondLineField;

    private ResultLineFactory factory;

    private Map<String, Object> cacheEntry;

    SearchEntry(ID id) {
        this.id = id;
    }

    /**
     * Adds a matched field.
     *
     * @param field the tag that matched
     * @param value the search value that matched, or <code>null</code> if the whole field was collected
     */
    void addMatch(String field, @Nullable String value) {
        List<String> values = matches.computeIfAbsent(field, key -> new ArrayList<>());
        if (value != null && !value.isEmpty() && !values.contains(value)) {
            values.add(value);
        }
    }

    /**
     * Adds the matches of another entry for the same id.
     *
     * @param other the other entry
     */
    void mergeMatches(SearchEntry<ID> other) {
        for (Map.Entry<String, List<String>> entry : other.matches.entrySet()) {
            List<String> values = entry.getValue();
            if (values.isEmpty()) {
                addMatch(entry.getKey(), null);
            }
            for (String value : values) {
                addMatch(entry.getKey(), value);
            }
        }
    }

    /**
     * Raises the number of matched boosting expressions by one.
     */
    void incrementCount() {
        count++;
    }

    /**
     * @param sortValue the highest priority among the matched fields
     */
    void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    @Override
    public ID getId() {
        return id;
    }

    @Override
    public Set<String> getMatchedFields() {
        return Collections.unmodifiableSet(matches.keySet());
    }

    /**
     * A fresh copy of the matches for the line factory, which may remove fields from it.
     */
    private Map<String, List<String>> caches() {
        Map<String, List<String>> caches = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : matches.entrySet()) {
            caches.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return caches;
    }

    private ResultLineFactory factory() {
        if (factory == null) {
            factory = new DefaultResultLineFactory();
        }
        return factory;
    }

    /**
     * The display name with the matched values highlighted; the id if no display name was set.
     */
    @Override
    public String getFirstResultLine(FieldDisplayNameProvider fieldNameProvider) {
        String name = displayName != null ? displayName.toString() : String.valueOf(id);
        List<String> fields = includedFields != null ? includedFields : Collections.emptyList();
        return factory().createFirstResultLine(caches(), name, fields);
    }

    /**
     * The value of the second line field with its label; empty if that field or the cache entry is not set or
     * the entry has no value for it.
     */
    @Override
    public String getSecondResultLine(FieldDisplayNameProvider fieldNameProvider) {
        if (secondLineField == null || cacheEntry == null || cacheEntry.get(secondLineField) == null) {
            return "";
        }
        return factory().createSecondResultLine(caches(), cacheEntry, secondLineField, fieldNameProvider);
    }

    @Override
    public void setDisplayName(@Nullable Comparable name) {
        this.displayName = name;
    }

    @Override
    public void setFieldsInculdeInDisplayName(List<String> includedFields) {
        this.includedFields = includedFields;
    }

    @Override
    public void setFieldKeyForSecondResultLine(String secondLineDocumentField) {
        this.secondLineField = secondLineDocumentField;
    }

    @Override
    public void setResultLinesFactory(ResultLineFactory factory) {
        this.factory = factory;
    }

    @Override
    public void setCacheEntry(Map<String, Object> cacheEntry) {
        this.cacheEntry = cacheEntry;
    }

    /**
     * Higher priority first, then more matched boosting expressions first. Equal entries keep their order, since
     * the sort is stable.
     */
    @Override
    public int compareTo(SearchResultEntry<ID> other) {
        if (!(other instanceof SearchEntry)) {
            return 0;
        }
        SearchEntry<ID> entry = (SearchEntry<ID>)other;
        int result = Integer.compare(entry.sortValue, sortValue);
        if (result == 0) {
            result = Integer.compare(entry.count, count);
        }
        return result;
    }

    @Override
    public String toString() {
        return id + " " + matches;
    }
}
