// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix.SophixManager), which no registry serves: no
// patch server runs here, so a query never finds a patch and nothing is loaded.
package com.taobao.sophix;

import java.util.ArrayList;
import java.util.List;

public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();
    private List<String> tags = new ArrayList<>();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /** Asks the patch server for a newer patch: there is none. */
    public void queryAndLoadNewPatch() {
    }

    /** The tags a patch query is made with. */
    public void setTags(List<String> tags) {
        this.tags = tags == null ? new ArrayList<String>() : new ArrayList<>(tags);
    }
}
