/*
 * An item list of currencies that also carries the last applied filter text.
 */
package com.talvivex.android.currencylist.add;

import com.talvivex.android.currencylist.base.ItemList;

public class CurrencyAddItemList extends ItemList<CurrencyItem> {
    public String query;
}
