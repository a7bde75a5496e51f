// Stand-in for the socketlib socket client (socketlib.core.options.SocketOptions), which no registry
// serves: where to connect (and a backup address), time-outs and reconnection.
package socketlib.core.options;

import com.easysocket.entity.SocketAddress;

public class SocketOptions {

    private final SocketAddress address;
    private final SocketAddress backupAddress;
    private final int connectTimeout;
    private final int reconnectInterval;
    private final int maxReconnectTimes;

    private SocketOptions(Builder builder) {
        this.address = builder.address;
        this.backupAddress = builder.backupAddress;
        this.connectTimeout = builder.connectTimeout;
        this.reconnectInterval = builder.reconnectInterval;
        this.maxReconnectTimes = builder.maxReconnectTimes;
    }

    public SocketAddress getAddress() {
        return address;
    }

    public SocketAddress getBackupAddress() {
        return backupAddress;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReconnectInterval() {
        return reconnectInterval;
    }

    public int getMaxReconnectTimes() {
        return maxReconnectTimes;
    }

    public static class Builder {
        private SocketAddress address;
        private SocketAddress backupAddress;
        private int connectTimeout = 10 * 1000;
        private int reconnectInterval = 3 * 1000;
        private int maxReconnectTimes = 10;

        public Builder setAddress(SocketAddress address) {
            this.address = address;
            return this;
        }

        public Builder setBackupAddress(SocketAddress backupAddress) {
            this.backupAddress = backupAddress;
            return this;
        }

        public SocketOptions build() {
            return new SocketOptions(this);
        }
    }
}
