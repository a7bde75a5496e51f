/*
 * Uploads locally recorded engine data-stream files to a diagnostic server over a socket, one file
 * at a time, driven by the state machine in run. The constructor loads the upload candidates from
 * EngineDSRecordFileDao. run then connects, sends the vehicle type, and for each valid file sends
 * a JSON description, streams the file in framed chunks, asks for verification and marks the
 * record on success. Every outgoing message has the same layout: marker 0x04, a command byte, the
 * total length copied in from offset 2, the payload from offset 6 and a one-byte additive
 * checksum; readServiceData parses replies in the same layout. The fields currstate, currpic,
 * reader, writer and socketadapter carry progress between states, and any failure or stop reply
 * closes the socket and clears bWorked to end the loop.
 */
package com.yx.corelib.communication;

import android.util.Log;

import com.yx.corelib.db.EngineDSRecordFileDao;
import com.yx.corelib.db.bean.EnDSFileUploadRequestBean;
import com.yx.corelib.db.bean.EngineDSFileUploadBean;
import com.yx.corelib.log.SocketFeedbackAdapter;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileChecksum;
import com.yx.corelib.util.FileHashUtil;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;

import lombok.SneakyThrows;

public class UploadEngineDSFileRunnable implements Runnable {
    public SocketFeedbackAdapter socketadapter; // 套接字通信对象
    /**
     * reader and writer are opened from socketadapter in the NOCONNECT step and shared by every
     * later state until closeSocket nulls them.
     */
    public BufferedInputStream reader; // IO对象
    public PrintStream writer; // IO对象

    /**
     * Loop flag for run. It is cleared on every failure, on a stop reply and after the last file,
     * and sendLogData also checks it between chunks, so clearing it stops a transfer at the next
     * chunk.
     */
    public boolean bWorked = true; // 线程状态
    /**
     * Current protocol step. run handles one step per loop pass and each step sets the next:
     * normally NOCONNECT, HAVECONNECT, RECVCLIENTACK, SENDJSONDATA, RECJSONDATAACK, SENDLOGDATA,
     * SENDMD5RESULT and MD5ACK, then back to SENDJSONDATA for the next file.
     */
    public int currstate = NOCONNECT; // 手机端状态

    public static final int NOCONNECT = 0; // 未建立连接
    public static final int HAVECONNECT = 1;  // 已经连接socket
    public static final int RECVCLIENTACK = 2; // 接收客户端信息反馈
    public static final int SENDJSONDATA = 3; // 发送JSON数据
    public static final int RECJSONDATAACK = 4; // 接收JSON反馈
    public static final int SENDLOGDATA = 5; // 发送文件数据
    public static final int SENDMD5RESULT = 6; // 发送MD5校验请求
    public static final int MD5ACK = 7; // 接收MD5校验结果


    /**
     * Index into mpics of the file being handled. It advances whenever a file is finished or
     * skipped and is reset to 0 once every entry has been processed.
     */
    public int currpic = 0; // 当前发送的文件索引

    /**
     * Upload candidates read once in the constructor; each entry supplies the file path, recorded
     * MD5, file name and diagnosis number used by run.
     */
    public List<EngineDSFileUploadBean> mpics;
    public EngineDSRecordFileDao dao;


    /**
     * 初始化UploadEngineDSFileRunnable
     */
    public UploadEngineDSFileRunnable() {
        // The DAO is kept because run marks records through updateUploadState when a file is
        // confirmed, is already on the server, or no longer matches its MD5.
        dao = new EngineDSRecordFileDao(AppUtils.getContext());
        mpics = dao.canUploadEngineDSFile();
    }

    /**
     * 获得发送文件名
     */
    private byte[] getFileNamebyte(String filename) {
        // The frame holds 6 header bytes, the name bytes in the platform default charset, and a
        // trailing checksum byte. For a name of 5 bytes, len is 6 + 5 + 1 = 12 and the name fills
        // offsets 6 to 10.
        int len = 6 + filename.getBytes().length + 1;
        byte[] data = new byte[len];

        data[0] = (byte) 0x04;
        data[1] = (byte) 0x20;
        byte lenbyte[] = HexUtils.intToBytes(len);

        System.arraycopy(lenbyte, 0, data, 2, lenbyte.length);
        byte namebyte[] = filename.getBytes();
        System.arraycopy(namebyte, 0, data, 6, namebyte.length);
        byte verify = 0;
        // The checksum is the byte-wrapped sum of every earlier byte. data[len - 1] is still 0
        // while the loop sums, so including it in the sum changes nothing.
        for (int i = 0; i < len; i++) {
            verify += data[i];
        }
        data[len - 1] = verify;
        return data;
    }

    /**
     * Builds the payload-free 0x30 frame, 7 bytes long, that SENDMD5RESULT sends to ask the server
     * for its verification result. Its checksum covers only the marker, command and length bytes.
     */
    private byte[] getmd5RAC() {
        int len = 6 + 1;
        byte[] data = new byte[len];
        data[0] = (byte) 0x04;
        data[1] = (byte) 0x30;
        byte lenbyte[] = HexUtils.intToBytes(len);

        System.arraycopy(lenbyte, 0, data, 2, lenbyte.length);

        byte verify = 0;
        for (int i = 0; i < len; i++) {
            verify += data[i];
        }
        data[len - 1] = verify;
        return data;
    }

    /**
     * Wraps the JSON upload description in a 0x10 frame. The length counts encoded bytes, not
     * characters, so multi-byte text in the JSON is still sized exactly.
     */
    private byte[] jsonDataByte(String jsondata) {
        int len = 6 + jsondata.getBytes().length + 1;
        byte[] data = new byte[len];

        data[0] = (byte) 0x04;
        data[1] = (byte) 0x10;
        byte lenbyte[] = HexUtils.intToBytes(len);

        System.arraycopy(lenbyte, 0, data, 2, lenbyte.length);
        byte namebyte[] = jsondata.getBytes();
        System.arraycopy(namebyte, 0, data, 6, namebyte.length);
        byte verify = 0;
        for (int i = 0; i < len; i++) {
            verify += data[i];
        }
        data[len - 1] = verify;
        return data;
    }

    /**
     * Sends the CRC text in a 0x30 frame, the same command byte as the verification request but
     * with a payload, writing it straight to the given stream.
     */
    private void sendCRC(PrintStream writer, String crcstr) throws IOException {

        int len = 6 + crcstr.getBytes().length + 1;
        byte[] data = new byte[len];

        data[0] = (byte) 0x04;
        data[1] = (byte) 0x30;
        byte lenbyte[] = HexUtils.intToBytes(len);

        System.arraycopy(lenbyte, 0, data, 2, lenbyte.length);
        byte crcbyte[] = crcstr.getBytes();
        System.arraycopy(crcbyte, 0, data, 6, crcbyte.length);
        byte verify = 0;
        for (int i = 0; i < len; i++) {
            verify += data[i];
        }
        data[len - 1] = verify;
        writer.write(data);

        LogUtil.error("uploader", "发送文件crc" + crcstr + "crcstr!");
    }

    /**
     * Frames one chunk as a 0x20 message and copies only the first size bytes of data. This
     * matters because sendLogData reuses a 10 KB buffer: on a final read of 300 bytes the frame is
     * 6 + 300 + 1 = 307 bytes, and stale bytes from the previous chunk are left out.
     */
    private byte[] sendFileData(int size, byte[] data) {
        int len = 6 + size + 1;
        byte[] src = new byte[len];
        src[0] = (byte) 0x04;
        src[1] = (byte) 0x20;
        byte lenbyte[] = HexUtils.intToBytes(len);

        System.arraycopy(lenbyte, 0, src, 2, lenbyte.length);
        byte[] databyte = new byte[size];
        for (int i = 0; i < size; i++) {
            databyte[i] = data[i];
        }

        System.arraycopy(databyte, 0, src, 6, size);
        byte verify = 0;
        for (int i = 0; i < len; i++) {
            verify += src[i];
        }
        src[len - 1] = verify;
        return src;
    }

    /**
     * Streams the open file as consecutive 0x20 frames with at most 10 KB of payload each. It
     * returns the CRC32 of exactly the bytes sent, as padded hex.
     */
    private String sendLogData(PrintStream os, BufferedInputStream bis) throws IOException {

        CRC32 crc32 = new CRC32();
        byte[] data = new byte[10 * 1024];
        byte[] temp;
        int count = 0;
        // The read happens before bWorked is tested. If the flag has been cleared, one chunk is
        // read but not sent and the loop ends.
        while ((count = bis.read(data)) != -1 && bWorked) {
            temp = sendFileData(count, data);
            os.write(temp);
            // PrintStream records write failures in its error flag instead of throwing. The flag
            // is polled after each chunk to turn a broken connection into an IOException, which
            // the SENDLOGDATA handler in run catches.
            if (os.checkError()) {
                throw new IOException("Write to server failed");
            }
            LogUtil.error("aaaaa", "正在发送文件数据");
            try {
                // A short pause between chunks paces the output. An interrupt is only printed and
                // the transfer continues.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The CRC is updated with the same count bytes that were framed, after the write has
            // been checked.
            crc32.update(data, 0, count);

        }
        return FileChecksum.toPaddedHex(crc32.getValue());
    }

    /**
     * Closes the adapter and both streams, then nulls the fields so the next NOCONNECT pass builds
     * new ones. An exception from one close skips the remaining closes and the nulling.
     */
    public void closeSocket() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建socket连接
     */
    public boolean createSocketLink() {
        // Connects to the host held in DiagnosticStorage.currentSearchText on port 10002. Success
        // only means the adapter was obtained; run then fetches it again through the no-argument
        // getSocketAdapterInstance and overwrites the field before opening streams.
        boolean ret = false;
        try {
            socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance(DiagnosticStorage.currentSearchText, 10002);

            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public byte[] getClientInfo() {
        // The payload is DiagnosticStorage.currentVehicleType, sent as a 0x00 frame. It is the
        // first message after connecting, and the server answers it with the code read in
        // RECVCLIENTACK.
        String clientinfo = DiagnosticStorage.currentVehicleType;

        int len = 6 + clientinfo.getBytes().length + 1;
        byte[] data = new byte[len];
        data[0] = (byte) 0x04;
        data[1] = (byte) 0x00;
        byte lenbyte[] = HexUtils.intToBytes(len);

        System.arraycopy(lenbyte, 0, data, 2, lenbyte.length);
        byte infobyte[] = clientinfo.getBytes();
        System.arraycopy(infobyte, 0, data, 6, infobyte.length);
        byte verify = 0;
        for (int i = 0; i < len; i++) {
            verify += data[i];
        }
        data[len - 1] = verify;
        return data;
    }

    /**
     * SneakyThrows lets EOFException and IOException escape without a throws clause. Every caller
     * in run catches Exception and tears the connection down.
     */
    @SneakyThrows
    public String readServiceData() {
        byte[] databack = new byte[6];
        int count = 0;
        byte[] data = new byte[1];

        // Reads the 6-byte header one byte at a time, so count rises by exactly one per pass and
        // can index databack directly.
        do {

            int n = reader.read(data);
            if (n < 0) {
                throw new EOFException();
            }
            count += n;
            databack[count - 1] = data[0];

        } while (count != 6);

        // Bytes 2 to 5 form a big-endian total length; masking each shifted byte undoes sign
        // extension of negative bytes.
        int len = databack[2] << 24 & 0xff000000 | databack[3] << 16 & 0xff0000
                | databack[4] << 8 & 0xff00 | databack[5] & 0xff;
        // What remains is payload plus checksum, so at least 1 byte must follow the header. A
        // reply carrying "0" has a total length of 8, which leaves 2 bytes to read here.
        len -= 6;
        if (len < 1) {
            throw new IOException("invalid message length: " + (len + 6));
        }

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        count = 0;
        do {
            int n = reader.read(data);
            if (n < 0) {
                throw new EOFException();
            }
            count += n;
            content.write(data, 0, n);
        } while (count != len);
        byte[] contentbyte = content.toByteArray();

        // 去掉末尾的校验字节
        len -= 1;
        // The remaining bytes are decoded with the platform default charset; in the example above,
        // the result is "0".
        return new String(contentbyte, 0, len);
    }

    @Override
    public void run() {
        String data;

        // With no candidates, the method returns before any connection is opened.
        if(mpics.size()==0){
            return;
        }
        while (bWorked) {
            switch (currstate) {
                // 未建立socket连接状态
                case NOCONNECT:
                    // A failure to connect or to open the streams ends the run instead of
                    // retrying, because bWorked is cleared.
                    if (createSocketLink()) {
                        try {
                            socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance();
                            reader = new BufferedInputStream(socketadapter.openInputStream());
                            writer = new PrintStream(socketadapter.openOutputStream(), true); // 自动刷新
                            currstate = HAVECONNECT;
                        } catch (IOException e) {
                            e.printStackTrace();
                            closeSocket();
                            currstate = NOCONNECT;
                            bWorked = false;
                        }
                    } else {
                        currstate = NOCONNECT;

                        bWorked = false;

                    }
                    break;

                case HAVECONNECT: {
                    byte[] databuff = getClientInfo();

                    try {
                        // A failure here goes through the same teardown path as read failures:
                        // stop, close, and a 10 ms pause.
                        writer.write(databuff);
                        currstate = RECVCLIENTACK;
                    } catch (Exception e) {
                        e.printStackTrace();
                        currstate = NOCONNECT;
                        bWorked = false;
                        closeSocket();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                }

                case RECVCLIENTACK:
                    try {
                        data = readServiceData();
                        // The reply is a decimal code: 0 continues to the per-file loop and 2 ends
                        // the session. Any other number leaves currstate unchanged, so the next
                        // pass reads another reply, and non-numeric text throws
                        // NumberFormatException into the catch below.
                        int ret = Integer.parseInt(data);
                        switch (ret) {

                            // 开始发送JSON数据

                            case 0:
                                currstate = SENDJSONDATA;
                                break;
                            case 2:

                                currstate = NOCONNECT;
                                bWorked = false;
                                closeSocket();
                                break;
                        }
                    } catch (Exception e) {
                        currstate = NOCONNECT;
                        bWorked = false;
                        closeSocket();
                        e.printStackTrace();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                    }
                    break;
                case SENDJSONDATA:
                    // Each file is checked in order, and a missing, empty or altered file is
                    // skipped without contacting the server.
                    if (currpic < mpics.size()) {

                        File file = new File(mpics.get(currpic).getFilePath());
                        // A missing file is skipped without touching its record.
                        if (!file.exists()) {
                            currpic++;
                            break;
                        }
                        // An empty file is deleted from disk and skipped, also without updating
                        // its record.
                        if (file.length() == 0) {
                            file.delete();
                            currpic++;
                            break;
                        }
                        String fileMD5 = null;
                        try {
                            // If hashing throws, fileMD5 stays null. That fails the comparison
                            // below and sends the file down the mismatch path.
                            fileMD5 = FileHashUtil.getFileHash(file.getAbsolutePath(), "md5");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When the content no longer matches the recorded MD5, the record is still
                        // passed to updateUploadState and the file is skipped without being sent.
                        if (!mpics.get(currpic).getMD5().equals(fileMD5)) {
                            dao.updateUploadState(mpics.get(currpic).getMD5());
                            currpic++;
                            currstate = SENDJSONDATA;
                            break;
                        }


                        // Request timestamp in local time, formatted as 14 digits running from
                        // year down to second.
                        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        EngineDSFileUploadBean bean=mpics.get(currpic);


                        EnDSFileUploadRequestBean upvidoebean = new EnDSFileUploadRequestBean();
                        // DiagnosticStorage.currentUser must be set before this step, since its
                        // USERID is read directly.
                        upvidoebean.setUSERID(DiagnosticStorage.currentUser.getUSERID());

                        upvidoebean.setDIAGNOSISNUMBER(bean.getResNumber());
                        upvidoebean.setFILENAME(bean.getFileName());
                        upvidoebean.setMD5(bean.getMD5());

                        upvidoebean.setDATETIME(date);

                        String jsondata = JsonUtil.toJson(upvidoebean);

                        byte[] databuff = jsonDataByte(jsondata);


                        try {
                            writer.write(databuff);

                            currstate = RECJSONDATAACK;
                        } catch (Exception e) {
                            currstate = NOCONNECT;
                            bWorked = false;
                            closeSocket();
                            e.printStackTrace();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }

                        }
                    } else {
                        // After the last entry the session ends, and currpic is reset to 0 so the
                        // index no longer points past the list.
                        currstate = NOCONNECT;
                        bWorked = false;
                        currpic = 0;
                        closeSocket();
                    }
                    break;
                case RECJSONDATAACK:

                    try {
                        data = readServiceData();
                        // Codes 2 and 3 both move on to the next file, but only 3 marks the
                        // record. Any other code keeps this state, so another reply is read.
                        int ret = Integer.parseInt(data);
                        switch (ret) {
                            // 0，JSON校验通过，开始传输文件
                            // 2，JSON数据格式异常
                            // 3，当前文件已经上传
                            case 0:

                                currstate = SENDLOGDATA;
                                break;
                            case 3:
                                Log.e("aaaaa", "  RECJSONDATAACK  文件已经存在");
                                dao.updateUploadState(mpics.get(currpic).getMD5());
                                currstate = SENDJSONDATA;
                                currpic++;
                                break;
                            case 2:
                                Log.e("aaaaa", "  RECJSONDATAACK JSON数据格式异常");
                                currstate = SENDJSONDATA;
                                currpic++;
                                break;
                            default:
                                break;
                        }

                    } catch (Exception e) {
                        currstate = NOCONNECT;
                        bWorked = false;
                        e.printStackTrace();
                        closeSocket();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    break;
                case SENDLOGDATA:
                    try {
                        // The file is reopened by path for streaming and closed in finally even
                        // when sending throws. The CRC returned by sendLogData is not used here.
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(mpics.get(currpic).getFilePath()));
                        try {
                            sendLogData(writer, bis);
                        } finally {
                            bis.close();
                        }
                        currstate = SENDMD5RESULT;
                        Log.e("aaaaa", "  发送数据完毕");
                    } catch (Exception e) {
                        currstate = NOCONNECT;
                        bWorked = false;
                        closeSocket();
                        e.printStackTrace();

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    break;
                case SENDMD5RESULT:

                    // After the data, the empty 0x30 request asks the server to verify what it
                    // received.
                    byte[] md5ac = getmd5RAC();

                    try {
                        writer.write(md5ac);

                        Log.e("aaaaa", "  发送请求MD5校验");
                        currstate = MD5ACK;
                    } catch (Exception e) {
                        e.printStackTrace();
                        currstate = NOCONNECT;
                        bWorked = false;
                        closeSocket();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    break;
                case MD5ACK:
                    try {
                        data = readServiceData();
                        LogUtil.error("aaaaa", "服务器返回MD5 校验结果" + data);
                        int ret = Integer.parseInt(data);
                        // Code 0 confirms the upload, so the record is marked and the next file
                        // starts. Codes 1 and 2 both end the session and leave this file's record
                        // unmarked. Other codes keep this state and read again.
                        switch (ret) {
                            case 0:
                                dao.updateUploadState(mpics.get(currpic).getMD5());
                                currpic++;
                                currstate = SENDJSONDATA;
                                break;
                            case 1:
                                currstate = NOCONNECT;
                                bWorked = false;
                                closeSocket();
                                break;
                            case 2:
                                currstate = NOCONNECT;
                                bWorked = false;
                                closeSocket();
                                break;


                        }
                    } catch (Exception e) {
                        // On failure currstate stays at MD5ACK, but clearing bWorked still ends
                        // the loop.
                        e.printStackTrace();
                        closeSocket();
                        bWorked = false;
                    }

                    break;
            }
        }


    }
}
