/*
 * Shows that IntentBuilder, used from an application context rather than an activity, marks both
 * the class-based and the action-based start with FLAG_ACTIVITY_NEW_TASK, which Android requires
 * for starting an activity from a non-activity context.
 */
package com.talvivex.android.libtc.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talvivex.android.currencylist.fav.CurrencyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentBuilderTest {

    @Test
    public void fromTheApplicationTheScreensStartInANewTask() {
        Application app = RuntimeEnvironment.getApplication();

        // to and action each start an activity from the same chained builder, so two intents are
        // queued.
        IntentBuilder.from(app).to(CurrencyListActivity.class, null).action("CurrencyListAction", null);

        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            // Masking isolates the new-task bit from any other flags the builder sets.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
