/*
 * Lets the user edit an ordered list of currency names shown in a RecyclerView and filled from the
 * launch intent's extras. Tapping a row toggles its checked state, and the options menu offers
 * delete while any row is checked. The add button starts a separate selection flow, and its result
 * is merged into the list whether it comes through onActivityResult or the
 * "currency_add_did_select" local broadcast. Pressing back, or receiving a result with a non-empty
 * "detail", broadcasts every current name as "web_did_drag_sort".
 */
package com.talvivex.android.currencylist.fav;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.talvivex.android.currencylist.DrawableResources;
import com.talvivex.android.currencylist.IdResources;
import com.talvivex.android.currencylist.LayoutResources;
import com.talvivex.android.currencylist.StringResources;
import com.talvivex.android.currencylist.base.DividerDecoration;
import com.talvivex.android.libtc.slide.activity.BaseSlideActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CurrencyListActivity extends BaseSlideActivity implements ItemSelectListener {

    private RecyclerView recyclerView;

    /**
     * Holds the rows and the set of checked rows; FavAdapter reads and changes the same object.
     */
    private FavCurrencyList favList;
    private FavAdapter adapter;

    private BroadcastReceiver receiver;
    /**
     * Taken from the launch intent's "string_array2" and passed on unchanged by StateWriter; it is
     * null when that extra is absent.
     */
    ArrayList<String> allCodes;

    private View.OnClickListener createAddListener() {
        return new AddClickListener(this);
    }

    /**
     * With no intent or no extras, the empty list set up in onCreate stays. A missing or empty
     * "string_array" gives an empty list; otherwise each name becomes one unchecked FavCurrency,
     * in the given order.
     */
    private void loadFromIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();

        allCodes = bundle.getStringArrayList("string_array2");

        ArrayList<String> list = bundle.getStringArrayList("string_array");
        List<FavCurrency> items = new LinkedList<FavCurrency>();
        if (list != null && list.size() > 0) {
            for (String name : list) {
                FavCurrency currency = new FavCurrency();
                currency.name = name;
                items.add(currency);
            }
        }

        favList.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void registerReceiver() {
        receiver = new AddResultReceiver(this);

        IntentFilter filter = new IntentFilter("currency_add_did_select");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    // system lifecycle

    @Override
    protected int getContentRes() {
        return LayoutResources.activity_currency_fav;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringResources.edit);
        recyclerView = (RecyclerView) findViewById(IdResources.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerDecoration(this));

        View add = findViewById(IdResources.bt_currenty_fav);
        add.setOnClickListener(createAddListener());

        favList = new FavCurrencyList();
        favList.setItems(new LinkedList<FavCurrency>());
        adapter = new FavAdapter(recyclerView, favList);
        adapter.setSelectListener(this);
        recyclerView.setAdapter(adapter);

        // Registered here and unregistered in onDestroy, so results broadcast while the activity
        // exists reach onActivityResult.
        registerReceiver();
        // Must come after the favList and adapter setup above, because loadFromIntent writes to
        // both.
        loadFromIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    // list adapter

    @Override
    public void onItemSelected(FavCurrency item) {
        // Rebuilds the menu so onPrepareOptionsMenu can show or hide delete after every toggle.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (!super.onOptionsItemSelected(item)) {
            // 16 is the ID that onPrepareOptionsMenu gives the delete item, and it is handled only
            // when the base class did not consume the event; any non-null item returns true either
            // way.
            if (item.getItemId() == 16) {
                favList.deleteCheckedItems();
                adapter.notifyDataSetChanged();
                invalidateOptionsMenu();
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first means delete appears only while at least one row is checked, and never
        // twice.
        menu.clear();
        if (favList.hasCheckedItems()) {
            MenuItem item = menu.add(0, 16, 0, StringResources.delete);
            item.setIcon(DrawableResources.menu_delete);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    // logic

    final ArrayList<String> getSelectedCodes() {
        // Collects the name of every row, checked or not, in list order; this feeds both the
        // outgoing bundle and the result broadcast.
        ArrayList<String> array = new ArrayList<String>();
        for (FavCurrency item : favList.getItems()) {
            array.add(item.name);
        }
        return array;
    }

    private void broadcastResult(String resultText) {
        ArrayList<String> array = getSelectedCodes();

        Intent intent = new Intent("web_did_drag_sort");
        intent.putStringArrayListExtra("string_array", array);
        intent.putExtra("detail", resultText);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // back pressed

    @Override
    public void onBackPressed() {
        // Back always broadcasts the current names with an empty detail before the activity
        // closes.
        broadcastResult("");
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent res) {
        // Handles both real activity results and AddResultReceiver's calls; other request codes,
        // other result codes and a null intent are ignored.
        if (resultCode == RESULT_OK && requestCode == 32 && res != null) {
            List<String> array = res.getStringArrayListExtra("string_array");
            List<FavCurrency> items = favList.getItems();
            Set<FavCurrency> removes = new HashSet<FavCurrency>();
            Set<String> keptNames = new HashSet<String>();
            // existed
            for (FavCurrency item : items) {
                // Worked case: rows [USD, EUR, JPY] and incoming [EUR, GBP]. USD and JPY are
                // marked for removal and leave the checked set, and keptNames becomes {EUR}.
                // Removing EUR from the incoming list leaves [GBP], which is appended, giving
                // [EUR, GBP].
                if (array.contains(item.name)) {
                    keptNames.add(item.name);
                } else {
                    removes.add(item);
                    // Removed rows also leave the checked set, so the delete item never counts
                    // rows that no longer exist.
                    favList.removeCheckedItem(item);
                }
            }
            // Removal waits until after the loop because removing from items while iterating over
            // it would break the iteration.
            items.removeAll(removes);
            // Drops names that are already present so only new ones get appended; this changes the
            // list taken from the result intent.
            array.removeAll(keptNames);
            // add
            for (String name : array) {
                FavCurrency item = new FavCurrency();
                item.name = name;
                items.add(item);
            }

            // result
            String resultText = res.getStringExtra("detail");
            // A non-empty detail ends the screen by broadcasting and finishing; otherwise the
            // merged list is shown through a fresh adapter and the menu is rebuilt.
            if (!TextUtils.isEmpty(resultText)) {
                broadcastResult(resultText);
                finish();
            } else {
                favList.setItems(items);
                // The replacement adapter needs its select listener set again.
                adapter = new FavAdapter(recyclerView, favList);
                adapter.setSelectListener(this);
                recyclerView.setAdapter(adapter);
                invalidateOptionsMenu();
            }
        }
    }

}
