/*
 * Checks that a combiner merges every registered file with a given application name and resource
 * name into one response. The descriptions are passed out of order. The test expects the lower
 * priority number to come first and a description for another application to be ignored. The
 * message bundle attached to one part is expected to be appended as a call that carries its
 * translations for the requested locale.
 */
package com.inet.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.classloader.I18nMessages;
import com.inet.file.FileCombiner.CombinedFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileCombinerTest {

    @Test
    void combinesTheFilesOfAnApplicationByPriority( @TempDir Path temp ) throws Exception {
        Path a = Files.write( temp.resolve( "a.js" ), "var a;\n".getBytes( StandardCharsets.UTF_8 ) );
        Path b = Files.write( temp.resolve( "b.js" ), "var b;\n".getBytes( StandardCharsets.UTF_8 ) );
        // Only the second script carries messages, and the translation call follows the text of
        // both scripts.
        CombinedFile second = new CombinedFile( "application/javascript", b.toUri().toURL() );
        second.addMessages( new I18nMessages( "com.inet.webserver.acme.taskplanner.i18n.Acme", getClass() ) );
        // Priority 20 is listed before priority 10, which shows that the list order does not
        // decide the output order.
        FileCombiner combiner = new FileCombiner( "app", new ArrayList<>( Arrays.asList(
                        new CombinedFileDescription( "app", "app.js", 20, second ),
                        new CombinedFileDescription( "app", "app.js", 10, new CombinedFile( "application/javascript", a.toUri().toURL() ) ),
                        new CombinedFileDescription( "other", "app.js", 0, new CombinedFile( "text/plain", b.toUri().toURL() ) ) ) ) );
        CombinedFile file = combiner.getCombinedFile( "app.js" );
        assertEquals( "application/javascript", file.getMimeType() );
        String data = new String( file.getData( Locale.ENGLISH ), StandardCharsets.UTF_8 );
        // Only the text before the first brace is compared exactly, because the translated map
        // after it is checked by content.
        assertEquals( "var a;\nvar b;\naddI18n(", data.substring( 0, data.indexOf( '{' ) ) );
        assertTrue( data.contains( "\"job.displayname\":\"Renew the HTTPS certificate\"" ) && data.endsWith( ");\n" ), data );
    }
}
