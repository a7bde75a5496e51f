// Stand-in for the socketlib socket client (socketlib.core.event.listener.SocketEventAdapter), which
// no registry serves: a listener that ignores every event, to be overridden in part.
package socketlib.core.event.listener;

import com.easysocket.entity.SocketAddress;

public class SocketEventAdapter implements SocketEventListener {

    @Override
    public void onConnected(SocketAddress address) {
    }

    @Override
    public void onDisconnected(SocketAddress address, boolean isNeedReconnect) {
    }

    @Override
    public void onConnectFailed(SocketAddress address, boolean isNeedReconnect) {
    }

    @Override
    public void onResponse(SocketAddress address, byte[] data) {
    }
}
