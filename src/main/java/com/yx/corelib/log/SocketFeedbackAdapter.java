/*
 * Keeps a second shared TCP connection, separate from SocketAdapter's, so both can be open at
 * once. The first getSocketAdapterInstance(host, port) call connects, and later calls return that
 * instance regardless of arguments until close clears it. A failed connect throws IOException and
 * stores nothing.
 */
package com.yx.corelib.log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketFeedbackAdapter {
    private static SocketFeedbackAdapter socketAdapter;
    private Socket socket;
    /**
     * Flag kept for callers, true by default; this class itself never reads it.
     */
    private boolean sendSwitch = true;

    /**
     * Synchronized so concurrent first calls make one connection; the arguments are ignored once
     * an instance exists.
     */
    public static synchronized SocketFeedbackAdapter getSocketAdapterInstance(String host, int port) throws IOException {
        if (socketAdapter == null) {
            socketAdapter = new SocketFeedbackAdapter(host, port);
        }
        return socketAdapter;
    }

    public static synchronized SocketFeedbackAdapter getSocketAdapterInstance() {
        // Returns null before any successful connect and after close.
        return socketAdapter;
    }

    public void close() {
        try {
            // Pauses 100 ms before closing; if interrupted, the pause ends and the interrupt flag
            // is restored.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clearing the singleton means the next host-and-port call connects anew.
        socketAdapter = null;
        socket = null;
    }

    //构造方法，创建socket
    private SocketFeedbackAdapter(String host, int port) throws IOException {
        socket = new Socket();
        socket.setSoTimeout(60000);
        InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
        // Read timeout of 60 seconds as in SocketAdapter, but connecting may take up to 20 seconds
        // instead of 10.
        socket.connect(remoteAddr, 20000);
    }

    public Socket getSocket() {
        return socket;
    }


    public boolean isSendSwitch() {
        return sendSwitch;
    }

    public void setSendSwitch(boolean sendSwitch) {
        this.sendSwitch = sendSwitch;
    }

    /**
     * 创建文件输入输出流，用于收发字节文件
     *
     * @return
     * @throws IOException
     */
    public InputStream openInputStream() throws IOException {
        // Valid only while socket is set, i.e. before close; closing this stream closes the socket
        // as well.
        InputStream input = socket.getInputStream();
        return input;

    }

    public OutputStream openOutputStream() throws IOException {
        OutputStream output = socket.getOutputStream();
        return output;
    }
}
