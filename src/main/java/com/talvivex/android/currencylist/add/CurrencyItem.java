/*
 * A currency row's data: its display name and whether it is chosen.
 */
package com.talvivex.android.currencylist.add;

import com.talvivex.android.currencylist.base.BaseItem;

class CurrencyItem extends BaseItem {
    String name;
    boolean selected;
}
