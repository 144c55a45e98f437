/*
 * Callbacks for a tap on a currency row and a tap on its add or remove icon.
 */
package com.talvivex.android.currencylist.add;

public interface CurrencyAddListener {
    void onItemClick(CurrencyItem item);

    void onItemToggle(CurrencyItem item);
}
