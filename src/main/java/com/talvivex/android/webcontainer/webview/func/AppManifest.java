/*
 * Reads manifest.json from the web root, parses it into one cached object with nested plus,
 * splash-screen and version sections, and gives that object to every later caller. load builds the
 * object through readManifest and the static parse methods of the nested classes. Only a
 * successful parse is stored, so a missing or malformed file is read again on the next call.
 * clearCache drops the stored instance so the next load rereads the file from disk.
 */
package com.talvivex.android.webcontainer.webview.func;

import android.content.Context;
import android.text.TextUtils;

import com.talvivex.android.webcontainer.activity.WebConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManifest {

    private static AppManifest instance;

    /**
     * Synchronized so that concurrent first calls cannot both read the file and publish separate
     * instances. optString returns an empty string, not null, for a missing key.
     */
    public static synchronized AppManifest load(Context context) {
        if (instance == null) {
            AppManifest value = new AppManifest();
            JSONObject json = readManifest(context);
            if (json != null) {
                value.platforms = json.optString("@platforms");
                value.appId = json.optString("id");
                value.appName = json.optString("name");
                value.launchPath = json.optString("launch_path");
                JSONObject plusObject = json.optJSONObject("plus");
                value.plus = PlusConfig.parse(plusObject);
                value.version = VersionInfo.parse(json.optJSONObject("version"));

                instance = value;
                return instance;
            }
            // The read failed, so the caller gets a blank manifest whose fields, including plus
            // and version, are all null, and instance stays null.
            return value;
        } else {
            return instance;
        }
    }

    public String platforms;
    public String appId;
    public String appName;
    public String launchPath;
    public PlusConfig plus;
    public VersionInfo version;

    public static void clearCache() {
        instance = null;
    }

    /**
     * Under the debug flag the file comes from a fixed path on external storage instead of
     * JsFunc.rootPath. An I/O error and a JSON error each show a different toast and return null.
     */
    private static JSONObject readManifest(Context context) {
        try {
            String basePath = JsFunc.rootPath;
            if (WebConfig.isHbDebug())
                basePath = "/sdcard/Android/data/io.dcloud.HBuilder/.HBuilder/apps/HBuilder/www/";
            File file = new File(basePath, "manifest.json");
            StringBuilder manifestText = JsFunc.jsTextFromInputStream(new FileInputStream(file));
            return new JSONObject(manifestText.toString());
        } catch (IOException e) {
            Toaster.showToast(context, "读取manifest.json失败.");
        } catch (JSONException e) {
            Toaster.showToast(context, "manifest.json格式错误.");
        }
        return null;
    }

    public static class PlusConfig {

        public SplashConfig splashScreen;

        /**
         * With no plus object the result still exists, but splashScreen stays null.
         */
        public static PlusConfig parse(JSONObject json) {
            PlusConfig value = new PlusConfig();
            if (json != null) {
                value.splashScreen = SplashConfig.parse(json.optJSONObject("splashscreen"));
            }
            return value;
        }
    }

    public static class SplashConfig {

        public boolean autoClose;
        public boolean waiting;
        public String path;

        public static SplashConfig parse(JSONObject json) {
            SplashConfig value = new SplashConfig();
            if (json != null) {
                value.autoClose = json.optBoolean("autoclose");
                value.waiting = json.optBoolean("waiting");
                value.path = json.optString("path");
                // An empty or missing path falls back to __splash.html. When the splashscreen
                // object itself is absent, path stays null and both flags stay false.
                if (TextUtils.isEmpty(value.path)) value.path = "__splash.html";
            }
            return value;
        }
    }

    public static class VersionInfo {

        public String name;
        public String code;

        public static VersionInfo parse(JSONObject json) {
            VersionInfo value = new VersionInfo();
            if (json != null) {
                value.name = json.optString("name");
                value.code = json.optString("code");
            }
            return value;
        }

        /**
         * Put errors are swallowed, so this always returns a non-null object.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("name", name);
                json.put("code", code);
            } catch (Exception e) {
            }
            return json;
        }
    }

}
