// A small stand-in for JsBridge (com.github.lzyzsd.jsbridge), written from the app's calls.
package com.github.lzyzsd.jsbridge;

/** Handles a message from the page; answer through function (null when the page passed no callback). */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
