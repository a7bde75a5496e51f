/*
 * Reads device information through the native protocol layer and publishes it. process passes
 * strFunction and a 25600-byte buffer, whose first four bytes are zeroed, to
 * ProtocolJNI.readDeviceInfo. It wraps the bytes returned in byteArr as ProtocolData, caches that
 * under strLabel and sends it to the handler with code 11 and the configured type. It always
 * returns 0.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.yx.corelib.core.DataCache;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.LogUtil;

public class ReadVDIInfoStep extends StepInfo implements FunctionStep {
    private String strFunction;
    private int type;
    @Override
    public int process(Handler handler, ReturnDataQueue dataQueue) {
        int result = 0;
        byte[] sendData = new byte[25600];
        ByteArray byteArr = new ByteArray();
        sendData[0] = (byte) 0;
        sendData[1] = (byte) 0;
        sendData[2] = (byte) 0;
        sendData[3] = (byte) 0;
        ProtocolJNI.readDeviceInfo(strFunction, sendData, byteArr);
        LogUtil.info("CallProtocol", "outputData");
        byte[] outputData = byteArr.getByteArray();
        ProtocolData protocolData = new ProtocolData(outputData);
        // Cached under the step label so that later steps can fetch it with DataCache.getData, as
        // ReturnActiveSystemIDStep does with its own label.
        DataCache.getDataMap().put(strLabel, protocolData);
        UIShowData showData = new UIShowData();
        showData.setLabel(strLabel);
        showData.setType(type);
        showData.setObjProtocolData(protocolData);
        Message msg = Message.obtain();
        msg.what = 11;
        msg.obj = showData;
        handler.sendMessage(msg);
        return result;
    }

    public String getFunction() {
        return strFunction;
    }

    public void setFunction(String function) {
        this.strFunction = function != null ? function.trim() : function;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {

        this.type = type;
    }
}
