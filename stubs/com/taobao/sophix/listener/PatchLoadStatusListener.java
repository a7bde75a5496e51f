// Stand-in for the Sophix hot-fix SDK's patch-load status listener (com.taobao.sophix.listener), which no registry
// serves: the SDK hands it each status of a patch query or load.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
