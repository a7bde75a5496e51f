// Stand-in for SimpleCropView (com.isseiaoki.simplecropview.callback.Callback), which no registry
// serves: the failure half of the crop view's callbacks.
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError();
}
