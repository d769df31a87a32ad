package com.dorlera.xfile;

/**
 * A section that an exchange file type declares.
 */
public class SectionDescriptor {

    final String name;
    final boolean required;
    final boolean list;
    final String countKey;

    /**
     * @param name the name that stands between brackets in the file
     * @param required whether the section must be in the file
     * @param list <code>true</code> for a list of records of several fields under a header line,
     *        <code>false</code> for <code>Key=Value</code> records looked up by key
     * @param countKey the key whose value is the number of records of a list section
     */
    public SectionDescriptor(final String name, final boolean required, final boolean list, final String countKey) {
        this.name = name;
        this.required = required;
        this.list = list;
        this.countKey = countKey;
    }
}
