/*
 * Checked exception DirNotExistsException, carrying only a caller-supplied message string.
 */
package com.yx.uilib.exception;

public class DirNotExistsException extends Exception {
    public DirNotExistsException(String message) {
        super(message);
    }
}
