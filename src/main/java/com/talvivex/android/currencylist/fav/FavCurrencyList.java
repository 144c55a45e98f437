package com.talvivex.android.currencylist.fav;

import com.talvivex.android.currencylist.base.ItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * items holds only the checked entries. hasItems reports whether anything is checked.
 */
public class FavCurrencyList extends ItemList<FavCurrency> {

    private List<FavCurrency> items = new ArrayList<FavCurrency>();

    public void addItem(FavCurrency item) {
        items.add(item);
    }

    public void removeItem(FavCurrency item) {
        items.remove(item);
    }

    public void deleteAll() {
        // removeItems must get the checked entries before clear() empties them.
        this.removeItems(items);
        items.clear();
    }

    public boolean hasItems() {
        return items.size() > 0;
    }

}
