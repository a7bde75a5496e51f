/*
 * Single-method callback that runs some work with no arguments or result.
 */
package com.soltelor.ljy.frame.base;

public interface Action {
    void execute();
}
