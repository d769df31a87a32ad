package com.dorlera.xfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain text exchange file: a signature line, then sections that each open with a
 * <code>[Name]</code> line. A keyed section holds <code>Key=Value</code> lines; a list section
 * holds a <code>countKey=N</code> line, a header of comma-separated field names and N records of
 * as many comma-separated fields. Blank lines are skipped. The file is read on the first
 * {@link #getSection(String)} and kept in memory.
 */
public class ExchangeFile {

    private final String fileName;
    private final String signature;
    private final SectionDescriptor[] descriptors;

    private Map<String, ExchangeFileSection> sections;

    /**
     * @param fileName the path of the file
     * @param signature the first line that the file must have
     * @param descriptors the sections that the file may hold
     */
    public ExchangeFile(final String fileName, final String signature, final SectionDescriptor[] descriptors) {
        this.fileName = fileName;
        this.signature = signature;
        this.descriptors = descriptors;
    }

    /**
     * @return the section, or <code>null</code> when the file lacks this declared, not required
     *         section
     * @throws ExchangeFileException when the name is not declared, a required section is missing,
     *         or the file can't be read or parsed
     */
    public ExchangeFileSection getSection(final String name) throws ExchangeFileException {

        final SectionDescriptor descriptor = getDescriptor(name);

        if (descriptor == null) { throw new ExchangeFileException(fileName + ": no section " + name + " is declared"); }

        if (sections == null) { sections = read(); }

        final ExchangeFileSection section = sections.get(name);

        if (section == null && descriptor.required) { throw new ExchangeFileException(fileName + ": missing section " + name); }

        return section;
    }

    private SectionDescriptor getDescriptor(final String name) {

        for (final SectionDescriptor descriptor : descriptors) {
            if (descriptor.name.equals(name)) { return descriptor; }
        }
        return null;
    }

    private Map<String, ExchangeFileSection> read() throws ExchangeFileException {

        final List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(fileName), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ExchangeFileException(fileName + ": cannot be read: " + e);
        }

        if (lines.isEmpty() || !signature.equals(lines.get(0))) { throw error(0, "the signature is not " + signature); }

        // The indexes of the lines that are not blank; a section runs from its [Name] line to the next.
        final List<Integer> filled = new ArrayList<Integer>();
        for (int i = 1; i < lines.size(); i++) {
            if (lines.get(i).trim().length() != 0) { filled.add(i); }
        }

        final Map<String, ExchangeFileSection> result = new HashMap<String, ExchangeFileSection>();
        int start = 0;
        while (start < filled.size()) {

            final int headerLine = filled.get(start);
            final String name = getSectionName(lines.get(headerLine));
            if (name == null) { throw error(headerLine, "expected a [Section] line"); }

            final SectionDescriptor descriptor = getDescriptor(name);
            if (descriptor == null) { throw error(headerLine, "section " + name + " is not declared"); }

            int end = start + 1;
            while (end < filled.size() && getSectionName(lines.get(filled.get(end))) == null) { end++; }

            final List<Integer> body = filled.subList(start + 1, end);
            result.put(name, descriptor.list ? readList(descriptor, lines, body, headerLine) : readKeyed(name, lines, body));
            start = end;
        }
        return result;
    }

    private static String getSectionName(final String line) {
        return line.startsWith("[") && line.endsWith("]") ? line.substring(1, line.length() - 1) : null;
    }

    private ExchangeFileSection readKeyed(final String name, final List<String> lines, final List<Integer> body) throws ExchangeFileException {

        final ExchangeFileSection section = new ExchangeFileSection(name, null);
        for (final int i : body) {
            final String line = lines.get(i);
            final int equals = line.indexOf('=');
            if (equals < 0) { throw error(i, "expected Key=Value"); }
            section.putRecord(line.substring(0, equals), line.substring(equals + 1));
        }
        return section;
    }

    private ExchangeFileSection readList(final SectionDescriptor descriptor, final List<String> lines, final List<Integer> body, final int headerLine) throws ExchangeFileException {

        if (body.size() < 2) { throw error(headerLine, "section " + descriptor.name + " lacks its count or header line"); }

        final int countLine = body.get(0);
        final String prefix = descriptor.countKey + "=";
        if (!lines.get(countLine).startsWith(prefix)) { throw error(countLine, "expected " + prefix + "N"); }

        final int count;
        try {
            count = Integer.parseInt(lines.get(countLine).substring(prefix.length()));
        } catch (NumberFormatException e) {
            throw error(countLine, descriptor.countKey + " is not a whole number");
        }
        if (count != body.size() - 2) {
            throw error(countLine, descriptor.countKey + " is " + count + " but " + (body.size() - 2) + " records follow");
        }

        final List<String> fieldNames = Arrays.asList(lines.get(body.get(1)).split(",", -1));
        final ExchangeFileSection section = new ExchangeFileSection(descriptor.name, fieldNames);
        for (final int i : body.subList(2, body.size())) {
            final String[] fields = lines.get(i).split(",", -1);
            if (fields.length != fieldNames.size()) {
                throw error(i, fields.length + " fields where the header names " + fieldNames.size());
            }
            section.addRecord(new ExchangeFileRecord(fields));
        }
        return section;
    }

    /**
     * @param index the zero-based index of the line at fault
     */
    private ExchangeFileException error(final int index, final String message) {
        return new ExchangeFileException(fileName + ", line " + (index + 1) + ": " + message);
    }
}
