package com.talvivex.android;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.DeviceInfo;
import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.activity.WebContainerActivityTest;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * The start example (README): boots the app in Robolectric as a person opens it and prints what it
 * holds. Not part of the test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebApp app = (WebApp) RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("user agent: " + DeviceInfo.getUserAgent());
        System.out.println("asset root: " + DeviceInfo.getAssetRoot());

        CustomWebViewFrame launch = WebContainerActivityTest.launch();
        PageLoadingWebView webView = Shadow.extract(launch.getWebView());
        System.out.println("launch web view: " + launch.getJavaScriptWebViewObject().getObjectId()
                + " at " + webView.getLastLoadedUrl());
        for (String script : webView.scripts) {
            System.out.println("script: " + script);
        }
    }
}
