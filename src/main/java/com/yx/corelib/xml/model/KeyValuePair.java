/*
 * A mutable pair of key and value strings, both null until set. Because the fields are
 * package-private, classes in this package can also reach them directly.
 */
package com.yx.corelib.xml.model;

public class KeyValuePair {
    String key;
    String value;

    public KeyValuePair() {
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
