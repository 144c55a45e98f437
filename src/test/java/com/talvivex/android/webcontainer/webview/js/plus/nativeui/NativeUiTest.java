/*
 * Checks the AndroidNativeUI plugin's dialogs, date and time pickers, waiting overlay and toast as
 * a PluginPage calls them. Dialogs are driven through Robolectric's latest shown dialog, and each
 * answer is read from the last script the page evaluated after PluginPage.idle(). The default time
 * zone is UTC around each test, so picker answers compare as fixed ISO strings.
 */
package com.talvivex.android.webcontainer.webview.js.plus.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.webview.PluginPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class NativeUiTest {

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void inUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Clicks one button of the latest dialog, which must be an AlertDialog, then idles so the
     * callback script gets evaluated.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        PluginPage.idle();
    }

    @Test
    public void dialogsAnswerWithThePressedButtonsIndex() throws Exception {
        PluginPage page = new PluginPage();

        // An alert with a single bc string shows one positive button, and pressing it answers
        // index 0.
        page.call("AndroidNativeUI", "alert", "{\"msg\":\"Saved\",\"cb\":\"onAlert\",\"til\":\"Note\",\"bc\":\"OK\"}");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("onAlert({index:0});", page.lastScript());

        page.call("AndroidNativeUI", "confirm", "{\"msg\":\"Delete?\",\"cb\":\"onConfirm\",\"bc\":[\"Yes\",\"No\",\"Later\"]}");
        // With three labels, BUTTON_NEUTRAL gives index 2, the third label; positive and negative
        // give 0 and 1.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("onConfirm({index:2});", page.lastScript());

        // The text goes into the prompt's et_wc_prompt field, and the quotes inside it come back
        // escaped in the value string.
        page.call("AndroidNativeUI", "prompt", "{\"msg\":\"Name?\",\"cb\":\"onPrompt\",\"tp\":\"name\",\"bc\":[\"OK\",\"Cancel\"]}");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_wc_prompt)).setText("Ann \"A\"");
        // Negative is the second label, Cancel, so the answer is index 1.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("onPrompt({index:1,value:\"Ann \\\"A\\\"\"});", page.lastScript());
    }

    @Test
    public void pickersAnswerWithTheChosenDateOrTime() throws Exception {
        PluginPage page = new PluginPage();

        // op.date is an ISO instant; minDate and maxDate bound the picker, and the date chosen
        // below lies inside them.
        page.call("AndroidNativeUI", "pickDate", "{\"s\":\"onDate\",\"op\":{\"date\":\"2024-03-05T10:20:30.000Z\","
                + "\"minDate\":\"2024-01-01T00:00:00.000Z\",\"maxDate\":\"2024-12-31T00:00:00.000Z\"}}");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 5 is June; the answer keeps the time of day from
        // op.date, 10:20:30 UTC.
        date.getDatePicker().updateDate(2024, 5, 9);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        PluginPage.idle();
        assertEquals("onDate({'date': '2024-06-09T10:20:30.000Z'});", page.lastScript());

        page.call("AndroidNativeUI", "pickTime", "{\"s\":\"onTime\",\"op\":{\"time\":\"2024-03-05T10:20:30.000Z\",\"is24Hour\":true}}");
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only hour and minute change; the date 2024-03-05 and the 30 seconds come from op.time.
        time.updateTime(7, 45);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        PluginPage.idle();
        assertEquals("onTime({'date': '2024-03-05T07:45:30.000Z'});", page.lastScript());
    }

    @Test
    public void pickedDatesAreReadAndWrittenInUtcOnADeviceEastOfIt() throws Exception {
        // Set after inUtc, so this test alone runs at UTC+8.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        PluginPage page = new PluginPage();

        page.call("AndroidNativeUI", "pickDate", "{\"s\":\"onDate\",\"op\":{\"date\":\"2024-03-05T23:30:00.000Z\"}}");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 23:30 UTC is 07:30 on 6 March in Shanghai, and the picker shows that local day.
        // Accepting it unchanged must give back the same instant, not one moved by eight hours.
        assertEquals(6, date.getDatePicker().getDayOfMonth());
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        PluginPage.idle();
        assertEquals("onDate({'date': '2024-03-05T23:30:00.000Z'});", page.lastScript());
    }

    @Test
    public void pickersWithoutBoundsOrOptionsKeepTheGivenOrChosenDay() throws Exception {
        PluginPage page = new PluginPage();

        // Without bounds, accepting the untouched picker answers op.date unchanged.
        page.call("AndroidNativeUI", "pickDate", "{\"s\":\"onDate\",\"op\":{\"date\":\"2024-03-05T10:20:30.000Z\"}}");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        PluginPage.idle();
        assertEquals("onDate({'date': '2024-03-05T10:20:30.000Z'});", page.lastScript());

        // With no op the call fixes no start date, so only the chosen 29 February 2020 is checked
        // (month 1, a leap year), not the time part.
        page.call("AndroidNativeUI", "pickDate", "{\"s\":\"onDate\"}");
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getDatePicker().updateDate(2020, 1, 29);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        PluginPage.idle();
        assertTrue(page.lastScript(), page.lastScript().startsWith("onDate({'date': '2020-02-29T"));

        page.call("AndroidNativeUI", "pickTime", "{\"s\":\"onTime\"}");
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 45);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        PluginPage.idle();
        // Likewise only the chosen 07:45 is checked; the date part is any ten digits and dashes.
        assertTrue(page.lastScript(), page.lastScript().matches("onTime\\(\\{'date': '[-0-9]{10}T07:45:.*"));
    }

    @Test
    public void waitingOverlayShowsRetitlesAndCloses() throws Exception {
        PluginPage page = new PluginPage();

        // showWaiting adds an overlay whose tv_wc_native_waiting text is til; setWaitingTitle
        // takes a plain string, not JSON.
        page.call("AndroidNativeUI", "showWaiting", "{\"til\":\"Loading\"}");
        TextView title = page.frame.findViewById(R.id.tv_wc_native_waiting);
        assertEquals("Loading", title.getText().toString());
        page.call("AndroidNativeUI", "setWaitingTitle", "Almost");
        assertEquals("Almost", title.getText().toString());
        page.call("AndroidNativeUI", "closeWaiting", null);
        // closeWaiting takes the overlay out of the frame's views rather than hiding it, so the
        // lookup gives null.
        assertNull(page.frame.findViewById(R.id.tv_wc_native_waiting));

        page.call("AndroidNativeUI", "showWaiting", "{}");
        // With an overlay up, back closes the overlay and is consumed there, so the activity does
        // not finish.
        page.activity.onBackPressed();
        assertNull(page.frame.findViewById(R.id.tv_wc_native_waiting));
        assertFalse(page.activity.isFinishing());

        // toast also takes its text as a plain string argument.
        page.call("AndroidNativeUI", "toast", "Copied");
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmWithoutButtonsShowsNothing() throws Exception {
        PluginPage page = new PluginPage();
        // An alert without msg still shows; its dialog is the reference for the check below.
        page.call("AndroidNativeUI", "alert", "{\"cb\":\"onAlert\",\"bc\":\"OK\"}");
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();

        page.call("AndroidNativeUI", "confirm", "{\"msg\":\"Delete?\",\"cb\":\"onConfirm\"}");
        page.call("AndroidNativeUI", "prompt", "{\"msg\":\"Name?\",\"cb\":\"onPrompt\"}");

        // confirm and prompt without bc show no dialog, so the latest dialog is still the alert.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
