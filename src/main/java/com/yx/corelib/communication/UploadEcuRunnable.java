/*
 * Uploads locally recorded ECU files listed by UploadEcuFileDao to a server over a
 * SocketFeedbackAdapter connection, one file after another, using a small framed binary protocol.
 * The run method is a state machine driven by currstate. It connects and sends a client-identity
 * frame. Then, for each entry in mpics, it sends a JSON description, streams the file in data
 * frames, asks for a check and reads the verdict, marking finished entries in the database by
 * their MD5. Every frame sent or read is a 6-byte header (0x02, a type byte, then a total-length
 * field at offsets 2 to 5), followed by the payload and one checksum byte. Any send or read
 * failure clears bWorked and closes the connection, which ends the run.
 */
package com.yx.corelib.communication;

import android.util.Log;

import com.yx.corelib.db.UploadEcuFileDao;
import com.yx.corelib.db.bean.UploadEcuBean;
import com.yx.corelib.jsonbean.EUCUpload.UploadECU;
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
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.CRC32;

import lombok.SneakyThrows;

/**
 * Holds all connection and progress state in public fields, so one instance serves one pass over
 * the pending list loaded in its constructor.
 */
public class UploadEcuRunnable implements Runnable{
    /*-----------------------与文件操作有关的变量---------------------------*/
    public List<UploadEcuBean> mpics;
    /**
     * Socket input, read frame by frame by readServiceData; it is set in the NOCONNECT state and
     * nulled by closeSocket.
     */
    public BufferedInputStream reader;
    /**
     * Socket output wrapped with auto-flush, so each frame written is pushed out at once;
     * PrintStream hides write errors, which is why sendLogData polls checkError.
     */
    public PrintStream writer;
    public SocketFeedbackAdapter socketadapter; 
    
    /*-----------------------发送接收时有关的状态量以及变量------------------------*/
    public boolean bWorked = true;//控制线程的启停
    /**
     * Holds one of the protocol state constants below and selects the branch taken on each pass of
     * the run loop.
     */
    public int currstate = 0; // 跟服务器通信时的状态控制量
    public int currpic = 0;// 当前正在处理的结果序号
    
    /**
     * Database access used both to load the pending list and to mark entries uploaded, keyed by
     * their stored MD5.
     */
    public UploadEcuFileDao dao;
     
    /*---------------------------协议相关的常量----------------------------------*/
    public static final int NOCONNECT = 0;    
    /**
     * States in the order a successful upload passes through them: NOCONNECT, HAVECONNECT,
     * RECVCLIENTACK, then per file SENDJSONDATA, RECJSONDATAACK, SENDLOGDATA, SENDMD5RESULT,
     * MD5ACK and back to SENDJSONDATA.
     */
    public static final int HAVECONNECT = 1;
    public static final int RECVCLIENTACK = 2;
    public static final int SENDJSONDATA = 3;
    public static final int RECJSONDATAACK = 4;
    public static final int SENDLOGDATA = 5;
    public static final int SENDMD5RESULT = 6;
    public static final int MD5ACK = 7;

    /**
     * Reads the list of uploadable entries once here, so entries the DAO reports later are not
     * seen by this instance; run returns at once if the list is empty.
     */
    public UploadEcuRunnable() {
        dao = new UploadEcuFileDao(AppUtils.getContext());
        mpics = dao.canUploadECUFile();
    }
    
    /**************************协议公有部分，主要为数据头辅助函数*************************************/
    /**
     * 发送文件名函数
     * 
     * @param fileName
     * @return
     */
    @SuppressWarnings("unused")
    private byte[] getFileNamebyte(String fileName) {
        // Frame size is 6 header bytes, plus the name bytes in the platform default charset, plus
        // 1 checksum byte, so a 10-byte name gives a 17-byte frame; type 0x20 is the same type
        // used for file data frames.
        int packageLength = 6 + fileName.getBytes().length + 1;
        byte[] packageBuffer = new byte[packageLength];

        /** ------------------数据头部--------------------- **/
        packageBuffer[0] = 0x02;
        packageBuffer[1] = 0x20;
        byte[] temp = HexUtils.intToBytes(packageLength);// 保存数据总长度
        System.arraycopy(temp, 0, packageBuffer, 2, temp.length);

        /**-----------------具体数据部分-----------------**/
        temp = fileName.getBytes();
        System.arraycopy(temp, 0, packageBuffer, 6, temp.length);

        /** ----------------尾部校验和计算--------------- **/
        byte sum = 0x00;
        // The checksum is the byte sum of the whole frame, wrapping modulo 256; the last slot is
        // still zero while summed, so it does not affect the result.
        for (int i = 0; i < packageLength; i++)
            sum += packageBuffer[i];
        packageBuffer[packageBuffer.length - 1] = sum;

        return packageBuffer;
    }

    /**
     * MD5校验
     * 
     * @return
     */
    private byte[] getmd5RAC() {
        byte[] packageBuffer;
        // Type 0x30 frame with no payload, only header and checksum, which run sends to ask the
        // server to verify the streamed file; if the length field is encoded as 00 00 00 07, the
        // checksum is 0x02 + 0x30 + 0x07 = 0x39.
        int packageLength = 6 + 1;// 协议部分 + 校验和部分
        packageBuffer = new byte[packageLength];
        packageBuffer[0] = 0x02;
        packageBuffer[1] = 0x30;

        byte[] temp = HexUtils.intToBytes(packageLength);
        System.arraycopy(temp, 0, packageBuffer, 2, temp.length);

        byte sum = 0x00;
        for (int i = 0; i < packageBuffer.length; i++)
            sum += packageBuffer[i];
        packageBuffer[packageBuffer.length - 1] = sum;
        return packageBuffer;
    }
    
    /**
     * json数据发送
     * 
     * @param json
     * @return
     */
    private byte[] jsonDataByte(String json) {
        // Type 0x10 frame carrying the serialized UploadECU JSON as its payload; getBytes runs
        // twice, once for the length and once for the copy, and both use the same default charset,
        // so the two agree.
        int packageLength = 6 + json.getBytes().length + 1;
        byte[] packageBuffer = new byte[packageLength];
        /****************************************************/
        packageBuffer[0] = 0x02;
        packageBuffer[1] = 0x10;
        byte[] temp = HexUtils.intToBytes(packageLength);
        System.arraycopy(temp, 0, packageBuffer, 2, temp.length);
        temp = json.getBytes();
        /****************************************************/
        System.arraycopy(temp, 0, packageBuffer, 6, temp.length);
        byte sum = 0;
        for (int i = 0; i < packageLength; i++) {
            sum += packageBuffer[i];
        }
        packageBuffer[packageBuffer.length - 1] = sum;
        return packageBuffer;
    }

    /**
     * 服务器校验文件crc值
     * 
     * @param writer
     * @param crc
     */
    private void sendCRC(PrintStream writer, String crc) throws IOException {
        /** 计算发送帧的长度 **/
        int packageLength = 6 + crc.getBytes().length + 1;
        // Builds and writes a type 0x30 frame whose payload is the CRC text, the same type byte
        // getmd5RAC uses without a payload.
        byte[] packageBuffer = new byte[packageLength];
        /** ------------------数据头部--------------------- **/
        packageBuffer[0] = 0x02;
        packageBuffer[1] = 0x30;
        byte[] temp = HexUtils.intToBytes(packageLength);// 保存数据总长度
        System.arraycopy(temp, 0, packageBuffer, 2, temp.length);
        /** ------------------具体数据--------------------- **/
        temp = crc.getBytes();
        System.arraycopy(temp, 0, packageBuffer, 6, temp.length);
        /** ----------------尾部校验和计算--------------- **/
        byte sum = 0;
        for (int i = 0; i < packageLength; i++) {
            sum += packageBuffer[i];
        }
        packageBuffer[packageBuffer.length - 1] = sum;
        writer.write(packageBuffer);
        LogUtil.error("uploadlog", "\u53d1\u9001\u6587\u4ef6crc" + crc + "crcstr!");
    }

    /**
     * 发送文件内容
     */
    private byte[] sendFileData(int size, byte[] filedata) {
        /** 计算发送帧的长度 **/
        int packageLength = 6 + size + 1;
        // size is the count of valid bytes at the start of filedata and must not exceed its
        // length; those bytes are copied into a temporary array and then into the frame at offset
        // 6.
        byte[] packageBuffer = new byte[packageLength];
        /** ------------------数据头部--------------------- **/
        packageBuffer[0] = 0x02;
        packageBuffer[1] = 0x20;
        byte[] temp = HexUtils.intToBytes(packageLength);
        System.arraycopy(temp, 0, packageBuffer, 2, temp.length);
        /** ----------------具体的文件内容--------------- **/
        temp = new byte[size];
        System.arraycopy(filedata, 0, temp, 0, size);
        System.arraycopy(temp, 0, packageBuffer, 6, size);
        /** ----------------尾部校验和计算--------------- **/
        byte sum = 0;
        for (int i = 0; i < packageLength; i++) {
            sum += packageBuffer[i];
        }
        packageBuffer[packageBuffer.length - 1] = sum;
        return packageBuffer;
    }

    /**
     * 发送文件数据函数操作
     * 
     * @param writer
     * @param br
     * @throws IOException
     */
    private String sendLogData(PrintStream writer, BufferedInputStream br) throws IOException {
        String crcstr;
        // Streams the open file as consecutive type 0x20 frames of at most 10 KiB payload each and
        // returns the CRC32 of all bytes sent, as padded hex from FileChecksum. A 25,000-byte file
        // yields payloads of 10240, 10240 and 4520 bytes, so frames of 10247, 10247 and 4527
        // bytes.
        CRC32 crc32 = new CRC32();
        int size = 0;
        /***********************************************************************/
        byte[] filedata = new byte[10 * 1024];
        // Ends at end of file or as soon as bWorked is false, in which case the returned CRC
        // covers only the chunks already sent.
        while ((size = br.read(filedata)) != -1 && bWorked == true) {
            writer.write(sendFileData(size, filedata));
            // PrintStream does not throw IOException on write, so the error flag is checked after
            // each frame and turned into an exception for run to catch.
            if (writer.checkError()) {
                throw new IOException("Write to server failed");
            }
            LogUtil.error("aaaaa", "\u6b63\u5728\u53d1\u9001\u6587\u4ef6\u6570\u636e");
            // A short pause between chunks paces the stream; an interrupt is only printed and the
            // loop goes on.
            try {
                Thread.currentThread().sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Only the size bytes actually read are added, so a short last chunk does not mix in
            // stale bytes left from the previous read.
            crc32.update(filedata, 0, size);
        }
        crcstr = FileChecksum.toPaddedHex(crc32.getValue());
        return crcstr;
    }

    /**
     * 关闭socket连接
     */
    public void closeSocket() {
        // Closes the adapter first, then the streams, and nulls the fields so the NOCONNECT state
        // has to open fresh ones; an exception from any close is printed and swallowed.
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
     * socket连接操作
     * 
     * @return
     */
    public boolean createSocketLink() {
        try {
            // Obtains the adapter with DiagnosticStorage.currentSearchText and 10002; any
            // IOException becomes a false return, which makes run stop.
            socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance(DiagnosticStorage.currentSearchText, 10002);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送客户端信息操作实体函数
     * 
     * @return
     */
    public byte[] getClientInfo() {
        // The client identity sent first on every connection is the current vehicle type string,
        // wrapped as a type 0x00 frame; the server's numeric reply decides whether JSON sending
        // may start.
        String strClientInfo = DiagnosticStorage.currentVehicleType;
        int packageLength = 6 + strClientInfo.getBytes().length + 1;
        byte[] packageBuffer = new byte[packageLength];
        /****************************************************/
        packageBuffer[0] = 0x02;
        packageBuffer[1] = 0x00;
        byte[] temp = HexUtils.intToBytes(packageLength);
        System.arraycopy(temp, 0, packageBuffer, 2, temp.length);
        /**
         * ------------- 设置客户端标示------------------
         */
        temp = strClientInfo.getBytes();
        System.arraycopy(temp, 0, packageBuffer, 6, temp.length);
        /***************************************************/
        byte sum = 0;
        for (int i = 0; i < packageLength; i++) {
            sum += packageBuffer[i];
        }
        packageBuffer[packageBuffer.length - 1] = sum;
        return packageBuffer;
    }

    /**
     * 用于通过BufferedInputStream从服务器中读取一帧完整的数据，解析成String返回
     * 
     * @return
     */
    @SneakyThrows
    public String readServiceData() {
        // Reads the 6-byte header one byte at a time into datapacket, then decodes bytes 2 to 5 as
        // a big-endian total length that includes the header and the checksum.
        String returnstr = null;
        int length = 6;
        byte[] datapacket = new byte[6];
        byte[] onecharbuffer = new byte[1];
        int count = 0;
        do {
            length = reader.read(onecharbuffer);
            count += length;
            datapacket[count - 1] = onecharbuffer[0];
        } while (count != datapacket.length);
        /****************************************************************/
        length = (((datapacket[2] << 24) & 0xFF000000) | ((datapacket[3] << 16) & 0xFF0000)
                | ((datapacket[4] << 8) & 0xFF00) | (datapacket[5] & 0xFF));
        // Seven is the smallest legal frame, header plus checksum with an empty payload; anything
        // shorter is rejected before the body is read.
        if (length < 7) {
            throw new IOException("Invalid frame length: " + length);
        }
        // Example: a header ending 00 00 00 08 gives length 8 and bodyLength 2, which is one
        // payload byte such as '0' plus the checksum.
        int bodyLength = length - 6;// -6解除协议长度，最后一个字节是校验和
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        onecharbuffer = new byte[1];
        count = 0;
        // Body bytes are read until exactly bodyLength have arrived; end of stream here raises
        // EOFException, which @SneakyThrows lets escape undeclared to the catch blocks in run.
        do {
            length = reader.read(onecharbuffer);
            if (length == -1) {
                throw new EOFException();
            }
            count += length;
            body.write(onecharbuffer, 0, length);
        } while (count != bodyLength);
        datapacket = body.toByteArray();
        // The trailing checksum byte is dropped and the rest is decoded with the default charset;
        // every caller parses the result as an integer status code.
        returnstr = new String(datapacket, 0, datapacket.length - 1);// returnstr即是回来的反馈信息，不含校验和
        return returnstr;
    }

    /**
     * 上传文件线程入口
     */
    @Override
    public void run() {
        // With nothing pending, no connection is made at all.
        if (mpics.size() == 0) {
            return;
        }
        while (bWorked == true) {
            switch (currstate) {
            case NOCONNECT:// 无连接连接状态
                // A connection failure here ends the run: the state stays NOCONNECT, but bWorked
                // false stops the loop, so there is no retry.
                if (createSocketLink() == false) {// 开启失败
                    currstate = NOCONNECT;
                    bWorked = false;
                } else {
                    // 开启成功
                    try {
                        // 获取输入输出流
                        socketadapter = SocketFeedbackAdapter.getSocketAdapterInstance();
                        reader = new BufferedInputStream(socketadapter.openInputStream());
                        writer = new PrintStream(socketadapter.openOutputStream(), true);
                        currstate = HAVECONNECT;
                    } catch (IOException e) {
                        e.printStackTrace();
                        closeSocket();// 关闭
                        currstate = NOCONNECT;
                        bWorked = false;
                        continue;
                    }
                }
                break;
            case HAVECONNECT:// 已经连接上服务器
                byte[] clientInfo = getClientInfo();
                try {
                    writer.write(clientInfo);// 发送客户端信息
                    // The reply to the identity frame is read on the next pass of the loop.
                    currstate = RECVCLIENTACK;// 等待服务器返回应答
                } catch (Exception e) {
                    e.printStackTrace();
                    currstate = NOCONNECT;
                    bWorked = false;
                    closeSocket();// 关闭
                    try {
                        Thread.currentThread().sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }
                break;
            case RECVCLIENTACK:// 接收服务器应答
                String result = null;
                int state = 0;
                try {
                    result = readServiceData();// 接收服务器发送的反馈
                    state = Integer.parseInt(result);
                } catch (Exception e) {
                    currstate = NOCONNECT;
                    bWorked = false;
                    closeSocket();// 关闭
                    e.printStackTrace();
                    try {
                        Thread.currentThread().sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }
                // Status 0 moves on to the first file and 2 closes and stops; 1 and any other
                // value leave currstate at RECVCLIENTACK, so the next pass reads another frame.
                switch (state) {
                case 0:// 成功，发json数据
                    currstate = SENDJSONDATA;
                    break;
                case 1:
                    break;
                case 2:
                    currstate = NOCONNECT;
                    bWorked = false;
                    closeSocket();// 关闭
                    break;
                default:
                    break;
                }
                break;
            case SENDJSONDATA:// 发送json数据
                // Each pass here handles the entry at currpic; skipped entries advance currpic and
                // continue straight back into this state.
                if (currpic < mpics.size()) {// 判断是否有新待发送的文件
                    File file = new File(mpics.get(currpic).getFilePath());
                    // Missing files are skipped without touching the database, while empty files
                    // are deleted from disk and skipped.
                    if (!file.exists()) {
                        currpic++;
                        continue;
                    } else if (file.length() == 0) {
                        file.delete();
                        currpic++;
                        continue;
                    }
                    String MD5code = null;
                    try {
                        // If hashing throws, MD5code stays null and the comparison below treats
                        // the file as changed.
                        MD5code = FileHashUtil.getFileHash(file.getAbsolutePath(), "md5");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A file whose current hash differs from the stored one is marked in the
                    // database as if uploaded, using the stored MD5 as key, and is not sent.
                    if(!mpics.get(currpic).getMD5().equals(MD5code)){
                        //获取到的MD5值和数据库不符
                        dao.updateUploadState(mpics.get(currpic).getMD5());
                        currpic ++;
                        currstate = SENDJSONDATA;
                        continue;
                    }
                    //把诊断信息都放到UploadEcu对象中
                    UploadECU uploadEcu = new UploadECU();
                    uploadEcu.setUSERID(mpics.get(currpic).getUser());// 设置用户名
                    uploadEcu.setDIAGNOSISNUMBER(mpics.get(currpic).getResNumber());// 设置诊断号
                    // The file name is URL-encoded with the platform default charset before it
                    // goes into the JSON.
                    uploadEcu.setFILENAME(URLEncoder.encode(mpics.get(currpic).getFileName()));// 编码之后再验证
                    uploadEcu.setMD5(mpics.get(currpic).getMD5());// 设置md5值
                    uploadEcu.setDATETIME(mpics.get(currpic).getDateTime());// 设置日期时间
                    byte[] jsonData = jsonDataByte(JsonUtil.toJson(uploadEcu));// json数据头部生成
                    try {
                        writer.write(jsonData);// 发送JSON
                        currstate = RECJSONDATAACK;
                    } catch (Exception e) {
                        currstate = NOCONNECT;
                        bWorked = false;
                        closeSocket();// 关闭
                        e.printStackTrace();
                        try {
                            Thread.currentThread().sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        continue;
                    }
                } else {
                    // 无新文件,关闭线程工作
                    currstate = NOCONNECT;
                    bWorked = false;
                    currpic = 0;
                    closeSocket();// 关闭
                    break;
                }
                break;
            case RECJSONDATAACK:// 服务器JSON数据反馈结果
                String result2 = null;
                Integer state2 = null;
                try {
                    result2 = readServiceData();// 接收服务器回传数据
                    state2 = Integer.parseInt(result2);
                } catch (Exception e) {
                    currstate = NOCONNECT;
                    bWorked = false;
                    e.printStackTrace();
                    closeSocket();// 关闭
                    try {
                        Thread.currentThread().sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }
                // state2 is unboxed here; the parse above has already succeeded, so it is
                // non-null.
                switch (state2) {
                case 0:// 成功下一步
                    currstate = SENDLOGDATA;
                    break;
                // Status 1 and unknown codes leave the state unchanged, so the next pass reads
                // another reply.
                case 1:
                    break;
                // Status 2 skips the entry without marking it in the database, while status 3
                // marks it uploaded because the server already has the file; both then move to the
                // next entry.
                case 2:// JSON数据格式异常
                    Log.e("aaaaa", "  RECJSONDATAACK JSON\u6570\u636e\u683c\u5f0f\u5f02\u5e38");
                    currstate = SENDJSONDATA;
                    currpic = currpic + 1;
                    break;
                case 3:// 文件在服务器中已经存在
                    Log.e("aaaaa", "  RECJSONDATAACK  \u6587\u4ef6\u5df2\u7ecf\u5b58\u5728");
                    dao.updateUploadState(mpics.get(currpic).getMD5());// 文件已经存在，更新数据库
                    currstate = SENDJSONDATA;
                    currpic = currpic + 1;
                    break;
                default:
                    break;
                }
                break;
            case SENDLOGDATA:// 上传文件内容
                // Try-with-resources closes the local file even when sending fails; result is the
                // switch-wide variable from RECVCLIENTACK, reused here to hold the CRC text.
                try (BufferedInputStream br = new BufferedInputStream(
                        new FileInputStream(mpics.get(currpic).getFilePath()))) {
                    result = sendLogData(writer, br);
                    currstate = SENDMD5RESULT;
                    Log.e("aaaaa", "  \u53d1\u9001\u6570\u636e\u5b8c\u6bd5");
                } catch (Exception e) {
                    currstate = NOCONNECT;
                    bWorked = false;
                    closeSocket();// 关闭
                    e.printStackTrace();
                    try {
                        Thread.currentThread().sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case SENDMD5RESULT: // 发送校验及信息
                // Asks the server to verify the data just streamed, using the payload-free 0x30
                // frame.
                byte[] buffercrc = getmd5RAC();
                try {
                    writer.write(buffercrc);// 发送MD5校验信息
                    Log.e("aaaaa", "  \u53d1\u9001\u8bf7\u6c42MD5\u6821\u9a8c");
                    currstate = MD5ACK;
                } catch (Exception e) {
                    e.printStackTrace();
                    currstate = NOCONNECT;
                    bWorked = false;
                    closeSocket();// 关闭
                    try {
                        Thread.currentThread().sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case MD5ACK:// 接收MD5校验结果
                try {
                    String sha2code = readServiceData();
                    LogUtil.error("aaaaa", "\u670d\u52a1\u5668\u8fd4\u56deMD5 \u6821\u9a8c\u7ed3\u679c" + sha2code);
                    int state3 = Integer.parseInt(sha2code);
                    // Only status 0 marks the entry uploaded and moves to the next one; 1 and 2
                    // close and stop, and other codes leave the state at MD5ACK so another reply
                    // is read.
                    switch (state3) {
                    case 0:// 校验正常，更新数据库后处理下一个文件
                        dao.updateUploadState(mpics.get(currpic).getMD5());
                        currpic = currpic + 1;
                        currstate = SENDJSONDATA;
                        break;
                    case 1:// 校验异常
                        currstate = NOCONNECT;
                        bWorked = false;
                        closeSocket();// 关闭
                        break;
                    case 2:// 格式异常退出
                        currstate = NOCONNECT;
                        bWorked = false;
                        closeSocket();// 关闭
                        break;
                    default:
                        break;
                    }
                } catch (Exception e) {
                    // A read or parse failure closes the connection and stops the loop, but leaves
                    // currstate at MD5ACK.
                    e.printStackTrace();
                    closeSocket();
                    bWorked = false;
                }
                break;
            default:
                break;
            }
        }
    }
}
