/*
 * Wraps a startup file for the base ExchangeFile, which gets the path, SIGNATURE_TYPE and the
 * section layout. Its Exam and Candidate key records come back as typed values, and its list
 * sections as record iterators or collected names. Nearly every getter goes through
 * getKeyValueAsString, which takes field 0 of a named record and turns a missing section, a
 * missing record or an ExchangeFileException into null. The Integer, Long and Boolean helpers
 * parse that text, and the boolean overload supplies a default. isValid calls the getters one by
 * one, logs each problem and returns false if any check failed, while setExamForm is the one
 * writer, putting an ExamForm record into the Exam section.
 */
package com.dorlera.exam.xfile;

import com.dorlera.util.StringUtil;
import com.dorlera.xfile.ExchangeFile;
import com.dorlera.xfile.ExchangeFileException;
import com.dorlera.xfile.ExchangeFileRecord;
import com.dorlera.xfile.ExchangeFileSection;
import com.dorlera.xfile.SectionDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * The encapsulation of an exam startup file.
 *
 */
public final class StartupFile extends ExchangeFile {

    /**
     * Used only by isValid in this class: failed checks are logged as errors, and a null or zero
     * pooled break time as a warning.
     */
    private static final Logger LOG = Logger.getLogger(StartupFile.class);

    /**
     * Names of sections, record keys and record fields as they appear in the file. Several share
     * the same text: WAIVER_RECORD_COUNT and PREVIOUS_RESULTS_RECORD_COUNT are both Count,
     * DEF_FLD_PATH and CUS_DEF_FLD_PATH are both Path, and EXAM_SERIES_CODE_KEY and DEF_FLD_SERIES
     * are both SeriesCode. Such pairs differ only by the section they are looked up in. The
     * getters below read their keys from the Exam section, except the address, city, country,
     * name, initial, postal code, salutation and state keys, which come from Candidate.
     */
    public static final String

        CUS_DEF_FLD_PATH = "Path",
        CUS_DEF_FLD_TYPE = "Type",

        DEFAULT_RESTART_MASK_FILE_NAME = "RestartExam.mask",

        /**
         * The fifth field within the <code>DefinitionData</code> section.
         */
        DEF_FLD_EXAM_LANGUAGE_ID = "ExamLanguageID",

        DEF_FLD_NAME = "Name",
        DEF_FLD_PATH = "Path",
        DEF_FLD_VERSION = "Version",

        SECTION_BREAKS_SECTION = "SectionBreaks",

        ADDRESS1_KEY = "Address1",
        ADDRESS2_KEY = "Address2",
        ADDRESS3_KEY = "Address3",

        ADMINISTRATOR_ID_KEY = "ProctorID",
        APPLICATION_DIRECTORY_KEY = "AppDir",
        ATTEMPT_KEY = "Attempt",
        POOLED_BREAK_TIME_REMAINING = "pooledBreakTimeRemaining",
        CANDIDATE_ID_KEY = "CandidateID",
        CANDIDATE_SECTION = "Candidate",
        CENTER_DIRECTORY_KEY = "CenterDir",
        CITY_KEY = "City",
        CLIENT_CANDIDATE_ID_KEY = "ClientCandidateID",
        CLIENT_ID_KEY = "ClientID",
        CLIENT_NAME_KEY = "ClientName",
        CLIENT_OWNER_CODE_KEY = "ClientOwnerCode",
        CLIENT_REGISTRATION_NUMBER_KEY = "ClientRegNo",
        CLIENT_SCORE_REPORT_NUMBER = "ClientScoreReportNumber",
        COUNTRY_KEY = "Country",
        CUSTOM_DEFINITION_SECTION = "CustomDefinitionData",
        CUSTOM_STRINGS_SECTION = "CustomStrings",
        CUS_DEF_RECORD_COUNT = "NCustomDefinitions",
        DEFINITION_SECTION = "DefinitionData",
        DEF_FLD_FORM = "Form",
        DEF_FLD_GUID = "GUID",
        DEF_FLD_SERIES = "SeriesCode",

        /**
         * The eighth field within the <code>DefinitionData</code> section.
         */
        DEF_FLD_ENCRYPTION_KEY = "EncryptionKey",

        /**
         * The ninth field within the <code>DefinitionData</code> section.
         */
        DEF_FLD_ENCRYPTION_IV = "EncryptionIV",

        DEF_RECORD_COUNT = "NDefinitions",
        DELIVERY_MANAGER_COMMUNICATION_FILE_KEY = "ReturnCommunicationsFile",
        DRIVER_CODE_KEY = "DriverCode",
        DRIVER_ID_KEY = "DriverID",
        DRIVER_SCRIPT_KEY = "DriverScript",
        EVENT_DIRECTORY_KEY = "EventDir",
        EXAM_FILE_KEY = "ExamFile",
        EXAM_FORM_KEY = "ExamForm",
        EXAM_LANGUAGE_ID_KEY = "ExamLanguageID",
        EXAM_LANGUAGE_KEY = "Language",
        EXAM_NAME_KEY = "ExamName",
        EXAM_SECTION = "Exam",
        EXAM_SERIES_CODE_KEY = "SeriesCode",
        EXAM_SERIES_TYPE_KEY = "ExamSeriesType",
        EXAM_TITLE_KEY = "TestTitle",
        EXAM_VERSION_ID_KEY = "ExamVersionID",
        WAIVERS_SECTION = "Waivers",
        WAIVER_RECORD_COUNT = "Count",
        PREVIOUS_RESULTS_SECTION = "PreviousResults",
        PREVIOUS_RESULTS_RECORD_COUNT = "Count",
        FIRST_NAME_KEY = "FirstName",
        COLOR_RECORD_COUNT = "ColorCount",
        COLOR_SCHEME_SECTION = "CustomColorScheme",
        FONT_RECORD_COUNT = "FontCount",
        FONT_SIZE_SECTION = "CustomFontSize",
        INITIAL_KEY = "Initial",
        ITEM_MASKING_SECTION = "ItemMasking",
        LAST_NAME_KEY = "LastName",
        LOG_FILE_KEY = "LogFile",
        MANIFEST_FILE_KEY = "ManifestFile",
        MEDIA_DIRECTORY_KEY = "MediaDir",
        LOCAL_APPLICATION_DIRECTORY_KEY = "LocalAppDir",
        LOCAL_MEDIA_DIRECTORY_KEY = "LocalMediaDir",
        LOCAL_EVENT_DIRECTORY_KEY = "LocalEventDir",
        LOCAL_RESULT_DIRECTORY_KEY = "LocalResultsDir",
        LOCAL_TEMP_DIRECTORY_KEY = "LocalTempDir",
        POSTAL_CODE_KEY = "PostalCode",
        REGISTRATION_ID_KEY = "RegNo",
        REPRINT_KEY = "Reprint",
        RESCORE_APPLY_TIME_ADJUSTMENTS = "RescoreApplyTimeAdjustments",
        RESCORE_KEY = "Rescore",
        RESCORE_VALIDATE_DISTRACTOR_COUNT = "RescoreValidateDistractorCount",
        RESCORE_VALIDATE_ITEMS = "RescoreValidateItems",
        RESCORE_VALIDATE_RESPONSE = "RescoreValidateResponse",
        RESCORE_VALIDATE_SECTIONS = "RescoreValidateSections",
        RESTART_MASK_FILE_KEY = "RestartMaskFile",
        RESULT_DIRECTORY_KEY = "ResultsDir",
        RESULT_FILE_KEY = "ResultsFile",
        RESULT_TYPE_KEY = "ResultsType",
        RESUME_KEY = "ResumeExam",
        REVIEW_DISTRACTOR_OPTION_KEY = "ReviewDistractorOption",
        REVIEW_TYPE_KEY = "ReviewType",
        SALUTATION_KEY = "Salutation",
        SECTION_BREAKS_RECORD_COUNT = "SectionBreaksCount",
        SUPPORT_FILES_RECORD_COUNT = "NFiles",
        SUPPORT_FILES_SECTION = "SupportFiles";

    /**
     * Layout of the twelve sections that the constructor hands to the base class. Sections with
     * counted records carry the name of their count key as the last argument, for example
     * NDefinitions for DefinitionData, and those same sections have true as the third argument.
     * Exam, Candidate, ItemMasking and CustomStrings pass false and null instead.
     */
    public static final SectionDescriptor[] SECTION_DESCRIPTOR = new SectionDescriptor[] {
        new SectionDescriptor(EXAM_SECTION, false, false, null),
        new SectionDescriptor(CANDIDATE_SECTION, false, false, null),
        new SectionDescriptor(CUSTOM_DEFINITION_SECTION, false, true, CUS_DEF_RECORD_COUNT),
        new SectionDescriptor(DEFINITION_SECTION, false, true, DEF_RECORD_COUNT),
        new SectionDescriptor(FONT_SIZE_SECTION, false, true, FONT_RECORD_COUNT),
        new SectionDescriptor(COLOR_SCHEME_SECTION, false, true, COLOR_RECORD_COUNT),
        new SectionDescriptor(ITEM_MASKING_SECTION, false, false, null),
        new SectionDescriptor(SECTION_BREAKS_SECTION, false, true, SECTION_BREAKS_RECORD_COUNT),
        new SectionDescriptor(CUSTOM_STRINGS_SECTION, false, false, null),
        new SectionDescriptor(SUPPORT_FILES_SECTION, false, true, SUPPORT_FILES_RECORD_COUNT),
        new SectionDescriptor(WAIVERS_SECTION, false, true, WAIVER_RECORD_COUNT),
        new SectionDescriptor(PREVIOUS_RESULTS_SECTION, false, true, PREVIOUS_RESULTS_RECORD_COUNT)
    };

    /**
     * More Exam section keys, plus SIGNATURE_TYPE, which the constructor passes to the base class
     * alongside the path.
     */
    public static final String

        SEQUENCE_KEY = "Sequence",
        SESSION_TIME_OVERRIDE_KEY = "SessionTimeOverride",
        SIGNATURE_TYPE = "xmd-start",
        STATE_FILE_KEY = "StateFile",
        STATE_KEY = "State",
        SYSTEM_DIRECTORY_KEY = "SystemDir",
        TEMP_DIRECTORY_KEY = "TempDir",
        TEST_CENTER_ID_KEY = "TCID",
        TEST_DRIVER_COMMUNICATION_FILE_KEY = "CommunicationsFile",
        TIME_LIMIT_ADJUSTMENT_KEY = "TimeLmtAdjustment",
        WORKSTATION_ID_KEY = "WorkStationID",

        DELIVERY_ARCHIVE_ENABLED = "IsDeliveryArchiveEnabled";

    /**
     * Column names of the records in CustomDefinitionData and DefinitionData, listed in order. In
     * DEF_FIELDS, EncryptionKey sits at index 7 and EncryptionIV at index 8, matching the eighth
     * and ninth fields documented above. The encryption getters find their columns by name through
     * getFieldIndex rather than by these positions.
     */
    public static final String[]

        CUS_DEF_FIELDS = new String[] {
            CUS_DEF_FLD_PATH, CUS_DEF_FLD_TYPE
        },

        DEF_FIELDS = new String[] {
            DEF_FLD_PATH,
            DEF_FLD_NAME,
            DEF_FLD_FORM,
            DEF_FLD_VERSION,
            DEF_FLD_EXAM_LANGUAGE_ID,
            DEF_FLD_SERIES,
            DEF_FLD_GUID,
            DEF_FLD_ENCRYPTION_KEY,
            DEF_FLD_ENCRYPTION_IV
        };

    /**
     * Field 0 value that marks the candidate's photo record in the SupportFiles section;
     * getCandidatePhotoFile takes the photo path from field 2 of that record.
     */
    public static final String
        CANDIDATE_PHOTO = "Candidate-photo";

    /**
     * This class keeps no fields of its own, so every getter reads through the base class's
     * section data each time it is called.
     */
    public StartupFile(final String path) { super(path, SIGNATURE_TYPE, SECTION_DESCRIPTOR); }

    /**
     * Integer getters like this one return null when the section or record is absent. Text that is
     * not a whole number makes Integer.valueOf throw NumberFormatException out of the getter,
     * because getKeyValueAsString only catches ExchangeFileException.
     */
    public Integer getAdministratorID() { return getKeyValueAsInteger(EXAM_SECTION, ADMINISTRATOR_ID_KEY); }

    public String getApplicationDirectory() { return getKeyValueAsString(EXAM_SECTION, APPLICATION_DIRECTORY_KEY); }

    public Integer getAttempts() { return getKeyValueAsInteger(EXAM_SECTION, ATTEMPT_KEY); }

    /**
     * Collects field 0 of every CustomColorScheme record in file order and keeps duplicates. An
     * absent section yields an empty list because getCustomColorSchemes substitutes an empty
     * iterator.
     */
    public List<String> getAvailableCustomColorSchemes() throws ExchangeFileException {

        final List<String> colorSchemes = new ArrayList<String>();

        ExchangeFileRecord record;

        for (final Iterator<ExchangeFileRecord> i = getCustomColorSchemes(); i.hasNext();) {

            record = i.next();

            colorSchemes.add(record.getField(0));
        }

        return colorSchemes;
    }

    /**
     * Maps each CustomFontSize record's field 0 to its field 1 parsed as an Integer, keeping file
     * order. A record (Large, 18) becomes Large -> 18. If a name repeats, the later size replaces
     * the earlier one, but the entry keeps its first position in the LinkedHashMap.
     */
    public Map<String, Integer> getAvailableCustomFonts() throws ExchangeFileException {

        final Map<String, Integer> nameToSize = new LinkedHashMap<String, Integer>();

        String name, size;

        // The catch block reads both variables, so they must be definitely assigned. When parsing
        // fails, they hold the failing record's name and size.
        name = size = null;

        try {

            ExchangeFileRecord record;

            for (final Iterator<ExchangeFileRecord> i = getCustomFonts(); i.hasNext();) {

                record = i.next();

                name = record.getField(0);
                size = record.getField(1);

                nameToSize.put(name, Integer.valueOf(size));
            }

        } catch (NumberFormatException ignore) {

            // Turns a bad size into the checked ExchangeFileException and names the record: a size
            // of 12pt for Large gives Size for "Large" not an integer: 12pt. A null size also
            // lands here, because Integer.valueOf(null) throws NumberFormatException.
            throw new ExchangeFileException("Size for \"" + name + "\" not an integer: " + size);
        }

        return nameToSize;
    }

    /**
     * Field 0 of every ItemMasking record, in order; an absent section gives an empty list through
     * getMaskRecords.
     */
    public List<String> getAvailableMaskFiles() throws ExchangeFileException {

        final List<String> maskFiles = new ArrayList<String>();

        for (final Iterator<ExchangeFileRecord> i = getMaskRecords(); i.hasNext();) { maskFiles.add(i.next().getField(0)); }

        return maskFiles;
    }

    public String getCandidateAddress1() { return getKeyValueAsString(CANDIDATE_SECTION, ADDRESS1_KEY); }

    public String getCandidateAddress2() { return getKeyValueAsString(CANDIDATE_SECTION, ADDRESS2_KEY); }

    public String getCandidateAddress3() { return getKeyValueAsString(CANDIDATE_SECTION, ADDRESS3_KEY); }

    public String getCandidateCity() { return getKeyValueAsString(CANDIDATE_SECTION, CITY_KEY); }

    public String getCandidateCountry() { return getKeyValueAsString(CANDIDATE_SECTION, COUNTRY_KEY); }

    public String getCandidateFirstName() { return getKeyValueAsString(CANDIDATE_SECTION, FIRST_NAME_KEY); }

    /**
     * Unlike the name and address getters, the candidate ID is read from the Exam section, not
     * from Candidate.
     */
    public Integer getCandidateID() { return getKeyValueAsInteger(EXAM_SECTION, CANDIDATE_ID_KEY); }

    public String getCandidateInitial() { return getKeyValueAsString(CANDIDATE_SECTION, INITIAL_KEY); }

    public String getCandidateLastName() { return getKeyValueAsString(CANDIDATE_SECTION, LAST_NAME_KEY); }

    /**
     * Returns null when getCandidatePhotoFile finds no photo record or an empty path. An
     * IllegalStateException for a path that does not exist is raised outside the try below, so it
     * reaches the caller.
     */
    public ImageIcon getCandidatePhoto() {

        final File file = getCandidatePhotoFile();

        // No photo record or an empty path gives no photo.
        if (file == null) { return null; }

        try {

            // Any exception from reading the file with ImageIO or from building the icon out of
            // the result is swallowed, so the path-based constructor below still gets a try.
            return new ImageIcon(ImageIO.read(file));

        } catch (Exception ignore) {
        }

        // Fallback that lets ImageIcon load the file by its absolute path.
        return new ImageIcon(file.getAbsolutePath());
    }

    /**
     * Finds the first SupportFiles record whose field 0 is CANDIDATE_PHOTO and returns its field 2
     * as a File; later matching records are ignored. The result is null when the section cannot be
     * read, is absent, has no such record, or has an empty path. A path that does not exist on
     * disk throws IllegalStateException with that path.
     */
    public File getCandidatePhotoFile() {

        final ExchangeFileSection supportFiles;
        try {
            // A read failure is handled like an absent section, giving no photo.
            supportFiles = getSection(SUPPORT_FILES_SECTION);
        } catch (ExchangeFileException ignore) {
            return null;
        }

        if (supportFiles != null) {
            final Iterator<ExchangeFileRecord> records = supportFiles.getRecords();
            while (records.hasNext()) {
                final ExchangeFileRecord exchangeFileRecord = records.next();
                if (CANDIDATE_PHOTO.equals(exchangeFileRecord.getField(0))) {
                    // Field 2 holds the location; field 1 is not read here.
                    String photoLocation = exchangeFileRecord.getField(2);
                    if (StringUtil.isEmpty(photoLocation)) {
                        return null;
                    }

                    final File photoFile = new File(photoLocation);

                    // Because a missing path throws here, this method returns a File only after it
                    // existed at the time of the check.
                    if (!photoFile.exists()) {
                        throw new IllegalStateException("The Candidate Photo was not found at this location: "+photoLocation);
                    }

                    return photoFile;
                }
            }
        }

        return null;
    }

    public String getCandidatePostalCode() { return getKeyValueAsString(CANDIDATE_SECTION, POSTAL_CODE_KEY); }

    public String getCandidateSalutation() { return getKeyValueAsString(CANDIDATE_SECTION, SALUTATION_KEY); }

    public String getCandidateState() { return getKeyValueAsString(CANDIDATE_SECTION, STATE_KEY); }

    public String getCenterDirectory() { return getKeyValueAsString(EXAM_SECTION, CENTER_DIRECTORY_KEY); }

    public String getClientCandidateID() { return getKeyValueAsString(EXAM_SECTION, CLIENT_CANDIDATE_ID_KEY); }

    public Integer getClientID() { return getKeyValueAsInteger(EXAM_SECTION, CLIENT_ID_KEY); }

    public String getClientName() { return getKeyValueAsString(EXAM_SECTION, CLIENT_NAME_KEY); }

    public String getClientOwnerCode() { return getKeyValueAsString(EXAM_SECTION, CLIENT_OWNER_CODE_KEY); }

    public String getClientRegistrationID() { return getKeyValueAsString(EXAM_SECTION, CLIENT_REGISTRATION_NUMBER_KEY); }

    public String getClientScoreReportNumber() { return getKeyValueAsString(EXAM_SECTION, CLIENT_SCORE_REPORT_NUMBER); }

    /**
     * Returns the CustomColorScheme records, or an empty iterator when the section is absent, so
     * callers can loop without a null check. An ExchangeFileException from getSection passes
     * through to the caller.
     */
    public Iterator<ExchangeFileRecord> getCustomColorSchemes() throws ExchangeFileException {

        final ExchangeFileSection section = getSection(COLOR_SCHEME_SECTION);

        return section == null ? Collections.<ExchangeFileRecord>emptySet().iterator() : section.getRecords();
    }

    /**
     * Unlike the iterator getters, this returns whatever getSection gives back, including null.
     */
    public ExchangeFileSection getCustomDefinitionData() throws ExchangeFileException {

        return getSection(CUSTOM_DEFINITION_SECTION);
    }

    /**
     * Same shape as getCustomColorSchemes, for CustomFontSize; getAvailableCustomFonts and isValid
     * both iterate its result.
     */
    public Iterator<ExchangeFileRecord> getCustomFonts() throws ExchangeFileException {

        final ExchangeFileSection section = getSection(FONT_SIZE_SECTION);

        return section == null ? Collections.<ExchangeFileRecord>emptySet().iterator() : section.getRecords();
    }

    public ExchangeFileSection getDefinitionData() throws ExchangeFileException { return getSection(DEFINITION_SECTION); }

    public String getDeliveryManagerCommunicationFile() {

        return getKeyValueAsString(EXAM_SECTION, DELIVERY_MANAGER_COMMUNICATION_FILE_KEY);
    }

    public String getDriverCode() { return getKeyValueAsString(EXAM_SECTION, DRIVER_CODE_KEY); }

    public Integer getDriverID() { return getKeyValueAsInteger(EXAM_SECTION, DRIVER_ID_KEY); }

    /**
     * Returns the DriverScript value, or the fixed text <DriverScript/> when StringUtil.isEmpty
     * reports the value empty.
     */
    public String getDriverScript() {

        final String result = getKeyValueAsString(EXAM_SECTION, DRIVER_SCRIPT_KEY);

        return StringUtil.isEmpty(result) ? "<DriverScript/>" : result;
    }

    /**
     * Reads the EncryptionKey column from a DefinitionData record, finding its position by name
     * through getFieldIndex. The DefinitionData section must exist, because the result of
     * getSection is used without a null check; the record is expected to come from that section.
     */
    public String getEncryptionKey(final ExchangeFileRecord record) throws ExchangeFileException {

        return record.getField(getSection(DEFINITION_SECTION).getFieldIndex(DEF_FLD_ENCRYPTION_KEY));
    }

    /**
     * Same lookup as getEncryptionKey, for the EncryptionIV column.
     */
    public String getEncryptionInitializationVector(final ExchangeFileRecord record) throws ExchangeFileException {

        return record.getField(getSection(DEFINITION_SECTION).getFieldIndex(DEF_FLD_ENCRYPTION_IV));
    }

    public String getEventDirectory() { return getKeyValueAsString(EXAM_SECTION, EVENT_DIRECTORY_KEY); }

    public String getExamFile() { return getKeyValueAsString(EXAM_SECTION, EXAM_FILE_KEY); }

    public String getExamForm() { return getKeyValueAsString(EXAM_SECTION, EXAM_FORM_KEY); }

    public Integer getExamLanguageID() { return getKeyValueAsInteger(EXAM_SECTION, EXAM_LANGUAGE_ID_KEY); }

    public String getExamName() { return getKeyValueAsString(EXAM_SECTION, EXAM_NAME_KEY); }

    public String getExamSeriesCode() { return getKeyValueAsString(EXAM_SECTION, EXAM_SERIES_CODE_KEY); }

    public String getExamSeriesType() { return getKeyValueAsString(EXAM_SECTION, EXAM_SERIES_TYPE_KEY); }

    public String getExamTitle() { return getKeyValueAsString(EXAM_SECTION, EXAM_TITLE_KEY); }

    public Integer getExamVersionID() { return getKeyValueAsInteger(EXAM_SECTION, EXAM_VERSION_ID_KEY); }

    /**
     * Tri-state read: null when the key is absent, otherwise Boolean.valueOf. That gives true only
     * for true in any letter case, so other text such as yes or 1 becomes false rather than an
     * error.
     */
    private Boolean getKeyValueAsBoolean(final String sectionName, final String keyName) {

        final String keyValue = getKeyValueAsString(sectionName, keyName);
        Boolean returnValue = null;
        if (keyValue != null) {
            returnValue = Boolean.valueOf(keyValue);
        }
        return returnValue;
    }

    /**
     * Applies defaultValue only when the key is absent. A present but unrecognized value is
     * already false from the overload above, so a key set to yes turns a default of true into
     * false.
     */
    private boolean getKeyValueAsBoolean(final String sectionName, final String keyName, final boolean defaultValue) {

        final Boolean keyValue = getKeyValueAsBoolean(sectionName, keyName);

        return keyValue == null ? defaultValue : keyValue;
    }

    /**
     * Absent gives null. Non-numeric text, surrounding spaces such as " 5", or a value outside the
     * int range makes Integer.valueOf throw NumberFormatException.
     */
    private Integer getKeyValueAsInteger(final String sectionName, final String keyName) {

        final String keyValue = getKeyValueAsString(sectionName, keyName);
        Integer returnValue = null;
        if (keyValue != null) {
            returnValue = Integer.valueOf(keyValue);
        }
        return returnValue;
    }

    /**
     * Long counterpart, used for the pooled break time, with the same null and
     * NumberFormatException behaviour.
     */
    private Long getKeyValueAsLong(final String sectionName, final String keyName) {

        final String keyValue = getKeyValueAsString(sectionName, keyName);
        Long returnValue = null;
        if (keyValue != null) {
            returnValue = Long.valueOf(keyValue);
        }
        return returnValue;
    }

    /**
     * Returns field 0 of the record named keyName. An absent section or record or an
     * ExchangeFileException gives null, so getters built on this return null for a missing key
     * rather than throwing.
     */
    private String getKeyValueAsString(final String sectionName, final String keyName) {

        String keyValue = null;

        try {

            final ExchangeFileSection section = getSection(sectionName);
            final ExchangeFileRecord record = section == null ? null : section.getRecord(keyName);

            if (record != null) { keyValue = record.getField(0); }

        } catch (ExchangeFileException ignore) {
            // ignore; key value stays null
        }

        return keyValue;
    }

    public String getLanguageCode() { return getKeyValueAsString(EXAM_SECTION, EXAM_LANGUAGE_KEY); }

    public String getLocalApplicationDirectory() { return getKeyValueAsString(EXAM_SECTION, LOCAL_APPLICATION_DIRECTORY_KEY); }

    public String getLocalEventDirectory() { return getKeyValueAsString(EXAM_SECTION, LOCAL_EVENT_DIRECTORY_KEY); }

    public String getLocalMediaDirectory() { return getKeyValueAsString(EXAM_SECTION, LOCAL_MEDIA_DIRECTORY_KEY); }

    public String getLocalResultsDirectory() { return getKeyValueAsString(EXAM_SECTION, LOCAL_RESULT_DIRECTORY_KEY); }

    public String getLocalTempDirectory() { return getKeyValueAsString(EXAM_SECTION, LOCAL_TEMP_DIRECTORY_KEY); }

    public String getLogFileName() { return getKeyValueAsString(EXAM_SECTION,LOG_FILE_KEY); }

    public String getManifestFileName() { return getKeyValueAsString(EXAM_SECTION, MANIFEST_FILE_KEY); }

    /**
     * ItemMasking records, or an iterator over the shared EMPTY_RECORDS when the section is
     * absent. getAvailableMaskFiles calls hasNext on the result directly.
     */
    public Iterator<ExchangeFileRecord> getMaskRecords() throws ExchangeFileException {

        final ExchangeFileSection maskSection = getSection(ITEM_MASKING_SECTION);

        return maskSection == null ? ExchangeFileSection.EMPTY_RECORDS.iterator() : maskSection.getRecords();
    }

    public String getMediaDirectory() { return getKeyValueAsString(EXAM_SECTION, MEDIA_DIRECTORY_KEY); }

    /**
     * Parsed as a Long, so values beyond the int range are accepted. isValid only warns on null or
     * zero and fails on negatives.
     */
    public Long getPooledBreakTimeRemaining() { return getKeyValueAsLong(EXAM_SECTION, POOLED_BREAK_TIME_REMAINING); }

    public Integer getRegistrationID() { return getKeyValueAsInteger(EXAM_SECTION, REGISTRATION_ID_KEY); }

    /**
     * Defaults to false when absent, unlike the four RescoreValidate getters below, which default
     * to true. For all five, a present value other than true in any case reads as false.
     */
    public boolean getRescoreApplyTimeAdjustments() {

        return getKeyValueAsBoolean(EXAM_SECTION, RESCORE_APPLY_TIME_ADJUSTMENTS, false);
    }

    public boolean getRescoreValidateDistractorCount() {

        return getKeyValueAsBoolean(EXAM_SECTION, RESCORE_VALIDATE_DISTRACTOR_COUNT, true);
    }

    public boolean getRescoreValidateItems() {

        return getKeyValueAsBoolean(EXAM_SECTION, RESCORE_VALIDATE_ITEMS, true);
    }

    public boolean getRescoreValidateResponse() {

        return getKeyValueAsBoolean(EXAM_SECTION, RESCORE_VALIDATE_RESPONSE, true);
    }

    public boolean getRescoreValidateSections() {

        return getKeyValueAsBoolean(EXAM_SECTION, RESCORE_VALIDATE_SECTIONS, true);
    }

    public String getRestartMaskFileName() { return getKeyValueAsString(EXAM_SECTION, RESTART_MASK_FILE_KEY); }

    public String getResultType() { return getKeyValueAsString(EXAM_SECTION, RESULT_TYPE_KEY); }

    public String getResultsDirectory() { return getKeyValueAsString(EXAM_SECTION, RESULT_DIRECTORY_KEY); }

    public String getResultsFileName() { return getKeyValueAsString(EXAM_SECTION, RESULT_FILE_KEY); }

    public Integer getReviewDistractorOption() { return getKeyValueAsInteger(EXAM_SECTION, REVIEW_DISTRACTOR_OPTION_KEY); }

    public Integer getReviewType() { return getKeyValueAsInteger(EXAM_SECTION, REVIEW_TYPE_KEY); }

    public Integer getSequence() { return getKeyValueAsInteger(EXAM_SECTION, SEQUENCE_KEY); }

    public Integer getSessionTimeOverride() { return getKeyValueAsInteger(EXAM_SECTION, SESSION_TIME_OVERRIDE_KEY); }

    public String getStateFileName() { return getKeyValueAsString(EXAM_SECTION, STATE_FILE_KEY); }

    public String getSystemDirectory() { return getKeyValueAsString(EXAM_SECTION, SYSTEM_DIRECTORY_KEY); }

    public String getTempDirectory() { return getKeyValueAsString(EXAM_SECTION, TEMP_DIRECTORY_KEY); }

    public Integer getTestCenterID() { return getKeyValueAsInteger(EXAM_SECTION, TEST_CENTER_ID_KEY); }

    public String getTestDriverCommunicationFile() { return getKeyValueAsString(EXAM_SECTION, TEST_DRIVER_COMMUNICATION_FILE_KEY); }

    /**
     * Reads the same TestTitle key as getExamTitle, so the two return the same value.
     */
    public String getTestTitle() { return getKeyValueAsString(EXAM_SECTION, EXAM_TITLE_KEY); }

    /**
     * Uses TimeLmtAdjustment as stored and falls back to TimeLmtAdjust only when it is absent,
     * multiplying the fallback value by 60. With TimeLmtAdjust=5 and no TimeLmtAdjustment, the
     * result is 300. When both keys are present, the fallback is not read. The result is null only
     * when neither key is present.
     */
    public Integer getTimeLimitAdjustment() {

        Integer result = getKeyValueAsInteger(EXAM_SECTION, TIME_LIMIT_ADJUSTMENT_KEY);
        if (result == null) {
            result = getKeyValueAsInteger(EXAM_SECTION, "TimeLmtAdjust");
            if (result != null) {
                // Integer multiplication wraps, so a fallback value above 35791394 overflows int.
                result *= 60;
            }
        }
        return result;
    }

    public Integer getWorkstationID() { return getKeyValueAsInteger(EXAM_SECTION, WORKSTATION_ID_KEY); }

    /**
     * Built on the defaulting overload, so the returned Boolean is false when the key is absent
     * and is never null.
     */
    public Boolean isDeliveryArchivingEnabled() {
        return getKeyValueAsBoolean(EXAM_SECTION, DELIVERY_ARCHIVE_ENABLED, false);
    }

    /**
     * These three getters stay tri-state, returning null when the key is absent; isValid treats
     * that case separately from false.
     */
    public Boolean isReprint() { return getKeyValueAsBoolean(EXAM_SECTION, REPRINT_KEY); }

    public Boolean isRescore() { return getKeyValueAsBoolean(EXAM_SECTION, RESCORE_KEY); }

    public Boolean isResume() { return getKeyValueAsBoolean(EXAM_SECTION, RESUME_KEY); }

    /**
     * Quick validation of the startup file.
     * @return <code>true</code> until this method verifies otherwise
     */
    public boolean isValid() {

        // Every check runs even after one fails, so the log lists all problems in one pass, and
        // the flag only moves from true to false. Each getter call re-reads the section data, so
        // one key is often looked up several times per check.
        boolean isValid = true;

        // The administrator ID may be zero, while several IDs below (candidate, client, driver,
        // language, version, registration, test center) must be at least one.
        if (getAdministratorID() == null || getAdministratorID() < 0) {
            LOG.error("Encountered a null or less than zero administrator ID: " + getAdministratorID());
            if (isValid) { isValid = false; }
        }
        // Directory checks go to the file system: the path must name an existing directory, so a
        // regular file at that path also fails.
        if (getApplicationDirectory() == null || !new File(getApplicationDirectory()).isDirectory()) {
            LOG.error("Encountered a null application directory or the directory does not exist: " + getApplicationDirectory());
            if (isValid) { isValid = false; }
        }

        if (getAttempts() == null || getAttempts() < 0) {
            LOG.error("Encountered a null or less then zero attempt value: " + getAttempts());
            if (isValid) { isValid = false; }
        }

        //Remaining Pooled Break Time
        if (getPooledBreakTimeRemaining() == null || getPooledBreakTimeRemaining() == 0) {
            // A null or zero pooled break time only warns and leaves the result valid; only a
            // negative value fails, so -30 is an error and 0 is a warning. Non-numeric text throws
            // out of isValid, as it does for every numeric check except the session time override.
            LOG.warn("Encountered a null or less then zero remaining pooled break time value: " + getPooledBreakTimeRemaining());
        }
        else if (getPooledBreakTimeRemaining() < 0) {
            LOG.error("Encountered a less then zero remaining pooled break time value: " + getPooledBreakTimeRemaining());
            if (isValid) { isValid = false; }
        }

        // Here and for most names and codes below, a zero-length value fails the same as an absent
        // one.
        if (getCandidateFirstName() == null || getCandidateFirstName().length() == 0) {
            LOG.error("Encountered a null or zero length candidate first name: " + getCandidateFirstName());
            if (isValid) { isValid = false; }
        }

        // The initial must be present but may be empty, unlike the first and last names, which
        // need at least one character.
        if (getCandidateInitial() == null) {
            LOG.error("Encountered a null candidate initial: " + getCandidateInitial());
            if (isValid) { isValid = false; }
        }

        if (getCandidateLastName() == null || getCandidateLastName().length() == 0) {
            LOG.error("Encountered a null or zero length candidate last name: " + getCandidateLastName());
            if (isValid) { isValid = false; }
        }

        if (getCandidateID() == null || getCandidateID() < 1) {
            LOG.error("Encountered a null or less than one candidate ID: " + getCandidateID());
            if (isValid) { isValid = false; }
        }
        if (getCenterDirectory() == null || !new File(getCenterDirectory()).isDirectory()) {
            LOG.error("Encountered a null center directory or the directory does not exist: " + getCenterDirectory());
            if (isValid) { isValid = false; }
        }

        if (getClientID() == null || getClientID() < 1) {
            LOG.error("Encountered a null or less than one client ID: " + getClientID());
            if (isValid) { isValid = false; }
        }

        //client candidate id can be null
        if (getClientCandidateID() != null && getClientCandidateID().length() == 0) {
            LOG.error("Encountered a zero length client candidate ID: " + getClientCandidateID());
            if (isValid) { isValid = false; }
        }

        if (getClientName() == null || getClientName().length() == 0) {
            LOG.error("Encountered a null or zero length client name: " + getClientName());
            if (isValid) { isValid = false; }
        }

        //a missing score report number is only logged
        if (getClientScoreReportNumber() == null) {
            LOG.error("Encountered a null client score report number");
        }

        if (getDeliveryManagerCommunicationFile() == null || getDeliveryManagerCommunicationFile().length() == 0) {
            LOG.error("Encountered a null or zero length delivery manager communication file name: " + getDeliveryManagerCommunicationFile());
            if (isValid) { isValid = false; }
        }

        if (getDriverID() == null || getDriverID() < 1) {
            LOG.error("Encountered a null or less than one driver ID: " + getDriverID());
            if (isValid) { isValid = false; }
        }

        if (getDriverCode() == null || getDriverCode().length() == 0) {
            LOG.error("Encountered a null or zero length driver code: " + getDriverCode());
            if (isValid) { isValid = false; }
        }

        if (getEventDirectory() == null || !new File(getEventDirectory()).isDirectory()) {
            LOG.error("Encountered a null event directory or the directory does not exist: " + getEventDirectory());
            if (isValid) { isValid = false; }
        }

        // The exam file must be an existing regular file, tested with isFile rather than
        // isDirectory.
        if (getExamFile() == null || !new File(getExamFile()).isFile()) {
            LOG.error("Encountered a null exam file or the file does not exist: " + getExamFile());
            if (isValid) { isValid = false; }
        }

        //ExamForm can be null
        if (getExamForm() != null && getExamForm().length() == 0) {
            LOG.error("Encountered a zero length exam form: " + getExamForm());
            if (isValid) { isValid = false; }
        }

        if (getExamLanguageID() == null || getExamLanguageID() < 1) {
            LOG.error("Encountered a null or less than one exam language ID: " + getExamLanguageID());
            if (isValid) { isValid = false; }
        }

        if (getExamName() == null || getExamName().length() == 0) {
            LOG.error("Encountered a null or zero length exam name: " + getExamName());
            if (isValid) { isValid = false; }
        }

        if (getExamSeriesCode() == null) { // may be an empty string
            LOG.error("Encountered a null exam series code: " + getExamSeriesCode());
            if (isValid) { isValid = false; }
        }

        if (getExamSeriesType() == null || getExamSeriesType().length() == 0) {
            LOG.error("Encountered a null or zero length exam series type: " + getExamSeriesType());
            if (isValid) { isValid = false; }
        }

        if (getExamTitle() == null || getExamTitle().length() == 0) {
            LOG.error("Encountered a null or zero length exam title: " + getExamTitle());
            if (isValid) { isValid = false; }
        }

        if (getExamVersionID() == null || getExamVersionID() < 1) {
            LOG.error("Encountered a null or less than one exam version ID: " + getExamVersionID());
            if (isValid) { isValid = false; }
        }

        if (getLanguageCode() == null || getLanguageCode().length() == 0) {
            LOG.error("Encountered a null or zero length language code: " + getLanguageCode());
            if (isValid) { isValid = false; }
        }

        if (getLogFileName() == null || getLogFileName().length() == 0) {
            LOG.error("Encountered a null or zero length log file name: " + getLogFileName());
            if (isValid) { isValid = false; }
        }

        if (getManifestFileName() == null || getManifestFileName().length() == 0) {
            LOG.error("Encountered a null or zero length manifest file name: " + getManifestFileName());
            if (isValid) { isValid = false; }
        }

        if (getRegistrationID() == null || getRegistrationID() < 1) {
            LOG.error("Encountered a null or less than one registration ID: " + getRegistrationID());
            if (isValid) { isValid = false; }
        }

        //restartMaskFileName can be null
        if (getRestartMaskFileName() != null && getRestartMaskFileName().length() == 0) {
            LOG.error("Encountered a zero length restart mask file name: " + getRestartMaskFileName());
            if (isValid) { isValid = false; }
        }

        if (getResultsDirectory() == null || !new File(getResultsDirectory()).isDirectory() ) {
            LOG.error("Encountered a null result directory or the directory does not exist: " + getResultsDirectory());
            if (isValid) { isValid = false; }
        }

        if (getResultsFileName() == null || getResultsFileName().length() == 0) {
            LOG.error("Encountered a null or zero length result file name: " + getResultsFileName());
            if (isValid) { isValid = false; }
        }

        if (getResultType() == null || getResultType().length() == 0) {
            LOG.error("Encountered a null or zero length result type: " + getResultType());
            if (isValid) { isValid = false; }
        }

        //review type can be zero to two
        if (getReviewType() == null || getReviewType() < 0 || getReviewType() > 2) {
            // The review type must be 0, 1 or 2. A nonzero type cannot be combined with reprint or
            // rescore set to true, so ReviewType=1 with Reprint=true fails while ReviewType=0 with
            // Reprint=true passes.
            LOG.error("Encountered a null, less than zero or greater than two review type: " + getReviewType());
            if (isValid) { isValid = false; }
        } else {
            if (getReviewType() != 0 && isReprint() != null && isReprint()) {
                LOG.error("Encountered a review type greater than zero and a reprint value of true.");
                if (isValid) { isValid = false; }
            }
            if (getReviewType() != 0 && isRescore() != null && isRescore()) {
                LOG.error("Encountered a review type greater than zero and a rescore value of true.");
                if (isValid) { isValid = false; }
            }
        }

        //review distractor option can be zero to three
        if ((getReviewDistractorOption() == null ) || (getReviewDistractorOption() < 0 || getReviewDistractorOption() > 3)) {
            // Same rule with a range of 0 to 3: a nonzero distractor option conflicts with reprint
            // or rescore being true. The range branch and the conflict branch are exclusive, so an
            // out-of-range value logs only the range error.
            LOG.error("Encountered a null, less than zero or greater than three review distractor option: " + getReviewDistractorOption());
            if (isValid) { isValid = false; }
        } else {
            if (getReviewDistractorOption() != 0 && isReprint() != null && isReprint()) {
                LOG.error("Encountered a review distracter option greater than zero and a reprint value of true.");
                if (isValid) { isValid = false; }
            }
            if (getReviewDistractorOption() != 0 && isRescore() != null && isRescore()) {
                LOG.error("Encountered a review distracter option greater than zero and a rescore value of true.");
                if (isValid) { isValid = false; }
            }
        }

        //session time override can be null or zero
        try {

            // Absent, zero and positive values are accepted and only negatives fail. The catch
            // below turns non-numeric text into a logged failure instead of an exception.
            if (getSessionTimeOverride() != null) {
                if (getSessionTimeOverride() < 0) {
                    LOG.error("Encountered a null, less than one, or invalid session time override: " + getSessionTimeOverride());
                    if (isValid) { isValid = false; }
                }
            }
        } catch (NumberFormatException ignore) {
            // Logs the raw text, because calling getSessionTimeOverride again here would throw the
            // same NumberFormatException.
            LOG.error("Encountered a null, less than one, or invalid session time override: " + getKeyValueAsString(EXAM_SECTION, SESSION_TIME_OVERRIDE_KEY));
            if (isValid) { isValid = false; }
        }

        //sequence can be zero
        if (getSequence() == null || getSequence() < 0) {
            LOG.error("Encountered a null or less than zero sequence: " + getSequence());
            if (isValid) { isValid = false; }
        }

        if (getStateFileName() == null || getStateFileName().length() == 0) {
            LOG.error("Encountered a null or zero length state file name: " + getStateFileName());
            if (isValid) { isValid = false; }
        }

        if (getSystemDirectory() == null || !new File(getSystemDirectory()).isDirectory()) {
            LOG.error("Encountered a null system directory or the directory does not exist: " + getSystemDirectory());
            if (isValid) { isValid = false; }
        }

        if (getTempDirectory() == null || !new File(getTempDirectory()).isDirectory()) {
            LOG.error("Encountered a null temp directory or the directory does not exist: " + getTempDirectory());
            if (isValid) { isValid = false; }
        }

        // Passes when either TimeLmtAdjustment or the fallback TimeLmtAdjust key is present,
        // because getTimeLimitAdjustment handles the fallback.
        if (getTimeLimitAdjustment() == null) {
            LOG.error("Encountered a null time limit adjustment.");
            if (isValid) { isValid = false; }
        }

        if (getTestCenterID() == null || getTestCenterID() < 1) {
            LOG.error("Encountered a null or less than one test center ID: " + getTestCenterID());
            if (isValid) { isValid = false; }
        }

        //workstationID can be zero
        if (getWorkstationID() == null) {
            // Only presence is checked, so any integer, including a negative one, passes.
            LOG.error("Encountered a null workstation ID: " + getWorkstationID());
            if (isValid) { isValid = false; }
        }

        //TestDriverCommunicationFile
        if (getTestDriverCommunicationFile() == null || getTestDriverCommunicationFile().length() == 0) {
            LOG.error("Encountered a null or zero length test driver communications file name: " + getTestDriverCommunicationFile());
            if (isValid) { isValid = false; }
        }

        //reprint value
        String reprintValue = getKeyValueAsString(EXAM_SECTION, REPRINT_KEY);

        // && binds tighter than ||, so this fails when Reprint is absent or its text is neither
        // true nor false in any case. The text test matters because isReprint would quietly read a
        // value such as yes as false.
        if (reprintValue == null || !"true".equalsIgnoreCase(reprintValue) && !"false".equalsIgnoreCase(reprintValue)) {
            LOG.error("Encountered a null or invalid reprint value: " + reprintValue);
            if (isValid) { isValid = false; }
        }

        //rescore value
        String rescoreValue = getKeyValueAsString(EXAM_SECTION, RESCORE_KEY);

        // Unlike Reprint and Resume, Rescore may be absent; only a present value other than true
        // or false fails.
        if (rescoreValue != null && !"true".equalsIgnoreCase(rescoreValue) && !"false".equalsIgnoreCase(rescoreValue)) {
            LOG.error("Encountered an invalid rescore value: " + rescoreValue);
            if (isValid) { isValid = false; }
        }

        //resume value
        String resumeValue = getKeyValueAsString(EXAM_SECTION, RESUME_KEY);

        // Like Reprint, Resume is required and must be true or false in any case.
        if (resumeValue == null || !"true".equalsIgnoreCase(resumeValue) && !"false".equalsIgnoreCase(resumeValue)) {
            LOG.error("Encountered a null or invalid resume value: " + resumeValue);
            if (isValid) { isValid = false; }
        }

        // Resume cannot be combined with a true rescore or reprint. The null guards skip the
        // pairing when either key is absent, and odd text such as yes reads as false here but has
        // already failed the text checks above.
        if (isResume() != null && isRescore() != null && (isResume() && isRescore())) {
            LOG.error("Encountered an invalid combination of resume and rescore equals true.");
            if (isValid) { isValid = false; }
        }

        if (isResume() != null && isReprint() != null && (isResume() && isReprint())) {
            LOG.error("Encountered an invalid combination of resume and reprint equals true.");
            if (isValid) { isValid = false; }
        }

        //test for duplicate names in CustomFontSize
        try {
            // Flags each repeated font name once per extra occurrence, so names A, B, A, A log two
            // duplicates. List.contains compares with equals, so Large and large count as distinct
            // names.
            if (getCustomFonts() != null) {
                String name;
                List<String> nameList = new ArrayList<String>();

                ExchangeFileRecord record;

                for (final Iterator<ExchangeFileRecord> i = getCustomFonts(); i.hasNext();) {

                    record = i.next();

                    name = record.getField(0);

                    if (nameList.contains(name)) {
                        LOG.error("Encountered a duplicate name (" + name + ") within CustomFontSize.");
                        if (isValid) { isValid = false; }
                    } else {
                        nameList.add(name);
                    }
                }
            }
        } catch (ExchangeFileException ignore) {
            // A section that cannot be read counts as a failure rather than being skipped.
            LOG.error("CustomFontSize section could not be read.");
            if (isValid) { isValid = false; }
        }

        //test for duplicate names in CustomColorScheme
        try {
            // Same duplicate scan, over CustomColorScheme names.
            if (getCustomColorSchemes() != null) {
                String name;
                List<String> nameList = new ArrayList<String>();
                ExchangeFileRecord record;

                for (final Iterator<ExchangeFileRecord> i = getCustomColorSchemes(); i.hasNext();) {
                    record = i.next();

                    name = record.getField(0);

                    if (nameList.contains(name)) {
                        LOG.error("Encountered a duplicate name (" + name + ") within CustomColorScheme.");
                        if (isValid) { isValid = false; }
                    } else {
                        nameList.add(name);
                    }
                }
            }
        } catch (ExchangeFileException ignore) {
            LOG.error("CustomColorScheme section could not be read.");
            if (isValid) { isValid = false; }
        }

        // support files
        try {

            // Every SupportFiles record, including the candidate photo, must point through field 2
            // at an existing file or directory, since File.exists accepts both. Field 0 only names
            // the entry in the log message.
            final ExchangeFileSection supportFiles = getSection(SUPPORT_FILES_SECTION);

            if (supportFiles != null) {

                final Iterator<ExchangeFileRecord> records = supportFiles.getRecords();

                while (records.hasNext()) {

                    final ExchangeFileRecord exchangeFileRecord = records.next();

                    final String location = exchangeFileRecord.getField(2);

                    if (!new File(location).exists()) {
                        LOG.error("The support file \"" + exchangeFileRecord.getField(0) + "\" was not found at this location: " + location);
                        if (isValid) { isValid = false; }
                    }
                }
            }
        } catch (ExchangeFileException ignore) {
            LOG.error("SupportFiles section could not be read.");
            if (isValid) { isValid = false; }
        }
        // False if any check above cleared the flag; warnings and the score report log line do not
        // affect the result.
        return isValid;
    }

    /**
     * Puts name as the ExamForm record of the Exam section. A null name is rejected before the
     * section is touched. An ExchangeFileException from getSection propagates, and an absent Exam
     * section makes the chained call throw NullPointerException.
     */
    public void setExamForm(final String name) throws ExchangeFileException {

        if (name == null) { throw new NullPointerException("Null: name"); }

        getSection(EXAM_SECTION).putRecord(EXAM_FORM_KEY, name);
    }
}
