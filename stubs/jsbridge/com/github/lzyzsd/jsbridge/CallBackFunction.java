// A small stand-in for JsBridge (com.github.lzyzsd.jsbridge), written from the app's calls.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
