// Stand-in for the Aliyun log service SDK (outside service, not available here): holds the client settings; nothing is sent, so they are only kept.
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {
    public enum NetworkPolicy { WWAN_OR_WIFI, WIFI_ONLY }

    private int connectionTimeout = 15 * 1000;
    private int socketTimeout = 15 * 1000;
    private int maxConcurrentRequest = 5;
    private int maxErrorRetry = 2;
    private NetworkPolicy connectType = NetworkPolicy.WWAN_OR_WIFI;
    private Boolean cachable = false;

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getMaxConcurrentRequest() {
        return maxConcurrentRequest;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public NetworkPolicy getConnectType() {
        return connectType;
    }

    public void setConnectType(NetworkPolicy connectType) {
        this.connectType = connectType;
    }

    /**
     * Only stored here, so nothing is cached; in the Aliyun SDK, true keeps logs that failed to
     * post in a local store for resending.
     */
    public void setCachable(Boolean cachable) {
        this.cachable = cachable;
    }
}
