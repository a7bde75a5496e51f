// Stand-in for OkGo 3.x (com.lzy.okgo.model.Progress), which no registry serves: how much of a
// download has arrived.
package com.lzy.okgo.model;

public class Progress {
    /** bytes received so far */
    public long currentSize;
    /** bytes in all, -1 when the server does not say */
    public long totalSize = -1;
}
