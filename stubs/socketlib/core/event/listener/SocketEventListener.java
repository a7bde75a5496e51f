// Stand-in for the socketlib socket client (socketlib.core.event.listener.SocketEventListener), which
// no registry serves: what the client reports, on the main thread.
package socketlib.core.event.listener;

import com.easysocket.entity.SocketAddress;

public interface SocketEventListener {

    void onConnected(SocketAddress address);

    /** isNeedReconnect: the client will try to connect again. */
    void onDisconnected(SocketAddress address, boolean isNeedReconnect);

    /** isNeedReconnect: the client will try to connect again. */
    void onConnectFailed(SocketAddress address, boolean isNeedReconnect);

    /** bytes as they were read from the socket */
    void onResponse(SocketAddress address, byte[] data);
}
