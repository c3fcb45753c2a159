/*
 * Turns a user's free-text search phrase into a SearchCommand: build lowercases the phrase and
 * parses it left to right, separating "key:value" tokens from plain words. A key is looked up in a
 * map of tag display names and registered token matchers. A tag key becomes a StartsWith condition
 * on that tag's field, a condition matcher adds its own expression, and a filter matcher adds a
 * predicate or falls back to plain words. Plain text is split into words, each a field-less
 * StartsWith condition, all collected in one AND root. Tag priorities are read from the engine, so
 * its data must already be set or getTags throws.
 */
package com.inet.search.command;

import com.inet.annotations.InternalApi;
import com.inet.search.SearchTag;
import com.inet.search.index.IndexSearchEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;

import javax.annotation.Nonnull;

/**
 * Builder for a {@link SearchCommand}.
 *
 */
@InternalApi
public class TextSearchCommandBuilder {

    private final String searchPhrase;

    private final IndexSearchEngine<?> searchEngine;

    private List<TokenMatcher> tokenMatchers;

    /**
     * Create a new instance.
     *
     * @param searchEngine the {@link IndexSearchEngine} for which this search is bind.
     * @param searchPhrase the search string from the user.
     */
    public TextSearchCommandBuilder(IndexSearchEngine<?> searchEngine, String searchPhrase) {
        // A null phrase is treated as empty, so build then returns a command with an empty root
        // expression.
        this.searchPhrase = searchPhrase == null ? "" : searchPhrase;
        this.searchEngine = searchEngine;
    }

    /**
     * Add a new TokenMatcher.
     *
     * @param tokenMatcher the token to add.
     */
    public void addTokenMatcher(@Nonnull TokenMatcher tokenMatcher) {
        // Stays null when no matcher is added; buildTokenMap checks for that.
        if (tokenMatchers == null) {
            tokenMatchers = new ArrayList<>();
        }
        tokenMatchers.add(tokenMatcher);
    }

    /**
     * Create the {@link SearchCommand}.
     *
     * @return the SearchCommand.
     */
    @Nonnull
    public SearchCommand build() {
        AndSearchExpression rootExpression = new AndSearchExpression();
        Map<String, Integer> priorities = new HashMap<>();
        SearchCommand searchTerm = new SearchCommand(rootExpression, priorities);
        // Lowercasing the whole phrase matches the lowercased keys of the token map. The
        // priorities map is filled after parsing, but the command holds the same map instance, so
        // it still sees the entries.
        parseSearchPhrase(searchPhrase.toLowerCase(), rootExpression, searchTerm);
        for (SearchTag tag : searchEngine.getTags()) {
            priorities.put(tag.getTag(), tag.getPriority());
        }
        return searchTerm;
    }

    /**
     * Each loop pass consumes one "key:value" token (plus any plain words before its key) and cuts
     * it off the front of searchData, until no colon remains.
     */
    private void parseSearchPhrase(String searchData, AndSearchExpression rootExpression, SearchCommand searchTerm) {
        Map<String, Object> tokenMap = null;
        nextToken:
        while (true) {
            searchData = searchData.trim();
            int firstDoublePoint = searchData.indexOf(':');
            // A leading colon (index 0) also counts as plain text; addTextTerms then splits on the
            // colon, so ":abc" yields the single condition "abc".
            if (firstDoublePoint <= 0) {
                // no doublePoint found => take everything as text
                addTextTerms(searchData, rootExpression, searchTerm);
                return;
            }
            // The map is built only once a colon is seen and is reused for every later token.
            tokenMap = buildTokenMap(tokenMap);
            // The value runs from after the colon to the next space or the end. For "foo
            // author:smith bar" the colon is at 10, endOfToken is 16, searchString is "smith" and
            // searchKey is "foo author".
            int endOfToken = searchData.indexOf(' ', firstDoublePoint);
            if (endOfToken < 0) {
                endOfToken = searchData.length();
            }
            String searchString = searchData.substring(firstDoublePoint + 1, endOfToken);
            String searchKey = searchData.substring(0, firstDoublePoint);
            for (Entry<String, Object> iter : tokenMap.entrySet()) {
                String key = iter.getKey();
                // Entries are tried in insertion order, tags before matchers, and the first key
                // that fits wins.
                if (searchKey.endsWith(key)) {
                    int searchDataPos = searchKey.length() - key.length();
                    if (searchDataPos > 0) {
                        // The key must start at a word boundary, so "coauthor" does not match the
                        // key "author"; the loop then tries the other entries.
                        if (searchKey.charAt(searchDataPos - 1) != ' ') {
                            continue;
                        }
                        // searchKey is a field but there is some free text in front of it.
                        String newText = searchKey.substring(0, searchDataPos);
                        addTextTerms(newText, rootExpression, searchTerm);
                    }
                    if (iter.getValue() instanceof SearchTag) {
                        // get normal search for the tag
                        rootExpression.add(new SearchCondition(((SearchTag)iter.getValue()).getTag(), com.inet.search.command.SearchCondition.SearchTermOperator.StartsWith, searchString));
                    } else {
                        switch (((TokenMatcher)iter.getValue()).getType()) {
                            case Condition:
                                rootExpression.add(((ConditionTokenMatcher)iter.getValue()).createSearchExpression(searchString));
                                break;
                            case Filter:
                                Predicate<?> predicate = ((FilterTokenMatcher<?> )iter.getValue()).createSearchFilter(searchString);
                                if (predicate != null) {
                                    searchTerm.addFilter(predicate);
                                } else {
                                    // there is no match found for this search => rollback to normal search
                                    rootExpression.add(new SearchCondition(null,
                                            com.inet.search.command.SearchCondition.SearchTermOperator.StartsWith, key));
                                    rootExpression.add(new SearchCondition(null,
                                            com.inet.search.command.SearchCondition.SearchTermOperator.StartsWith, searchString));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // The rest starts at the space after the token and is trimmed on the next
                    // pass.
                    searchData = searchData.substring(endOfToken);
                    continue nextToken;
                }
            }
            // No key fitted, so the text up to the token end, colon included, becomes plain words;
            // "x:y" yields conditions "x" and "y" plus a visible boost for "x:y".
            String searchTermStr = searchData.substring(0, endOfToken);
            addTextTerms(searchTermStr, rootExpression, searchTerm);
            searchData = searchData.substring(endOfToken);
        }
    }

    @Nonnull
    private Map<String, Object> buildTokenMap(Map<String, Object> tokenMap) {
        if (tokenMap == null) {
            tokenMap = new LinkedHashMap<>();
            for (SearchTag tag : searchEngine.getTags()) {
                // Display names are the keys the user types, while the condition itself uses
                // tag.getTag() as the field.
                tokenMap.put(tag.getDisplayName().trim().toLowerCase(), tag);
            }
            if (tokenMatchers != null) {
                for (TokenMatcher matcher : tokenMatchers) {
                    // Matchers go in after tags, so a matcher whose token equals a tag's display
                    // name replaces that tag's value while keeping its place.
                    tokenMap.put(matcher.getToken().trim().toLowerCase(), matcher);
                }
            }
        }
        return tokenMap;
    }

    private void addTextTerms(String text, AndSearchExpression rootExpression, SearchCommand searchTerm) {
        // Consecutive whitespace yields empty strings, which are skipped below.
        String[] normalSearchText = text.split("\\s");
        for (String word : normalSearchText) {
            if (!word.isEmpty()) {
                // Punctuation also splits a word: "foo.bar" gives conditions "foo" and "bar".
                // String.split drops trailing empty parts, so "foo." gives only "foo".
                String[] singleWords = word.split("[:\n\r\t \\.!?_<>§$%&,#\'´`\\^|+*~\"/\\\\()\\[\\]={};@-]");
                for (String singleWord : singleWords) {
                    if (!singleWord.isEmpty()) {
                        rootExpression.add(new SearchCondition(null, com.inet.search.command.SearchCondition.SearchTermOperator.StartsWith, singleWord));
                    }
                }
                // A word that split into several parts is also added whole as a visible boosting
                // expression, so entries matching "foo.bar" itself rank higher.
                if (singleWords.length > 1) {
                    searchTerm.addVisibleBoostingExpression(new SearchCondition(null, com.inet.search.command.SearchCondition.SearchTermOperator.StartsWith, word));
                }
            }
        }
    }
}
