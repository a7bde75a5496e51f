/*
 * Checked exception offering all four standard Exception constructors, so a caller can wrap an
 * underlying cause with or without its own message.
 */
package com.yx.uilib.exception;

public class RecordDsFileFailException extends Exception{
    public RecordDsFileFailException() {
        super();
    }

    public RecordDsFileFailException(String message, Throwable cause) {
        super(message, cause);
    }

    public RecordDsFileFailException(String message) {
        super(message);
    }

    public RecordDsFileFailException(Throwable cause) {
        super(cause);
    }

}
