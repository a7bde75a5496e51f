// Stand-in for SimpleCropView (com.isseiaoki.simplecropview.callback.LoadCallback), which no registry
// serves: told when the image to crop has been loaded and shown.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
