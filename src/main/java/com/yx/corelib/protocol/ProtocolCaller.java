/*
 * Sends a request to the native protocol library and wraps its reply. callProtocol frames the
 * query text with buildRequestBytes and passes it with an interface key to ProtocolJNI. It logs
 * the input and output as hex and forwards the output to the diagnosis log service. The reply is
 * returned as ProtocolData and is also handed to an optional callback on the calling thread.
 */
package com.yx.corelib.protocol;

import android.text.TextUtils;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;

/**
 * 功能：协议调用器, 直接调用底层库函数，要求上层主动调用，
 */

public class ProtocolCaller {

    /**
     * 调用底层函数的抽象层，结果通过回调返回
     * @param key 调用的接口key
     * @param queryData 调用的参数
     * @param callback 结果回调，可为null
     */
    public static ProtocolData callProtocol(String key, String queryData, ProtocolCallback callback) {
        // With an empty or null query, four zero bytes are sent instead of a framed request.
        byte[] data = new byte[4];
        if (!TextUtils.isEmpty(queryData)) {
            data = buildRequestBytes(queryData);
        }
        LogUtil.info("CanDisturbAnalyses", "call protocol inputData:" + ParseUtils.toHexStringLimited(data, data.length));
        ByteArray outData = new ByteArray();

        ProtocolJNI.callInterface(key, data, outData);

        byte[] callData = outData.getByteArray();
        // Logging is skipped when the native call left no array, but a ProtocolData is still built
        // from the null result.
        if (callData != null){
            String dataStr = ParseUtils.toHexStringLimited(callData, callData.length);
            LogUtil.info("CanDisturbAnalyses", "call protocol outData:" + dataStr);
            String logStr = "CAN_analyses_result:"  + dataStr;
            android.os.Message messageString = DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE, logStr);
            DataService.sendDiagnosisLog(messageString);
        }
        ProtocolData rawData = new ProtocolData(callData);
        // The callback runs synchronously, before the method returns.
        if (callback != null) {
            callback.onResult(rawData);
        }
        return rawData;
    }

    /**
     * 构造底层请求命令：前4个字节为1,0,0,0，接着4个字节为data长度（含NULL)的小端模式，
     * 然后是data，最后加上一个NULL
     */
    public static byte[] buildRequestBytes(String data) {
        // Scratch buffer of 0x6400 (25600) bytes. Only the first 8 + string length + 1 bytes are
        // copied into the result.
        byte[] inputData = new byte[0x6400];
        // Header word 1 in little-endian order gives the bytes 1,0,0,0.
        int valueLen = 0x1;
        inputData[0] = (byte) (valueLen & 0xFF);
        inputData[1] = (byte) (valueLen >> 8 & 0xFF);
        inputData[2] = (byte) (valueLen >> 16 & 0xFF);
        inputData[3] = (byte) (valueLen >> 24 & 0xFF);
        // getBytes with no argument uses the platform default charset.
        byte[] valueBuf = data.getBytes();//存储
        int logCallLength = valueBuf.length;
        // The length includes the trailing zero: "AB" gives 3, which is written as 3,0,0,0 at
        // bytes 4 to 7.
        logCallLength = logCallLength + 1;
        // The result is the header plus the payload. For "AB" that is 8 + 3 = 11 bytes:
        // 1,0,0,0,3,0,0,0,'A','B',0.
        byte[] temp = new byte[logCallLength + 8];
        inputData[4] = (byte) (logCallLength & 0xFF);
        inputData[5] = (byte) (logCallLength >>> 8 & 0xFF);
        inputData[6] = (byte) (logCallLength >>> 16 & 0xFF);
        inputData[7] = (byte) (logCallLength >> 24 & 0xFF);
        byte[] callData = new byte[logCallLength];
        System.arraycopy(valueBuf, 0, callData, 0, logCallLength - 1);
        callData[logCallLength - 1] = 0;
        System.arraycopy(callData, 0, inputData, 8, callData.length);
        System.arraycopy(inputData, 0, temp, 0, temp.length);

        return temp;
    }

    public interface ProtocolCallback{
        void onResult(ProtocolData rawData);
    }
}
