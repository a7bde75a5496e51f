/*
 * Checked exception UserNameOrPassWordisNullException, carrying only a caller-supplied message
 * string.
 */
package com.yx.uilib.exception;

public class UserNameOrPassWordisNullException extends Exception {
    public UserNameOrPassWordisNullException(String message) {
        super(message);
    }
}
