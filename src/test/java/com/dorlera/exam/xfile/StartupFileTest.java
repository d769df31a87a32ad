/*
 * Tests StartupFile against startup files written to a temporary folder. It covers exam settings
 * with their parsed types and defaults, candidate details, the candidate photo, custom fonts,
 * colour schemes and masks, definitions with their keys, validation and setting the exam form.
 * Most cases start from the lines built by complete and then read or change them. Short files that
 * lack sections show what each getter returns when its data is absent.
 */
package com.dorlera.exam.xfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorlera.xfile.ExchangeFileException;
import com.dorlera.xfile.ExchangeFileRecord;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupFileTest {

    /**
     * The folder is made before each test and deleted after it, together with every file written
     * in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call writes the lines, one per line in UTF-8, to a new file in the folder.
     */
    private StartupFile write(final List<String> lines) throws IOException {
        final File file = folder.newFile();
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        return new StartupFile(file.getPath());
    }

    /**
     * A startup file that passes isValid: every directory is the temporary folder, and the exam
     * file and the candidate photo exist in it.
     */
    private List<String> complete() throws IOException {
        // The photo is a 3 by 2 PNG, the size that loadsCandidatePhoto checks, and the
        // SupportFiles record points at its full path.
        final String dir = folder.getRoot().getPath();
        final File photo = new File(dir, "42.png");
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", photo);
        final String exam = folder.newFile("exam.xml").getPath();
        // pooledBreakTimeRemaining exceeds the int range and is expected back as a Long, while the
        // empty SeriesCode and Initial are expected back as empty strings. The list is an
        // ArrayList that a test may edit.
        return new ArrayList<String>(Arrays.asList(
                "xmd-start",
                "[Exam]",
                "ProctorID=0", "AppDir=" + dir, "Attempt=1", "pooledBreakTimeRemaining=5000000000",
                "CandidateID=42", "CenterDir=" + dir, "ClientID=7", "ClientName=Acme",
                "ClientScoreReportNumber=SR1", "ReturnCommunicationsFile=dm.txt", "DriverID=3",
                "DriverCode=DC", "DriverScript=<Script a=\"1\"/>", "EventDir=" + dir, "ExamFile=" + exam,
                "ExamLanguageID=1", "ExamName=ALG", "SeriesCode=", "ExamSeriesType=T",
                "TestTitle=Algebra", "ExamVersionID=2", "Language=ENU", "LogFile=log.txt",
                "ManifestFile=manifest.xml", "RegNo=99", "ResultsDir=" + dir, "ResultsFile=results.xml",
                "ResultsType=xml", "ReviewType=0", "ReviewDistractorOption=0", "Sequence=0",
                "StateFile=state.xml", "SystemDir=" + dir, "TempDir=" + dir, "TimeLmtAdjust=5",
                "TCID=11", "WorkStationID=0", "CommunicationsFile=td.txt", "Reprint=false",
                "ResumeExam=FALSE",
                "",
                "[Candidate]",
                "FirstName=Ann", "Initial=", "LastName=Lee", "City=Oslo", "PostalCode=0150",
                "[SupportFiles]",
                "NFiles=1",
                "Name,Type,Path",
                "Candidate-photo,image," + photo.getPath()));
    }

    @Test
    public void readsExamSettings() throws Exception {
        final StartupFile file = write(complete());
        assertEquals(Integer.valueOf(42), file.getCandidateID());
        assertEquals("Acme", file.getClientName());
        assertEquals("", file.getExamSeriesCode());
        assertEquals(Long.valueOf(5000000000L), file.getPooledBreakTimeRemaining());
        // TimeLmtAdjust=5 is expected to come back as 300.
        assertEquals(Integer.valueOf(300), file.getTimeLimitAdjustment());
        assertEquals("<Script a=\"1\"/>", file.getDriverScript());
        // ResumeExam=FALSE in capitals reads as false. Absent keys give null for isRescore, true
        // for getRescoreValidateItems and false for archiving.
        assertEquals(Boolean.FALSE, file.isResume());
        assertNull(file.isRescore());
        assertTrue(file.getRescoreValidateItems());
        assertFalse(file.isDeliveryArchivingEnabled());

        // With both keys present, TimeLmtAdjustment is taken as it stands, 5, over TimeLmtAdjust.
        // Without a DriverScript key the script is an empty DriverScript element.
        final StartupFile bare = write(Arrays.asList("xmd-start", "[Exam]", "TimeLmtAdjustment=5", "TimeLmtAdjust=9"));
        assertEquals(Integer.valueOf(5), bare.getTimeLimitAdjustment());
        assertEquals("<DriverScript/>", bare.getDriverScript());
    }

    @Test
    public void readsCandidateDetails() throws Exception {
        final StartupFile file = write(complete());
        assertEquals("Ann", file.getCandidateFirstName());
        assertEquals("", file.getCandidateInitial());
        assertEquals("Lee", file.getCandidateLastName());
        assertEquals("Oslo", file.getCandidateCity());
        assertEquals("0150", file.getCandidatePostalCode());
        // No State key gives null, whereas an empty Initial gives an empty string.
        assertNull(file.getCandidateState());
    }

    @Test
    public void loadsCandidatePhoto() throws Exception {
        final StartupFile file = write(complete());
        assertEquals(new File(folder.getRoot(), "42.png"), file.getCandidatePhotoFile());
        assertEquals(3, file.getCandidatePhoto().getIconWidth());
        assertEquals(2, file.getCandidatePhoto().getIconHeight());

        // A photo record whose path names no file makes getCandidatePhotoFile throw
        // IllegalStateException rather than ExchangeFileException.
        final StartupFile moved = write(Arrays.asList("xmd-start", "[SupportFiles]", "NFiles=1", "Name,Type,Path",
                "Candidate-photo,image," + new File(folder.getRoot(), "gone.png")));
        try {
            moved.getCandidatePhotoFile();
            fail("a photo that is not there was found");
        } catch (IllegalStateException expected) {
        }

        // Without a SupportFiles section there is no photo, and no exception is thrown.
        assertNull(write(Arrays.asList("xmd-start", "[Exam]")).getCandidatePhoto());
    }

    @Test
    public void listsFontsColorSchemesAndMasks() throws Exception {
        final StartupFile file = write(Arrays.asList("xmd-start",
                "[CustomFontSize]", "FontCount=2", "Name,Size", "Large,16", "Small,10",
                "[CustomColorScheme]", "ColorCount=2", "Name,Foreground,Background", "Dark,white,black", "Light,black,white",
                "[ItemMasking]", "Mask1=a.mask", "Mask2=b.mask"));
        // Fonts keep file order with their sizes parsed to integers, and masks keep the order of
        // their keys.
        final Map<String, Integer> fonts = file.getAvailableCustomFonts();
        assertEquals(Arrays.asList("Large", "Small"), new ArrayList<String>(fonts.keySet()));
        assertEquals(Arrays.asList(16, 10), new ArrayList<Integer>(fonts.values()));
        assertEquals(Arrays.asList("Dark", "Light"), file.getAvailableCustomColorSchemes());
        assertEquals(Arrays.asList("a.mask", "b.mask"), file.getAvailableMaskFiles());

        final StartupFile bare = write(Arrays.asList("xmd-start", "[Exam]"));
        // Absent sections give empty collections.
        assertTrue(bare.getAvailableCustomFonts().isEmpty());
        assertTrue(bare.getAvailableMaskFiles().isEmpty());

        // The size keeps its leading space, since fields are not trimmed, and reading the fonts is
        // expected to fail.
        final StartupFile spaced = write(Arrays.asList("xmd-start", "[CustomFontSize]", "FontCount=1", "Name,Size", "Small, 12"));
        try {
            spaced.getAvailableCustomFonts();
            fail("a size with a space was taken");
        } catch (ExchangeFileException expected) {
        }
    }

    @Test
    public void readsDefinitionsWithTheirKeys() throws Exception {
        final StartupFile file = write(Arrays.asList("xmd-start", "[DefinitionData]", "NDefinitions=2",
                "Path,Name,Form,Version,ExamLanguageID,SeriesCode,GUID,EncryptionKey,EncryptionIV",
                "a.xml,First,A,1,1,S,g1,key1,iv1",
                "b.xml,Second,B,1,1,S,g2,key2,iv2"));
        // Name is column 1 of the header, and the key and IV are the values in the EncryptionKey
        // and EncryptionIV columns of the record passed in.
        final Iterator<ExchangeFileRecord> records = file.getDefinitionData().getRecords();
        final ExchangeFileRecord first = records.next();
        assertEquals("First", first.getField(1));
        assertEquals("key1", file.getEncryptionKey(first));
        assertEquals("iv1", file.getEncryptionInitializationVector(first));
        assertEquals("iv2", file.getEncryptionInitializationVector(records.next()));
        assertFalse(records.hasNext());
    }

    @Test
    public void validatesStartupFile() throws Exception {
        final List<String> lines = complete();
        // The complete file passes, and the same file with an empty first name fails.
        assertTrue(write(lines).isValid());

        lines.set(lines.indexOf("FirstName=Ann"), "FirstName=");
        assertFalse(write(lines).isValid());

        // Cutting the lines at [Candidate] drops the whole section, so its getters return null and
        // validation fails.
        final StartupFile noCandidate = write(lines.subList(0, lines.indexOf("[Candidate]")));
        assertNull(noCandidate.getCandidateLastName());
        assertFalse(noCandidate.isValid());
    }

    @Test
    public void setsExamForm() throws Exception {
        final StartupFile file = write(Arrays.asList("xmd-start", "[Exam]", "ExamForm=A"));
        // The new form is read back at once, and a null form throws NullPointerException.
        file.setExamForm("B");
        assertEquals("B", file.getExamForm());
        try {
            file.setExamForm(null);
            fail("a null form was set");
        } catch (NullPointerException expected) {
        }
    }
}
