/*
 * Checked exception DsFileDamageException, carrying only a caller-supplied message string.
 */
package com.yx.uilib.exception;

public class DsFileDamageException extends Exception {
    public DsFileDamageException(String message) {
        super(message);
    }
}
