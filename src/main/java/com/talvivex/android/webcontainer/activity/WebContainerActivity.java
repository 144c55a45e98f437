package com.talvivex.android.webcontainer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.talvivex.android.libtc.Layout;
import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.libtc.slide.activity.BaseSlideActivity;
import com.talvivex.android.libtc.slide.view.ViewFinder;
import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.AppManifest;
import com.talvivex.android.webcontainer.webview.func.DisplayMetricsHolder;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.PreloadJsText;
import com.talvivex.android.webcontainer.webview.func.ResourceLoader;
import com.talvivex.android.webcontainer.webview.func.ZipUtils;
import com.talvivex.android.webcontainer.webview.js.plus.OrientationController;
import com.talvivex.android.webcontainer.webview.js.plus.manager.PlusWebViewManager;
import com.talvivex.android.webcontainer.webview.js.plus.manager.ShowParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: unpacks the bundled web app and shows its launch page in a web view. Started with
 * a ShowParams extra, it shows that page instead, as a new window of the app.
 */
public class WebContainerActivity extends BaseSlideActivity implements ResourceLoader.Callback, OrientationController {

    /**
     * The bundled web app, unpacked into JsFunc.rootPath at each start.
     */
    public static final String WEB_APP_ASSET = "www.zip";
    private static final String EXTRA_SHOW_PARAMS = "ShowParams";

    private PlusWebViewManager manager;
    private String launchId;
    private View loadingView;

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("runtime_action_quit".equals(intent.getAction())) {
                finish();
            } else {
                closeLoadingView();
            }
        }
    };

    @Override
    protected int getContentRes() {
        return Layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetricsHolder.init(getApplication());
        PreloadJsText.init(getApplication());

        manager = new PlusWebViewManager(this, (FrameLayout) ViewFinder.findView(this, R.id.fl_content_root));
        manager.setActivityActionDelegate(this);

        IntentFilter filter = new IntentFilter("runtime_action_quit");
        filter.addAction("CloseSplash");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);

        ShowParams params = getIntent().getParcelableExtra(EXTRA_SHOW_PARAMS);
        if (params != null) {
            showPage(params.url, params.id, params.style, params.extra, true);
        } else {
            ThreadUtils.runInBackground(new ResourceLoader(this, this));
        }
    }

    private void showPage(String url, String id, String style, String extra, boolean openInNewWin) {
        launchId = id;
        manager.createWebview(null, url, id, style, extra, false, false);
        manager.setCurrentWebViewId(id);
        manager.showWebview(null, id, "", "", "", openInNewWin);
    }

    @Override
    public void showLoadingPage(String loadingPageUrl) {
        loadingView = new ProgressBar(this);
        addContentView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void closeLoadingView() {
        if (loadingView != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    public void initResourcesInBackground() {
        File root = new File(JsFunc.rootPath);
        // An installed web app (its manifest.json) stays; the bundled one fills an empty folder.
        if (!new File(root, "manifest.json").isFile() && (root.isDirectory() || root.mkdirs())) {
            try (InputStream webApp = getAssets().open(WEB_APP_ASSET)) {
                ZipUtils.ZipExtractor.unzip(webApp, root);
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void afterInitResources(AppManifest manifest) {
        showPage(JsFunc.rootUrl + manifest.launchPath, manifest.appId, "", "", false);
        if (manifest.plus.splashScreen.autoClose) {
            closeLoadingView();
        }
    }

    /**
     * Opens the page in a new container activity.
     */
    @Override
    public void openWindow(ShowParams params) {
        startActivity(new Intent(this, WebContainerActivity.class).putExtra(EXTRA_SHOW_PARAMS, params));
    }

    @Override
    public void lock(int code) {
        setRequestedOrientation(code);
    }

    @Override
    public void unlock() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.onResume();
    }

    @Override
    protected void onPause() {
        manager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        manager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        manager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        manager.handleIntent(intent);
    }

    /**
     * A busy plugin, such as a page's back-button listener, takes Back first; then the launch
     * page goes back; else the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (manager.onBackPressed()) {
            return;
        }
        CustomWebViewFrame launch = manager.getFrameById(launchId);
        if (launch != null && launch.getWebViewCore().canGoBack()) {
            launch.getWebViewCore().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            manager.onMenuPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
