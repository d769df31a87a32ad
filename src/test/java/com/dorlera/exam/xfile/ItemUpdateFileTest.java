/*
 * Tests that item update files yield their update records and that malformed or missing files are
 * rejected. Each case writes its lines to a new temporary file. The failure is expected from
 * getUpdatesSection rather than from the constructor, as the case for a file that doesn't exist
 * shows.
 */
package com.dorlera.exam.xfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.dorlera.xfile.ExchangeFileException;
import com.dorlera.xfile.ExchangeFileRecord;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ItemUpdateFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ItemUpdateFile write(final String... lines) throws IOException {
        final File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return new ItemUpdateFile(file.getPath());
    }

    @Test
    public void readsUpdates() throws Exception {
        // Blank lines are skipped, so two records follow the header, and "102," splits into two
        // fields with the second one empty.
        final ItemUpdateFile file = write("certs-update", "", "[Updates]", "NUpdates=2", "ItemID,Action", "101,retire", "", "102,");
        final Iterator<ExchangeFileRecord> records = file.getUpdatesSection().getRecords();
        assertEquals("101", records.next().getField(0));
        assertEquals("", records.next().getField(1));
        assertFalse(records.hasNext());

        // A file opening with the startup signature is refused.
        assertRejected(write("xmd-start", "[Exam]"));
    }

    @Test
    public void rejectsMalformedFiles() throws Exception {
        // These are rejected in turn: only an [Exam] section, a count that isn't a number, a count
        // of 2 over one record, the wrong count key, three fields under a two-name header, no
        // header line, a line before any [Section], and a file that doesn't exist.
        assertRejected(write("certs-update", "[Exam]", "CandidateID=42"));
        assertRejected(write("certs-update", "[Updates]", "NUpdates=two", "ItemID,Action"));
        assertRejected(write("certs-update", "[Updates]", "NUpdates=2", "ItemID,Action", "101,retire"));
        assertRejected(write("certs-update", "[Updates]", "Count=1", "ItemID,Action", "101,retire"));
        assertRejected(write("certs-update", "[Updates]", "NUpdates=1", "ItemID,Action", "101,retire,now"));
        assertRejected(write("certs-update", "[Updates]", "NUpdates=0"));
        assertRejected(write("certs-update", "Updates=1"));
        assertRejected(new ItemUpdateFile(new File(folder.getRoot(), "missing").getPath()));
    }

    /**
     * Only ExchangeFileException is caught, so any other exception fails the test.
     */
    private static void assertRejected(final ItemUpdateFile file) {
        try {
            file.getUpdatesSection();
            fail("the file was read");
        } catch (ExchangeFileException expected) {
        }
    }
}
