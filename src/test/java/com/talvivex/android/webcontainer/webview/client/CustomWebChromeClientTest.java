/*
 * Calls the frame's chrome client directly, as the web view would, for a page's alert, confirm,
 * prompt and console messages, and checks the dialogs shown and the answers returned. Answers are
 * caught by a JsPromptResult whose receiver keeps only the first one, so a later answer, such as
 * one sent when the dialog is dismissed, cannot overwrite it. Console handling depends on whether
 * the app runs as the debug host, chosen for one test by a WebApp subclass; Logger.enabled is
 * static, so each test restores it in finally.
 */
package com.talvivex.android.webcontainer.webview.client;

import static com.talvivex.android.webcontainer.activity.WebContainerActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.webcontainer.PageLoadingWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's alert, confirm, prompt and console, as the web view hands them to the frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class CustomWebChromeClientTest {

    /** What the page's waiting call is answered: the first answer counts, as in the engine. */
    private final List<String> answers = new ArrayList<>();

    private JsPromptResult pageCall() {
        return new JsPromptResult(result -> {
            if (answers.isEmpty()) {
                // Records the confirmed flag and string as "flag:string"; alert and confirm leave
                // the string null, giving "true:null".
                answers.add(result.getResult() + ":" + ((JsPromptResult) result).getStringResult());
            }
        });
    }

    private static WebChromeClient chromeOf(CustomWebViewFrame frame) {
        return Shadow.<PageLoadingWebView>extract(frame.getWebView()).getWebChromeClient();
    }

    private static AlertDialog shownDialog() {
        // Idles first so a dialog posted to the main thread is shown before the latest one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void alertConfirmAndPromptShowDialogsWhoseButtonsAnswerThePage() throws Exception {
        CustomWebViewFrame frame = launch();
        WebChromeClient chrome = chromeOf(frame);

        assertTrue(chrome.onJsAlert(null, "", "Saved", pageCall()));
        AlertDialog alert = shownDialog();
        assertEquals("Saved", shadowOf(alert).getMessage().toString());
        // The positive button confirms the result; the idle after it delivers the answer to the
        // receiver.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true:null", answers.get(0));

        answers.clear();
        chrome.onJsConfirm(null, "", "Delete?", pageCall());
        AlertDialog confirm = shownDialog();
        assertEquals("Delete?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true:null", answers.get(0));

        answers.clear();
        chrome.onJsPrompt(null, "", "Name?", "guest", pageCall());
        AlertDialog prompt = shownDialog();
        // The prompt's view is an EditText prefilled with the page's default value.
        EditText input = (EditText) shadowOf(prompt).getView();
        assertEquals("guest", input.getText().toString());
        input.setText("Ada");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true:Ada", answers.get(0));
    }

    @Test
    public void consoleMessagesAreLeftToTheWebViewOutsideDebug() throws Exception {
        Logger.enabled = true;
        try {
            WebChromeClient chrome = chromeOf(launch());
            // false leaves the message to the web view's own handling, and nothing is logged under
            // the console tag.
            assertFalse(chrome.onConsoleMessage(new ConsoleMessage("hi", "file:///www/index.html", 3, ConsoleMessage.MessageLevel.LOG)));
            assertTrue(ShadowLog.getLogsForTag("console").isEmpty());
        } finally {
            Logger.enabled = false;
        }
    }

    /** The app as the debug host runs it. */
    public static class DebugWebApp extends WebApp {
        @Override
        public boolean isHbDebug() {
            return true;
        }
    }

    @Test
    @Config(application = DebugWebApp.class)
    public void inDebugConsoleMessagesGoToTheLogger() {
        Logger.enabled = true;
        try {
            Activity activity = Robolectric.setupActivity(Activity.class);
            // The frame is built directly from a plain activity, so the debug setting is read
            // without launching the container.
            WebChromeClient chrome = chromeOf(WebViewFramePool.createFrame(activity));

            assertTrue(chrome.onConsoleMessage(new ConsoleMessage("hi", "file:///data/www/index.html", 3, ConsoleMessage.MessageLevel.LOG)));

            // The expected line shows the level, the message and the page as /index.html with the
            // line number 3 after a colon.
            assertEquals("[LOG] hi at /index.html:3", ShadowLog.getLogsForTag("console").get(0).msg);
        } finally {
            Logger.enabled = false;
        }
    }
}
