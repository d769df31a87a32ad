package com.dorlera.xfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The records of one section, in file order: <code>Key=Value</code> records looked up by key, or
 * for a list section, records whose fields are named by the section's header line.
 */
public class ExchangeFileSection {

    public static final Collection<ExchangeFileRecord> EMPTY_RECORDS = Collections.emptyList();

    private final String name;
    private final List<String> fieldNames;
    private final List<ExchangeFileRecord> listRecords = new ArrayList<ExchangeFileRecord>();
    private final Map<String, ExchangeFileRecord> keyedRecords = new LinkedHashMap<String, ExchangeFileRecord>();

    /**
     * @param fieldNames the header of a list section, or <code>null</code> for a keyed section
     */
    ExchangeFileSection(final String name, final List<String> fieldNames) {
        this.name = name;
        this.fieldNames = fieldNames;
    }

    void addRecord(final ExchangeFileRecord record) { listRecords.add(record); }

    public Iterator<ExchangeFileRecord> getRecords() {
        return fieldNames == null ? keyedRecords.values().iterator() : listRecords.iterator();
    }

    /**
     * @return the record of the key, or <code>null</code> when the section doesn't hold it
     */
    public ExchangeFileRecord getRecord(final String key) { return keyedRecords.get(key); }

    /**
     * @return the position of the field in the header of this list section
     */
    public int getFieldIndex(final String fieldName) throws ExchangeFileException {
        final int index = fieldNames == null ? -1 : fieldNames.indexOf(fieldName);
        if (index < 0) { throw new ExchangeFileException("Section " + name + " has no field " + fieldName); }
        return index;
    }

    /**
     * Replaces the value of the key, or adds the key at the end. Only the copy in memory changes.
     */
    public void putRecord(final String key, final String value) { keyedRecords.put(key, new ExchangeFileRecord(value)); }
}
