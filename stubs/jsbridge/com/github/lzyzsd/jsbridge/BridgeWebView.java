// A small stand-in for JsBridge (com.github.lzyzsd.jsbridge), written from the app's calls.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView whose page can call native handlers and be called by native code. The page side is the script
 * {@link #BRIDGE_JS}: window.WebViewJavascriptBridge.callHandler(name, data, cb) reaches {@link #dispatch} through
 * a JavaScript interface, and registerHandler(name, fn) receives {@link #callHandler} calls.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {
    static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0,N=window." + NATIVE_NAME + ";"
            + "function str(d){return d==null?null:(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){if(typeof data==='function'){cb=data;data=null;}var id=null;"
            + "if(cb){id='cb_'+(++seq)+'_'+Date.now();callbacks[id]=cb;}N.send(name,str(data),id);},"
            + "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}},"
            + "_handleMessageFromNative:function(name,data,id){var h=handlers[name];if(!h)return;"
            + "h(data,function(r){N.response(id,str(r));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final List<String> startupScripts = new ArrayList<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private boolean bridgeReady;
    private long uniqueId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) messageHandlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler registered under handlerName; its answer reaches callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "native_cb_" + (++uniqueId);
        if (callBack != null) responseCallbacks.put(callbackId, callBack);
        runScript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(handlerName) + ","
                + (data == null ? "null" : JSONObject.quote(data)) + "," + JSONObject.quote(callbackId) + ");");
    }

    /**
     * A message from the page: runs the handler registered under handlerName (the default handler for an unknown
     * name). When callbackId is set, the handler's answer goes back to the page's callback. Main thread.
     */
    public void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlerName == null ? null : messageHandlers.get(handlerName);
        if (handler == null) handler = defaultHandler;
        if (handler == null) return;
        CallBackFunction answer = callbackId == null ? null : responseData -> runScript(
                "WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId) + ","
                        + (responseData == null ? "null" : JSONObject.quote(responseData)) + ");");
        handler.handler(data, answer);
    }

    /** The page's answer to a {@link #callHandler} call. Main thread. */
    public void handleResponse(String callbackId, String data) {
        CallBackFunction callBack = responseCallbacks.remove(callbackId);
        if (callBack != null) callBack.onCallBack(data);
    }

    /** A new page is loading: calls wait until its bridge is installed. */
    void onPageStarted() {
        bridgeReady = false;
    }

    /** Installs the page side of the bridge, then sends what was called before the page was ready. */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        bridgeReady = true;
        for (String script : startupScripts) evaluateJavascript(script, null);
        startupScripts.clear();
    }

    private void runScript(String script) {
        if (bridgeReady) evaluateJavascript(script, null);
        else startupScripts.add(script);
    }

    /** Called by the page's script on the JavaBridge thread; work moves to the main thread. */
    public class NativeSide {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(() -> dispatch(handlerName, data, callbackId));
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            mainHandler.post(() -> handleResponse(callbackId, data));
        }
    }
}
