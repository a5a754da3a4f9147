/*
 * Two-way message bridge between native code and the page in a WebView. Native sends go through
 * sendData, which builds a JSON message, registers any response callback under a new id, and then
 * queues or dispatches the message; dispatching calls the page-side function defined in BRIDGE_JS.
 * Messages from the page arrive as navigations to MESSAGE_URL: shouldOverrideUrlLoading decodes
 * them and processMessage routes each one to a response callback or a handler. startupMessageQueue
 * doubles as the readiness flag. It is non-null from page start until onPageFinished has injected
 * BRIDGE_JS, and outgoing messages wait in it meanwhile; after that it is null and messages go out
 * at once.
 */
package com.garvavia.cbs.jsBridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页与客户端之间的 JS 桥。
 * 页面发消息：加载 "wvjbscheme://message/" + URL 编码的 JSON 消息，由 shouldOverrideUrlLoading 截获；
 * 客户端发消息：调用页面的 WebViewJavascriptBridge._handleMessageFromObjC(json)。
 * 消息格式 {handlerName, data, callbackId} 或回执 {responseId, responseData}。
 * 页面加载完成前发出的消息先排队，加载完成后注入页面端脚本再发出。
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";
    public static final String MESSAGE_URL = "wvjbscheme://message/";

    // 页面端脚本：提供 init、send、registerHandler、callHandler，每条消息用一个隐藏 iframe 发出
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0,defaultHandler=null;"
            + "function post(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_URL + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);}"
            + "function send(m,cb){if(cb){m.callbackId='cb_'+(++uid);callbacks[m.callbackId]=cb;}post(m);}"
            + "window.WebViewJavascriptBridge={init:function(h){defaultHandler=h;},"
            + "send:function(d,cb){send({data:d},cb);},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){send({handlerName:n,data:d},cb);},"
            + "_handleMessageFromObjC:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;"
            + "if(h)h(m.data,function(r){if(m.callbackId)post({responseId:m.callbackId,responseData:r});});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    protected WebView webView;
    private boolean logging = false;
    /**
     * Null means the page script is ready; a list means messages wait here until onPageFinished.
     */
    private List<JSONObject> startupMessageQueue = new ArrayList<JSONObject>();
    /**
     * Native callbacks waiting for a reply from the page, keyed by the callbackId sent with the
     * message. Each is removed when its reply arrives.
     */
    private Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
    private Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    /**
     * Default handler for page messages that carry no handlerName.
     */
    private WVJBHandler messageHandler;
    /**
     * Counter behind the objc_cb_ callback ids. It only grows, so the ids are unique for this
     * client.
     */
    private long uniqueId = 0;

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler, Context context) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        // The bridge cannot run without JavaScript, so it is switched on here.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        // A null name or handler is ignored, and registering a name again replaces the earlier
        // handler.
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void send(Object data, WVJBResponseCallback responseCallback) {
        sendData(data, responseCallback, null);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        sendData(data, responseCallback, handlerName);
    }

    private void sendData(Object data, WVJBResponseCallback responseCallback, String handlerName) {
        JSONObject message = new JSONObject();
        try {
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                // This id goes to the page, which returns it as responseId so that processMessage
                // can find this callback.
                String callbackId = "objc_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the partly built message is still queued.
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        log("SEND", message);
        // quote turns the JSON text into a JavaScript string literal, which the page script parses
        // back with JSON.parse.
        evaluate(webView, "WebViewJavascriptBridge._handleMessageFromObjC(" + JSONObject.quote(message.toString()) + ");");
    }

    private static void evaluate(WebView view, String script) {
        // evaluateJavascript is available from API 19; on older versions the script runs as a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= 19) {
            view.evaluateJavascript(script, null);
        } else {
            view.loadUrl("javascript:" + script);
        }
    }

    /**
     * 处理页面发来的一条消息：回执交给对应的回调，其余交给注册的处理器（无名字的交给默认处理器）
     */
    private void processMessage(String messageJSON) {
        try {
            JSONObject message = new JSONObject(messageJSON);
            log("RCVD", message);
            if (message.has("responseId")) {
                // Removing the callback makes each reply one-shot. A second reply with the same
                // id, or a reply for an unknown id, is ignored.
                WVJBResponseCallback responseCallback = responseCallbacks.remove(message.getString("responseId"));
                if (responseCallback != null) {
                    responseCallback.callback(value(message, "responseData"));
                }
                return;
            }
            // The reply callback given to the handler queues a response carrying the page's
            // callbackId. If the page asked for no reply, the callback does nothing, so handlers
            // may call it either way.
            final String callbackId = message.optString("callbackId", null);
            WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    queueMessage(response);
                }
            };
            // A named message goes only to the handler registered under that name, never to the
            // default handler; an unknown name is logged and the message is dropped.
            WVJBHandler handler = message.has("handlerName")
                    ? messageHandlers.get(message.getString("handlerName")) : messageHandler;
            if (handler == null) {
                Log.e(TAG, "No handler for message from JS: " + messageJSON);
                return;
            }
            handler.request(value(message, "data"), responseCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static Object value(JSONObject message, String key) {
        Object value = message.opt(key);
        // JSON null becomes Java null before it reaches callbacks and handlers.
        return value == JSONObject.NULL ? null : value;
    }

    private void log(String action, Object json) {
        if (logging) {
            Log.i(TAG, action + ": " + json);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 新页面还没有页面端脚本，先排队
        if (startupMessageQueue == null) {
            // An existing queue is kept, so messages still waiting from the previous page carry
            // over.
            startupMessageQueue = new ArrayList<JSONObject>();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script is injected before the queue is flushed, because each dispatched message
        // calls the WebViewJavascriptBridge object that the script defines. The script returns
        // early if that object already exists.
        evaluate(view, BRIDGE_JS);
        if (startupMessageQueue != null) {
            List<JSONObject> queue = startupMessageQueue;
            // The queue is cleared before flushing, so any message sent from now on is dispatched
            // directly.
            startupMessageQueue = null;
            for (JSONObject message : queue) {
                dispatchMessage(message);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(MESSAGE_URL)) {
            // Uri.decode undoes the page's encodeURIComponent, and returning true stops the
            // WebView from loading the message URL.
            processMessage(Uri.decode(url.substring(MESSAGE_URL.length())));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
