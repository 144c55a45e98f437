/*
 * Handles page events from a system WebView for one CustomWebViewFrame. JavaScript alert, confirm
 * and prompt calls become native AlertDialogs built on the frame's activity, and the answer goes
 * back to the page through the JsResult or JsPromptResult the WebView supplies, which releases the
 * script waiting on the call. Console messages are sent to the app's hb logger when
 * WebConfig.isHbDebug() is on. Each progress update is passed on to the WebViewFrameDelegate. The
 * remaining overrides only call the WebChromeClient defaults.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;

import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.activity.WebConfig;
import com.talvivex.android.webcontainer.activity.WebContainerActivity;

class CustomWebChromeClient extends WebChromeClient {
    /**
     * Frame whose activity hosts every dialog; it is also the frame handed to the delegate on
     * progress.
     */
    private CustomWebViewFrame webFrame;
    /**
     * May be null; onProgressChanged checks it before each call.
     */
    private WebViewFrameDelegate progressListener;

    CustomWebChromeClient(CustomWebViewFrame webFrame, WebViewFrameDelegate listener) {
        this.webFrame = webFrame;
        this.progressListener = listener;
    }

    /**
     * Formats a line as "[LEVEL] message at source:line" and logs it under the "console" tag.
     * Nothing is logged when sourceId is null or empty.
     */
    private void logConsoleMessage(String consoleMessage, int lineNumber, String sourceId, String messageLevel) {
        if (!TextUtils.isEmpty(sourceId)) {
            String www = "www";
            int index = sourceId.indexOf(www);
            String messageSource = sourceId;
            // The text up to and including the first "www" is dropped only when "www" appears
            // after index 0. For "abcwwwdef" the logged source is "def", while a source that
            // starts with "www" or lacks it is kept whole.
            if (index > 0) {
                messageSource = sourceId.substring(index + www.length(), sourceId.length());
            }
            WebConfig.webAppSharedInstance().hbLogger().log("console", "[" + messageLevel + "] " + consoleMessage + " at " + messageSource + ":" + lineNumber);
        }
    }

    /**
     * Builds the one-button dialog shared by alert and confirm, with the page text as its message.
     * The button confirms the result. The dismiss listener calls cancel, and it runs whenever the
     * dialog closes, including after a button click.
     */
    private void showAlertDialog(String title, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(webFrame.getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.wv_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (result != null)
                    result.confirm();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (result != null)
                    result.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Works like showAlertDialog but adds a single-line EditText preset to the page's default
     * value. The button passes the typed text to confirm, and closing the dialog calls cancel.
     */
    private void showPromptDialog(String title, String message, final String defaultValueString, final JsPromptResult result) {
        WebContainerActivity activity = webFrame.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title).setMessage(message);
        final EditText input = new EditText(activity);
        input.setSingleLine();
        input.setText(defaultValueString);
        builder.setView(input);
        builder.setPositiveButton(R.string.wv_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                result.confirm(input.getText().toString());
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (result != null)
                    result.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Overrides in this class that only call super keep the WebChromeClient defaults.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        super.getVisitedHistory(callback);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage e) {
        // In debug mode a non-null message is logged and true is returned, marking it as handled.
        // Otherwise the default handling and its return value apply.
        if (WebConfig.isHbDebug() && e != null) {
            // messageLevel().name() gives the enum constant's name, such as ERROR or LOG.
            logConsoleMessage(e.message(), e.lineNumber(), e.sourceId(), e.messageLevel().name());
        } else {
            return super.onConsoleMessage(e);
        }
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The title is empty. Returning true tells the WebView that the app shows the dialog and
        // will answer through result.
        showAlertDialog("", message, result);
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Confirm uses the same one-button dialog as alert.
        showAlertDialog("", message, result);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Returning true keeps the WebView from showing its own prompt; the answer arrives through
        // result from the dialog.
        showPromptDialog("", message, defaultValue, result);
        return true;
    }

    @Override
    public boolean onJsTimeout() {
        return super.onJsTimeout();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // newProgress is not passed on. The delegate's onLoadStarted runs on every progress
        // update, from the first one through 100, each time with this frame.
        super.onProgressChanged(view, newProgress);
        if(progressListener!=null) {
            progressListener.onLoadStarted(webFrame);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }
}
