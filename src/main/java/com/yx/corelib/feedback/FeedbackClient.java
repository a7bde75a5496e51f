/*
 * Runs a blocking socket handshake over two connections and stores the server's decrypted reply in
 * result. runStateMachine loops on the state field while running is true. The first connection
 * sends a request, checks the acknowledgement, sends "ok" and reads a session key. The second
 * connection sends a request built from that key, checks the verification reply, sends "ok" and
 * reads the result. Each frame is a 4-byte little-endian length followed by the payload. Incoming
 * payloads keep only their even-position bytes, and the outgoing "ok" has a zero byte after each
 * character. The adapter, reader and writer fields are shared by all states and released by
 * closeStreams.
 */
package com.yx.corelib.feedback;

import android.text.TextUtils;
import android.widget.Toast;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DesCipher;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.log.SocketFeedbackAdapter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.PrintStream;

public class FeedbackClient {

    /**
     * Set by connectSocket and fetched again in state 0. The reader and writer wrap its streams,
     * and closeStreams nulls all three.
     */
    public SocketFeedbackAdapter socketAdapter;
    public BufferedInputStream reader;
    public PrintStream writer;
    /**
     * Loop flag for runStateMachine. It is cleared on success in state 7 and on the failure paths,
     * which ends the loop after the current case.
     */
    public boolean running = true;
    /**
     * Current handshake step, 0 to 7. It goes back to 0 before the reconnect in state 4 and
     * whenever the run stops.
     */
    public int state = 0;

    /**
     * Cleared at the start of runStateMachine and set only in state 7, so it stays null unless the
     * handshake completes.
     */
    public String result;
    private String deviceId;
    /**
     * Request body that state 1 encrypts and sends while no session key is held.
     */
    private String sessionPrefix = "<APP_ID>|70001|";

    public FeedbackClient(String deviceId) {
        this.reader = null;
        this.deviceId = deviceId;
    }

    /**
     * Closes the adapter, then the reader, then the writer, skipping any that is null, and nulls
     * all three afterwards. An exception from a close is printed and skips the remaining closes
     * and the nulling.
     */
    public void closeStreams() {
        try {
            if (socketAdapter != null) {
                socketAdapter.close();
            }
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
            socketAdapter = null;
            writer = null;
            reader = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理网络错误, 包括网络超时与网络断开
     */
    public void handleNetworkError() {
        // Resetting state and clearing running makes runStateMachine exit after the current case
        // instead of retrying.
        state = 0;
        running = false;
        closeStreams();
        // The toast is posted through AppUtils.runOnUiThread so this can be called from whatever
        // thread runs the blocking loop.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtils.getContext(),
                        "网络错误，请稍后重试!", Toast.LENGTH_LONG).show();
            }
        });
    }

    public boolean connectSocket() {
        try {
            // An IOException is printed and returned as false, and state 0 handles false by
            // stopping with no toast.
            socketAdapter = SocketFeedbackAdapter.getSocketAdapterInstance(DiagnosticStorage.serverIpAddress, 211);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Meant to be read after runStateMachine returns. A null value means the handshake did not
     * finish.
     */
    public String getResult() {
        return result;
    }

    /**
     * 读取一帧: 4 字节小端长度, 之后的数据只保留偶数位置的字节
     */
    public String readSessionKey() {
        // Bytes are read one at a time. len adds each read's return value and the byte goes to
        // index len - 1, so the loop ends once exactly 4 header bytes have arrived.
        byte[] readBuf = new byte[1];
        byte lengthByte[] = new byte[4];

        try {
            int length = 0;
            int len = 0;
            do {
                len += reader.read(readBuf);
                lengthByte[len - 1] = readBuf[0];
            } while (len != 4);

            // Assembles the little-endian length, masking each shifted byte so a high bit cannot
            // sign-extend. For example, the bytes 0x2C 0x01 0x00 0x00 give 300.
            length = (lengthByte[0] & 0x000000FF) | (lengthByte[1] << 8 & 0xFF00) | (lengthByte[2] << 16 & 0xFF0000)
                    | (lengthByte[3] << 24 & 0xFF000000);
            byte[] rb = new byte[length];
            len = 0;
            // Reads exactly length payload bytes in the same byte-at-a-time way, blocking until
            // they arrive.
            do {
                len += reader.read(readBuf);
                rb[len - 1] = readBuf[0];
            } while (len != length);
            // Keeps only the bytes at even indices, so the payload 'o', 0, 'k', 0 becomes the two
            // bytes of "ok".
            byte[] reBytes = new byte[length / 2];
            for (int i = 0; i < length; i++) {
                if (i % 2 == 0) {
                    reBytes[i / 2] = rb[i];
                }
            }

            // The kept bytes are decoded with the platform default charset.
            return new String(reBytes);
        } catch (Exception e) {
            // sneakyThrow rethrows the original exception unchanged, for example an IOException,
            // and runStateMachine catches it as Exception.
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads one frame exactly as readSessionKey does. State 5 uses it for the verification reply.
     */
    public String readVerifyReply() {
        byte[] readBuf = new byte[1];
        byte lengthByte[] = new byte[4];

        try {
            int length = 0;
            int len = 0;
            do {
                len += reader.read(readBuf);
                lengthByte[len - 1] = readBuf[0];
            } while (len != 4);

            length = (lengthByte[0] & 0x000000FF) | (lengthByte[1] << 8 & 0xFF00) | (lengthByte[2] << 16 & 0xFF0000)
                    | (lengthByte[3] << 24 & 0xFF000000);
            byte[] rb = new byte[length];
            len = 0;
            do {
                len += reader.read(readBuf);
                rb[len - 1] = readBuf[0];
            } while (len != length);
            byte[] reBytes = new byte[length / 2];
            for (int i = 0; i < length; i++) {
                if (i % 2 == 0) {
                    reBytes[i / 2] = rb[i];
                }
            }

            return new String(reBytes);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads one frame exactly as readSessionKey does. State 7 uses it for the encrypted result.
     */
    public String readResultPayload() {
        byte[] readBuf = new byte[1];
        byte lengthByte[] = new byte[4];

        try {
            int length = 0;
            int len = 0;
            do {
                len += reader.read(readBuf);
                lengthByte[len - 1] = readBuf[0];
            } while (len != 4);

            length = (lengthByte[0] & 0x000000FF) | (lengthByte[1] << 8 & 0xFF00) | (lengthByte[2] << 16 & 0xFF0000)
                    | (lengthByte[3] << 24 & 0xFF000000);
            byte[] rb = new byte[length];
            len = 0;
            do {
                len += reader.read(readBuf);
                rb[len - 1] = readBuf[0];
            } while (len != length);
            byte[] reBytes = new byte[length / 2];
            for (int i = 0; i < length; i++) {
                if (i % 2 == 0) {
                    reBytes[i / 2] = rb[i];
                }
            }

            return new String(reBytes);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads one frame exactly as readSessionKey does. State 2 uses it for the acknowledgement.
     */
    public String readAckReply() {
        byte[] readBuf = new byte[1];
        byte lengthByte[] = new byte[4];
        int len = 0;
        int length = 0;
        try {
            do {

                len += reader.read(readBuf);

                lengthByte[len - 1] = readBuf[0];

            } while (len != 4);

            length = (lengthByte[0] & 0x000000FF) | (lengthByte[1] << 8 & 0xFF00) | (lengthByte[2] << 16 & 0xFF0000)
                    | (lengthByte[3] << 24 & 0xFF000000);
            byte[] rb = new byte[length];
            len = 0;
            do {
                len += reader.read(readBuf);
                rb[len - 1] = readBuf[0];
            } while (len != length);
            byte[] reBytes = new byte[length / 2];
            for (int i = 0; i < length; i++) {
                if (i % 2 == 0) {
                    reBytes[i / 2] = rb[i];
                }
            }

            return new String(reBytes);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns "ok" with a zero byte after each character, four bytes in all: 'o', 0, 'k', 0.
     * States 3 and 6 build the same bytes inline.
     */
    public byte[] buildOkPayload() {
        byte[] origin = "ok".getBytes();
        byte[] msgBytes = new byte[origin.length * 2];
        for (int i = 0; i < origin.length; i++) {
            msgBytes[i * 2] = origin[i];
            msgBytes[i * 2 + 1] = 0x00;
        }
        return msgBytes;
    }

    /**
     * Blocks the calling thread, handling one case per pass, until running is false. Running is
     * not set here, so it must already be true on entry, as it is for a new instance.
     */
    public void runStateMachine() {
        // Stays null until state 4 stores the session key. It survives across passes, so the
        // second visit to state 1 takes the key branch.
        String key = null;
		result = null;
        byte[] bytes;
        while (running) {
            switch (state) {
                case 0:
                    if (connectSocket()) {
                        try {
                            // Fetches the adapter again through the no-argument
                            // getSocketAdapterInstance before wrapping its streams. The second
                            // PrintStream argument turns on auto-flush, so each byte-array write
                            // is flushed.
                            socketAdapter = SocketFeedbackAdapter.getSocketAdapterInstance();
                            reader = new BufferedInputStream(socketAdapter.openInputStream());
                            writer = new PrintStream(socketAdapter.openOutputStream(), true);
                            state = 1;
                        } catch (IOException e) {
                            e.printStackTrace();
                            handleNetworkError();
                        }
                    } else {
                        // A failed connect stops the loop without closing anything or showing a
                        // toast.
                        state = 0;
                        running = false;
                    }
                    break;
                case 1:
                    try {
                        // Without a key, this sends the encrypted sessionPrefix and expects the
                        // acknowledgement in state 2. With a key, it sends key|70007|deviceId
                        // encrypted and expects the verification reply in state 5.
                        if (!TextUtils.isEmpty(key)) {
                            bytes = DesCipher.encryptDesUtf16Bytes(key + "|70007|" + deviceId);
                        } else {
                            bytes = DesCipher.encryptDesUtf16Bytes(sessionPrefix);
                        }
                        if (bytes != null) {
                            // 4-byte little-endian length header. For example, a 300-byte body
                            // gives 0x2C, 0x01, 0x00, 0x00.
                            byte[] headBytes = {(byte) (bytes.length & 0x000000FF), (byte) ((bytes.length & 0x0000FF00) >> 8), (byte) ((bytes.length & 0x00FF0000) >> 16),
                                    (byte) ((bytes.length & 0xFF000000) >> 24)};
                            writer.write(headBytes);
                            writer.write(bytes);
                            if (!TextUtils.isEmpty(key)) {
                                state = 5;
                            } else {
                                state = 2;
                            }
                        } else {
                            // A null encryption result ends the run without a toast.
                            closeStreams();
                            state = 0;
                            running = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleNetworkError();
                    }
                    break;
                case 2:
                    try {
                        String ackMsg = readAckReply();
                        if (ackMsg != null) {
                            // Only an exact match with the fixed reply moves to state 3. "ko" or
                            // any other reply closes the connection and stops without a toast.
                            if ("ko".equals(ackMsg)) {
                                closeStreams();
                                state = 0;
                                running = false;
                            } else if ("ED1C5F9F8CF1ABDD0B99932EF0DA065831C43D030D25A40C4E641C10186A626D6B9DD69FEB29D95B5D68EF91A6B363E7".equals(ackMsg)) {
                                state = 3;
                            } else {
                                closeStreams();
                                state = 0;
                                running = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleNetworkError();
                    }
                    break;
                case 3:
                    try {
                        // Sends "ok" as 'o', 0, 'k', 0 behind the header 4, 0, 0, 0.
                        bytes = "ok".getBytes();
                        byte[] msgBytes = new byte[bytes.length * 2];
                        for (int i = 0; i < bytes.length; i++) {
                            msgBytes[i * 2] = bytes[i];
                            msgBytes[i * 2 + 1] = 0x00;
                        }
                        byte[] headBytes = {(byte) (msgBytes.length & 0x000000FF), (byte) ((msgBytes.length & 0x0000FF00) >> 8), (byte) ((msgBytes.length & 0x00FF0000) >> 16),
                                (byte) ((msgBytes.length & 0xFF000000) >> 24)};
                        writer.write(headBytes);
                        writer.write(msgBytes);
                        state = 4;
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleNetworkError();
                    }

                    break;
                case 4:
                    try {
                        // The session key ends the first connection. The streams close and state 0
                        // reconnects after a 500 ms pause, and the next pass through state 1 then
                        // sees a non-empty key.
                        key = readSessionKey();
                        closeStreams();
                        state = 0;
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleNetworkError();
                    }
                    break;
                case 5:
                    try {
                        // The reply must equal the UTF-8 text of encryptDesUpperBytes applied to
                        // the same key|70007|deviceId string that state 1 encrypted and sent. A
                        // mismatch closes the connection and stops.
                        String verifyMsg = readVerifyReply();
                        bytes = DesCipher.encryptDesUpperBytes(key + "|70007|" + deviceId);
                        String verifyResult = new String(bytes, "UTF-8");
                        if (verifyMsg.equals(verifyResult)) {
                            state = 6;
                        } else {
                            state = 0;
                            running = false;
                            closeStreams();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleNetworkError();
                    }
                    break;
                case 6:
                    try {
                        // Same "ok" frame as in state 3. The server's answer to it is read in
                        // state 7.
                        bytes = "ok".getBytes();
                        byte[] msgBytes = new byte[bytes.length * 2];
                        for (int i = 0; i < bytes.length; i++) {
                            msgBytes[i * 2] = bytes[i];
                            msgBytes[i * 2 + 1] = 0x00;
                        }
                        byte[] headBytes = {(byte) (msgBytes.length & 0x000000FF), (byte) ((msgBytes.length & 0x0000FF00) >> 8), (byte) ((msgBytes.length & 0x00FF0000) >> 16),
                                (byte) ((msgBytes.length & 0xFF000000) >> 24)};
                        writer.write(headBytes);
                        writer.write(msgBytes);
                        state = 7;
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleNetworkError();
                    }
                    break;

                case 7:
                    try {
                        // This local shadows the field. The decrypted payload goes into
                        // this.result and ends the run successfully.
                        String result = readResultPayload();
                        this.result = DesCipher.decryptDes(result);
                        closeStreams();
                        running = false;
                        state = 0;
                    } catch (Exception e) {
                        // A failure here skips handleNetworkError, so the run stops without a
                        // toast and result stays null.
                        e.printStackTrace();
                        state = 0;
                        running = false;
                        closeStreams();
                    }
                    break;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
