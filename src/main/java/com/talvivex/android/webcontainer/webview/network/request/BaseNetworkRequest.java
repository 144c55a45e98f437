/*
 * Common base for script-driven network requests. handle resets the parameter holder and lets a
 * subclass parse the JSON, then buildHandshakeRequest turns those parameters into a
 * TextNetworkTask. Depending on resource switches and the URL's last path segment, the task is
 * sent plain, with RSA-encrypted form data, or encrypted with a stored NetworkHandshake. Handshake
 * state and the handshake path table are static and shared by every instance, and handle must run
 * before either build method.
 */
package com.talvivex.android.webcontainer.webview.network.request;

import android.text.TextUtils;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.libtc.b.ResourceHelper;
import com.talvivex.android.libtc.network.listener.LoadListener;
import com.talvivex.android.libtc.network.listener.NetworkBody;
import com.talvivex.android.libtc.network.security.crypto.NetworkHandshake;
import com.talvivex.android.libtc.network.task.NetworkTask;
import com.talvivex.android.libtc.network.task.TextNetworkTask;
import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.network.RequestParams;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseNetworkRequest {

    /**
     * 握手路径映射, 从资源配置中读取("key:路径"格式).
     */
    protected static Map<String, String> handshakeParams = new HashMap<>();

    /**
     * 发起的请求参数
     */
    protected RequestParams params;

    /**
     * 按路径首段保存的握手信息.
     */
    protected static Map<String, NetworkHandshake> handshakes = new HashMap<>();

    /**
     * 强制使用RSA加密的路径
     */
    protected String rsaPaths = "";

    protected CustomWebViewFrame frame;

    public BaseNetworkRequest(CustomWebViewFrame frame) {
        this.frame = frame;

        ResourceHelper resFunc = WebApp.sharedInstance().resFunc();

        // The table is filled once, by the first instance, and then kept for the life of the
        // process. Each entry is split at ":", so "app:auth/hs" maps "app" to "auth/hs".
        if (handshakeParams.size() == 0) {
            String[] handshakeStr = resFunc.getStringArray(R.array.network_plugin_handshake);
            for (String tmp : handshakeStr) {
                String[] pair = tmp.split(":");
                handshakeParams.put(pair[0], pair[1]);
            }
        }

        // This value is read on every construction and is used below as a plain substring check
        // against the request's last path segment.
        rsaPaths = resFunc.getString(R.string.network_plugin_force_rsa);
    }

    /**
     * 提交表单
     *
     * @param task   网络请求的task
     * @param params 参数
     */
    private void addFormBody(NetworkTask task, final String params) {

        // Empty form data attaches nothing, so such a request carries no body. dataLength and
        // write both encode with getBytes, so the declared length matches the bytes written.
        if (!TextUtils.isEmpty(params)) {
            task.addBody(new NetworkBody() {
                @Override
                public String contentType() {
                    return "application/x-www-form-urlencoded";
                }

                @Override
                public long dataLength() {
                    return params.getBytes().length;
                }

                @Override
                public void write(NetworkTask task, OutputStream out) throws IOException {
                    if (out != null) {
                        out.write(params.getBytes());
                    }
                }
            });
        }
    }

    /**
     * 初始化请求参数, 交给子类解析.
     *
     * @param requestParams 发起请求的参数
     * @return 如果返回值不是空串, 表示参数解析失败, 且返回的是错误消息. 否则执行原子请求.
     */
    public String handle(JSONObject requestParams) {
        // A fresh RequestParams is made on each call, so values from an earlier handle on the same
        // instance do not carry into the next parse.
        params = new RequestParams();
        return parseParams(requestParams);
    }

    protected abstract String parseParams(JSONObject requestParams);

    /**
     * 执行网络请求.
     *
     * @return 网络请求的结果
     */
    public abstract String execute();

    /**
     * 有握手信息就生成加密请求.
     *
     * @param callback 网络请求的回调
     * @return 网络请求的task
     */
    protected NetworkTask buildHandshakeRequest(LoadListener callback) {

        // When handshakes are switched off in resources, the plain builder is used and none of the
        // encryption below applies.
        if (!WebApp.sharedInstance().resFunc().getBoolean(R.bool.network_plugin_handshake_enable)) {
            return buildPlainRequest(callback);
        }

        if (params == null) {
            throw new IllegalStateException("initJsParams first!");
        }

        String url = params.url;
        String formData = params.data;

        /*********** 解析路径 ***********/

        String path = "";
        // For ".../app/user/login.action?x=1", the last segment is "login.action?x=1", and cutting
        // at the question mark leaves "login.action".
        String[] parts = url.split("/");
        if (parts.length > 0) {
            path = parts[parts.length - 1];
        }
        /* 只保留问号前面的部分 */
        int index = path.indexOf("?");
        if (index > 0) {
            path = path.substring(0, index);
        }

        NetworkTask task = null;
        // Paths listed in the forced-RSA string get their form data encrypted and the "drsa" tag,
        // which JsCallback later uses to decrypt the response.
        if (rsaPaths.contains(path)) {

            StringBuilder builder = new StringBuilder();
            NetworkHandshake.appendEncryptedParams(builder, formData);
            formData = builder.toString();

            task = new TextNetworkTask(url, callback);
            task.tag = "drsa";
            addFormBody(task, formData);

        } else if (!path.endsWith(".action")) {
            task = new TextNetworkTask(url, callback);
            addFormBody(task, formData);
        } else {

            //路径作为key存在handshakes
            NetworkHandshake nh = handshakes.get(params.handshakeKey);
            // The key is the first path segment that HandshakeRequest stored before sending.
            // Without a stored handshake for it, no task is built and null is returned.
            if (nh == null) {
                Logger.error("没有握手信息, " + path + ", " + url);
            } else {
                //生成序列号参数
                String seqParam = nh.buildSequenceParam(path);

                StringBuilder builder = new StringBuilder();
                //加密数据后到url中
                nh.appendEncryptedUrl(builder, url);

                // With form data, the encrypted URL is kept and the sequence parameter is appended
                // to the encrypted form body. Without form data, the sequence parameter is
                // appended to the encrypted URL instead.
                if (!TextUtils.isEmpty(formData)) {
                    url = builder.toString();
                    builder.setLength(0);

                    //加密数据后到formData中
                    nh.appendEncryptedQuery(builder, formData);
                    builder.append("&").append(seqParam);
                    formData = builder.toString();
                } else {
                    builder.append("&").append(seqParam);
                    url = builder.toString();
                }

                task = new TextNetworkTask(url, callback);
                // Tagging the task with the handshake lets JsCallback decrypt the response with
                // the same instance that encrypted the request.
                task.tag = nh;
                addFormBody(task, formData);
            }
        }

        if (task != null) {
            task.addHeader("X-Requested-With", "XMLHttpRequest");
        }

        return task;
    }

    /**
     * 生成一般的请求.
     *
     * @param callback 网络请求的回调
     * @return 网络请求的task
     */
    @Deprecated
    protected NetworkTask buildPlainRequest(LoadListener callback) {

        if (params == null) {
            throw new IllegalStateException("initJsParams first!");
        }

        NetworkTask task = new TextNetworkTask(params.url, callback);
        task.addHeader("X-Requested-With", "XMLHttpRequest");
        // Only POST gets a body here, so for other types params.data is not sent. The handshake
        // builder above sends form data regardless of type.
        if ("POST".equalsIgnoreCase(params.type)) {
            task.addBody(new NetworkBody() {

                @Override
                public String contentType() {
                    return "application/x-www-form-urlencoded";
                }

                @Override
                public long dataLength() {
                    return params.data.getBytes().length;
                }

                @Override
                public void write(NetworkTask task, OutputStream out) throws IOException {
                    if (out != null) {
                        out.write(params.data.getBytes());
                    }
                }
            });
        }
        return task;
    }

}
