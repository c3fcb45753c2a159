/*
 * Checks how TextSearchCommandBuilder turns a phrase into a search expression, tag priorities,
 * boosting expressions and filters for an engine without an index folder. str renders an
 * expression tree as compact text, so each assertion compares a single string. The test also shows
 * that build fails before tags and data are set, and it adds its own condition and filter token
 * matchers.
 */
package com.inet.search.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.inet.search.SearchTag;
import com.inet.search.index.IndexSearchEngine;
import com.inet.search.index.MapSearchDataCache;
import com.inet.search.tokenizers.TextSearchTokenizer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

public class TextSearchCommandBuilderTest {

    /**
     * Writes an expression as text: conditions as key:operator:value, AND as [..], OR as (..).
     */
    private static String str(SearchExpression expression) {
        // Conditions are the leaves; every other type is treated as a list of child expressions
        // and rendered recursively.
        switch (expression.getType()) {
            case Condition:
                SearchCondition condition = (SearchCondition)expression;
                return condition.getLeftOperand() + ":" + condition.getOperator() + ":" + condition.getRightOperand();
            default:
                List<String> parts = new ArrayList<>();
                // The cast requires that every expression other than a condition is a List of
                // expressions.
                for (SearchExpression child : (List<SearchExpression>)expression) {
                    parts.add(str(child));
                }
                // AND uses List.toString's brackets, for example "[a, b]", and any other type gets
                // parentheses.
                return expression.getType() == SearchExpression.Type.And ? parts.toString() : "(" + String.join(", ", parts) + ")";
        }
    }

    @Test
    public void build() throws Exception {
        IndexSearchEngine<Integer> engine = new IndexSearchEngine<>((Path)null, null);
        // Before tags and data are set on the engine, build throws.
        assertThrows(IllegalStateException.class, () -> new TextSearchCommandBuilder(engine, "x").build());
        // The tag "src" gets priority 5 and display name "Source", which phrases then use as the
        // key "source:".
        engine.addTag(new SearchTag("src", new TextSearchTokenizer(), 5, "Source", true));
        engine.setData(new MapSearchDataCache());

        // "source:" matches the display name regardless of case and becomes a condition on "src";
        // every word is lower-cased and searched with StartsWith.
        SearchCommand command = new TextSearchCommandBuilder(engine, "Foo source:HBM bar").build();
        assertEquals("[null:StartsWith:foo, src:StartsWith:hbm, null:StartsWith:bar]", str(command.getSearchExpression()));
        assertEquals(Integer.valueOf(5), command.getPriorities().get("src"));
        assertNull(command.getVisibleBoostingExpressions());

        // a key must start a word; punctuated words are split and the whole word boosts
        command = new TextSearchCommandBuilder(engine, "resource:x foo-bar").build();
        // "resource:" is not taken as the key "source:" because a key must begin the word, so
        // "resource:x" is split at the colon just as "foo-bar" is at the hyphen.
        assertEquals("[null:StartsWith:resource, null:StartsWith:x, null:StartsWith:foo, null:StartsWith:bar]", str(command.getSearchExpression()));
        // The whole punctuated word, colon included, becomes a boosting condition.
        assertEquals("null:StartsWith:resource:x", str(command.getVisibleBoostingExpressions().get(0)));
        assertEquals("null:StartsWith:foo-bar", str(command.getVisibleBoostingExpressions().get(1)));

        // Both "in:" and "since:" are handled by the matchers added below; "since" appears twice,
        // with a known and an unknown value.
        TextSearchCommandBuilder builder = new TextSearchCommandBuilder(engine, "in:a,b since:today since:never");
        builder.addTokenMatcher(new ConditionTokenMatcher() {
            @Override
            public String getToken() {
                return "in";
            }

            @Override
            public SearchExpression createSearchExpression(String value) {
                OrSearchExpression or = new OrSearchExpression();
                for (String part : value.split(",")) {
                    // Each comma-separated part becomes an Equals condition on src, so "a,b" gives
                    // an OR of two conditions.
                    or.add(new SearchCondition("src", SearchCondition.SearchTermOperator.Equals, part));
                }
                return or;
            }
        });
        builder.addTokenMatcher(new FilterTokenMatcher<Integer>() {
            @Override
            public String getToken() {
                return "since";
            }

            @Override
            public Predicate<Integer> createSearchFilter(String value) {
                // Returning null for any value other than "today" is what triggers the text
                // fallback checked below.
                return value.equals("today") ? id -> id > 0 : null;
            }
        });
        command = builder.build();
        // an unknown filter value falls back to a text search for token and value
        assertEquals("[(src:Equals:a, src:Equals:b), null:StartsWith:since, null:StartsWith:never]", str(command.getSearchExpression()));
        // Only since:today produced a filter; since:never became two plain words.
        assertEquals(1, command.getFilters().size());
    }
}
