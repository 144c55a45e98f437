/*
 * Screen for picking currencies: it reads the available names and the already selected names from
 * the launching intent, shows them in a filterable list and reports choices back. Edits in the
 * text field are handled by CurrencyAddTextWatcher, and applyFilter narrows allCurrencies by
 * case-insensitive substring, then puts the result and the query into the shared list before
 * refreshing the adapter. Toggling a row's icon updates the selected names, which onBackPressed
 * returns as the result. Tapping a row broadcasts the choice locally, shows a progress dialog and
 * closes the screen after 1.5 seconds.
 */
package com.talvivex.android.currencylist.add;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talvivex.android.currencylist.R;
import com.talvivex.android.currencylist.base.DividerDecoration;
import com.talvivex.android.libtc.slide.activity.BaseSlideActivity;
import com.talvivex.android.libtc.b.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CurrencyAddListActivity extends BaseSlideActivity implements CurrencyAddListener {
    /**
     * Static, so the current filter text is shared by every instance of this activity and outlives
     * it; readIntent resets it to empty.
     */
    static String query;
    private List<CurrencyItem> allCurrencies = new ArrayList<CurrencyItem>();
    private List<CurrencyItem> filteredCurrencies = new ArrayList<CurrencyItem>();
    /**
     * Names currently chosen. They are returned under "string_array" on back and sent with each
     * click broadcast.
     */
    private ArrayList<String> selected = new ArrayList<String>();
    private CurrencyAddAdapter adapter;
    private CurrencyAddItemList list;
    private ProgressDialog progressDialog;

    @Override
    protected int getContentRes() {
        return R.layout.activity_currency_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_transaction_currency);
        final RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new DividerDecoration(this));
        // One list object backs the adapter for its whole life, and applyFilter only swaps the
        // items inside it, so the adapter never needs replacing.
        list = new CurrencyAddItemList();
        adapter = new CurrencyAddAdapter(rv, list);
        adapter.setListener(this);
        rv.setAdapter(adapter);
        final EditText editText = (EditText) findViewById(R.id.et_currency_add);
        editText.addTextChangedListener(createTextWatcher());
        // Read last, after the adapter exists, because readIntent may call applyFilter, which uses
        // both list and adapter.
        readIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent();
        intent.putStringArrayListExtra("string_array", selected);
        // RESULT_OK is set even when nothing changed, so the caller gets the current selection on
        // every back press.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void readIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // Both extras are optional: a missing selection becomes an empty list, and without a
        // currency list nothing is shown.
        selected = bundle.getStringArrayList("string_array");
        ArrayList<String> currencies = bundle.getStringArrayList("string_array2");
        if (selected == null) {
            selected = new ArrayList<String>();
        }
        if (currencies != null) {
            for (String currencyName : currencies) {
                CurrencyItem currencyItem = new CurrencyItem();
                currencyItem.name = currencyName;
                // An item starts selected when its name is in the incoming selection, so those
                // rows show the minus icon.
                currencyItem.selected = selected.contains(currencyName);
                allCurrencies.add(currencyItem);
            }
            // Resets the static query so that a filter left by an earlier instance does not apply;
            // an empty query shows every currency.
            query = "";
            applyFilter();
        }
    }

    private TextWatcher createTextWatcher() {
        return new CurrencyAddTextWatcher(this);
    }

    final void applyFilter() {
        // A null or empty query hands allCurrencies itself to the list; otherwise
        // filteredCurrencies is rebuilt and handed over. For example, the query "us" keeps "USD"
        // and "Russian Ruble" but drops "EUR".
        if (TextUtils.isEmpty(query)) {
            list.setItems(allCurrencies);
        } else {
            filteredCurrencies.clear();
            for (CurrencyItem currencyItem : allCurrencies) {
                // Pattern.quote makes the query literal, so characters such as '.' or '(' match
                // themselves instead of acting as regex syntax.
                Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
                Spannable spannable = new SpannableString(currencyItem.name);
                Matcher matcher = pattern.matcher(spannable);
                if (matcher.find()) {
                    filteredCurrencies.add(currencyItem);
                }
            }
            list.setItems(filteredCurrencies);
        }
        // The query is copied into the list so that the adapter can pass it to each holder for
        // highlighting.
        list.query = query;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(CurrencyItem item) {
        if (item != null) {
            // A local broadcast carrying the tapped name under "detail" together with the current
            // selection, delivered only to receivers in this process.
            Intent intent = new Intent("currency_add_did_select");
            intent.putExtra("detail", item.name);
            intent.putStringArrayListExtra("string_array", selected);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            showProgress("\u8bf7\u7a0d\u7b49", "\u6b63\u5728\u52a0\u8f7d...", true);
            // FinishRunnable runs 1500 ms later, dismissing the dialog and finishing the activity.
            ThreadUtils.runOnMainThreadDelayed(new FinishRunnable(this), 1500L);
        }
    }

    @Override
    public void onItemToggle(CurrencyItem item) {
        if (item != null) {
            // The adapter has already flipped item.selected, so false means the item was just
            // deselected. remove drops only the first occurrence of the name.
            if (!item.selected) {
                selected.remove(item.name);
            } else {
                selected.add(item.name);
            }
        }
    }

    public final void showProgress(String title, String message, boolean cancelable) {
        if (isFinishing()) return;
        // isDestroyed exists only from API 17, so older devices skip that check. Any dialog
        // already showing is dismissed before the new one replaces it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
            hideProgress();
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
