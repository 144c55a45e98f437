/*
 * Runs one asynchronous request described by page script. parseParams copies the short JSON keys
 * into RequestParams. execute creates the script callback and, when handshakes are enabled, makes
 * sure a NetworkHandshake exists for the URL's first path segment before sending. A missing
 * handshake is fetched from a configured path on the same host and stored in the shared map on
 * success. The real request is then built and sent from inside the handshake task's result
 * handler.
 */
package com.talvivex.android.webcontainer.webview.network.request;

import android.text.TextUtils;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.libtc.network.security.crypto.NetworkHandshake;
import com.talvivex.android.libtc.network.task.NetworkTask;
import com.talvivex.android.libtc.network.task.TextNetworkTask;
import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.network.callback.JsCallbackImpl;

import java.net.URL;

import org.json.JSONObject;

public class HandshakeRequest extends BaseNetworkRequest {

    public HandshakeRequest(CustomWebViewFrame frame) {
        super(frame);
    }

    @Override
    public String parseParams(JSONObject requestParams) {

        params.url = requestParams.optString("url"); //URL
        // optString gives an empty string for a missing key, so an absent type becomes "".
        params.type = requestParams.optString("type").toUpperCase(); //请求类型
        params.data = requestParams.optString("data");  //数据
        params.timeout = requestParams.optString("to");
        params.successCallback = requestParams.optString("s"); //成功回调函数
        params.errorCallback = requestParams.optString("f");  //失败回调函数
        params.callbackId = requestParams.optString("k"); //回调ID

        return params.validate();
    }

    /**
     * 执行网络请求. 开启握手时先发起握手.
     *
     * @return 网络请求的结果
     */
    @Override
    public String execute() {

        final JsCallbackImpl callback = new JsCallbackImpl(frame, params.successCallback, params.errorCallback,
                params.callbackId);

        // Any exception while starting is reported to the error callback instead of reaching
        // script. The method returns "" because results arrive only through callbacks.
        try {
            if (!WebApp.sharedInstance().resFunc().getBoolean(R.bool.network_plugin_handshake_enable)) {//无需握手, 直接发起网络请求
                sendRequest(callback);
            } else {

                //先握手再发起请求
                performHandshake(callback);
            }

        } catch (Exception ex) {
            Logger.logException(ex);
            // A task of the same URL carries the error: -100 when the URL is malformed.
            callback.networkFailed(new TextNetworkTask(params.url));
        }

        return "";
    }

    /**
     * 发起握手请求, 并且存下响应的握手参数. (存的key是路径的第一段)
     *
     * @param callback 网络请求的回调
     */
    private void performHandshake(final JsCallbackImpl callback) throws Exception {

        final URL theUrl = new URL(params.url);

        // For the path "/app/user/login.action", splitting gives "", "app", "user" and
        // "login.action", so the key is "app". A URL with an empty path gives the key "".
        String path = theUrl.getPath();
        String[] splits = path.split("/");
        final String handshake = splits.length > 1 ? splits[1] : "";
        // The key is stored on params so that buildHandshakeRequest looks up the same key later.
        params.handshakeKey = handshake;
        NetworkHandshake nh = handshakes.get(handshake);
        if (nh == null) {

            final NetworkHandshake handshakeInfo = new NetworkHandshake();

            //加密握手包
            String handshakeUrl = NetworkHandshake.encryptWithKey(handshakeInfo.createHandshakeRequest());
            StringBuilder builder = new StringBuilder(theUrl.getProtocol());
            builder.append("://").append(theUrl.getHost());
            if (theUrl.getPort() > 0) {
                builder.append(":").append(theUrl.getPort());
            }

            // The handshake goes to the same scheme, host and port, followed by the configured
            // path for this key, "?" and the encrypted handshake packet.
            String handshakePath = handshakeParams.get(handshake);
            builder.append("/").append(handshakePath).append("?");
            builder.append(handshakeUrl);

            TextNetworkTask handshakeRequest =
                    new TextNetworkTask(builder.toString()) {
                        @Override
                        protected void postResult(String msg) {
                            String errMsg = handshakeInfo.parseHandshakeResponse(msg);
                            if (TextUtils.isEmpty(errMsg)) {
                                Logger.error("握手成功, " + handshakePath);
                                // The handshake is stored before sending because
                                // buildHandshakeRequest reads it from the shared map.
                                handshakes.put(handshake, handshakeInfo);

                                sendRequest(callback);
                            } else {

                                Logger.error(errMsg);
                                // 握手响应解析失败
                                mErrorCode = -1381;
                                mErrorMsg = errMsg;
                                // The handshake task itself, with its error fields set, is passed
                                // to networkFailed, so script receives the handshake's error code
                                // and message.
                                callback.networkFailed(this);
                            }
                        }

                        @Override
                        protected void postFailed(int errorCode, String errorMsg) {
                            Logger.error("握手失败, " + handshakePath + " " + errorMsg);
                            mErrorCode = errorCode;
                            mErrorMsg = errorMsg;

                            callback.networkFailed(this);
                        }
                    };
            WebApp.sharedInstance().networkClient()
                    .execute(handshakeRequest);
        } else {
            // A stored handshake for this key is reused, so the handshake round trip happens only
            // when no handshake is stored yet.
            sendRequest(callback);
        }
    }

    /**
     * 生成请求并发起.
     *
     * @param callback 网络请求的回调
     */
    private void sendRequest(JsCallbackImpl callback) {
        NetworkTask request = buildHandshakeRequest(callback);
        WebApp.sharedInstance().networkClient().execute(request);
    }
}
