/*
 * One row: the name it shows and its checked-for-deletion flag.
 */
package com.talvivex.android.currencylist.fav;

import com.talvivex.android.currencylist.base.BaseItem;

class FavCurrency extends BaseItem {

    String name;

    boolean checked;

}
