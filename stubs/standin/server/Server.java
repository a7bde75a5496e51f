/*
 * Stand-in for the vendor's servers: the JSON API and file downloads on 127.0.0.1:5566,
 * the service-sheet / map API on 127.0.0.1:7099 and the socket servers (log upload, feedback,
 * uploads, relay, key and decryption services) on their ports. All listen on 127.0.0.1 only.
 * Licence checks of the vendor (VDI binding, white list, SN) are always refused; billing answers
 * unpaid.
 */
package standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    public static final int HTTP_PORT = 5566;
    public static final int SHOP_PORT = 7099;

    private final List<HttpServer> https = new ArrayList<>();
    private final List<Closeable> closeables = new ArrayList<>();
    private final List<ExecutorService> pools = new ArrayList<>();

    private Server() {
    }

    /** Binds every service on 127.0.0.1; fails with an IOException (and binds nothing) if a port is taken. */
    public static Server start(File dataDir, File storeDir) throws IOException {
        Server s = new Server();
        try {
            Store store = new Store(storeDir);
            Api api = new Api(dataDir, store);
            HttpServer main = s.http(HTTP_PORT);
            main.createContext("/ats/api", api);
            Download download = new Download(dataDir, store, api);
            main.createContext("/ats/download", download);
            main.createContext("/ats/report", api);
            // DiagnosticStorage.serverUrl: the remote and data-flow lists, and the data-flow (compare-value) downloads
            main.createContext("/", download);
            HttpServer shop = s.http(SHOP_PORT);
            shop.createContext("/", new Shop(dataDir, store));
            Sockets.dataDir = dataDir;
            Sockets.startAll(s, store);
        } catch (IOException | RuntimeException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    private HttpServer http(int port) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress(LOOPBACK, port), 50);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http-" + port);
            t.setDaemon(true);
            return t;
        });
        h.setExecutor(pool);
        https.add(h);
        pools.add(pool);
        // started at once: the port of a server that never ran is not released by stop()
        h.start();
        return h;
    }

    void addCloseable(Closeable c) {
        closeables.add(c);
    }

    void addPool(ExecutorService pool) {
        pools.add(pool);
    }

    /** Closes all sockets and stops all threads. */
    public void stop() {
        for (HttpServer h : https) {
            h.stop(0);
        }
        for (Closeable c : closeables) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        for (ExecutorService p : pools) {
            p.shutdownNow();
        }
    }

    /** args: data folder (stubs/data), store folder. Starts all servers and waits. */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: standin.server.Server <data folder> <store folder>");
            System.exit(2);
        }
        final Server s = start(new File(args[0]), new File(args[1]));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stand-in servers on 127.0.0.1: http " + HTTP_PORT + ", " + SHOP_PORT
                + ", sockets " + Sockets.PORTS_TEXT);
        Thread.currentThread().join();
    }
}
