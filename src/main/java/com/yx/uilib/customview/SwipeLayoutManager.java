/*
 * Process-wide singleton that remembers at most one current SwipeLayout, so only that layout may
 * swipe and other code can close it.
 */
package com.yx.uilib.customview;

public class SwipeLayoutManager {
    private SwipeLayout currLayout;
    private static SwipeLayoutManager instances;

    private SwipeLayoutManager() {
    }

    public void clearCurrLayout() {
        currLayout = null;
    }

    public void closeCurrLayout() {
        if (currLayout != null) {
            currLayout.close();
        }
    }

    public static SwipeLayoutManager getInstances() {

        if (instances == null) {
            instances = new SwipeLayoutManager();
        }

        return instances;
    }

    /**
     * True when no layout is recorded or the caller is the recorded one; any other layout is
     * refused until the record is cleared or replaced.
     */
    public boolean isShouldSwipe(SwipeLayout layout) {

        if (this.currLayout == null) {
            return true;
        }

        if (this.currLayout != layout) {
            return false;
        } else {
            return true;
        }
    }

    public void setCurrLayout(SwipeLayout currLayout) {
        this.currLayout = currLayout;
    }
}
