/*
 * Downloads one file from a diagnostic server over a socket and checks it against an MD5 sent by
 * the server. Callers build a SocketDownloader, call run2 to drive a state machine to completion
 * on the calling thread, then read isDownloaded. run2 shares the socket, input, writer and state
 * fields with close, onNetworkError and the packet readers, and every exchange uses a 4-byte
 * little-endian length followed by a body. The first connection sends the handshake and receives a
 * token, then closes; a second connection presents that token, receives file info, streams the
 * file to filePath and finishes with the hash check.
 */
package com.yx.corelib.feedback;

import android.text.TextUtils;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.core.ProgressListener;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DesCipher;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileHashUtil;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.SocketFeedbackAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import lombok.SneakyThrows;

/**
 * One instance handles one download; run2 keeps its local token and byte count only for a single
 * call, so a second call starts from state 0 without the earlier token.
 */
public class SocketDownloader {
    /**
     * Assigned in connect and again in state 0 of run2; close releases it and sets it to null.
     */
    public SocketFeedbackAdapter socket;

    private String deviceId = null;
    private String userId = null;
    private String filePath = null;
    /**
     * Loop flag for run2; each terminal path and onNetworkError clear it, which ends the loop.
     */
    public boolean running = true;
    /**
     * Current step of run2 (0 to 10); state 0 means connect, and it is also the value left after
     * any failure or success.
     */
    public int state = 0;
    /**
     * Wraps the socket input stream; every read method pulls one byte at a time from it, and close
     * sets it to null.
     */
    public BufferedInputStream input = null;
    /**
     * Autoflushing print stream over the socket output; only its write(byte[]) is used, so frames
     * go out as raw bytes.
     */
    public PrintStream writer;
    /**
     * Holds the file-info reply from state 7, whose fifth '|' field gave fileSize.
     */
    public String response;
    // first request, sent while no token has been received yet
    private String handshakeRequest = "YOUR_CLIENT_ID|70001|";
    /**
     * Stays -1 until state 7 parses it; reportProgress divides by it, so progress is only reported
     * after that point.
     */
    private int fileSize = -1;
    /**
     * Set to true only in state 10 when the MD5 matches; a hash mismatch or any error leaves it
     * false.
     */
    public boolean downloaded = false;

    /**
     * Stores the identifiers used to build the token request in states 1 and 5, and the
     * destination file path.
     */
    public SocketDownloader(String deviceId, String userId, String filePath) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.filePath = filePath;
    }


    /**
     * Hashes the file at filePath and compares it case-insensitively with the MD5 text from the
     * server. A hashing exception leaves md5Value null, so a missing or unreadable file gives
     * false, as does a null expected value.
     */
    private boolean verifyMd5(String md5) {
        String md5Value = null;
        try {
            md5Value = FileHashUtil.getFileHash(filePath, "md5");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (md5Value == null) {
            return false;
        }
        if (md5 == null) {
            return false;
        }
        // For example, "ABC123" from the server matches a computed "abc123", because
        // equalsIgnoreCase ignores case.
        if (md5.equalsIgnoreCase(md5Value)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Appends one packet body unchanged; the stream was opened in append mode in state 9.
     */
    private void writeChunk(FileOutputStream fileOutputStream, byte[] data)
            throws IOException {
        fileOutputStream.write(data);
    }

    private void reportProgress(int totalLen) {
        // Converts to float before dividing so integer division does not truncate to 0; 512 bytes
        // of a 2048-byte file gives 0.25 * 100 = 25.
        int progress = (int) (((float) totalLen / fileSize) * 100);
        LogUtil.error("downloadProgress", "downloadProgress---" + progress + "--fileSize--" + fileSize + "--totalLen--" + totalLen);
        // The listener is looked up on each call, so a listener registered during the download
        // still receives later updates.
        ProgressListener progressListener = BaseApplication.getDataService().getmProgressUpdateListener();
        if (progressListener != null) {
            progressListener.onUpdateProgress(progress);
        }
    }

    /**
     * Closes the socket, then the input and writer; the fields are set to null only after all
     * three closes have run.
     */
    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
            if (input != null) {
                input.close();
            }
            if (writer != null) {
                writer.close();
            }
            socket = null;
            input = null;
            writer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends run2 after a failed read or write: it stops the loop, releases the connection and posts
     * a long toast on the UI thread.
     */
    public void onNetworkError() {
        state = 0;
        running = false;
        close();
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtils.getContext(), "网络错误，请稍后重试!", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Opens the adapter for the configured server address on port 211; an IOException returns
     * false, and run2 then stops without a toast.
     */
    public boolean connect() {
        try {
            socket = SocketFeedbackAdapter.getSocketAdapterInstance(DiagnosticStorage.serverIpAddress, 211);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Meaningful only after run2 returns; it is true only when the received file matched the
     * server's MD5.
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    // packet = 4-byte little-endian length followed by that many bytes
    @SneakyThrows
    public byte[] readPacket() {
        // Reads a length header and then exactly that many body bytes, one byte per read call.
        // Each call adds read's return value to a counter and stores the byte at counter - 1, so
        // the loops end when the counter reaches 4 and then len.
        byte[] bOne = new byte[1];
        byte[] lenReceive;
        int totalRead = 0;
        try {
            lenReceive = new byte[4];
            do {
                totalRead += input.read(bOne);
                lenReceive[(totalRead - 1)] = bOne[0];
            } while (totalRead != 4);
        } catch (Exception e) {
            throw e;
        }
        // Each byte is masked before it is combined, so sign extension cannot spread. For example,
        // header bytes 0x10 0x01 0x00 0x00 give 0x0110 = 272.
        int len = lenReceive[0] & 0xFF | lenReceive[1] << 8 & 0xFF00 | lenReceive[2] << 16 & 0xFF0000 | lenReceive[3] << 24 & 0xFF000000;


        int read = 0;
        // A len of 0 still enters the do-while and reads one byte before it checks the count.
        byte[] packet = new byte[len];
        try {
            do {
                read += input.read(bOne);
                packet[(read - 1)] = bOne[0];
            } while (read != len);
        } catch (Exception e) {
            throw e;
        }
        return packet;
    }

    // reads a packet and keeps every even byte (low byte of each 16-bit char)
    @SneakyThrows
    public String readPacketStringA() {
        // Frames a packet the same way readPacket does, then keeps bytes 0, 2, 4 and so on. For
        // example, the 4-byte body 'o',0,'k',0 becomes "ok". The result is built with the platform
        // default charset.
        byte[] bOne = new byte[1];
        byte[] lenReceive;
        int totalRead = 0;
        try {
            lenReceive = new byte[4];
            do {
                totalRead += input.read(bOne);
                lenReceive[(totalRead - 1)] = bOne[0];
            } while (totalRead != 4);
        } catch (Exception e) {
            throw e;
        }
        int len = lenReceive[0] & 0xFF | lenReceive[1] << 8 & 0xFF00 | lenReceive[2] << 16 & 0xFF0000 | lenReceive[3] << 24 & 0xFF000000;


        int read = 0;
        byte[] data = new byte[len];
        try {
            do {
                read += input.read(bOne);
                data[(read - 1)] = bOne[0];
            } while (read != len);
        } catch (Exception e) {
            throw e;
        }

        // The output holds half the body length, because each character arrives as two bytes with
        // the low byte first.
        byte[] tmp = new byte[len / 2];
        for (int i = 0; i < len; i++) {
            if (i % 2 == 0) {
                tmp[(i / 2)] = data[i];
            }
        }
        return new String(tmp);
    }

    /**
     * Reads the same way as readPacketStringA; run2 uses it in state 4 to receive the access
     * token.
     */
    @SneakyThrows
    public String readPacketStringB() {
        byte[] bOne = new byte[1];
        byte[] lenReceive;
        int totalRead = 0;
        try {
            lenReceive = new byte[4];
            do {
                totalRead += input.read(bOne);
                lenReceive[(totalRead - 1)] = bOne[0];
            } while (totalRead != 4);
        } catch (Exception e) {
            throw e;
        }
        int len = lenReceive[0] & 0xFF | lenReceive[1] << 8 & 0xFF00 | lenReceive[2] << 16 & 0xFF0000 | lenReceive[3] << 24 & 0xFF000000;


        int read = 0;
        byte[] data = new byte[len];
        try {
            do {
                read += input.read(bOne);
                data[(read - 1)] = bOne[0];
            } while (read != len);
        } catch (Exception e) {
            throw e;
        }

        byte[] tmp = new byte[len / 2];
        for (int i = 0; i < len; i++) {
            if (i % 2 == 0) {
                tmp[(i / 2)] = data[i];
            }
        }
        return new String(tmp);
    }

    /**
     * Reads the same way as readPacketStringA; run2 uses it in state 5 for the server's reply to
     * the token request.
     */
    @SneakyThrows
    public String readPacketStringC() {
        byte[] bOne = new byte[1];
        byte[] lenReceive;
        int totalRead = 0;
        try {
            lenReceive = new byte[4];
            do {
                totalRead += input.read(bOne);
                lenReceive[(totalRead - 1)] = bOne[0];
            } while (totalRead != 4);
        } catch (Exception e) {
            throw e;
        }
        int len = lenReceive[0] & 0xFF | lenReceive[1] << 8 & 0xFF00 | lenReceive[2] << 16 & 0xFF0000 | lenReceive[3] << 24 & 0xFF000000;


        int read = 0;
        byte[] data = new byte[len];
        try {
            do {
                read += input.read(bOne);
                data[(read - 1)] = bOne[0];
            } while (read != len);
        } catch (Exception e) {
            throw e;
        }

        byte[] tmp = new byte[len / 2];
        for (int i = 0; i < len; i++) {
            if (i % 2 == 0) {
                tmp[(i / 2)] = data[i];
            }
        }
        return new String(tmp);
    }

    /**
     * Reads the same way as readPacketStringA; run2 uses it in state 7 for the '|'-separated file
     * info.
     */
    @SneakyThrows
    public String readPacketStringD() {
        byte[] bOne = new byte[1];
        byte[] lenReceive;
        int totalRead = 0;
        try {
            lenReceive = new byte[4];
            do {
                totalRead += input.read(bOne);
                lenReceive[(totalRead - 1)] = bOne[0];
            } while (totalRead != 4);
        } catch (Exception e) {
            throw e;
        }
        int len = lenReceive[0] & 0xFF | lenReceive[1] << 8 & 0xFF00 | lenReceive[2] << 16 & 0xFF0000 | lenReceive[3] << 24 & 0xFF000000;


        int read = 0;
        byte[] data = new byte[len];
        try {
            do {
                read += input.read(bOne);
                data[(read - 1)] = bOne[0];
            } while (read != len);
        } catch (Exception e) {
            throw e;
        }

        byte[] tmp = new byte[len / 2];
        for (int i = 0; i < len; i++) {
            if (i % 2 == 0) {
                tmp[(i / 2)] = data[i];
            }
        }
        return new String(tmp);
    }

    /**
     * Reads the same way as readPacketStringA, with the whole read inside one try block; run2 uses
     * it in state 2 for the handshake reply.
     */
    @SneakyThrows
    public String readPacketStringE() {
        try {
            byte[] bOne = new byte[1];
            byte[] lenReceive = new byte[4];
            int totalRead = 0;
            do {
                totalRead += input.read(bOne);
                lenReceive[(totalRead - 1)] = bOne[0];
            } while (totalRead != 4);
            int len = lenReceive[0] & 0xFF | lenReceive[1] << 8 & 0xFF00 | lenReceive[2] << 16 & 0xFF0000 | lenReceive[3] << 24 & 0xFF000000;


            int read = 0;
            byte[] data = new byte[len];
            do {
                read += input.read(bOne);
                data[(read - 1)] = bOne[0];
            } while (read != len);

            byte[] tmp = new byte[len / 2];
            for (int i = 0; i < len; i++) {
                if (i % 2 == 0) {
                    tmp[(i / 2)] = data[i];
                }
            }
            return new String(tmp);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Produces the two-byte-per-character form that the string readers undo. "0|0" is three bytes,
     * so the result is 6 bytes: '0',0,'|',0,'0',0.
     */
    public byte[] encodeZeroRequest() {
        byte[] bytes = "0|0".getBytes();
        byte[] output = new byte[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            output[(i * 2)] = bytes[i];
            output[(i * 2 + 1)] = 0;
        }
        return output;
    }

    /**
     * Same encoding as encodeZeroRequest; "ok" becomes the 4 bytes 'o',0,'k',0, sent with the
     * header 04 00 00 00.
     */
    public byte[] encodeOkReply() {
        byte[] bytes = "ok".getBytes();
        byte[] output = new byte[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            output[(i * 2)] = bytes[i];
            output[(i * 2 + 1)] = 0;
        }
        return output;
    }

    // protocol state machine: handshake, token, file info, file data, md5 check
    @SneakyThrows
    public void run2() {
        // Locals persist across loop iterations: oldAccessToken survives the reconnect after state
        // 4, and totalLen accumulates across packets in state 9.
        response = null;
        String oldAccessToken = null;
        FileOutputStream fileOutputStream = null;
        // Counts body bytes, including any short packet that is not a control message, so progress
        // reflects every chunk written.
        int totalLen = 0;
        while (running) {
            switch (state) {
                case 0:
                    // After connect succeeds, the no-argument factory call supplies the socket
                    // whose streams are opened here.
                    if (connect()) {
                        try {
                            socket = SocketFeedbackAdapter.getSocketAdapterInstance();
                            input = new BufferedInputStream(socket.openInputStream());
                            writer = new PrintStream(socket.openOutputStream(), true);
                            state = 1;
                        } catch (IOException e) {
                            e.printStackTrace();
                            onNetworkError();
                        }

                    } else {
                        state = 0;
                        running = false;
                    }
                    break;
                case 1:
                    byte[] payload;
                    try {
                        // With no token yet, this sends the handshake and waits in state 2. After
                        // state 4 has stored a token, it sends the encrypted token request and
                        // waits in state 5 instead.
                        if (!TextUtils.isEmpty(oldAccessToken)) {
                            payload = DesCipher.encryptDesUtf16Bytes(oldAccessToken + "|70003|KC" + userId + "#1001#" + deviceId + "|");
                        } else {
                            payload = DesCipher.encryptDesUtf16Bytes(handshakeRequest);
                        }
                        if (payload != null) {
                            // Little-endian length header; a 40-byte payload is sent as 28 00 00
                            // 00, the inverse of the decoding in readPacket.
                            byte[] lenPacket = new byte[4];
                            lenPacket[0] = (byte) (payload.length & 0xFF);
                            lenPacket[1] = (byte) ((payload.length & 0xFF00) >> 8);
                            lenPacket[2] = (byte) ((payload.length & 0xFF0000) >> 16);
                            lenPacket[3] = (byte) ((payload.length & 0xFF000000) >> 24);
                            writer.write(lenPacket);
                            writer.write(payload);
                            // The branch is checked again after sending so that the next state
                            // matches the request just written.
                            if (!TextUtils.isEmpty(oldAccessToken)) {
                                state = 5;
                            } else {
                                state = 2;
                            }
                        } else {
                            close();
                            state = 0;
                            running = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onNetworkError();
                    }

                    break;
                case 2:
                    try {
                        // Any reply other than the exact expected text, including "ko", closes the
                        // connection and ends the loop.
                        String str = readPacketStringE();
                        if (str != null) {
                            if ("ko".equals(str)) {
                                close();
                                state = 0;
                                running = false;
                            } else if ("ED1C5F9F8CF1ABDD0B99932EF0DA065831C43D030D25A40C4E641C10186A626D6B9DD69FEB29D95B5D68EF91A6B363E7".equals(str)) {
                                state = 3;
                            } else {
                                close();
                                state = 0;
                                running = false;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        onNetworkError();
                    }
                    break;
                case 3:
                    try {
                        // Acknowledges the handshake and then waits in state 4 for the token on
                        // the same connection.
                        byte[] okReplay = encodeOkReply();
                        byte[] lenPacket = new byte[4];
                        lenPacket[0] = (byte) (okReplay.length & 0xFF);
                        lenPacket[1] = (byte) ((okReplay.length & 0xFF00) >> 8);
                        lenPacket[2] = (byte) ((okReplay.length & 0xFF0000) >> 16);
                        lenPacket[3] = (byte) ((okReplay.length & 0xFF000000) >> 24);
                        writer.write(lenPacket);
                        writer.write(okReplay);

                        state = 4;
                    } catch (Exception e) {
                        e.printStackTrace();
                        onNetworkError();
                    }
                    break;
                case 4:
                    try {
                        // Saving the token and returning to state 0 makes the loop reconnect and
                        // send the token request; the first connection is closed first.
                        oldAccessToken = readPacketStringB();
                        close();
                        state = 0;
                        // Waits half a second before state 0 opens the second connection.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onNetworkError();
                    }
                    break;
                case 5:
                    try {
                        String token2 = readPacketStringC();

                        // The reply must equal the same request string encrypted with
                        // encryptDesUpperBytes and read back as UTF-8 text. Any difference ends
                        // the download without a toast.
                        String expected = new String(DesCipher.encryptDesUpperBytes(oldAccessToken + "|70003|KC" + userId + "#1001#" + deviceId + "|"), "UTF-8");
                        if (token2.equals(expected)) {
                            state = 6;
                        } else {
                            state = 0;
                            running = false;
                            close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onNetworkError();
                    }
                    break;
                case 6:
                    try {
                        byte[] okReplay = encodeOkReply();
                        byte[] lenPacket = new byte[4];
                        lenPacket[0] = (byte) (okReplay.length & 0xFF);
                        lenPacket[1] = (byte) ((okReplay.length & 0xFF00) >> 8);
                        lenPacket[2] = (byte) ((okReplay.length & 0xFF0000) >> 16);
                        lenPacket[3] = (byte) ((okReplay.length & 0xFF000000) >> 24);
                        writer.write(lenPacket);
                        writer.write(okReplay);

                        state = 7;
                    } catch (Exception e) {
                        e.printStackTrace();
                        onNetworkError();
                    }
                    break;
                case 7:
                    try {
                        response = readPacketStringD();
                        // Any reply containing "error_info" ends the download. Otherwise the text
                        // is split on '|'.
                        if (response != null && !response.contains("error_info")) {
                            System.out.print("12313");
                            String[] array = response.split("\\|");
                            // The fifth field is taken as the byte length of the file; for
                            // "a|b|c|d|2048|..." fileSize becomes 2048. A non-numeric field or
                            // fewer fields throws, and the catch reports a network error.
                            fileSize = Integer.parseInt(array[4]);
                            state = 8;
                        } else {
                            state = 0;
                            running = false;
                            close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onNetworkError();
                    }
                    break;
                case 8:
                    try {
                        // Sends "0|0" in the two-byte form; after this the server streams the file
                        // in state 9.
                        byte[] zeroReplay = encodeZeroRequest();
                        byte[] lenPacket = new byte[4];
                        lenPacket[0] = (byte) (zeroReplay.length & 0xFF);
                        lenPacket[1] = (byte) ((zeroReplay.length & 0xFF00) >> 8);
                        lenPacket[2] = (byte) ((zeroReplay.length & 0xFF0000) >> 16);
                        lenPacket[3] = (byte) ((zeroReplay.length & 0xFF000000) >> 24);
                        writer.write(lenPacket);
                        writer.write(zeroReplay);

                        state = 9;
                    } catch (IOException e) {
                        e.printStackTrace();
                        onNetworkError();
                    }
                    break;
                case 9:
                    try {
                        File file = new File(filePath);
                        // Any existing file is deleted and recreated empty, so the append-mode
                        // stream below starts from zero bytes.
                        if (file.exists()) {
                            FileUtil.deleteFile(filePath);
                        }
                        if (!file.exists()) {
                            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            file.createNewFile();
                        }
                        fileOutputStream = new FileOutputStream(file, true);
                        // Each packet is either a chunk to append or, when its body is under 30
                        // bytes, possibly a control message. The loop exits only on "ko", on
                        // "file_send_com" or on an exception.
                        while (true) {
                            byte[] data = readPacket();
                            // short packets may be control messages
                            if (data.length < 30) {
                                // Short bodies are decoded like the string readers, keeping the
                                // even-index bytes, and read as UTF-8. A short body that is
                                // neither control word is written to the file as data.
                                byte[] tmp = new byte[data.length / 2];
                                for (int i = 0; i < data.length; i++) {
                                    if (i % 2 == 0) {
                                        tmp[(i / 2)] = data[i];
                                    }
                                }
                                String str = new String(tmp, "utf-8");
                                if ("ko".equals(str)) {
                                    state = 0;
                                    running = false;
                                    close();
                                    FileUtil.deleteFile(filePath);
                                    // This break leaves the while loop; the switch break after the
                                    // finally block then ends the step with running false.
                                    break;
                                } else if ("file_send_com".equals(str)) {
                                    state = 10;
                                    break;
                                }
                            }
                            totalLen += data.length;
                            reportProgress(totalLen);

                            // Progress is reported before the chunk is written, so the last
                            // percentage counts bytes that are being appended.
                            writeChunk(fileOutputStream, data);
                        }
                    } catch (Exception e) {
                        // A read, write or file error abandons the transfer, posts a failure toast
                        // and deletes the partial file.
                        e.printStackTrace();
                        state = 0;
                        running = false;
                        close();
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AppUtils.getContext(), "下载失败，请稍后重试!", Toast.LENGTH_LONG).show();
                            }
                        });
                        FileUtil.deleteFile(filePath);
                    } finally {
                        // Runs on every exit from the packet loop, so the file is closed before
                        // state 10 hashes it.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    break;
                case 10:
                    try {
                        // The server sends the expected MD5 after "file_send_com". A mismatch
                        // deletes the file and shows the failure toast.
                        String md5 = readPacketStringA();
                        boolean ok = verifyMd5(md5);
                        if (ok) {
                            downloaded = true;
                        } else {
                            FileUtil.deleteFile(filePath);
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AppUtils.getContext(), "下载失败，请稍后重试!", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        FileUtil.deleteFile(filePath);
                        e.printStackTrace();
                        state = 0;
                        running = false;
                        close();
                    }
                    // Whatever the MD5 outcome, state 10 is the last step: the loop stops and the
                    // connection is released.
                    state = 0;
                    running = false;
                    close();
                    break;
                default:
                    break;
            }
        }
    }

}
