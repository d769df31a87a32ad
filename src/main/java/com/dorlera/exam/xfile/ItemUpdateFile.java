/*
 * Describes an item-update exchange file: the constructor gives the ExchangeFile base a fixed
 * signature and a one-section layout, and getUpdatesSection fetches that section by the name the
 * layout declares.
 */
package com.dorlera.exam.xfile;

import com.dorlera.xfile.ExchangeFile;
import com.dorlera.xfile.ExchangeFileException;
import com.dorlera.xfile.ExchangeFileSection;
import com.dorlera.xfile.SectionDescriptor;

public class ItemUpdateFile extends ExchangeFile {
	static final public String SIGNATURE = "certs-update";

	static final public String UPDATES_SECTION_NAME = "Updates";
	static final public String UPDATES_SECTION_COUNT_FILED_NAME = "NUpdates";
	/**
	 * Holds the only section; its last argument is the name of the count field.
	 */
	static final public SectionDescriptor[] SECTION_DESCRIPTORS = {
			new SectionDescriptor(
					UPDATES_SECTION_NAME, 
					false,
					true, 
					UPDATES_SECTION_COUNT_FILED_NAME
				)
			};

	public ItemUpdateFile(String strFileName) {
		super(strFileName, SIGNATURE, SECTION_DESCRIPTORS);
	}
	
	public ExchangeFileSection getUpdatesSection() throws ExchangeFileException {
		// Uses the same constant as the descriptor, so both names stay in step.
		return getSection(UPDATES_SECTION_NAME);
	}
}
