/*
 * Receives the tapped row's item; FavAdapter and CurrencyListActivity implement it.
 */
package com.talvivex.android.currencylist.fav;

public interface ItemSelectListener {

    void onItemSelected(FavCurrency item);

}
