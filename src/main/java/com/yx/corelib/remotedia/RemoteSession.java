/*
 * Stores one integer count through a getter and setter; the label and flag setters keep no state.
 */
package com.yx.corelib.remotedia;

public class RemoteSession {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String text) {
    }

    public void setFlag(int i) {
    }
}
