/*
 * Bridges page calls to native Android UI: alert, confirm and prompt dialogs, date and time
 * pickers, a toast and a waiting overlay. Each @AndroidWebViewCall method returns "" at once and
 * hands its work to ThreadUtils.runOnMainThread, so any result reaches the page later through a
 * JsFunc callback named in the JSON input. Dialog buttons report their position as an index from 0
 * to 2. Pickers report the chosen moment as a UTC timestamp string built with the shared
 * isoDateFormat. The single waiting overlay lives in waitingView: showWaiting adds it,
 * setWaitingTitle retitles it, and isAvailable, which closeWaiting calls, removes it.
 */
package com.talvivex.android.webcontainer.webview.js.plus.nativeui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.func.Toaster;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.Availability;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeUi extends PlusImpl implements Availability {

    /**
     * Null while no overlay exists. showWaiting sets it and isAvailable clears it after removal.
     */
    private View waitingView;
    /**
     * The trailing 'Z' is a quoted literal, not a zone designator, so only the UTC zone set in the
     * constructor makes the text really UTC. The fixed locale keeps the digits independent of the
     * device locale.
     */
    private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA);

    public NativeUi(CustomWebViewFrame webView) {
        super(webView);
        // Without this, parse and format would use the device zone but still write 'Z'. On a UTC+8
        // device, 12:00 local would then be labelled 12:00Z instead of 04:00Z.
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    // Maps the dialog button constants (-1, -2, -3) to 0, 1, 2
    private int toButtonIndex(int index) {
        return Math.abs(index) - 1;
    }

    /**
     * Empty or malformed input yields the current time instead of failing.
     */
    private Date parseDate(String str) {
        // The format is lenient by default, so out-of-range fields roll over: minute 75 becomes 15
        // minutes into the next hour. Text after a matched prefix is ignored.
        Date date;
        try {
            date = isoDateFormat.parse(str);
        } catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    private void hideKeyboard(Context context, View view) {
        // Returns early rather than throwing when either argument is missing.
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Removes the waiting overlay if it is shown; true when something was removed
    @Override
    public boolean isAvailable() {
        // The overlay counts as shown only while it is attached. After removal the field is
        // nulled, so the next showWaiting inflates a fresh view.
        if (waitingView != null && waitingView.getParent() != null) {
            mWebView.removeView(waitingView);
            waitingView = null;
            return true;
        }

        return false;
    }

    @AndroidWebViewCall
    public String alert(final String json) {

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Parsing happens inside the runnable, so malformed input surfaces on the main
                // thread, not in the bridge call.
                final JSONObject obj = JsonFunc.objectFrom(json);
                final String msg = obj.optString("msg");
                final String cb = obj.optString("cb");
                final String title = obj.optString("til");
                final String buttonCaption = obj.optString("bc");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
                builder.setTitle(title);
                builder.setMessage(msg);
                // There is only a positive button, so the callback index here is always 0: which
                // is -1, and abs(-1) - 1 = 0.
                builder.setPositiveButton(buttonCaption, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The payload is a JavaScript object literal with an unquoted key, not
                        // strict JSON.
                        JsFunc.execJavaScriptCallbackWithObject(mWebView, cb, "{index:" + toButtonIndex(which) + "}");
                    }
                });

                AlertDialog dialog = builder.create();
                // Touching outside does not dismiss the dialog. Cancellation stays at the builder
                // default and no cancel listener is set, so closing with the back key sends no
                // callback.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

        return "";
    }

    @AndroidWebViewCall
    public String closeWaiting() {

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Reuses isAvailable for the removal and ignores its result.
                isAvailable();
            }
        });

        return "";
    }

    @AndroidWebViewCall
    public String confirm(final String json) {

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                final JSONObject obj = JsonFunc.objectFrom(json);
                final String msg = obj.optString("msg");
                final String cb = obj.optString("cb");
                final String title = obj.optString("til");
                // optJSONArray gives null when "bc" is missing or not an array. In that case no
                // dialog is shown and no callback ever fires.
                final JSONArray buttonLabels = obj.optJSONArray("bc");

                if (buttonLabels != null) {
                    // One listener serves every button and tells them apart by which. Positive -1
                    // maps to 0, negative -2 to 1 and neutral -3 to 2, matching each label's
                    // position in "bc".
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JsFunc.execJavaScriptCallbackWithObject(mWebView, cb, "{index:" + toButtonIndex(which) + "}");
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
                    builder.setTitle(title);
                    builder.setMessage(msg);

                    final int labelsLength = buttonLabels.length();
                    // Labels beyond the third are ignored. An empty array yields a dialog with no
                    // buttons, which touching outside cannot close.
                    if (labelsLength > 0) {
                        builder.setPositiveButton(buttonLabels.optString(0), clickListener);
                    }

                    if (labelsLength > 1) {
                        builder.setNegativeButton(buttonLabels.optString(1), clickListener);
                    }

                    if (labelsLength > 2) {
                        builder.setNeutralButton(buttonLabels.optString(2), clickListener);
                    }

                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });

        return "";
    }

    @Override
    public String obj() {
        return "AndroidNativeUI";
    }

    @AndroidWebViewCall
    public String pickDate(final String json) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showDatePicker(json);
            }
        });
        return "";
    }

    private String showDatePicker(final String json) {
        // Reads the success callback from "s" and the settings from "op". Missing options are
        // treated as an empty object, so every field reads "" and parseDate falls back to the
        // current time.
        final JSONObject obj = JsonFunc.objectFrom(json);

        final String successCb = obj.optString("s");
        obj.optString("f");
        JSONObject options = obj.optJSONObject("op");
        if (options == null) options = new JSONObject();

        String title = options.optString("title");
        String date = options.optString("date");
        String minDate = options.optString("minDate");
        String maxDate = options.optString("maxDate");

        // An empty minDate or maxDate still parses, to the current time, but the checks below skip
        // applying it.
        Date dateValue = parseDate(date);
        Date minDateValue = parseDate(minDate);
        Date maxDateValue = parseDate(maxDate);

        final Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the device zone, so the initial year, month and day come from
        // the UTC instant as seen locally. The month is zero-based, as DatePickerDialog expects.
        calendar.setTime(dateValue);

        DatePickerDialog dialog = new DatePickerDialog(mWebView.getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Only the date fields change. The time of day from the initial value is kept, so
                // on a UTC+8 device an input of T08:30:00.000Z is reported back as T08:30:00.000Z
                // on the chosen day.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);

                Date d = calendar.getTime();

                // The chosen moment is formatted back to UTC and sent as a single-quoted object
                // literal.
                JsFunc.execJavaScriptCallbackWithObject(mWebView, successCb,
                        "{'date': '" + isoDateFormat.format(d) + "'}");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        dialog.setTitle(title);
        // A missing bound leaves that side of the picker open.
        if (!TextUtils.isEmpty(minDate)) dialog.getDatePicker().setMinDate(minDateValue.getTime());
        if (!TextUtils.isEmpty(maxDate)) dialog.getDatePicker().setMaxDate(maxDateValue.getTime());
        dialog.show();

        return "";
    }

    @AndroidWebViewCall
    public String pickTime(final String json) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showTimePicker(json);
            }
        });
        return "";
    }

    private String showTimePicker(String json) {
        final JSONObject obj = JsonFunc.objectFrom(json);

        final String successCb = obj.optString("s");
        obj.optString("f");
        JSONObject options = obj.optJSONObject("op");
        if (options == null) options = new JSONObject();

        String title = options.optString("title");

        // optBoolean gives false when the key is missing, so the clock defaults to 12-hour mode.
        boolean is24Hour = options.optBoolean("is24Hour");

        String timeValue = options.optString("time");

        // Only hour and minute are taken from this value, so "time" must be a full timestamp in
        // the ISO pattern. A bare "08:30" fails to parse and the current time is shown.
        Date dateValue = parseDate(timeValue);

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateValue);

        TimePickerDialog dialog = new TimePickerDialog(mWebView.getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Date, seconds and milliseconds from the initial value are kept. Only hour and
                // minute come from the picker.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                Date d = calendar.getTime();

                JsFunc.execJavaScriptCallbackWithObject(mWebView, successCb,
                        "{'date': '" + isoDateFormat.format(d) + "'}");
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Hour);

        dialog.setTitle(title);
        dialog.show();

        return "";
    }

    @AndroidWebViewCall
    public String prompt(final String json) {

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                final JSONObject obj = JsonFunc.objectFrom(json);
                final String msg = obj.optString("msg");
                final String cb = obj.optString("cb");
                final String title = obj.optString("til");
                // "tp" becomes a hint, not prefilled text, so a field the user never touched
                // reports "" as its value.
                final String defaultValue = obj.optString("tp");
                final JSONArray buttonLabels = obj.optJSONArray("bc");

                if (buttonLabels != null) {
                    final Context context = getActivityContext();

                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflated without a parent because the dialog hosts it through setView.
                    View v = inflater.inflate(R.layout.wc_layout_prompt, null, false);

                    final EditText editText = v.findViewById(R.id.et_wc_prompt);
                    editText.setHint(defaultValue);

                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The keyboard is hidden before the callback runs, for every button.
                            hideKeyboard(context, editText);
                            // JSONObject.quote escapes the typed text, so an input such as He said
                            // "hi" becomes "He said \"hi\"" and cannot break the object literal.
                            JsFunc.execJavaScriptCallbackWithObject(mWebView, cb, "{index:" + toButtonIndex(which) + ",value:" + JSONObject.quote(editText.getText().toString()) + "}");
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(title);
                    builder.setMessage(msg);
                    builder.setView(v);

                    final int labelsLength = buttonLabels.length();
                    if (labelsLength > 0) {
                        builder.setPositiveButton(buttonLabels.optString(0), clickListener);
                    }

                    if (labelsLength > 1) {
                        builder.setNegativeButton(buttonLabels.optString(1), clickListener);
                    }

                    if (labelsLength > 2) {
                        builder.setNeutralButton(buttonLabels.optString(2), clickListener);
                    }

                    AlertDialog dialog = builder.create();
                    // Set before show so the keyboard opens together with the dialog.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });

        return "";
    }

    @AndroidWebViewCall
    public String setWaitingTitle(final String title) {

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no overlay exists, and the title is not kept for a later
                // showWaiting.
                if (waitingView == null) return;

                TextView tv = waitingView.findViewById(R.id.tv_wc_native_waiting);

                // Visibility is left unchanged, so text set on a view that showWaiting hid with
                // GONE stays hidden.
                if (tv != null) tv.setText(title);
            }
        });

        return "";
    }

    @AndroidWebViewCall
    public String showWaiting(final String json) {

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = JsonFunc.objectFrom(json);
                String valueTitle = obj.optString("til");

                // The overlay is inflated once. Later calls reuse it and only update the title.
                if (waitingView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getActivityContext());
                    // The web view is passed as the parent for layout parameters without attaching
                    // the view; addView then attaches it explicitly.
                    waitingView = inflater.inflate(R.layout.wc_layout_native_waiting, mWebView, false);

                    // Setting a click listener makes the overlay clickable, so taps are consumed
                    // and do not reach the page underneath.
                    waitingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // just do nothing
                        }
                    });

                    mWebView.addView(waitingView);
                }

                TextView tv = waitingView.findViewById(R.id.tv_wc_native_waiting);

                // An empty title hides the text view instead of leaving a previous title showing.
                if (!TextUtils.isEmpty(valueTitle)) {
                    tv.setText(valueTitle);
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
        });

        return "";
    }

    @AndroidWebViewCall
    public String toast(final String message) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The message arrives as a raw string, not JSON.
                Toaster.showToast(getActivityContext(), message);
            }
        });
        return "";
    }
}
