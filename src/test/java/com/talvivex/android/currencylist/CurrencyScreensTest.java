/*
 * Drives the favourites editor and the add-currency screen through Robolectric, the way a host
 * page and a user would. Each test starts the editor with an intent carrying the favourites and
 * the full currency list, then clicks, drags and types, and reads the rows back from the
 * RecyclerView. The editor reports its final order by a local broadcast with action
 * web_did_drag_sort, which the receiver collects into sorted; tests check its string_array and
 * detail extras. The add screen is opened from the editor's button, and its result is handed back
 * to the editor by hand. Every started activity is kept so it can be torn down after the test, and
 * idle() runs queued main-thread work before each assertion.
 */
package com.talvivex.android.currencylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvivex.android.currencylist.add.CurrencyAddListActivity;
import com.talvivex.android.currencylist.base.DividerDecoration;
import com.talvivex.android.currencylist.fav.CurrencyListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The two currency screens, driven as the page's AndroidSort plugin and the user drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyScreensTest {
    /**
     * Menu id of the editor's delete item. findItem returns null for it while no row is selected,
     * and the tests use that to check whether the item is shown.
     */
    private static final int DELETE = 16;
    /**
     * Every broadcast received during one test, in arrival order. Tests expect exactly one, sent
     * when the editor closes.
     */
    private final List<Intent> sorted = new ArrayList<>();
    private final BroadcastReceiver sortReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sorted.add(intent);
        }
    };
    /**
     * Controllers of every activity the test started, so close() can walk each through the rest of
     * its lifecycle.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Intent the editor passed to startActivityForResult. It is kept so the add screen's result
     * can be delivered back against that same request.
     */
    private Intent addRequest;

    @Before
    public void listen() {
        // Registered before each test so the broadcast sent when the editor closes is caught.
        // close() unregisters it so it does not outlive the test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(sortReceiver, new IntentFilter("web_did_drag_sort"));
    }

    @After
    public void close() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(sortReceiver);
        // Pausing, stopping and destroying each activity in that order leaves none resumed once
        // the test ends.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the activity the manifest gives the intent, as the system would. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails unless the manifest resolves the intent to exactly this activity, so the action
        // strings under test are the ones the manifest declares.
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // setup() runs create, start, resume and makes the activity visible, so its views and
        // options menu exist when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The editor as AndroidSort starts it. */
    private CurrencyListActivity editor(String... favourites) {
        Intent intent = new Intent("CurrencyListAction");
        // string_array carries the favourites in display order, and string_array2 the full list
        // the add screen offers. "U.S." is in that list so the filter can be checked for treating
        // a dot literally.
        intent.putStringArrayListExtra("string_array", new ArrayList<>(Arrays.asList(favourites)));
        intent.putStringArrayListExtra("string_array2",
                new ArrayList<>(Arrays.asList("USD", "EUR", "JPY", "GBP", "U.S.", "AUD")));
        return start(CurrencyListActivity.class, intent);
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as adapter refreshes and menu
        // invalidations, so the next read sees their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows on screen, top to bottom. */
    private static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, and
        // this then throws; tests keep their lists short enough that every row is bound.
        return ((RecyclerView) activity.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> shown(Activity activity, int textId) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        List<String> names = new ArrayList<>();
        // Reads one text per adapter item through row(), so it relies on every item being on
        // screen.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(activity, i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    private static List<String> favourites(Activity editor) {
        return shown(editor, R.id.tv_text_item_currency_fav);
    }

    private static List<String> currencies(Activity add) {
        return shown(add, R.id.tv_text_item_currency_add);
    }

    private static void type(Activity add, String text) {
        ((EditText) add.findViewById(R.id.et_currency_add)).setText(text);
        // The list is filtered in response to the text change; idling lets it refresh before
        // currencies() reads it.
        idle();
    }

    @Test
    public void editTheFavourites() {
        CurrencyListActivity editor = editor("USD", "EUR", "JPY", "GBP");
        assertEquals("Edit", editor.getTitle().toString());
        assertEquals(Arrays.asList("USD", "EUR", "JPY", "GBP"), favourites(editor));
        ShadowActivity screen = shadowOf(editor);
        // Nothing is selected yet, so the menu has no delete item.
        assertNull(screen.getOptionsMenu().findItem(DELETE));

        // Two clicks on the same row select it and then deselect it, so the menu stays without
        // delete.
        row(editor, 2).performClick();
        row(editor, 2).performClick();
        idle();
        assertNull(screen.getOptionsMenu().findItem(DELETE));
        // Selecting EUR alone makes the delete item appear. Performing it removes EUR and clears
        // the selection, so the item disappears again.
        row(editor, 1).performClick();
        idle();
        assertTrue(((CheckBox) row(editor, 1).findViewById(R.id.cb_select_item_currency_fav)).isChecked());
        Menu menu = screen.getOptionsMenu();
        assertEquals("Delete", menu.findItem(DELETE).getTitle().toString());
        assertTrue(menu.performIdentifierAction(DELETE, 0));
        idle();
        assertEquals(Arrays.asList("USD", "JPY", "GBP"), favourites(editor));
        assertNull(screen.getOptionsMenu().findItem(DELETE));

        // USD is dragged by its indicator onto GBP's row, and hidden while its shadow is drawn.
        long now = SystemClock.uptimeMillis();
        // The touch-down lands on the row's drag indicator, which starts the drag. The drag itself
        // is then fed to the RecyclerView as DragEvents.
        row(editor, 0).findViewById(R.id.iv_indicator_item_currency_fav)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        RecyclerView rv = editor.findViewById(R.id.rv);
        View gbp = row(editor, 2);
        rv.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        // The drag location is 5 px inside GBP's row, which is position 2 once EUR is gone. Moving
        // USD from position 0 to 2 turns [USD, JPY, GBP] into [JPY, GBP, USD].
        rv.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION)
                .setX(gbp.getX() + 5).setY(gbp.getY() + 5).build());
        idle();
        assertEquals(View.INVISIBLE, row(editor, 2).getVisibility());
        rv.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
        idle();
        assertEquals(View.VISIBLE, row(editor, 2).getVisibility());
        assertEquals(Arrays.asList("JPY", "GBP", "USD"), favourites(editor));

        // Back sends the order exactly once as string_array, with an empty detail, and finishes
        // the editor.
        editor.onBackPressed();
        idle();
        assertEquals(1, sorted.size());
        assertEquals(Arrays.asList("JPY", "GBP", "USD"), sorted.get(0).getStringArrayListExtra("string_array"));
        assertEquals("", sorted.get(0).getStringExtra("detail"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void dividerFillsTheGapAboveTheRow() throws Exception {
        CurrencyListActivity editor = editor("USD", "EUR");
        RecyclerView rv = editor.findViewById(R.id.rv);
        // The only decoration is the DividerDecoration. onDraw sets the bounds of its private
        // divider drawable, which is read back by reflection.
        RecyclerView.ItemDecoration decoration = rv.getItemDecorationAt(0);
        decoration.onDraw(new Canvas(), rv, null);
        Field divider = DividerDecoration.class.getDeclaredField("divider");
        divider.setAccessible(true);
        Rect drawn = ((Drawable) divider.get(decoration)).getBounds();
        // The divider runs from row 0's bottom to row 1's top, so its height is the gap between
        // the rows and must be positive.
        assertTrue(drawn.height() > 0);
        assertEquals(row(editor, 0).getBottom(), drawn.top);
        assertEquals(row(editor, 1).getTop(), drawn.bottom);
    }

    @Test
    public void editorStartedWithoutExtrasStaysEmpty() {
        // With no extras at all, the list shows nothing, and back still broadcasts an empty list
        // rather than a missing one.
        CurrencyListActivity editor = start(CurrencyListActivity.class, new Intent("CurrencyListAction"));
        assertEquals(0, ((RecyclerView) editor.findViewById(R.id.rv)).getChildCount());
        editor.onBackPressed();
        idle();
        assertEquals(new ArrayList<String>(), sorted.get(0).getStringArrayListExtra("string_array"));
    }

    /** Opens the add screen from the editor's add button. */
    private CurrencyAddListActivity openAdd(CurrencyListActivity editor) {
        // The add button (id spelled bt_currenty_fav) starts the add screen for a result with
        // request code 32. A copy of that intent is passed to start(), so the manifest must route
        // it to CurrencyAddListActivity.
        editor.findViewById(R.id.bt_currenty_fav).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(32, request.requestCode);
        addRequest = request.intent;
        return start(CurrencyAddListActivity.class, new Intent(addRequest));
    }

    private static void toggle(Activity add, int position) {
        row(add, position).findViewById(R.id.iv_select_item_currency_add).performClick();
        idle();
    }

    private static int icon(Activity add, int position) {
        ImageView view = row(add, position).findViewById(R.id.iv_select_item_currency_add);
        // Returns the drawable resource the row's icon was created from. Plus marks a currency
        // that is not a favourite, and minus one that is.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void addACurrency() {
        CurrencyListActivity editor = editor("JPY", "USD");
        // USD is selected in the editor before the add screen opens; the selection must be cleared
        // once the result comes back.
        row(editor, 1).performClick();
        CurrencyAddListActivity add = openAdd(editor);
        assertEquals("Add currency", add.getTitle().toString());
        List<String> all = Arrays.asList("USD", "EUR", "JPY", "GBP", "U.S.", "AUD");
        assertEquals(all, currencies(add));

        // "u" matches anywhere in a name and ignores case. USD, EUR, U.S. and AUD stay, while JPY
        // and GBP go.
        type(add, "u");
        assertEquals(Arrays.asList("USD", "EUR", "U.S.", "AUD"), currencies(add));
        // AUD is row 3 of the filtered list. Its single colour span starts at index 1, on the
        // matched "U".
        Spanned aud = (Spanned) ((TextView) row(add, 3).findViewById(R.id.tv_text_item_currency_add)).getText();
        ForegroundColorSpan[] marks = aud.getSpans(0, aud.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(1, aud.getSpanStart(marks[0]));
        type(add, "");
        assertEquals(all, currencies(add));

        // With the filter cleared, row 3 is GBP again, and toggling it flips plus to minus. USD at
        // row 0 starts as minus because it is already a favourite, and toggling it drops it.
        assertEquals(R.drawable.ic_item_plus, icon(add, 3));
        toggle(add, 3);
        assertEquals(R.drawable.ic_item_minus, icon(add, 3));
        assertEquals(R.drawable.ic_item_minus, icon(add, 0));
        toggle(add, 0);
        assertEquals(R.drawable.ic_item_plus, icon(add, 0));

        // Back returns RESULT_OK. Once that result is delivered, the editor's favourites become
        // JPY and GBP, without USD, and the earlier selection is gone.
        add.onBackPressed();
        ShadowActivity result = shadowOf(add);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        shadowOf(editor).receiveResult(addRequest, result.getResultCode(), result.getResultIntent());
        idle();
        assertEquals(Arrays.asList("JPY", "GBP"), favourites(editor));
        assertNull(shadowOf(editor).getOptionsMenu().findItem(DELETE));
    }

    @Test
    public void filterMatchesTheLiteralText() {
        CurrencyAddListActivity add = openAdd(editor("JPY"));
        // "." matches only a literal dot, not any character, so only U.S. is left.
        type(add, ".");
        assertEquals(Arrays.asList("U.S."), currencies(add));
    }

    @Test
    public void pickACurrency() {
        CurrencyListActivity editor = editor("JPY", "USD");
        CurrencyAddListActivity add = openAdd(editor);
        // GBP is toggled in, then EUR's row is tapped. A progress dialog appears, the editor
        // broadcasts the favourites with GBP appended and EUR as detail, and the editor finishes
        // at once.
        toggle(add, 3);
        row(add, 1).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        idle();
        assertEquals(1, sorted.size());
        assertEquals(Arrays.asList("JPY", "USD", "GBP"), sorted.get(0).getStringArrayListExtra("string_array"));
        assertEquals("EUR", sorted.get(0).getStringExtra("detail"));
        assertTrue(editor.isFinishing());
        assertFalse(add.isFinishing());

        // The add screen and its dialog stay up until a delayed finish, which has run by 1500 ms
        // of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(add.isFinishing());
        assertFalse(wait.isShowing());
    }
}
