// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix.SophixManager), which no registry serves: no
// patch server runs here, so a query never finds a patch and nothing is loaded; the status listener hears so.
package com.taobao.sophix;

import com.taobao.sophix.listener.PatchLoadStatusListener;

import java.util.ArrayList;
import java.util.List;

public class SophixManager {

    /** The SDK's PatchStatus.CODE_REQ_NOUPDATE: the server has no newer patch. */
    private static final int CODE_REQ_NOUPDATE = 6;
    private static final SophixManager INSTANCE = new SophixManager();
    private List<String> tags = new ArrayList<>();
    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /** The listener that hears each status of a query or load. */
    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Loads the patch kept on the device: none is kept here. */
    public void initialize() {
    }

    /**
     * Asks the patch server for a newer patch: none is served here, so the listener hears "no new patch", with
     * patch version 0 (none handled).
     */
    public void queryAndLoadNewPatch() {
        if (listener != null) {
            listener.onLoad(0, CODE_REQ_NOUPDATE, "no patch for tags " + tags, 0);
        }
    }

    /** The tags a patch query is made with. */
    public void setTags(List<String> tags) {
        this.tags = tags == null ? new ArrayList<String>() : new ArrayList<>(tags);
    }
}
