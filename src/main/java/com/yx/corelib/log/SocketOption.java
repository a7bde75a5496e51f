/*
 * Collects log files (.log, .zip, .op) from a directory into SendMsgBean or FILE lists and uploads
 * them to a log server over a socket, using one lazily created holder. The list getters replace
 * the shared static logLists, which the start methods pass to an UploadLogRunnable that runs on
 * ThreadPoolManager's pool D. The runnable works through a state machine: it connects, sends a
 * client-info packet, then for each file sends its name, streams its content in checksummed chunks
 * and sends a CRC32 string, acting on the server's numeric reply after each step and deleting
 * files the server accepts. Only one runnable is kept in uploadLogRunnable. Starting a new upload
 * cancels the old one, and a finishing runnable clears the field only if it still owns it.
 */
package com.yx.corelib.log;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileChecksum;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.model.FILE;
import com.yx.corelib.model.SendMsgBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * 日志操作类
 */

public class SocketOption {
    /**
     * Lazily created single instance returned by getInstances.
     */
    private static SocketOption instances;
    /**
     * Shared result of the file-list getters; each getter assigns a fresh list here, so a
     * reference taken earlier keeps the old contents.
     */
    public static List<SendMsgBean> logLists = new ArrayList<>();
    /**
     * Set by getSendLogFileList to the latest FILE list it built.
     */
    public List<FILE> logFileList =null;
    /**
     * The upload currently handed to the pool, or null; the start methods replace it, and
     * cancleUploadRunnable or the runnable itself clears it when its loop ends.
     */
    public UploadLogRunnable uploadLogRunnable=null;
    /**
     * Only read and written through getisAutoUploadLog and setIsAutoUploadLog in this class.
     */
    public boolean isAutoUploadLog = true;

    private SocketOption() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SocketOption getInstances() {
        if (instances == null) {
            instances = new SocketOption();
        }
        return instances;
    }

    /**
     * Returns the shared list itself, so callers see whatever the latest getter stored.
     */
    public static List<SendMsgBean> getLogLists() {
        return logLists;
    }


    /**
     * Counts '-' matches and stops at the second, then returns where that match starts; for
     * "ab-cd-ef" the matches are at 2 and 5, so 5 is returned.
     */
    private int getSecondIndex(String src) {


        Pattern pattern = Pattern.compile("-");
        Matcher matcher = pattern.matcher(src);
        int counts = 0;
        while (matcher.find()) {
            counts++;
            if (counts == 2) {
                break;
            }
        }

        int index = matcher.start();
        LogUtil.debug("indexer", "'-'第二次出现的位置是：" + index);
        return index;
    }

    /**
     * 检测字符串出现的次数
     */
    private int getSubCount(String srcText, String findText) {
        // The search restarts after the end of each hit, so matches never overlap: counting "aa"
        // in "aaaa" finds positions 0 and 2 and returns 2, not 3.
        int count = 0;
        int index = 0;
        while ((index = srcText.indexOf(findText, index)) != -1) { //如果index不等于-1，表示有找到的字符串
            index = index + findText.length();//移动索引，在字符串后面再次寻找
            count++;
        }
        return count;
    }

    private void sortLogList() {
        try {
            // Reverses the shared list in place; listFiles promises no order, so the result is the
            // directory listing order turned around.
            Collections.reverse(logLists);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the current upload by clearing its run flag and closing its socket so that a blocked
     * read or write fails. It then asks pool D to cancel the task and drops the reference so a new
     * upload can be stored.
     */
    public  void cancleUploadRunnable(){
        if(uploadLogRunnable !=null){
            LogUtil.error("uploader"," cancleUploadRunnable-------");
            uploadLogRunnable.interruptRunnable();
            ThreadPoolManager.getInstance().getPoolD().cancel(uploadLogRunnable);
            uploadLogRunnable =null;
        }
    }

    /**
     * Builds a new logLists from the .log, .zip and .op files directly inside filePath, with type
     * 0, the file name as message, the File itself and its size. A missing or unlistable directory
     * gives an empty list, and the list is reversed before it is returned.
     */
    public List<SendMsgBean> getLogFileList(String filePath) {
        logLists = new ArrayList<>();
        File file = new File(filePath);
        File[] fs = file.listFiles();
        if (fs==null){
            return logLists;
        }
        for (File f : fs) {
            if (f.getName().endsWith(".log")||f.getName().endsWith(".zip")||f.getName().endsWith(".op")) {
                SendMsgBean bean = new SendMsgBean();
                bean.setType(0);
                bean.setMsg(f.getName());
                bean.setSendFile(f);
                try {
                    // If reading the size fails, only the size stays unset; the file is still
                    // listed.
                    bean.setSize(FileUtil.getFileSize(f));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logLists.add(bean);
            }
        }

        try{
            sortLogList();
        }catch (Exception e){
            e.printStackTrace();
        }


        return logLists;
    }


    /**
     * Same collection as getLogFileList, with each name logged, but the listing order is kept;
     * this is the list the automatic upload paths send.
     */
    public List<SendMsgBean> getSendFileList(String filePath) {
        logLists = new ArrayList<>();
        File file = new File(filePath);
        File[] fs = file.listFiles();
        if (fs==null){
            return logLists;
        }
        for (File f : fs) {
            if (f.getName().endsWith(".log")||f.getName().endsWith(".op")||f.getName().endsWith(".zip")) {
                SendMsgBean bean = new SendMsgBean();
                bean.setType(0);
                bean.setMsg(f.getName());
                bean.setSendFile(f);
                LogUtil.info("collector", "准备日志 name="+bean.getMsg());
                try {
                    bean.setSize(FileUtil.getFileSize(f));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logLists.add(bean);
            }
        }
        return logLists;
    }

    /**
     * Builds FILE entries holding only name and size for .log and .zip files. With 50 or fewer
     * matches the list is reversed below. Once 50 entries are held and another matching file turns
     * up, the method returns those 50 in listing order without the reversal.
     */
    public List<FILE> getSendLogFileList(String filePath) {
        logFileList = new ArrayList<>();
        File file = new File(filePath);
        File[] fs = file.listFiles();
        if (fs==null){
            return logFileList;
        }
        for (File f : fs) {
            if(f.getName().endsWith(".log")||f.getName().endsWith(".zip")) {
                FILE bean = new FILE();
                bean.setNAME(f.getName());
                try {
                    bean.setSIZE(FileUtil.getFileSize(f));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(logFileList.size()>=50){
                    return logFileList;
                }
                logFileList.add(bean);
            }
        }

        Collections.reverse(logFileList);

        return logFileList;
    }

    /**
     * 指定上传的文件，与传入的文件名相匹配就进行上传
     */
    public List<SendMsgBean> getassignFileList(String[] assignFileName,String filePath) {
        // Every file is compared against every requested name, so a name given twice in
        // assignFileName adds that file twice. Requested names ending in .op never match, because
        // only .log and .zip pass the check.
        logLists = new ArrayList<>();
        File file = new File(filePath);
        File[] fs = file.listFiles();
        if (fs==null){
            return logLists;
        }
        for (File f : fs) {
            for (int i=0;i<assignFileName.length;i++){
                if(f.getName().endsWith(".log")||f.getName().endsWith(".zip")) {
                    if (assignFileName[i].equals(f.getName())){
                        SendMsgBean bean = new SendMsgBean();
                        bean.setType(0);
                        bean.setMsg(f.getName());
                        bean.setSendFile(f);
                        try {
                            bean.setSize(FileUtil.getFileSize(f));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        logLists.add(bean);
                    }
                }
            }
        }


        // Reversed the same way as in getLogFileList.
        sortLogList();
        return logLists;
    }

    public boolean getisAutoUploadLog() {

        return isAutoUploadLog;
    }

    /**
     * Cancels any running upload before storing and starting the new one, so the field points at
     * the latest runnable. The given list is sent as it is; an empty list makes the runnable
     * report success right after the client handshake.
     */
    public void openSendLogThreadWithCallBack(LogUploadCallBack callback, List<SendMsgBean> list) {
        LogUtil.error("uploader"," openSendLogThreadWithCallBack--"+uploadLogRunnable);
        cancleUploadRunnable();

        uploadLogRunnable = new UploadLogRunnable(callback, list);
        ThreadPoolManager.getInstance().getPoolD().execute(uploadLogRunnable);
    }

    /**
     * Starts a background upload of everything in DiagnosticStorage.logDirPath without a callback,
     * but only when no runnable is stored; a running upload is left alone.
     */
    public void openSendRecvThread(){

        LogUtil.error("uploader"," 后台uploadLogRunnable--"+uploadLogRunnable);
        if(uploadLogRunnable==null){
            // The return value is not needed because the call also stores its list in logLists,
            // which the next line passes on.
            getSendFileList(DiagnosticStorage.logDirPath);
            uploadLogRunnable = new UploadLogRunnable(null,logLists);
            LogUtil.error("uploader"," uploadLogRunnable = new UploadLogRunnable(null, logLists);");
            try {
                ThreadPoolManager.getInstance().getPoolD().execute(uploadLogRunnable);
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }
    /**
     *  是否开启日志自动上传
     */
    public void setIsAutoUploadLog(boolean value) {
        isAutoUploadLog = value;
    }
    /**
     * Cancels any running upload and rebuilds the list from the log directory. When there is
     * nothing to send, it reports success at once and starts no thread.
     */
    public void openSendLogThreadWithCallBack(LogUploadCallBack callback) {
       LogUtil.error("uploader"," openSendLogThreadWithCallBack--"+uploadLogRunnable);
        cancleUploadRunnable();

        getSendFileList(DiagnosticStorage.logDirPath);

        if(logLists==null||logLists.size()==0){
            LogUtil.info("collector", "日志文件size=0");
            if (callback != null) {
                callback.onUploadLogSuccess();
            }
            return;
        }
        LogUtil.info("collector", "日志文件size="+logLists.size());

       uploadLogRunnable = new UploadLogRunnable(callback,logLists);
        ThreadPoolManager.getInstance().getPoolD().execute(uploadLogRunnable);
    }

    /**
     * Upload worker: run() loops on state until isrun is false, and each case does one step and
     * sets the next state. Every exception path and a failed connect set isrun false and report
     * onSocketException, so the loop ends after that step.
     */
    public class UploadLogRunnable implements Runnable {
        public List<SendMsgBean> sendData;

        public LogUploadCallBack callback;

        BufferedInputStream reader;
        /**
         * Volatile because interruptRunnable writes it from another thread while the loop and
         * sendLogData read it.
         */
        private volatile boolean isrun = true;
        private SocketAdapter socket;
        PrintStream writer;
        /**
         * Index into sendData of the file being handled; it advances when the server accepts or
         * finally rejects a file and stays put when the server asks for a retry.
         */
        private int curr = 0;
        private static final int NOCONNECT = 0;
        private static final int HAVECONNECT = 1;
        private static final int RECVCLIENTACK = 2;
        private static final int SENDFILENAME = 3;
        private static final int RECVFILENAMEACK = 4;
        private static final int SENDLOGDATA = 5;
        private static final int RECVCRCACK = 6;
        /**
         * Current step, one of the constants above; starts at NOCONNECT.
         */
        private int state = 0;

        public UploadLogRunnable(LogUploadCallBack c, List<SendMsgBean> data) {
            sendData = data;
            callback = c;
        }

        /**
         * Asks SocketAdapter for an instance bound to the fixed server host and port; any
         * exception is printed and reported as false.
         */
        public boolean openConnection() {
            try {
                socket = SocketAdapter.getSocketAdapterInstance("log-server.example", 10001);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void run() {
            while (true) {
                if (!isrun) {
                    break;
                }
                switch (state) {
                    case NOCONNECT:
                        // A failed connect ends the run with onSocketException; no retry is made.
                        if (!openConnection()) {
                            state = NOCONNECT;
                            isrun = false;
                            if (callback != null) {
                                callback.onSocketException();
                            }
                            break;
                        }
                        try {
                            // Fetches the adapter again through the no-argument accessor and opens
                            // its streams; the PrintStream is autoflushing, so each packet written
                            // with write(byte[]) is flushed at once.
                            socket = SocketAdapter.getSocketAdapterInstance();
                            reader = new BufferedInputStream(socket.openInputStream());
                            writer = new PrintStream(socket.openOutputStream(), true);
                            state = HAVECONNECT;
                        } catch (IOException e) {
                            e.printStackTrace();
                            //链接异常
                            closeSocket();
                            state = NOCONNECT;
                            isrun = false;
                            if (callback != null) {
                                callback.onSocketException();
                            }
                        }
                        break;
                    case HAVECONNECT:
                        // Sends the client-info packet built from the current vehicle type.
                        byte[] b = getClientInfo();
                        try {
                            writer.write(b);
                            state = RECVCLIENTACK;
                        } catch (Exception e) {
                            state = NOCONNECT;
                            isrun = false;
                            closeSocket();
                            e.printStackTrace();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if (callback != null) {
                                callback.onSocketException();
                            }
                        }
                        break;
                    case RECVCLIENTACK:
                        try {
                            // The reply text is parsed as a number. 0 moves on to sending file
                            // names, 1 resends the client info, and 2 deletes every file in
                            // sendData and ends the run with onSocketException. Any other number
                            // leaves the state unchanged, so the next pass reads another reply,
                            // and non-numeric text throws into the failure path.
                            String result = readServiceData();
                            switch (Integer.parseInt(result)) {
                                case 0:
                                    state = SENDFILENAME;
                                    break;
                                case 1:
                                    state = HAVECONNECT;
                                    break;
                                case 2:
                                    state = NOCONNECT;
                                    for (SendMsgBean smb : sendData) {
                                        FileUtil.deleteSingleFile(smb.getSendFile().getAbsolutePath());
                                    }
                                    isrun = false;
                                    if (callback != null) {
                                        callback.onSocketException();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            state = NOCONNECT;
                            isrun = false;
                            closeSocket();
                            e.printStackTrace();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if (callback != null) {
                                callback.onSocketException();
                            }
                        }

                        break;
                    case SENDFILENAME:
                        // When every file has been handled, this branch closes the socket, resets
                        // curr and reports onUploadLogSuccess; it is the runnable's only success
                        // exit.
                        if (curr < sendData.size()) {
                            byte[] cc = getFileNamebyte(sendData.get(curr).getMsg());
                            try {
                                writer.write(cc);
                                state = RECVFILENAMEACK;
                            } catch (Exception e) {
                                state = NOCONNECT;
                                isrun = false;
                                closeSocket();
                                e.printStackTrace();
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                if (callback != null) {
                                    callback.onSocketException();
                                }
                            }
                        } else {
                            state = NOCONNECT;
                            isrun = false;
                            curr = 0;
                            closeSocket();
                            if (callback != null) {
                                callback.onUploadLogSuccess();
                            }
                        }
                        break;
                    case RECVFILENAMEACK:
                        try {
                            // Reply to a file name: 0 starts streaming the file, 1 sends the same
                            // name again, and 2 deletes the local file and moves to the next one
                            // without sending its content.
                            String result2 = readServiceData();
                            switch (Integer.parseInt(result2)) {
                                case 0:
                                    state = SENDLOGDATA;
                                    break;
                                case 1:
                                    state = SENDFILENAME;
                                    break;
                                case 2:
                                    FileUtil.deleteSingleFile(sendData.get(curr).getSendFile().getAbsolutePath());
                                    state = SENDFILENAME;
                                    curr++;
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            state = NOCONNECT;
                            isrun = false;
                            e.printStackTrace();
                            closeSocket();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if (callback != null) {
                                callback.onSocketException();
                            }
                        }

                        break;
                    case SENDLOGDATA:
                        // Opens the current file, reports its index through onUploadPosition and
                        // streams it in chunks. It then sends the CRC32 text of the bytes read and
                        // reports onUploadCRC, while try-with-resources closes the file on every
                        // path.
                        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(sendData.get(curr).getSendFile().getAbsoluteFile()))) {
                            if (callback != null) {
                                callback.onUploadPosition(curr);
                            }
                            String crcstr = sendLogData(writer, bufferedInputStream, callback);
                            sendCRC(writer, crcstr);
                            if (callback != null) {
                                callback.onUploadCRC();
                            }
                            state = RECVCRCACK;
                        } catch (Exception e) {
                            state = NOCONNECT;
                            isrun = false;
                            closeSocket();
                            e.printStackTrace();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if (callback != null) {
                                callback.onSocketException();
                            }
                        }
                        break;
                    case RECVCRCACK:
                        try {
                            // Reply to the CRC: 0 deletes the sent file and moves on, 1 sends the
                            // same file again starting from its name, and 2 moves on but keeps the
                            // local file. Any other value leads to another read.
                            String ress = readServiceData();
                            LogUtil.error("uploader", "服务器返回crc" + ress);
                            switch (Integer.parseInt(ress)) {
                                case 0:
                                    FileUtil.deleteSingleFile(sendData.get(curr).getSendFile().getAbsolutePath());
                                    curr++;
                                    state = SENDFILENAME;
                                    break;
                                case 1:
                                    LogUtil.error("uploader", "服务器crc校验失败 1....");
                                    state = SENDFILENAME;
                                    break;
                                case 2:
                                    LogUtil.error("uploader", "服务器crc校验失败 2 ....");
                                    curr++;
                                    state = SENDFILENAME;
                                    break;
                                default:
                                    break;
                            }

                        } catch (Exception e) {
                            // The state is not reset here, but clearing isrun still ends the loop.
                            e.printStackTrace();
                            closeSocket();
                            isrun = false;
                            if (callback != null) {
                                callback.onSocketException();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            // Runs however the loop ended. The outer field is then cleared only if it still refers
            // to this runnable, so a newer upload started in the meantime stays stored.
            try {
                closeSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uploadLogRunnable == this) {
                uploadLogRunnable = null;
            }
        }

        /**
         * Synchronized because the worker thread and interruptRunnable, called from another
         * thread, can close the same streams; nulling the fields makes a later call close nothing.
         */
        private synchronized void closeSocket() {
            try {
                if (socket != null) {
                    socket.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    writer.close();
                }
                socket = null;
                reader = null;
                writer = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        public void interruptRunnable(){
            isrun =false;
            closeSocket();
        }

        /**
         * Builds a name packet with header bytes 0x00 0x10, the total packet length from
         * HexUtils.intToBytes, the name in the platform default charset from offset 6, and a
         * one-byte sum. For "a.log" the array is 6 + 5 + 1 = 12 bytes and the length field holds
         * 12.
         */
        private byte[] getFileNamebyte(String fileName) {
            byte[] data = new byte[6 + fileName.getBytes().length + 1];
            int i = 0;
            data[i++] = 0x00;
            data[i++] = 0x10;
            byte[] b = HexUtils.intToBytes(data.length);
            System.arraycopy(b, 0, data, i, b.length);
            i = i + b.length;
            byte[] bName = fileName.getBytes();
            System.arraycopy(bName, 0, data, i, bName.length);
            // The sum adds every byte while the last slot is still 0, wrapping modulo 256, and is
            // then stored in that slot; sendFileData, sendCRC and getClientInfo use the same rule.
            byte checkSum = 0;
            for (byte dat : data) {
                checkSum += dat;
            }
            data[data.length - 1] = checkSum;
            return data;
        }

        /**
         * Reads the file 1024 bytes at a time until end of file or until isrun is cleared, wraps
         * each chunk with sendFileData and writes it, then pauses 30 ms. The CRC32 covers exactly
         * the bytes read and is returned as text from FileChecksum.toPaddedHex.
         */
        private String sendLogData(PrintStream printStream, BufferedInputStream reader
                , LogUploadCallBack callBack
        ) throws IOException {
            CRC32 crc32 = new CRC32();
            byte[] tmp = new byte[1024];
            int len = -1;
            while ((len = reader.read(tmp)) != -1 && isrun) {
                printStream.write(sendFileData(len, tmp));
                // PrintStream does not throw on write failures, so checkError is how a broken
                // connection shows up here; it becomes an IOException that sends the caller into
                // its failure path.
                if (printStream.checkError()) {
                    throw new IOException("Write to server failed");
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                crc32.update(tmp, 0, len);
                if (callBack != null) {
                    // The callback gets the byte count of this chunk, not a running total.
                    callBack.onUploadProgress(len);
                }
            }
            String send = FileChecksum.toPaddedHex(crc32.getValue());
            return send;
        }

        /**
         * Same layout with header bytes 0x00 0x30 and the CRC text as payload; the array is 7 +
         * text length, so an 8-character string gives 15 bytes and a length field of 15.
         */
        private void sendCRC(PrintStream printStream, String mCRC) throws IOException {
            byte[] fb = mCRC.getBytes();
            byte[] lenB = HexUtils.intToBytes(7 + fb.length);
            byte[] data = new byte[7 + fb.length];
            int j = 0;
            data[j++] = 0x00;
            data[j++] = 0x30;
            System.arraycopy(lenB, 0, data, j, lenB.length);
            j = j + lenB.length;
            System.arraycopy(fb, 0, data, j, fb.length);

            // CheckSum
            byte checkSum = 0;
            for (byte dat : data) {
                checkSum += dat;
            }
            data[data.length - 1] = checkSum;
            printStream.write(data);
            LogUtil.error("uploader", "发送文件crc" + mCRC + "crcstr!");
        }

        /**
         * Data packet with header bytes 0x00 0x20 that copies only the first len bytes of the
         * reused buffer. A full chunk gives 6 + 1024 + 1 = 1031 bytes, and a final 300-byte read
         * gives 307, leaving out stale bytes from earlier reads.
         */
        private byte[] sendFileData(int len, byte[] file) {
            byte[] data = new byte[6 + len + 1];
            int i = 0;
            data[i] = 0x00;
            i++;
            data[i] = 0x20;
            i++;
            byte[] b = HexUtils.intToBytes(data.length);
            System.arraycopy(b, 0, data, i, b.length);
            i = i + b.length;
            byte[] f = new byte[len];
            for (int fi = 0; fi < len; fi++) {
                f[fi] = file[fi];
            }
            System.arraycopy(f, 0, data, i, f.length);
            byte checkSum = 0;
            for (byte dat : data) {
                checkSum += dat;
            }
            data[data.length - 1] = checkSum;
            return data;
        }

        /**
         * Client-info packet whose payload is DiagnosticStorage.currentVehicleType in the platform
         * default charset. keyLength is 0, so s is 0, both header bytes are 0x00, and the first
         * branch copies the payload at offset 6.
         */
        public byte[] getClientInfo() {
            byte[] identification = DiagnosticStorage.currentVehicleType.getBytes();
            int llength = 6 + identification.length + 1;
            int keyLength = 0x00;
            int s = keyLength | 0x00;
            byte[] r = new byte[llength];
            int i = 0;

            r[0] = (byte) ((s >> 8) & 0xFF);
            r[1] = (byte) (s & 0xFF);

            byte[] lengthbyte = HexUtils.intToBytes(llength);
            System.arraycopy(lengthbyte, 0, r, 2, lengthbyte.length);

            if (s == 0) {
                byte[] skv = identification;
                System.arraycopy(skv, 0, r, 6, skv.length);
            } else {
                if (s == 0x01) {
                    byte[] skv = identification;
                    System.arraycopy(skv, 0, r, 6, skv.length);
                }
            }

            // i starts at 0, so the loop sums every byte, including the still-zero last slot,
            // before the result is stored there.
            byte checkSum = 0x00;
            while (i < r.length) {
                checkSum += r[i];
                i++;
            }

            r[r.length - 1] = checkSum;
            return r;
        }

        /**
         * Reads a 6-byte header one byte at a time and takes the total length from bytes 2 to 5,
         * then reads the remaining length - 6 bytes. The last of those is the checksum and is
         * dropped; the rest becomes the reply text. For a total length of 8 the body is 2 bytes
         * and the returned string is one byte such as "0".
         */
        private String readServiceData() throws IOException {
            byte[] b = new byte[6];
            try {
                int len = 0;
                do {
                    byte[] buffer = new byte[1];
                    len += reader.read(buffer);
                    b[len - 1] = buffer[0];
                } while (len != 6);
                // total packet length, big-endian in header bytes 2..5
                int v = ((b[2] << 24) & 0xFF000000) | ((b[3] << 16) & 0xFF0000)
                        | ((b[4] << 8) & 0xFF00) | ((b[5]) & 0xFF);
                // A total under 7 cannot hold header, message and checksum, so it is rejected and
                // the caller takes its failure path.
                if (v < 7) {
                    throw new IOException("invalid packet length: " + v);
                }
                int length = v - 6;
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int len2 = 0;
                do {
                    int c = reader.read();
                    // End of stream while reading the body is reported as an IOException.
                    if (c == -1) {
                        throw new IOException("connection closed");
                    }
                    body.write(c);
                    len2++;
                } while (len2 != length);
                byte[] senByte = body.toByteArray();

                // the last byte is the checksum and is not part of the message
                return new String(senByte, 0, v - 7);
            } catch (Exception e) {
                throw e;
            }
        }
  }
}
