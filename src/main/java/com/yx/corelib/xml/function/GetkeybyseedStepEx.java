/*
 * Fetches a key for a seed from a remote key service over a socket. process opens the link, queues
 * GetKeybySeedRunnable on a thread pool, then blocks on the return queue. The runnable walks
 * through five states: open the streams, send the client info, read the acknowledgement, send the
 * seed, and read the result. It stores the result as hex text in
 * DiagnosticStorage.currentModelName before notifying the handler. Both threads share isFinished,
 * isCancle and hasException, which decide whether a dialog reply counts as a cancel or as an
 * error. Every frame is a 2-byte command, a 4-byte total length, the payload and a 1-byte additive
 * checksum.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.yx.corelib.R;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.log.SocketFeedbackAdapter;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ThreadPoolManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

/**
 * 获取加密key
 */
public class GetkeybyseedStepEx extends StepInfo implements FunctionStep {
    // 标记是否已经结束
    private boolean isFinished = false;
    // 是否被取消
    private boolean isCancle = false;
    // 是否已经处理过异常
    private boolean hasException = false;

    /**
     * 显示一个只有"提示"的对话框
     *
     * @param handler       项目主界面handler
     * @param resMessageID  提示文字ID
     * @param resBtnLableID 按钮文字ID
     */
    private void showDlg(Handler handler, int resMessageID, int resBtnLableID) {
        // The vector order is message, title, two empty entries, then the button text.
        // JudgeTipJumpStep builds the same layout for its one-button dialogs.
        UIShowData uiShow = new UIShowData();
        uiShow.setType(2);
        uiShow.setLabel(this.strLabel);
        Vector<String> vValue = new Vector<String>();
        vValue.add(AppUtils.getContext().getString(resMessageID));
        vValue.add("提示");
        vValue.add("");
        vValue.add("");
        vValue.add(AppUtils.getContext().getString(resBtnLableID));
        uiShow.setVectorValue(vValue);

        // 通知主界面，显示弹窗
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = uiShow;                          // 弹窗的内容
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    @Override
    public int process(Handler handler, ReturnDataQueue queue) {
        LogUtil.debug("hxwkey", "GetkeybyseedStep process");
        int nResult = 0; // 返回结果
        // These are reset on every call because the fields persist on the step between runs, and
        // the worker thread reads them while this thread waits.
        isFinished = false;
        isCancle = false;
        hasException = false;

        // The socket is opened on this thread first, and the runnable is queued only when that
        // succeeds. Otherwise the failure dialog is shown, and the step still waits for the user's
        // reply below.
        GetKeybySeedRunnable getKeybySeedThread = new GetKeybySeedRunnable(handler);
        if (getKeybySeedThread.createSocketLink()) {
            ThreadPoolManager.getInstance().getPoolC().execute(getKeybySeedThread);
        } else {
            showDlg(handler, R.string.link_service_fail, R.string.btn_sure);
        }

        // 等待后续的指令流程来消息
        UIReturnData MSG = queue.getReturnData();
        // A null reply leaves the result at 0. Once the worker has finished, any reply ends the
        // step with 0. A type-2 reply arriving earlier is taken as the user closing the dialog:
        // the socket is closed to stop the worker, and 1 aborts the flow.
        if (MSG != null) {
            if (isFinished) { //完成,直接退出
                return nResult;
            } else if (MSG.getType() == 2) {// 弹窗
                LogUtil.debug("hxwkey", "取消");
                // 有异常不能取消
                if (!hasException) {
                    isCancle = true;
                } else {
                    isCancle = false;
                }

                // closeSocket clears bWorked, so the worker's loop exits after the state it is
                // currently handling.
                getKeybySeedThread.closeSocket();
                nResult = 1; // 取消时，中止流程
            }
        }

        return nResult;
    }

    private class GetKeybySeedRunnable implements Runnable {
        /**
         * States advance in numeric order on success. closeSocket puts the state back to NOCONNECT
         * and stops the loop.
         */
        private static final int NOCONNECT = 0; // 未开始连接
        private static final int HAVECONNECT = 1; // 已经连接上，可以发送终端信息
        private static final int RECVCLIENTACK = 2; // 已发送终端信息，等待建立连接的确认回复
        private static final int SENDSEEDEX = 3; // 需获取并发送seedEx
        private static final int SENDSEEDEXRESULT = 4; // 已发送seedEx，等待加密计算结果

        /**
         * Loop flag for run. It is cleared only in closeSocket.
         */
        private boolean bWorked = true; // 是否工作中
        private int currstate = NOCONNECT; // 当前状态
        private BufferedInputStream reader; // 从Socket服务器读取数据的流
        private PrintStream writer; // 向Socket服务器写入数据的流

        private SocketFeedbackAdapter socketadapter;

        private Handler handler;

        public GetKeybySeedRunnable(Handler handler) {
            this.handler = handler;
        }

        /**
         * 建立长连接的JSON串
         */
        private String createJsonStr() {
            // The payload is a compact JSON object whose userid, appid and sn come from the
            // current user, the current vehicle type and the pending menu name in
            // DiagnosticStorage.
            JsonObject json = new JsonObject();
            json.addProperty("userid", DiagnosticStorage.currentUser.getUSERID());
            json.addProperty("appid", DiagnosticStorage.currentVehicleType);
            json.addProperty("sn", DiagnosticStorage.pendingMenuName);
            return json.toString();
        }

        /**
         * 与服务器建立长连接
         *
         * @return 建立连接的报文
         */
        private byte[] getClientInfo() {
            String RevC_BODY = createJsonStr();
            LogUtil.debug("hxwkey", "cLIENTNAME: " + RevC_BODY);

            // 终端发起建立连接传输层字段 05 00 每次连接发送一次
            byte[] ByCLINENTCMD = new byte[]{0x05, 0x00};
            // 4 字节表示帧长度(含校验字节)
            byte[] ByInfoLen = HexUtils.intToBytes(2 + 4 + RevC_BODY.getBytes().length + 1);

            // The frame is 05 00, the 4-byte length, the JSON bytes, then the checksum. For a
            // 40-byte body, both the length field and the array size are 2+4+40+1 = 47, and the
            // checksum sits at index 46.
            byte[] ByControlInfo = new byte[ByCLINENTCMD.length + 4
                    + RevC_BODY.getBytes().length + 1];
            int offset = 0;
            System.arraycopy(ByCLINENTCMD, 0, ByControlInfo, offset, ByCLINENTCMD.length);
            offset += ByCLINENTCMD.length;
            System.arraycopy(ByInfoLen, 0, ByControlInfo, offset, ByInfoLen.length);
            offset += 4;
            System.arraycopy(RevC_BODY.getBytes(), 0, ByControlInfo, offset, RevC_BODY.getBytes().length);

            // 校验字节求和
            int nCHeckSum = 0; // 校验和
            // The checksum slot is still 0 while summing, so only the preceding bytes count. The
            // byte cast keeps the low 8 bits, which are the same whether the bytes are added as
            // signed or unsigned.
            for (int i = 0; i < ByControlInfo.length; i++) {
                nCHeckSum += ByControlInfo[i];
            }

            ByControlInfo[ByControlInfo.length - 1] = (byte) nCHeckSum;

            return ByControlInfo;
        }


        /**
         * 处理完成
         */
        private void getKeyEnd() {
            // Sends message 29 with arg1 0, then closes the socket, which ends the run loop.
            // isFinished is set last, after the handler has been told.
            Message msg = Message.obtain();
            msg.what = 29;
            msg.arg1 = 0;
            handler.sendMessage(msg);

            // 销毁Socket
            closeSocket();
            isFinished = true;
        }

        /**
         * 从Socket读数据
         *
         * @return 去掉帧头和校验字节的数据
         * @throws IOException
         */
        private byte[] readServiceData() throws IOException {
            // Reads the 6-byte header one byte at a time; a read of 0 bytes does not advance. The
            // total frame length comes big-endian from header bytes 2–5, and the rest is read in
            // chunks of at most 4096 bytes. Example: a length of 27 leaves 21 bytes to read, and
            // the 20 before the checksum are returned. End of stream throws IOException.
            try {
                int bytesRead = 0; // 已经读取了多少数据

                // 6字节帧头，第2~5字节为帧长度
                byte[] sizeBuf = new byte[6];
                byte[] byReadBuf = new byte[1];
                do {
                    int n = reader.read(byReadBuf);
                    if (n < 0) {
                        throw new IOException("Connection closed");
                    }
                    bytesRead += n;
                    if (n > 0) {
                        sizeBuf[bytesRead - 1] = byReadBuf[0];
                    }
                } while (bytesRead != 6);

                // 取得后面数据的长度
                int bufferSize = (sizeBuf[5] & 0xFF) | (sizeBuf[4] << 8 & 0xFF00) | (sizeBuf[3] << 16 & 0xFF0000)
                        | (sizeBuf[2] << 24 & 0xFF000000);
                int xmlbodyLen = bufferSize - 6;
                // A total below 7 has no room for the header plus the checksum byte. Exactly 7
                // gives an empty payload.
                if (bufferSize < 7) {
                    throw new IOException("Invalid frame length: " + bufferSize);
                }

                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int remaining = xmlbodyLen;
                // Loops because a single read may return fewer bytes than requested.
                while (remaining > 0) {
                    int n = reader.read(chunk, 0, Math.min(chunk.length, remaining));
                    if (n < 0) {
                        throw new IOException("Connection closed");
                    }
                    body.write(chunk, 0, n);
                    remaining -= n;
                }
                byte[] bResult = body.toByteArray();

                // Drops the trailing checksum byte from the returned payload.
                return Arrays.copyOf(bResult, xmlbodyLen - 1);
            } catch (Exception ex) {
                throw ex;
            }
        }

        /**
         * 发送seedEx
         *
         * @param rxSeed
         * @return 发送seedEx的报文
         */
        private byte[] sendSeedEx(byte[] rxSeed) {
            // 发送seedEx传输层字段 05 50
            byte[] ByCLINENTCMD = new byte[]{0x05, 0x50};
            // 4 字节表示帧长度(含校验字节)
            byte[] ByInfoLen = HexUtils.intToBytes(2 + 4 + rxSeed.length + 1);
            // Same layout as the client-info frame, but with command 05 50 and the raw seed as
            // payload. An 8-byte seed gives a 15-byte frame.
            byte[] ByControlInfo = new byte[ByCLINENTCMD.length + 4
                    + rxSeed.length + 1];
            int offset = 0;
            System.arraycopy(ByCLINENTCMD, 0, ByControlInfo, offset, ByCLINENTCMD.length);
            offset += ByCLINENTCMD.length;
            System.arraycopy(ByInfoLen, 0, ByControlInfo, offset, ByInfoLen.length);
            offset += 4;
            System.arraycopy(rxSeed, 0, ByControlInfo, offset, rxSeed.length);

            // 校验字节求和
            int nCHeckSum = 0; // 校验和
            for (int i = 0; i < ByControlInfo.length; i++) {
                nCHeckSum += ByControlInfo[i];
            }

            ByControlInfo[ByControlInfo.length - 1] = (byte) nCHeckSum;
            return ByControlInfo;
        }

        /**
         * 停止阻塞的通讯
         */
        private void stopSocketRun(int resMsgid, int resBtnid) {
            // hasException is set before the cancel check, so a later reply is not marked as a
            // cancel by process. If isCancle is already set, process has closed the socket after
            // the user's reply, and no second dialog appears.
            hasException = true;

            if (isCancle) {
                return;
            }

            // 关闭Socket
            closeSocket();

            // The dialog carries the step's strLabel via showDlg.
            showDlg(handler, resMsgid, resBtnid);
        }


        /**
         * 关闭Socekt
         */
        public void closeSocket() {
            // State and bWorked are reset before any close call, so the loop stops even if a close
            // throws. The references are nulled only when every close succeeds.
            currstate = NOCONNECT;
            bWorked = false;
            try {
                if (socketadapter != null) {
                    socketadapter.close();
                }

                if (reader != null) {
                    reader.close();
                }

                if (writer != null) {
                    writer.close();
                }

                socketadapter = null;
                reader = null;
                writer = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * 与加密服务器建立连接
         */
        public boolean createSocketLink() {
            try {
                //打开Socket连接
                socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance("keyservice.example", 9688);
                // Reads on this socket time out after 30 seconds. In the worker, that surfaces as
                // an exception and the disconnect dialog.
                socketadapter.getSocket().setSoTimeout(30 * 1000);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void run() {
            // Each pass handles one state. Success advances currstate, and failures go through
            // stopSocketRun, whose closeSocket ends the loop.
            while (bWorked) {
                LogUtil.debug("hxwkey", "currstate = " + currstate);
                switch (currstate) {
                    case NOCONNECT:        // 未开始连接
                        //建立网络连接
                        try {
                            //打开Socket的输入输出流
                            socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance();
                            // The PrintStream is created with autoflush, so each frame is pushed
                            // out as soon as it is written.
                            reader = new BufferedInputStream(socketadapter.openInputStream());
                            writer = new PrintStream(socketadapter.openOutputStream(), true);

                            currstate = HAVECONNECT;
                        } catch (IOException e) {
                            e.printStackTrace();
                            stopSocketRun(R.string.disconnect_service, R.string.btn_sure);
                        }

                        break;
                    case HAVECONNECT:

                        byte[] getClientmsg = getClientInfo();
                        try {
                            writer.write(getClientmsg);
                            currstate = RECVCLIENTACK;
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopSocketRun(R.string.disconnect_service, R.string.btn_sure);
                            try {
                                // A short pause before the loop re-checks bWorked.
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                    case RECVCLIENTACK: // 收到建立连接的回复
                        try {
                            byte[] ackByte = readServiceData();
                            // Only the first payload byte counts: 0x00 moves on, while 0x01 and
                            // 0x02 stop with the disconnect dialog. Any other value keeps the
                            // state, so the next pass reads another frame. An empty payload throws
                            // here and lands in the catch.
                            switch (ackByte[0]) {
                                case 0x00: //通过验证
                                    currstate = SENDSEEDEX;
                                    break;
                                case 0x01: //未通过验证
                                    stopSocketRun(R.string.disconnect_service, R.string.btn_sure);
                                    break;
                                case (byte) 0x02://用户异常或无权操作
                                    stopSocketRun(R.string.disconnect_service, R.string.btn_sure);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopSocketRun(R.string.disconnect_service, R.string.btn_sure);
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                    case SENDSEEDEX:
                        //调用GEN库
                        byte[] cCV_getseed_inData = new byte[4];
                        ByteArray pCV_getseed_outData = new ByteArray();
                        // get_seed_ex is called with four zero bytes. Its output starts with a
                        // 2-byte big-endian length; for example, 00 10 means the next 16 bytes are
                        // the seed.
                        ProtocolJNI.callInterface("get_seed_ex", cCV_getseed_inData, pCV_getseed_outData);

                        byte[] seedEx = pCV_getseed_outData.getByteArray();
                        int len = ((seedEx[0] << 8) & 0xFF00) | (seedEx[1] & 0xFF);
                        // If the output is shorter than 2 + len, copyOfRange pads the seed with
                        // zero bytes.
                        byte[] rxSeed = Arrays.copyOfRange(seedEx, 2, 2 + len);

                        byte[] msg = sendSeedEx(rxSeed);
                        try {
                            writer.write(msg);
                            currstate = SENDSEEDEXRESULT;
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopSocketRun(R.string.disconnect_service, R.string.btn_sure);
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                    case SENDSEEDEXRESULT:
                        // 服务器返回mac
                        try {
                            byte[] bResult = readServiceData();
                            // A one-byte payload is handled as an error and shows the
                            // ecu_info_error dialog instead of storing a key.
                            if (bResult.length == 1) {
                                stopSocketRun(R.string.ecu_info_error, R.string.btn_sure);
                                break;
                            }

                            DiagnosticStorage.currentModelName = "";
                            String strInfo = "";
                            // Joins the bytes as two-digit hex with single spaces between them and
                            // none at the end, so three bytes give eight characters.
                            for (int i = 0; i < bResult.length; i++) {
                                // 到最后一个元素时，不要后面的空格
                                if (i == bResult.length - 1) {
                                    strInfo += HexUtils.byteToHex(bResult[i]);
                                } else {
                                    strInfo += HexUtils.byteToHex(bResult[i]) + " ";
                                }
                            }
                            // The text is stored before getKeyEnd, so it is already set when the
                            // handler gets the completion message.
                            DiagnosticStorage.currentModelName = strInfo;
                            getKeyEnd();
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopSocketRun(R.string.disconnect_service, R.string.btn_sure);
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                }
            }
        }
    }
}
