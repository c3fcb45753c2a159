package com.inet.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.inet.classloader.I18nMessages;
import com.inet.file.FileCombiner.CombinedFile;

import java.io.ByteArrayInputStream;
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
    public void combinesTheFilesOfOneAppByPriorityWithMessages( @TempDir Path dir ) throws Exception {
        Path a = Files.writeString( dir.resolve( "a.js" ), "var a;\n" );
        Path b = Files.writeString( dir.resolve( "b.js" ), "var b;\n" );
        Path c = Files.writeString( dir.resolve( "c.js" ), "var c;\n" );
        CombinedFile late = new CombinedFile( "text/javascript", a.toUri().toURL() );
        late.addMessages( new I18nMessages( "com.inet.file.i18n.TestMessages", FileCombinerTest.class ) );
        CombinedFile early = new CombinedFile( "text/javascript", b.toUri().toURL() );
        early.addRuntimeData( () -> new ByteArrayInputStream( "var runtime;\n".getBytes( StandardCharsets.UTF_8 ) ) );
        CombinedFile otherApp = new CombinedFile( "text/javascript", c.toUri().toURL() );

        FileCombiner combiner = new FileCombiner( "app", new ArrayList<>( Arrays.asList(
                        new CombinedFileDescription( "app", "app.js", 20, late ),
                        new CombinedFileDescription( "other", "app.js", 0, otherApp ),
                        new CombinedFileDescription( "app", "app.js", 10, early ) ) ) );

        CombinedFile combined = combiner.getCombinedFile( "app.js" );
        assertEquals( "text/javascript", combined.getMimeType() );
        assertEquals( "var runtime;\nvar b;\nvar a;\naddI18n({\"greeting\":\"Hello\"});\n",
                      new String( combined.getData( Locale.ENGLISH ), StandardCharsets.UTF_8 ) );
        assertNull( combiner.getCombinedFile( "other.js" ) );
    }
}
