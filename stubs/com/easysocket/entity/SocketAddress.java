// Stand-in for EasySocket (com.easysocket.entity.SocketAddress), which no registry serves: the host
// and port of a socket server.
package com.easysocket.entity;

public class SocketAddress {

    private final String ip;
    private final int port;

    public SocketAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
