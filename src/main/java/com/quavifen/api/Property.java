package com.quavifen.api;

/**
 * Where the waiting-room server is (protocol, host, port, and the query path that URL.make puts
 * after the host), which action the queue is for, and the limits the wait dialog shows at most
 * (0: no limit).
 */
public class Property {
    private final String protocol;
    private final String host;
    private final int port;
    private final String query;
    private final String actionID;
    private int uiWaitTimeLimit = 0;
    private int uiWaitCountLimit = 0;
    private int uiNextCountLimit = 0;

    public Property(String protocol, String host, int port, String query, String actionID) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.query = query;
        this.actionID = actionID;
    }

    public String getProtocol() { return protocol; }
    public String getHost() { return host; }
    public int getPort() { return port; }
    public String getQuery() { return query; }
    public String getActionID() { return actionID; }
    public int getUiWaitTimeLimit() { return uiWaitTimeLimit; }
    public int getUiWaitCountLimit() { return uiWaitCountLimit; }
    public int getUiNextCountLimit() { return uiNextCountLimit; }

    void setUiLimits(int waitTime, int waitCount, int nextCount) {
        uiWaitTimeLimit = waitTime;
        uiWaitCountLimit = waitCount;
        uiNextCountLimit = nextCount;
    }
}
