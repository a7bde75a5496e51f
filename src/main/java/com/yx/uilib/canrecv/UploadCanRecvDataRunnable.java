/*
 * Uploads one file to a server as a state machine driven by run: connect, send the client info
 * frame, read its ack, send a JSON description of the file, read its ack, stream the file in
 * chunks, ask for the server's MD5 check and read the result. Each loop pass handles currstate and
 * either advances it or ends the run through networkStatus, which stops the loop, closes the
 * socket and posts message 0 (success) or 1 (failure) to the caller's Handler. Every outgoing
 * frame is a 6-byte header (source, type, four length bytes), a body and one checksum byte;
 * readServiceData parses replies of the same shape.
 */
package com.yx.uilib.canrecv;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileChecksum;
import com.yx.corelib.util.FileHashUtil;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.SocketFeedbackAdapter;
import com.yx.uilib.datastream.bean.UpComFileBean;
import com.yx.uilib.datastream.bean.UpLoadComFileBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.zip.CRC32;

public class UploadCanRecvDataRunnable implements Runnable {

    /**
     * Loop condition for run and for the chunk loop in sendLogData; volatile so another thread can
     * clear it to stop the upload.
     */
    public volatile boolean bWorked = true;//服务标识
    public int currstate = 0; //当前状态
    public final static int HAVECONNECT = 1;   //连接上服务器处理
    public final static int NOCONNECT = 0;  //未连接上服务器处理
    public final static int RECVCLIENTACK = 2;   //接收到客户端信息校验返回状态处理
    public final static int SENDJSONDATA = 3;   //发送上传文件Json格式数据的处理
    public final static int RECJSONDATAACK = 4;   //接收到服务器端返回Json格式数据的状态
    public final static int SENDLOGDATA = 5;   //发送文件的处理
    public final static int SENDMD5RESULT = 6;   //发送MD5校验请求
    public final static int MD5ACK = 7;   //接收MD5校验结果
    /**
     * Vehicle details embedded in the JSON request; the constructor clears its file path before
     * storing it.
     */
    private UpComFileBean upComFileBean;
    private Context mContext;
    public SocketFeedbackAdapter socketadapter;
    public BufferedInputStream reader;
    public PrintStream writer;
    private int port;
    public File uploadFile;//上传数据文件对象
    private Handler handler;

    public UploadCanRecvDataRunnable(Context context, File uploadDataFile, UpComFileBean upComFileBean, Handler handler) {
        upComFileBean.setFilePath(null);
        mContext = context;
        uploadFile = uploadDataFile;
        this.upComFileBean = upComFileBean;
        this.handler = handler;
    }

    //客户端信息发送
    public byte[] getClientInfo() {
        byte[] clientinfoByte;
        // The body is the current vehicle type string in the platform default charset; a 5-byte
        // string gives a 12-byte frame.
        String strClientInfo = DiagnosticStorage.currentVehicleType;
        byte[] strByte = strClientInfo.getBytes();
        // The length written into the header is the whole frame, header and checksum included, not
        // the body alone; readServiceData reads replies the same way.
        int datalength = strByte.length + 6 + 1;//字节长度
        clientinfoByte = new byte[datalength];
        //消息头第一个字节：报文的来源（手机端或服务器端）
        clientinfoByte[0] = 0x05;
        //消息头第二个字节：报文类型
        clientinfoByte[1] = 0x00;
        //消息头第三，四五六字节：消息体的长度
        byte[] data_len = HexUtils.intToBytes(datalength);
        System.arraycopy(data_len,0,clientinfoByte,2,data_len.length);
        //消息体
        System.arraycopy(strByte,0,clientinfoByte,6,strByte.length);
        // The checksum slot is still 0 during the sum, so it adds nothing. Java bytes are signed,
        // so bytes above 0x7F add negatively, and the cast keeps only the low 8 bits: a sum of 300
        // stores 44.
        int sum = 0;
        //校验码
        for (int i = 0; i < datalength; i++) {
            sum += clientinfoByte[i];
        }
        //校验码内容为消息头到消息体之间所有字节的数值之和
        clientinfoByte[datalength - 1] = (byte) sum;
        return clientinfoByte;
    }

    //以下为上传文件所需方法
    //读取服务器端响应数据
    public String readServiceData() {
        // Reads one reply frame and returns its body as a string. For example, a header length of
        // 10 means 4 more bytes, 3 of body and 1 checksum; the 3 body bytes are returned and the
        // checksum byte is dropped.
        try {
            byte[] serverdatalengthbyte = new byte[6];
            byte[] onebyte = new byte[1];
            int datalt = 0;
            int serverdatalength = 0;
            //读取消息头6个字节，消息头的后四个字节为报文的总字节数
            do {
                datalt = datalt + reader.read(onebyte);
                serverdatalengthbyte[datalt - 1] = onebyte[0];
            } while (datalt != 6);
            // Bytes 2 to 5 of the header hold the total frame length, decoded here as a big-endian
            // int.
            serverdatalength = (serverdatalengthbyte[2] << 24) & 0xFF000000
                    | (serverdatalengthbyte[3] << 16) & 0x00FF0000
                    | (serverdatalengthbyte[4] << 8) & 0x0000FF00
                    | serverdatalengthbyte[5] & 0x000000FF;
            // A length shorter than header plus checksum cannot describe a frame.
            if (serverdatalength < 7) {
                throw new IOException("Invalid message length: " + serverdatalength);
            }
            int datalength = serverdatalength - 6;
            //消息体和校验位
            ByteArrayOutputStream serverdata = new ByteArrayOutputStream();
            int length = 0;
            do {
                // A -1 read means the server closed the stream before the frame was complete.
                int n = reader.read(onebyte);
                if (n < 0) {
                    throw new EOFException();
                }
                if (n > 0) {
                    serverdata.write(onebyte[0]);
                }
                length = length + n;
            } while (length != datalength);
            // The body is decoded with the platform default charset, after cutting off the
            // trailing checksum byte.
            byte[] serverdatabyte = serverdata.toByteArray();
            //总字节数减去6个字节的消息头和1个字节的校验位，只截取消息体
            return new String(serverdatabyte, 0, serverdatalength - 7);
        } catch (Exception e) {
            // Rethrows the original exception unchanged, checked or not, without a throws clause;
            // the callers in run catch it as Exception and end with a failure.
            throw sneakyThrow(e);
        }
    }

    //发送json数据
    private byte[] jsonDataByte(String jsondata) {
        byte[] jsondatabyte;
        byte[] filenamebyte = jsondata.getBytes();
        // Same framing as getClientInfo, with type 0x10 and the JSON text as body.
        int datalength = filenamebyte.length + 6 + 1;
        jsondatabyte = new byte[datalength];//字节长度
        //消息头第一个字节：报文的来源（手机端或服务器端）
        jsondatabyte[0] = 0x05;
        //消息头第二个字节：报文类型
        jsondatabyte[1] = 0x10;
        //消息头第三，四五六字节：消息体的长度
        byte[] data_len = HexUtils.intToBytes(datalength);
        System.arraycopy(data_len,0,jsondatabyte,2,data_len.length);
        //消息体
        System.arraycopy(filenamebyte,0,jsondatabyte,6,filenamebyte.length);
        //校验码
        int sum = 0;
        for (int i = 0; i < datalength; i++) {
            sum += jsondatabyte[i];
        }
        //校验码内容为消息头到消息体之间所有字节的数值之和
        jsondatabyte[datalength - 1] = (byte) sum;
        return jsondatabyte;
    }

    //发送日志数据
    private String sendLogData(PrintStream writer, BufferedInputStream reader) throws IOException {
        //CRC 校验
        CRC32 crc = new CRC32();
        int size;
        // Sends the file in chunks of up to 10240 bytes, each in its own type 0x20 frame: a
        // 25000-byte file goes out as chunks of 10240, 10240 and 4520 bytes, in frames 7 bytes
        // larger.
        int len = 10240;
        byte[] buf = new byte[len];
        // Also stops when bWorked is cleared, and the rest of the file is then left unsent.
        while ((size = reader.read(buf)) != -1 && bWorked) {
            byte[] data = sendFileData(size, buf);
            writer.write(data);
            // PrintStream does not throw on write errors, so checkError is the only way a failed
            // write shows up here; turning it into an IOException makes run report failure.
            if (writer.checkError()) {
                throw new IOException("Write to server failed");
            }
            LogUtil.error("hxwSocket", "正在发送文件数据");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The CRC covers only the bytes actually read and is returned as padded hex through
            // FileChecksum.
            crc.update(buf, 0, size);
        }
        String result = FileChecksum.toPaddedHex(crc.getValue());
        return result;
    }

    /**
     * 发送文件内容
     */
    private byte[] sendFileData(int filedatalength, byte[] filedatabyte) {
        byte[] senddatabyte;
        int datalength = filedatalength + 6 + 1;
        senddatabyte = new byte[datalength];//字节长度
        //消息头第一个字节：报文的来源（手机端或服务器端）
        senddatabyte[0] = 0x05;
        //消息头第二个字节：报文类型
        senddatabyte[1] = 0x20;
        //消息头第三，四五六字节：消息体的长度
        byte[] data_len = HexUtils.intToBytes(datalength);
        System.arraycopy(data_len,0,senddatabyte,2,data_len.length);
        //消息体
        byte[] sendfiledatabyte = new byte[filedatalength];
        // Only the first filedatalength bytes are copied, because the last chunk leaves stale
        // bytes from the previous read in the rest of the buffer.
        for (int i = 0; i < sendfiledatabyte.length; i++) {
            sendfiledatabyte[i] = filedatabyte[i];
        }
        System.arraycopy(sendfiledatabyte,0,senddatabyte,6,filedatalength);
        //校验码
        int sum = 0;
        for (int i = 0; i < datalength; i++) {
            sum += senddatabyte[i];
        }
        //校验码内容为消息头到消息体之间所有字节的数值之和
        senddatabyte[datalength - 1] = (byte) sum;
        return senddatabyte;
    }

    /**
     * Builds a frame in the same layout, with source byte 0x02, type 0x20 and str as body.
     */
    private byte[] getFileNamebyte(String str) {

        byte[] filenamebyte;
        byte[] strbytedata = str.getBytes();
        int datalength = strbytedata.length + 6 + 1;
        filenamebyte = new byte[datalength];//字节长度
        //消息头第一个字节：报文的来源（手机端或服务器端）
        filenamebyte[0] = 0x02;
        //消息头第二个字节：报文类型
        filenamebyte[1] = 0x20;
        //消息头第三，四五六字节：消息体的长度
        byte[] data_len = HexUtils.intToBytes(datalength);
        System.arraycopy(data_len,0,filenamebyte,2,data_len.length);
        //消息体
        System.arraycopy(strbytedata,0,filenamebyte,6,strbytedata.length);
        //校验码
        int sum = 0;
        for (int i = 0; i < datalength; i++) {
            sum += filenamebyte[i];
        }
        //校验码内容为消息头到消息体之间所有字节的数值之和
        filenamebyte[datalength - 1] = (byte) sum;
        return filenamebyte;
    }

    /**
     * Seven-byte frame with no body and type 0x30 that asks the server to check the uploaded file.
     */
    private byte[] getmd5RAC() {
        byte[] md5byte;
        int datalength = 6 + 1;
        md5byte = new byte[datalength];//字节长度
        //消息头第一个字节：报文的来源（手机端或服务器端）
        md5byte[0] = 0x05;
        //消息头第二个字节：报文类型
        md5byte[1] = 0x30;
        //消息头第三，四五六字节：消息体的长度
        byte[] data_len = HexUtils.intToBytes(datalength);
        System.arraycopy(data_len,0,md5byte,2,data_len.length);
        //无消息体
        //校验码
        int sum = 0;
        for (int i = 0; i < datalength; i++) {
            sum += md5byte[i];
        }
        //校验码内容为消息头到消息体之间所有字节的数值之和
        md5byte[datalength - 1] = (byte) sum;
        return md5byte;
    }

    @Override
    public void run() {
        final File uploadfile = uploadFile;
        // A missing file ends the run at once, and no message is sent to the Handler.
        if (!uploadfile.exists()) {
            return;
        }

        boolean open = false;
        // Each pass acts on currstate; a failure goes through networkStatus, which clears bWorked
        // so the loop ends after that pass.
        while (bWorked) {
            byte[] data;
            switch (currstate) {
                case NOCONNECT:
                    // createSocketLink builds the adapter for the server; the streams are then
                    // taken from the adapter instance, with the writer flushing automatically.
                    open = createSocketLink();
                    LogUtil.debug("hxwSocket", "openConnection +++ " + open);
                    if (open) {
                        try {
                            socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance();
                            reader = new BufferedInputStream(socketadapter.openInputStream());
                            writer = new PrintStream(socketadapter.openOutputStream(), true);
                            currstate = HAVECONNECT;
                        } catch (IOException e) {
                            e.printStackTrace();
                            networkStatus("false");
                        }
                    } else {
                        networkStatus("false");
                    }
                    break;
                case HAVECONNECT:
                    //获取连接成功后的处理
                    LogUtil.debug("hxwSocket", "HAVECONNECT +++ ");
                    // The first frame after connecting carries the vehicle type; the server's
                    // reply to it is read in RECVCLIENTACK.
                    data = getClientInfo();
                    try {
                        writer.write(data);
                        currstate = RECVCLIENTACK;

                    } catch (Exception e) {
                        e.printStackTrace();
                        networkStatus("false");
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case RECVCLIENTACK:      //接收服务器端对客户端信息的校验结果
                    try {
                        final String resultcrc = readServiceData();
                        LogUtil.debug("hxwSocket", "resultcrc +++ " + resultcrc);
                        // Reply 0 moves on to the JSON request and 1 or 2 end with failure; any
                        // other number leaves the state as is, so the next pass reads another
                        // reply. A non-numeric reply throws and also ends with failure.
                        int statusNum = Integer.parseInt(resultcrc);
                        switch (statusNum) {
                            case 0:
                                currstate = SENDJSONDATA;
                                break;
                            case 1:
                                networkStatus("false");
                                break;
                            case 2:
                                networkStatus("false");
                                break;
                        }
                    } catch (Exception e) {
                        networkStatus("false");
                        e.printStackTrace();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case SENDJSONDATA:      // 发送文件服务器所需JSON数据
                    LogUtil.debug("hxwSocket", "SENDJSONDATA +++ ");
                    UpLoadComFileBean upLoadComFileBean = new UpLoadComFileBean();

                    upLoadComFileBean.setUSERID(DiagnosticStorage.currentUser.getUSERID());
                    upLoadComFileBean.setDIAGNOSISNUMBER(DiagnosticStorage.currentSysResFolder);
                    upLoadComFileBean.setFILENAME(uploadFile.getName());
                    String filepath = uploadFile.getAbsolutePath();
                    // If hashing fails, the MD5 field stays null and the upload still continues.
                    String md5result = null;
                    try {
                        md5result = FileHashUtil.getFileHash(filepath, "md5");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    upLoadComFileBean.setMD5(md5result);
                    long currenttime = System.currentTimeMillis();
                    // Fourteen-digit local timestamp, from year down to seconds.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    upLoadComFileBean.setDATETIME(simpleDateFormat.format(currenttime));
                    upLoadComFileBean.setVEHICLE(upComFileBean);
                    //转换为JSON数据
                    String jsondata = JsonUtil.toJson(upLoadComFileBean);
                    LogUtil.debug("hxwSocket", "上传JSON +++ " + jsondata);
                    data = jsonDataByte(jsondata);
                    try {
                        writer.write(data);
                        currstate = RECJSONDATAACK;
                    } catch (Exception e) {
                        networkStatus("false");
                        e.printStackTrace();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case RECJSONDATAACK:
                    try {
                        String jsondataack = readServiceData();     //jsondataack:[0:成功  1：Json数据校验失败 2：Json数据格式异常]
                        int numjsonack = Integer.parseInt(jsondataack);
                        switch (numjsonack) {
                            case 0:
                                currstate = SENDLOGDATA;
                                break;
                            case 1:
                                Log.e("hxwSocket", "  RECJSONDATAACK  数据校验失败");
                                networkStatus("false");
                                break;
                            case 2:
                                Log.e("hxwSocket", "  RECJSONDATAACK JSON数据格式异常");
                                networkStatus("false");
                                break;
                        }
                    } catch (Exception e) {
                        // On a read error this state closes the socket itself before networkStatus
                        // reports failure; closeSocket nulls its fields, so the second close finds
                        // nothing to close.
                        currstate = NOCONNECT;
                        bWorked = false;
                        e.printStackTrace();
                        closeSocket();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        networkStatus("false");
                    }
                    break;
                case SENDLOGDATA:      //发送数据日志
                    BufferedInputStream input = null;
                    try {
                        // The file is opened again here and closed in finally whether or not
                        // streaming succeeds.
                        input = new BufferedInputStream(new FileInputStream(uploadFile.getAbsolutePath()));
                        sendLogData(writer, input);
                        currstate = SENDMD5RESULT;
                        Log.e("hxwSocket", "  发送数据完毕");
                    } catch (Exception e) {
                        networkStatus("false");
                        e.printStackTrace();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case SENDMD5RESULT:
                    byte[] md5RACbyte = getmd5RAC();
                    try {
                        writer.write(md5RACbyte);
                        Log.e("hxwSocket", "  发送请求MD5校验");
                        currstate = MD5ACK;
                    } catch (Exception e) {
                        e.printStackTrace();
                        networkStatus("false");
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case MD5ACK:
                    try {
                        LogUtil.warn("hxwSocket", "接收MD5 校验结果");
                        String serverresult = readServiceData();
                        LogUtil.error("hxwSocket", "服务器返回MD5 校验结果" + serverresult);
                        // Only 0 reports success to the Handler; 1 and 2 report failure, and any
                        // other number leads to another read on the next pass.
                        int numack = Integer.parseInt(serverresult);
                        switch (numack) {
                            case 0:
                                networkStatus("true");
                                break;
                            case 1:
                                networkStatus("false");
                                break;
                            case 2:
                                networkStatus("false");
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        networkStatus("false");
                        closeSocket();
                        bWorked = false;
                        LogUtil.error("hxwSocket", "接收MD5 校验结果 报错啦");
                    }
                    break;
            }
        }
    }

    /**
     * Ends the run: resets the state, clears bWorked, posts message 0 for "true" and 1 for "false"
     * (any other string posts nothing) and closes the socket in every case.
     */
    private void networkStatus(String result) {
        currstate = NOCONNECT;
        bWorked = false;
        if ("true".equals(result)) {
            handler.sendEmptyMessage(0);

        } else if ("false".equals(result)) {
            handler.sendEmptyMessage(1);

        }
        closeSocket();
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean createSocketLink() {
        try {
            // A port of 0, the field's value when setPort was never called, selects the fixed
            // default port.
            socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance("www.upload-server.example", port == 0 ? 10020 : port);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Closes the adapter first, then both streams, and nulls the fields so a later call does
     * nothing; an exception from any close skips the steps after it.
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
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler asks for no throws
        // clause, while the cast, erased at run time, lets any Throwable through; the return type
        // only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
