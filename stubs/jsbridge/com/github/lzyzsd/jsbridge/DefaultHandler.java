// A small stand-in for JsBridge (com.github.lzyzsd.jsbridge), written from the app's calls.
package com.github.lzyzsd.jsbridge;

/** Takes messages whose handler name is not registered; it answers the page with null (nothing handled it). */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) function.onCallBack(null);
    }
}
