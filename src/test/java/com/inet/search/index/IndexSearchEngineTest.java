/*
 * Tests IndexSearchEngine over a MapSearchDataCache with a name tag and an e-mail tag. It covers
 * phrase and tag searches, highlighting, live updates from the cache, hand-built expressions with
 * limits, filters and request ids, a number tag, and index files that survive a restart or are
 * rebuilt. engine builds an engine on a folder with a reindex key, or without a folder when the
 * path is null. search runs a phrase through TextSearchCommandBuilder, and ids lists the result
 * ids in result order. The dir field gives each test its own temporary folder.
 */
package com.inet.search.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.search.SearchDataType;
import com.inet.search.SearchResult;
import com.inet.search.SearchResultEntry;
import com.inet.search.SearchTag;
import com.inet.search.command.AndSearchExpression;
import com.inet.search.command.OrSearchExpression;
import com.inet.search.command.SearchCommand;
import com.inet.search.command.SearchCondition;
import com.inet.search.command.SearchCondition.SearchTermOperator;
import com.inet.search.command.SearchID;
import com.inet.search.command.TextSearchCommandBuilder;
import com.inet.search.tokenizers.EmailAddressTokenizer;
import com.inet.shared.search.HtmlBackgroundHighlightingTags;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class IndexSearchEngineTest {

    private static final String OPEN = HtmlBackgroundHighlightingTags.OPENING_TAG;

    private static final String CLOSE = HtmlBackgroundHighlightingTags.CLOSING_TAG;

    private final SearchTag name = new SearchTag("name");

    /**
     * Custom tokenizer, priority 10 and display name "E-Mail", which phrases use as the key
     * "e-mail:".
     */
    private final SearchTag email = new SearchTag("email", new EmailAddressTokenizer(), 10, "E-Mail", true);

    @TempDir
    Path dir;

    private MapSearchDataCache twoRecords() {
        MapSearchDataCache cache = new MapSearchDataCache();
        // Two records, ids 1 and 2, each with a name and an e-mail; the first name holds an umlaut
        // that the tests reach as "mue".
        cache.put(1, Map.of(name, "Hans Müller", email, "hm@example.com"));
        cache.put(2, Map.of(name, "Eva Schmidt", email, "schmidt@test.de"));
        return cache;
    }

    private IndexSearchEngine<Integer> engine(Path path, String key, MapSearchDataCache cache) throws IOException {
        // The path and key decide where index files go and whether a stored index is reused; tags
        // are added before setData hands over the records.
        IndexSearchEngine<Integer> engine = new IndexSearchEngine<>(path, key);
        engine.addTag(name);
        engine.addTag(email);
        engine.setData(cache);
        return engine;
    }

    private static SearchResult<Integer> search(IndexSearchEngine<Integer> engine, String phrase) {
        return engine.search(new TextSearchCommandBuilder(engine, phrase).build());
    }

    private static List<Integer> ids(SearchResult<Integer> result) {
        List<Integer> ids = new ArrayList<>();
        for (SearchResultEntry<Integer> entry : result.getEntries()) {
            ids.add(entry.getId());
        }
        return ids;
    }

    private static void awaitReindex(IndexSearchEngine<Integer> engine) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 seconds, for a background reindex, then fails
        // if one is still running.
        for (int i = 0; i < 500 && engine.isReindexRunning(); i++) {
            Thread.sleep(20);
        }
        assertFalse(engine.isReindexRunning());
    }

    @Test
    public void indexAndSearch() throws IOException {
        IndexSearchEngine<Integer> engine = engine(dir.resolve("people"), "v1", twoRecords());
        // With a folder, index.data is written there as soon as the data is set.
        assertTrue(Files.exists(dir.resolve("people/index.data")));

        // "mue" finds the name with "ü", so the umlaut also matches its two-letter form.
        SearchResult<Integer> result = search(engine, "mue");
        assertEquals(List.of(1), ids(result));
        // Not overflowed, since no result limit was set.
        assertFalse(result.isOverflowed());
        // a tag search narrows the phrase search
        result = search(engine, "mue e-mail:example");
        assertEquals(List.of(1), ids(result));
        // The entry lists both fields that matched, the name and the e-mail.
        assertEquals(Set.of("name", "email"), result.getEntries().get(0).getMatchedFields());
        // The name matches record 2 but the e-mail term only record 1, so nothing is left.
        assertEquals(List.of(), ids(search(engine, "schmidt e-mail:example")));
        // The e-mail tokenizer lets a word containing "@" find the address.
        assertEquals(List.of(2), ids(search(engine, "schmidt@test")));

        SearchResultEntry<Integer> entry = search(engine, "mue").getEntries().get(0);
        entry.setDisplayName("Hans Müller");
        entry.setFieldsInculdeInDisplayName(List.of("name"));
        // Only the two characters "Mü" are highlighted, the part of the display name that "mue"
        // matched.
        assertEquals("Hans " + OPEN + "Mü" + CLOSE + "ller", entry.getFirstResultLine(null));

        // id 2 matches "e" in the name (priority 0), id 1 in the e-mail (priority 10)
        assertEquals(List.of(1, 2), ids(search(engine, "e")));
        // Suggestions are made for the last, unfinished word "e-m" and return the e-mail tag's
        // display name.
        assertEquals(List.of("E-Mail"), engine.getSuggestedTags("mue e-m", null));
    }

    @Test
    public void changesReachTheIndex() throws IOException {
        MapSearchDataCache cache = twoRecords();
        // Without a folder; the engine listens to the cache, so the puts and removes below reach
        // the index without a reindex.
        IndexSearchEngine<Integer> engine = engine(null, null, cache);
        cache.put(3, Map.of(name, "Karl Müller"));
        assertEquals(List.of(1, 3), ids(search(engine, "müller")));
        // Changing record 1's name drops it from the "müller" results.
        cache.put(1, Map.of(name, "Hans Meier", email, "hm@example.com"));
        assertEquals(List.of(3), ids(search(engine, "müller")));
        cache.remove(3);
        assertEquals(List.of(), ids(search(engine, "müller")));
        assertEquals(List.of(1), ids(search(engine, "meier")));

        cache.put(4, Map.of(name, "Karl Meier"));
        // A full rebuild after record 4 was already indexed through the listener still yields each
        // id once.
        engine.reIndex();
        assertEquals(List.of(1, 4), ids(search(engine, "meier")));
        cache.remove(4);
        assertEquals(List.of(1), ids(search(engine, "meier")));
    }

    @Test
    public void updateKeepsAWordThatStaysInAnotherCase() throws IOException {
        MapSearchDataCache cache = twoRecords();
        IndexSearchEngine<Integer> engine = engine(null, null, cache);
        // Replacing a name that holds one word in two cases by one case only must keep the record
        // findable by the form that remains.
        cache.put(5, Map.of(name, "Anna anna"));
        cache.put(5, Map.of(name, "anna"));
        assertEquals(List.of(5), ids(search(engine, "anna")));
    }

    @Test
    public void expressionsLimitsAndRequestIds() throws IOException {
        IndexSearchEngine<Integer> engine = engine(null, null, twoRecords());
        // Builds name = hans OR (any field contains "midt" AND email starts with "test"), nested
        // in an AND root.
        OrSearchExpression or = new OrSearchExpression();
        or.add(new SearchCondition("name", SearchTermOperator.Equals, "hans"));
        AndSearchExpression and = new AndSearchExpression();
        // A null field, as the builder gives untagged words, searches every tag.
        and.add(new SearchCondition(null, SearchTermOperator.Contains, "midt"));
        and.add(new SearchCondition("email", SearchTermOperator.StartsWith, "test"));
        or.add(and);
        AndSearchExpression root = new AndSearchExpression();
        root.add(or);
        SearchCommand command = new SearchCommand(root, new HashMap<>());
        // Record 1 matches through the name, record 2 through the AND branch.
        assertEquals(List.of(1, 2), ids(engine.search(command)));

        command.setResultLimit(1);
        SearchResult<Integer> limited = engine.search(command);
        assertEquals(1, limited.getEntries().size());
        // Two records match but only one is returned, so the result is marked overflowed.
        assertTrue(limited.isOverflowed());

        command.setResultLimit(10);
        // The filter removes id 1 after the expression matched it.
        command.addFilter(id -> !Integer.valueOf(1).equals(id));
        command.setID(new SearchID("user1", 20));
        assertEquals(List.of(2), ids(engine.search(command)));
        // an older request of the same requester comes too late
        command.setID(new SearchID("user1", 10));
        // This request has a lower number than requester "user1"'s last one, 10 after 20, so the
        // result is empty and marked overflowed.
        SearchResult<Integer> late = engine.search(command);
        assertEquals(List.of(), ids(late));
        assertTrue(late.isOverflowed());

        // ranges on a number tag; a word that is no number finds nothing there
        SearchTag age = new SearchTag("age", SearchDataType.Integer, 0, "Age", true);
        IndexSearchEngine<Integer> numbers = new IndexSearchEngine<>((Path)null, null);
        numbers.addTag(name);
        numbers.addTag(age);
        MapSearchDataCache cache = new MapSearchDataCache();
        cache.put(1, Map.of(name, "Hans", age, 42));
        cache.put(2, Map.of(name, "Eva", age, 7));
        numbers.setData(cache);
        AndSearchExpression range = new AndSearchExpression();
        // GE with "10" keeps 42 and drops 7.
        range.add(new SearchCondition("age", SearchTermOperator.GE, "10"));
        assertEquals(List.of(1), ids(numbers.search(new SearchCommand(range, new HashMap<>()))));
        assertEquals(List.of(2), ids(search(numbers, "eva")));
        // "7" as a phrase word still finds record 2 through its age value.
        assertEquals(List.of(2), ids(search(numbers, "7")));
    }

    @Test
    public void indexSurvivesRestartAndRebuilds() throws Exception {
        Path people = dir.resolve("people");
        MapSearchDataCache cache = twoRecords();
        // 1200 one-word records push the name index past one node file, as the check for 3.idx
        // below shows.
        for (int i = 0; i < 1200; i++) {
            cache.put(100 + i, Map.of(name, "w" + i));
        }
        engine(people, "v1", cache);
        // Called before the files are inspected, so the node files being checked below are present
        // on disk.
        FileIndex.saveAll();
        // more than 511 keys: the root is a branch over further node files
        assertTrue(Files.exists(people.resolve("name/3.idx")));

        // after a restart the index comes from its files, not from the (empty) data
        IndexSearchEngine<Integer> restarted = engine(people, "v1", new MapSearchDataCache());
        assertEquals(List.of(1), ids(search(restarted, "mue")));
        assertEquals(List.of(100 + 777), ids(search(restarted, "w777")));

        // a missing node file starts a rebuild from the data
        FileIndex.saveAll();
        // Deletes every node file except 0.idx, leaving the root pointing at files that no longer
        // exist.
        for (File file : people.resolve("name").toFile().listFiles()) {
            if (!file.getName().equals("0.idx") && file.getName().endsWith(".idx")) {
                file.delete();
            }
        }
        MapSearchDataCache small = twoRecords();
        // The reopened engine gets only the two base records; the first search meets the missing
        // nodes and starts a background rebuild.
        IndexSearchEngine<Integer> damaged = engine(people, "v1", small);
        search(damaged, "w1");
        awaitReindex(damaged);
        // After the rebuild the index holds only what the cache has, so "w1" is no longer found.
        assertEquals(List.of(), ids(search(damaged, "w1")));
        assertEquals(List.of(2), ids(search(damaged, "eva")));

        // a changed reindex key rebuilds too
        FileIndex.saveAll();
        // Record 5 is added before the new engine attaches, so only the rebuild can index it.
        small.put(5, Map.of(name, "Otto"));
        // Same folder as before but with the key "v2", which differs from the stored "v1".
        IndexSearchEngine<Integer> changed = new IndexSearchEngine<>(people, "v2");
        changed.addTag(name);
        changed.addTag(email);
        changed.setData(small);
        awaitReindex(changed);
        assertEquals(List.of(5), ids(search(changed, "otto")));
        assertFalse(Files.exists(people.resolve(".needReindex")));
    }
}
