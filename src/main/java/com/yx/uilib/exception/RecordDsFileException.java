/*
 * Checked exception with empty, message-only and cause-only constructors, each passing straight to
 * Exception.
 */
package com.yx.uilib.exception;

public class RecordDsFileException extends Exception{
    public RecordDsFileException() {
        super();
    }

    public RecordDsFileException(String message) {
        super(message);
    }

    public RecordDsFileException(Throwable cause) {
        super(cause);
    }
}
