/*
 * Checked exception FileExistsException, carrying only a caller-supplied message string.
 */
package com.yx.uilib.exception;

public class FileExistsException extends Exception {
    public FileExistsException(String message) {
        super(message);
    }
}
