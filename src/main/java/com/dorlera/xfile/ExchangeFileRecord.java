package com.dorlera.xfile;

/**
 * One record of a section: the value of a <code>Key=Value</code> line as its only field, or the
 * fields of a list line.
 */
public class ExchangeFileRecord {

    private final String[] fields;

    ExchangeFileRecord(final String... fields) { this.fields = fields; }

    public String getField(final int index) { return fields[index]; }
}
