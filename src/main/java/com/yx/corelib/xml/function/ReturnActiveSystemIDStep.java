/*
 * Looks up the ProtocolData cached under strUseLabel and keeps its jump string in activeSystem_ID
 * for callers of getActiveSystem_ID. When nothing is cached, the field keeps its value from any
 * earlier run, which is null on a fresh instance. It always returns 0.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;

import com.yx.corelib.core.DataCache;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.util.LogUtil;

public class ReturnActiveSystemIDStep extends StepInfo implements FunctionStep {
    private String strUseLabel;
    String activeSystem_ID = null;

    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        int result = 0;

        ProtocolData data = DataCache.getData(strUseLabel);
        if (data != null) {
            activeSystem_ID = data.getStrJump();
        }
        LogUtil.info("cdz3", "ReturnActiveSystemIDStep activeSystem_ID=" + activeSystem_ID);
        return result;
    }

    public String getActiveSystem_ID() {
        return activeSystem_ID;
    }

    public String getUseLabel() {
        return strUseLabel;
    }

    public void setUseLabel(String strUseLabel) {
        this.strUseLabel = strUseLabel != null ? strUseLabel.trim() : strUseLabel;
    }
}
