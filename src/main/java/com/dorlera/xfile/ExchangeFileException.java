package com.dorlera.xfile;

/**
 * Raised when an exchange file can't be read, doesn't follow its format, or is asked for a
 * section that its type doesn't declare.
 */
public class ExchangeFileException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExchangeFileException(final String message) { super(message); }
}
