// Stand-in for the socketlib socket client (socketlib.core.SocketClient, built around EasySocket),
// which no registry serves: one TCP connection on java.net sockets. It reads on its own thread,
// sends in order on another, reports to its listeners on the main thread, and after a drop or a
// failed connect tries again (the main address, then the backup one) up to the options' limit.
package socketlib.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easysocket.entity.SocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import socketlib.core.event.listener.SocketEventListener;
import socketlib.core.options.SocketOptions;

public class SocketClient {

    private static final SocketClient INSTANCE = new SocketClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SocketEventListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    private SocketOptions options;
    private Socket socket;
    private SocketAddress current;
    private int failedTimes;
    /** bumped by every connect/disconnect so that stale threads stop reporting */
    private int generation;

    public static SocketClient getInstance() {
        return INSTANCE;
    }

    public void addListener(SocketEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SocketEventListener listener) {
        listeners.remove(listener);
    }

    public synchronized void connect(SocketOptions options, Context context) {
        this.options = options;
        this.failedTimes = 0;
        closeSocket();
        startConnect(options.getAddress(), ++generation, 0);
    }

    private void startConnect(final SocketAddress address, final int gen, final long delay) {
        current = address;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(address.getIp(), address.getPort()), options.getConnectTimeout());
                } catch (IOException | RuntimeException e) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                    onConnectFailed(address, gen);
                    return;
                }
                synchronized (SocketClient.this) {
                    if (gen != generation) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                        return;
                    }
                    socket = s;
                    failedTimes = 0;
                }
                post(new Event() {
                    @Override
                    void fire(SocketEventListener listener) {
                        listener.onConnected(address);
                    }
                });
                read(s, address, gen);
            }
        }, "socketlib-connect");
        thread.setDaemon(true);
        thread.start();
    }

    private void read(Socket s, final SocketAddress address, int gen) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = s.getInputStream();
            int len;
            while ((len = in.read(buffer)) != -1) {
                final byte[] data = Arrays.copyOf(buffer, len);
                synchronized (this) {
                    if (gen != generation) {
                        return;
                    }
                }
                post(new Event() {
                    @Override
                    void fire(SocketEventListener listener) {
                        listener.onResponse(address, data);
                    }
                });
            }
        } catch (IOException ignored) {
            // the connection dropped or was closed
        }
        synchronized (this) {
            if (gen != generation) {
                return; // closed on purpose; disconnect() has reported it
            }
            closeSocket();
        }
        post(new Event() {
            @Override
            void fire(SocketEventListener listener) {
                listener.onDisconnected(address, true);
            }
        });
        synchronized (this) {
            if (gen == generation) {
                startConnect(address, gen, options.getReconnectInterval());
            }
        }
    }

    private void onConnectFailed(SocketAddress address, int gen) {
        final SocketAddress failed = address;
        final boolean retry;
        synchronized (this) {
            if (gen != generation) {
                return;
            }
            failedTimes++;
            retry = failedTimes < options.getMaxReconnectTimes();
            if (retry) {
                // every other try goes to the backup address, if there is one
                SocketAddress next = options.getBackupAddress() != null && address == options.getAddress()
                        ? options.getBackupAddress() : options.getAddress();
                startConnect(next, gen, options.getReconnectInterval());
            }
        }
        post(new Event() {
            @Override
            void fire(SocketEventListener listener) {
                listener.onConnectFailed(failed, retry);
            }
        });
    }

    /** Sends the bytes in order after those sent before; dropped when not connected. */
    public void send(final byte[] data) {
        final Socket s;
        synchronized (this) {
            s = socket;
        }
        if (s == null || data == null) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    // the reader thread sees the drop and reports it
                }
            }
        });
    }

    /** Closes the connection; with isNeedReconnect it connects again. */
    public void disconnect(final boolean isNeedReconnect) {
        final SocketAddress address;
        synchronized (this) {
            address = current;
            generation++;
            closeSocket();
            if (isNeedReconnect && options != null) {
                failedTimes = 0;
                startConnect(options.getAddress(), generation, options.getReconnectInterval());
            }
        }
        post(new Event() {
            @Override
            void fire(SocketEventListener listener) {
                listener.onDisconnected(address, isNeedReconnect);
            }
        });
    }

    /** Closes the connection with no more reports and forgets the listeners. */
    public synchronized void destroy() {
        generation++;
        closeSocket();
        listeners.clear();
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    private abstract static class Event {
        abstract void fire(SocketEventListener listener);
    }

    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketEventListener listener : listeners) {
                    event.fire(listener);
                }
            }
        });
    }
}
