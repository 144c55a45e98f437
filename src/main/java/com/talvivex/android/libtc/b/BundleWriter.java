/*
 * Fills the extras Bundle that IntentBuilder attaches to an intent before starting it.
 */
package com.talvivex.android.libtc.b;

import android.os.Bundle;

public interface BundleWriter {
    void write(Bundle extras);
}
