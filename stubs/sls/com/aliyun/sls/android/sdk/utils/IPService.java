// Stand-in for the Aliyun log service SDK (outside service, not available here): answers this device's own IPv4 address instead of asking a web service.
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class IPService {
    public static final int HANDLER_MESSAGE_GETIP_CODE = 1530101;
    private static final IPService INSTANCE = new IPService();

    public static IPService getInstance() {
        return INSTANCE;
    }

    /** The url is not fetched: the first non-loopback IPv4 address of this device, else 127.0.0.1, is sent to the handler. */
    public void asyncGetIp(String url, Handler handler) {
        handler.obtainMessage(HANDLER_MESSAGE_GETIP_CODE, localIpv4()).sendToTarget();
    }

    private static String localIpv4() {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface ni : all == null ? new ArrayList<NetworkInterface>() : Collections.list(all)) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a.getAddress().length == 4) return a.getHostAddress();
                }
            }
        } catch (SocketException e) {
            // interfaces cannot be read: fall back to loopback
        }
        return "127.0.0.1";
    }
}
