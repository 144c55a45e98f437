/*
 * Exercises PreferenceStore's typed put and get: get returns a value of the same type as the
 * default passed, or the default itself when the key is missing.
 */
package com.talvivex.android.libtc.b;

import static org.junit.Assert.assertEquals;

import com.talvivex.android.libtc.WebApp;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void putAndGetEveryTypeItHandles() {
        PreferenceStore store = WebApp.sharedInstance().localStore();
        Set<String> names = Collections.singleton("usd");
        store.put("i", 7);
        store.put("f", 1.5f);
        store.put("l", 1L << 40);
        store.put("b", true);
        store.put("s", "text");
        store.put("set", names);
        store.put("d", 0.1d);

        assertEquals(Integer.valueOf(7), store.get("i", 0));
        assertEquals(Float.valueOf(1.5f), store.get("f", 0f));
        assertEquals(Long.valueOf(1L << 40), store.get("l", 0L));
        assertEquals(Boolean.TRUE, store.get("b", false));
        assertEquals("text", store.get("s", ""));
        assertEquals(names, store.get("set", Collections.<String>emptySet()));
        // A Double is kept as a float.
        assertEquals(Float.valueOf(0.1f), store.getPreferences().getAll().get("d"));
        // Reading with a double default widens that float, which gives 0.1f as a double and not
        // 0.1d.
        assertEquals(Double.valueOf(0.1f), store.get("d", 0d));
    }

    @Test
    public void aMissingKeyGivesTheDefault() {
        PreferenceStore store = WebApp.sharedInstance().localStore();
        assertEquals(Integer.valueOf(3), store.get("missing", 3));
        assertEquals("none", store.get("missing", "none"));
    }
}
