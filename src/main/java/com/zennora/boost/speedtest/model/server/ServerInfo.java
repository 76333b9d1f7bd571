/*
 * Holds a server's numeric id and display name as a plain mutable bean; the two-argument
 * constructor takes the name first and sets both values through the setters.
 */
package com.zennora.boost.speedtest.model.server;

public class ServerInfo {

    /**
     * 服务器ID
     */
    private int serverId;

    /**
     * 服务器名
     */
    private String serverName;

    public ServerInfo() {
    }

    public ServerInfo(String serverName, int serverId) {
        setServerName(serverName);
        setServerId(serverId);
    }

    public int getServerId() {
        return this.serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return this.serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

}
