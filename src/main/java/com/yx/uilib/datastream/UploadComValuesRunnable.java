/*
 * Uploads one file to a server over a socket. run() drives it as a state machine over currstate.
 * Every frame holds a type byte, a command byte, a four-byte total length, the payload and a
 * one-byte additive checksum; readServiceData parses replies of that shape and returns the payload
 * as a text code. The sequence is: connect, send client info and wait for an ack, send JSON
 * metadata (user, file name, MD5, time, vehicle bean) and wait for an ack, stream the file in
 * chunks, request the MD5 check and wait for its result. A failure or reply code 1 or 2 goes
 * through networkStatus, which stops the loop, posts handler message 1 (0 on final success) and
 * closes the socket.
 */
package com.yx.uilib.datastream;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.yx.corelib.log.SocketFeedbackAdapter;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileChecksum;
import com.yx.corelib.util.FileHashUtil;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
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

public class UploadComValuesRunnable implements Runnable{

    private Context mContext;

    private UpComFileBean upComFileBean;
    /**
     * States of run(); each pass of the loop handles the current state and sets the next one.
     */
    public static final	int HAVECONNECT			= 1;
    public static final int RECVCLIENTACK = 2;
    public static final int SENDJSONDATA = 3;
    public static final int RECJSONDATAACK = 4;
    public static final int SENDLOGDATA = 5;
    public static final int SENDMD5RESULT = 6;
    public static final int MD5ACK = 7;
    public static final int NOCONNECT 		= 0;
    public File uploadFile;
    /**
     * The run loop continues while this is true; networkStatus clears it, and sendLogData checks
     * it between chunks.
     */
    public boolean bWorked = true;
    public int currstate = NOCONNECT;

    /**
     * Adapter and streams are created in the NOCONNECT state and released by closeSocket.
     */
    public SocketFeedbackAdapter socketadapter;
    public PrintStream writer;
    public BufferedInputStream reader;
    private Handler handler;


    /**
     * Clears the file path on the caller's bean before keeping it; the same bean later goes into
     * the JSON as VEHICLE.
     */
    public UploadComValuesRunnable(Context context, File uploadFile,UpComFileBean upComFileBean,Handler handler) {
        upComFileBean.setFilePath(null);
        this.mContext = context;
        this.uploadFile = uploadFile;
        this.upComFileBean = upComFileBean;
        this.handler = handler;
    }

    private byte[] getFileNamebyte(String filename) {
        // Total length = 1 type + 1 command + 4 length + payload + 1 checksum; for example, a
        // 5-byte name gives 12. getBytes uses the default charset, and the length counts bytes,
        // not characters.
        int datalen = 1 + 1 + 4 + filename.getBytes().length + 1;
        byte[] jsondatabyte = new byte[datalen];

        jsondatabyte[0] = (byte) 0x02;
        jsondatabyte[1] = (byte) 0x20;

        byte[] jsonlenByte = HexUtils.intToBytes(datalen);
        System.arraycopy(jsonlenByte, 0, jsondatabyte, 2, jsonlenByte.length);

        byte[] jsonByte = filename.getBytes();

        System.arraycopy(jsonByte, 0, jsondatabyte, 6, jsonByte.length);

        // The loop also adds the last slot, which is still 0, so the checksum is the sum of all
        // earlier bytes truncated to 8 bits.
        byte bcc = 0;
        for (int i = 0; i < jsondatabyte.length; i++) {
            bcc += jsondatabyte[i];
        }
        jsondatabyte[jsondatabyte.length - 1] = bcc;

        return jsondatabyte;
    }

    /**
     * Builds the MD5-check request: a 7-byte frame (0x03, 0x30) with no payload.
     */
    private byte[] getmd5RAC() {
        int datalen = 1 + 1 + 4+1;
        byte[] jsondatabyte = new byte[datalen];

        jsondatabyte[0] = (byte) 0x03;
        jsondatabyte[1] = (byte) 0x30;

        byte[] jsonlenByte = HexUtils.intToBytes(datalen);
        System.arraycopy(jsonlenByte, 0, jsondatabyte, 2, jsonlenByte.length);


        byte bcc = 0;
        for (int i = 0; i < jsondatabyte.length; i++) {
            bcc += jsondatabyte[i];
        }
        jsondatabyte[jsondatabyte.length - 1] = bcc;

        return jsondatabyte;
    }

    /**
     * Frames the JSON metadata as type 0x03, command 0x10, using the same length and checksum
     * layout.
     */
    private byte[] jsonDataByte(String jsondata) {
        int datalen = 1 + 1 + 4 + jsondata.getBytes().length + 1;
        byte[] jsondatabyte = new byte[datalen];

        jsondatabyte[0] = (byte) 0x03;
        jsondatabyte[1] = (byte) 0x10;

        byte[] jsonlenByte = HexUtils.intToBytes(datalen);
        System.arraycopy(jsonlenByte, 0, jsondatabyte, 2, jsonlenByte.length);

        byte[] jsonByte = jsondata.getBytes();

        System.arraycopy(jsonByte, 0, jsondatabyte, 6, jsonByte.length);

        byte bcc = 0;
        for (int i = 0; i < jsondatabyte.length; i++) {
            bcc += jsondatabyte[i];
        }
        jsondatabyte[jsondatabyte.length - 1] = bcc;

        return jsondatabyte;
    }

    /**
     * Ends the session: the state goes back to NOCONNECT and the loop stops. "true" posts message
     * 0, "false" posts 1, and any other text posts nothing, but the socket is still closed.
     */
    private void networkStatus(String status){
        currstate = NOCONNECT;
        bWorked = false;
        if("true".equals(status)){
            handler.sendEmptyMessage(0);
        }else if("false".equals(status)){
            handler.sendEmptyMessage(1);
        }
        closeSocket();
    }

    /**
     * Sends a CRC string as a 0x02/0x30 frame directly on the given stream.
     */
    private void sendCRC(PrintStream out, String crcStr) throws IOException {
        int datalen = 1 + 1 + 4 + crcStr.getBytes().length + 1;
        byte[] crcstrByte = new byte[datalen];

        crcstrByte[0] = (byte) 0x02;
        crcstrByte[1] = (byte) 0x30;

        byte[] dataByte = HexUtils.intToBytes(datalen);
        System.arraycopy(dataByte, 0, crcstrByte, 2, dataByte.length);

        byte[] datadata = crcStr.getBytes();
        System.arraycopy(datadata, 0, crcstrByte, 6, datadata.length);

        byte bcc = 0;
        for (int i = 0; i < crcstrByte.length; i++) {
            bcc += crcstrByte[i];
        }
        crcstrByte[crcstrByte.length - 1] = bcc;

        out.write(crcstrByte);
        LogUtil.error("uploadCrc","发送文件crc" + crcStr +"crcstr!");
    }

    /**
     * Frames one file chunk as 0x03/0x20. Only the first len bytes of data are copied, because the
     * reused read buffer may hold stale bytes beyond them.
     */
    private byte[] sendFileData(int len, byte[] data) {
        int datalen = 1 + 1 + 4 + len + 1;
        byte[] filecontentbyte = new byte[datalen];

        filecontentbyte[0] = (byte) 0x03;
        filecontentbyte[1] = (byte) 0x20;

        byte[] jsonlenByte = HexUtils.intToBytes(datalen);
        System.arraycopy(jsonlenByte, 0, filecontentbyte, 2, jsonlenByte.length);

        byte[] jsonByte = new byte[len];
        for (int i=0;i<len;i++){
            jsonByte[i] = data[i];
        }

        System.arraycopy(jsonByte, 0, filecontentbyte, 6, len);

        byte bcc = 0;
        for (int i = 0; i < filecontentbyte.length; i++) {
            bcc += filecontentbyte[i];
        }
        filecontentbyte[filecontentbyte.length - 1] = bcc;

        return filecontentbyte;
    }

    /**
     * Streams the whole input in 10240-byte frames and returns the CRC32 of the bytes sent, as
     * hex.
     */
    private String sendLogData(PrintStream output,
                               BufferedInputStream inputstream) throws IOException {
        CRC32 crc32 = new CRC32();
        int read = 0;
        byte[] data = new byte[10240];
        while ((read = inputstream.read(data)) != -1) {
            // Stops early when bWorked was cleared; the CRC then covers only the chunks already
            // sent.
            if(bWorked==false) {
                break;
            }
            output.write(sendFileData(read, data));
            // PrintStream does not throw on write errors, so checkError flushes and turns a
            // recorded failure into an IOException.
            if (output.checkError()) {
                throw new IOException("Write to server failed");
            }
            LogUtil.error("uploadSocket","正在发送文件数据");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The CRC is updated only after the chunk is written, and only over the read bytes.
            crc32.update(data, 0, read);
        }
        String crcStr = FileChecksum.toPaddedHex(crc32.getValue());
        return crcStr;
    }

    /**
     * Closes the adapter and both streams and nulls them, so a second call finds nothing to close.
     */
    public void closeSocket(){
        try{
            if(socketadapter != null)  socketadapter.close();
            if(reader != null)  reader.close();
            if(writer != null)  writer.close();

            socketadapter = null;
            reader = null;
            writer = null;

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the server link at DiagnosticStorage.serverIpAddress on port 10002; returns false
     * instead of throwing on IOException.
     */
    public boolean createSocketLink(){

        try{
            socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance(DiagnosticStorage.serverIpAddress,10002);
            return true;
        }catch(IOException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Frames DiagnosticStorage.clientInfo as the first request (0x03, 0x00).
     */
    public byte[] getClientInfo(){

        String clientStr = DiagnosticStorage.clientInfo;

        int datalen = 1 + 1 + 4 + clientStr.getBytes().length + 1;
        byte[] crcstrByte = new byte[datalen];

        crcstrByte[0] = (byte) 0x03;
        crcstrByte[1] = (byte) 0x00;

        byte[] dataByte = HexUtils.intToBytes(datalen);
        System.arraycopy(dataByte, 0, crcstrByte, 2, dataByte.length);

        byte[] datadata = clientStr.getBytes();
        System.arraycopy(datadata, 0, crcstrByte, 6, datadata.length);

        byte bcc = 0;
        for (int i = 0; i < crcstrByte.length; i++) {
            bcc += crcstrByte[i];
        }
        crcstrByte[crcstrByte.length - 1] = bcc;

        return crcstrByte;
    }

    /**
     * Reads one reply frame and returns its payload as text. It blocks until the whole frame
     * arrives and throws EOFException if the stream ends first.
     */
    public String readServiceData() throws Exception{
        String resultStr = "";
        byte[] headData = new byte[6];
        byte[] oneByte = new byte[1];
        int i=0,j=0;
        int readbit = 0;
        // Reads one byte at a time until the 6-byte header is complete. A negative read result
        // means end of stream.
        do{
            readbit = reader.read(oneByte);
            if(readbit < 0){
                throw new EOFException();
            }
            i+=readbit;
            headData[i-1] = oneByte[0];
        }while (i != 6);

        // Decodes bytes 2 to 5 as a big-endian length. Each byte is masked because Java bytes are
        // signed; for example, 00 00 00 08 gives 8. Bytes 0 and 1 are not checked.
        int comlen = (headData[2]<<24)&0xFF000000
                | (headData[3]<<16)&0x00FF0000
                | (headData[4]<<8)&0x0000FF00
                | (headData[5])&0x000000FF;

        // The length includes header and checksum, so less than 7 cannot hold a frame.
        if(comlen < 7){
            throw new IOException("invalid frame length " + comlen);
        }

        ByteArrayOutputStream body = new ByteArrayOutputStream();

        // Reads the remaining comlen-6 bytes, which are the payload plus the checksum byte.
        do{
            readbit = reader.read(oneByte);
            if(readbit < 0){
                throw new EOFException();
            }
            j+=readbit;
            body.write(oneByte[0]);
        }while(j != comlen-6);

        byte[] readByte = body.toByteArray();

        // Leaves out the trailing checksum byte; for example, comlen 8 leaves a one-byte payload.
        // Decoded with the default charset.
        String readString = new String(readByte,0,comlen-7);
        resultStr = readString;
        return resultStr;
    }

    @Override
    public void run() {
        // Without an existing file, run returns at once and posts no handler message.
        if(uploadFile.exists()){

            while (bWorked) {
                switch (currstate) {
                    case NOCONNECT:
                        boolean creteLink = createSocketLink();
                        LogUtil.debug("uploadSocket","openConnection +++ "  + creteLink);
                        if(creteLink){
                            try {
                                // Re-fetches the adapter through the no-argument factory before
                                // opening its streams.
                                socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance();
                                reader = new BufferedInputStream(
                                        socketadapter.openInputStream());
                                // Autoflush is on, so each frame written as a byte array is
                                // flushed at once.
                                writer = new PrintStream(
                                        socketadapter.openOutputStream(), true);
                                currstate = HAVECONNECT;
                            } catch (IOException e) {
                                e.printStackTrace();
                                networkStatus("false");
                            }
                        }else{
                            networkStatus("false");
                        }
                        break;
                    case HAVECONNECT:
                        LogUtil.debug("uploadSocket","HAVECONNECT +++ ");
                        byte[] crcByte = getClientInfo();
                        try {
                            writer.write(crcByte);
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
                    case RECVCLIENTACK:
                        String resultcrc;

                        try {
                            resultcrc = readServiceData();
                            LogUtil.debug("uploadSocket","resultcrc +++ "  + resultcrc);
                            // Code 0 continues, and 1 or 2 end the upload. Any other number leaves
                            // the state unchanged, so the next pass reads another reply.
                            // Non-numeric text throws and ends as a failure.
                            int ack = Integer.parseInt(resultcrc);
                            switch (ack) {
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
                    case SENDJSONDATA:
                        LogUtil.debug("uploadSocket","SENDJSONDATA +++ " );

                        // Stays null when hashing fails, and the metadata is sent anyway.
                        String md5File = null;
                        UpLoadComFileBean bean = new UpLoadComFileBean();
                        bean.setUSERID(DiagnosticStorage.currentUser.getUSERID());
                        bean.setDIAGNOSISNUMBER(DiagnosticStorage.currentSysResFolder);
                        bean.setFILENAME(uploadFile.getName());
                        try {
                            md5File = FileHashUtil.getFileDigest(uploadFile.getAbsolutePath(),"md5");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bean.setMD5(md5File);
                        long time = System.currentTimeMillis();
                        // The timestamp is sent as 14 digits, year first; for example,
                        // 20240102030405.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        bean.setDATETIME(format.format(time));
                        bean.setVEHICLE(upComFileBean);
                        String jsonData = JsonUtil.toJson(bean);
                        LogUtil.debug("uploadSocket","上传JSON +++ " + jsonData);
                        byte[] jsonByte = jsonDataByte(jsonData);
                        try {
                            writer.write(jsonByte);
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
                        String ack;
                        int resultack = 0;

                        try {
                            ack = readServiceData();
                            resultack = Integer.parseInt(ack);
                            switch (resultack) {
                                case 0:
                                    currstate = SENDLOGDATA;
                                    break;
                                case 1:
                                    Log.e("uploadSocket","  RECJSONDATAACK  数据校验失败");
                                    networkStatus("false");
                                    break;
                                case 2:
                                    Log.e("uploadSocket","  RECJSONDATAACK JSON数据格式异常");
                                    networkStatus("false");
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
                            networkStatus("false");
                        }
                        break;
                    case SENDLOGDATA:
                        try {
                            // The file stream is closed in the finally block whether or not
                            // sending fails.
                            BufferedInputStream logInputStream = new BufferedInputStream(
                                    new FileInputStream(uploadFile.getAbsolutePath()));
                            try {
                                sendLogData(writer, logInputStream);
                            } finally {
                                logInputStream.close();
                            }
                            // Also reached when sending stopped early because bWorked was cleared;
                            // the loop then exits before the MD5 request.
                            currstate = SENDMD5RESULT;
                            Log.e("uploadSocket","  发送数据完毕");
                        }catch (Exception e){
                            networkStatus("false");
                            e.printStackTrace();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;

                    case SENDMD5RESULT:
                        byte[] md5Instruction = getmd5RAC();
                        try {
                            writer.write(md5Instruction);
                            Log.e("uploadSocket","  发送请求MD5校验");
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
                        String md5Respbean;
                        int resultqry = 0;

                        try {
                            LogUtil.warn("uploadSocket","接收MD5 校验结果");
                            md5Respbean = readServiceData();
                            LogUtil.error("uploadSocket","服务器返回MD5 校验结果" + md5Respbean);
                            // Code 0 posts success through networkStatus("true"), and 1 or 2 post
                            // failure. Other numbers stay in MD5ACK and read again.
                            resultqry = Integer.parseInt(md5Respbean);
                            switch (resultqry) {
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
                            LogUtil.error("uploadSocket","接收MD5 校验结果 报错啦");
                        }
                        break;

                }
            }
        }
    }
}
