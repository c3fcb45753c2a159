/*
 * Checks the token sets that four search tokenizers derive from their input; sets are compared, so
 * order does not count. Text yields whole words, hyphen parts and two spellings without umlauts,
 * HTML yields only the visible body text, mail addresses are lowercased and split at the at sign
 * and at dots, and phone numbers yield several digit forms plus their number groups.
 */
package com.inet.search.tokenizers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

public class SearchTokenizersTest {

    @Test
    public void text() {
        assertEquals(Set.of("Müller-Lüdenscheidt", "Müller", "Lüdenscheidt", "GmbH", "Muller-Ludenscheidt", "Muller", "Ludenscheidt",
                            "Mueller-Luedenscheidt", "Mueller", "Luedenscheidt"),
                     new TextSearchTokenizer().tokens("Müller-Lüdenscheidt  GmbH"));
        // With false the hyphenated word is kept whole and not split into parts.
        assertEquals(Set.of("a-b"), new TextSearchTokenizer(false).tokens("a-b"));
    }

    @Test
    public void html() {
        String html = "<html><head><title>Title</title></head><body><script>var x;</script><p>Hello <b>World</b></p></body></html>";
        assertEquals(Set.of("Hello", "World"), new HtmlSearchTokenizer().tokens(html));
    }

    @Test
    public void emailAddress() {
        assertEquals(Set.of("john.doe@example.com", "john.doe", "john", "doe", "example.com", "example", "com", "a@b", "a", "b"),
                     new EmailAddressTokenizer().tokens("John.Doe@Example.com; a@b"));
    }

    @Test
    public void phoneNumber() {
        assertEquals(Set.of("+49301234", "49301234", "0049301234", "0301234", "+49 (30) 1234", "30", "1234"),
                     new PhoneNumberTokenizer().tokens("+49 (30) 1234"));
        assertEquals(Set.of("0049 89 7", "+49897", "49897", "0049897", "0897", "89", "7", "5678"),
                     new PhoneNumberTokenizer().tokens("0049 89 7;5678"));
    }
}
