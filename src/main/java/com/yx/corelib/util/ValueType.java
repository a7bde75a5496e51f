/*
 * Holds the value-type codes that parseValueType returns; TYPE_INT takes the default value 0.
 */
package com.yx.corelib.util;

public class ValueType {
    /**
     * INT
     */
    public static int TYPE_INT;
    /**
     * STRING
     */
    public static int TYPE_STRING = 1;
    /**
     * COMMAND
     */
    public static int TYPE_COMMAND = 2;
}
