/*
 * Item list that also tracks which FavCurrency rows are checked, so the delete action can remove
 * them together.
 */
package com.talvivex.android.currencylist.fav;

import com.talvivex.android.currencylist.base.ItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * checkedItems holds only the checked entries. hasCheckedItems reports whether anything is checked.
 */
public class FavCurrencyList extends ItemList<FavCurrency> {

    private List<FavCurrency> checkedItems = new ArrayList<FavCurrency>();

    public void addCheckedItem(FavCurrency item) {
        // There is no duplicate check; FavAdapter adds an item only when its flag turns on.
        checkedItems.add(item);
    }

    public void removeCheckedItem(FavCurrency item) {
        checkedItems.remove(item);
    }

    public void deleteCheckedItems() {
        this.removeItems(checkedItems);
        // Cleared after removal, so hasCheckedItems is false once the delete is done.
        checkedItems.clear();
    }

    public boolean hasCheckedItems() {
        return checkedItems.size() > 0;
    }

}
