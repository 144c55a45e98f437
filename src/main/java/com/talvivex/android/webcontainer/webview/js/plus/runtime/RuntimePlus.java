/*
 * Exposes app-level runtime actions to page JavaScript: quitting or restarting the activity,
 * opening a URL in another app, replacing the installed web content from a zip archive, and
 * reporting the app manifest's id, version and name. Results go back through JavaScript callbacks
 * named by ids in the JSON argument, not through return values.
 */
package com.talvivex.android.webcontainer.webview.js.plus.runtime;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.FileUtils;
import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.webcontainer.activity.WebConfig;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.AppManifest;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class RuntimePlus extends PlusImpl {

    public RuntimePlus(CustomWebViewFrame webView) {
        super(webView);
    }

    @Override
    public String obj() {
        return "AndroidRuntime";
    }

    @AndroidWebViewCall
    public void quit() {
        // Delivered only to receivers registered with LocalBroadcastManager in this process for
        // this action string.
        Intent intent = new Intent("runtime_action_quit");
        LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(intent);
    }

    @AndroidWebViewCall
    public void restart() {

        // reset to the default runtime and recreate the activity
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WebConfig.ExtraJsAttrs attrs = WebConfig.webAppSharedInstance()
                        .extraJsAttrs();
                // Written to the shared config before recreate, so the rebuilt activity finds the
                // default launcher with no arguments.
                attrs.runtimeLauncher = "default";
                attrs.runtimeArguments = "";
                mWebView.getActivity().recreate();
            }
        });

    }

    @AndroidWebViewCall
    public void openURL(String json) {
        JSONObject jsonObject = JsonFunc.objectFrom(json);
        final String url = jsonObject.optString("url");
        final String identity = jsonObject.optString("identity");
        final String failCallbackId = jsonObject.optString("f");

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Any failure, such as no app handling the URL, is logged and reported to the "f"
                // callback instead of escaping the main-thread runnable.
                try {
                    Context activity = mWebView.getActivity();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Logger.logException(e);
                    JsFunc.execJavaScriptCallbackWithString(mWebView, failCallbackId, "未找到应用.");
                }

            }
        });
    }

    @AndroidWebViewCall
    public void install(String json) {
        JSONObject jsonObject = JsonFunc.objectFrom(json);
        // Short keys: "file" is the zip path, "s" is the success callback id and "f" is the
        // failure callback id.
        String zipPath = jsonObject.optString("file");
        String callback = jsonObject.optString("s");
        String failCallbackId = jsonObject.optString("f");

        File rootDir = new File(JsFunc.rootUrl.substring("file://".length()));

        // Opening and closing the archive confirms it is a readable zip before the root directory
        // is deleted, so a bad file leaves the existing content in place.
        try {
            new ZipFile(zipPath).close();
        } catch (IOException e) {
            JsFunc.execJavaScriptCallbackWithString(mWebView, failCallbackId, e.getMessage());
            return;
        }
        FileUtils.deleteRecursively(rootDir);
        // The exists check covers a directory that the recursive delete could not remove. The
        // source zip is deleted only after a successful unzip, and the success callback fires
        // last.
        if (rootDir.exists() || rootDir.mkdirs()) {
            try {
                File zipFile = new File(zipPath);
                if (!FileUtils.unzip(zipFile, rootDir))
                    throw new IOException("install, " + zipPath + "不是文件.");
                zipFile.delete();
            } catch (IOException e) {
                JsFunc.execJavaScriptCallbackWithString(mWebView, failCallbackId, e.getMessage());
                return;
            }
            JsFunc.execJavaScriptCallback(mWebView, callback);
        } else
            JsFunc.execJavaScriptCallbackWithString(mWebView, failCallbackId, "install, 重建项目目录失败!!");
    }

    @AndroidWebViewCall
    public void getProperty(String json) {

        JSONObject jsonObject = JsonFunc.objectFrom(json);
        String callback = jsonObject.optString("c");
        // The manifest is loaded afresh on every call. The same callback id receives either the
        // result object or an error message.
        AppManifest appManifest = AppManifest.load(WebApp.sharedInstance());

        try {
            JSONObject result = new JSONObject();
            result.put("appid", appManifest.appId);
            result.put("version", appManifest.version.toJson());
            result.put("name", appManifest.appName);
            JsFunc.execJavaScriptCallbackWithObject(mWebView, callback, result);
        } catch (Exception e) {
            Logger.logException(e);
            JsFunc.execJavaScriptCallbackWithString(mWebView, callback, e.getMessage());
        }
    }

}
