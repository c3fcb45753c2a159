/*
 * Checks the HTML result lines DefaultResultLineFactory builds from the words matched per field.
 * The first line highlights matches inside a display name. The second shows one field as a bold
 * label and an escaped value, cut around the match when it is longer than the set length.
 */
package com.inet.search.resultlinefactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.inet.search.FieldDisplayNameProvider;
import com.inet.shared.search.HtmlBackgroundHighlightingTags;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class DefaultResultLineFactoryTest {

    private static final String OPEN = HtmlBackgroundHighlightingTags.OPENING_TAG;

    private static final String CLOSE = HtmlBackgroundHighlightingTags.CLOSING_TAG;

    private final DefaultResultLineFactory factory = new DefaultResultLineFactory();

    @Test
    public void firstLine() {
        // "gmbh" matches "GmbH" regardless of case, and only fields listed as part of the display
        // name are highlighted.
        assertEquals("Müller " + OPEN + "GmbH" + CLOSE,
                     factory.createFirstResultLine(Map.of("name", List.of("gmbh")), "Müller GmbH", List.of("name")));
        // umlaut-insensitive, at word starts only, and fields not in the display name are ignored
        assertEquals(OPEN + "Mü" + CLOSE + "ller Lemue &lt;x&gt;",
                     factory.createFirstResultLine(Map.of("name", List.of("mue"), "mail", List.of("x")), "Müller Lemue <x>", List.of("name")));
    }

    @Test
    public void secondLine() {
        // The provider names the note field "Note" and returns null for other fields, which then
        // keep their own name as label.
        FieldDisplayNameProvider provider = new FieldDisplayNameProvider(field -> field.equals("note") ? "Note" : null);
        Map<String, Object> doc = Map.of("note", "call <back> tomorrow", "city", "Berlin");
        assertEquals("<b>Note</b>: call &lt;" + OPEN + "back" + CLOSE + "&gt; tomorrow",
                     factory.createSecondResultLine(Map.of("note", List.of("back")), doc, "note", provider));
        assertEquals("<b>city</b>: Berlin", factory.createSecondResultLine(Map.of("note", List.of("back")), doc, "city", provider));

        // The limit of 20 makes the line keep words around the match and mark the cut ends with
        // &hellip;.
        factory.setMaxNumberOfCharactersInResultLine(20);
        String line = factory.createSecondResultLine(Map.of("note", List.of("target")),
                                                     Map.of("note", "one two three four five six target seven eight nine ten"), "note", null);
        // The visible text "six target seven" has 16 characters, within the limit of 20.
        assertEquals("&hellip;six " + OPEN + "target" + CLOSE + " seven&hellip;", line);
        // A limit of zero is rejected.
        assertThrows(IllegalArgumentException.class, () -> factory.setMaxNumberOfCharactersInResultLine(0));
    }
}
