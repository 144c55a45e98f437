/*
 * Recycler adapter over a FavCurrencyList that acts as the select listener for each row holder it
 * builds. A row tap toggles that item's checked flag, updates the list's checked set to match,
 * redraws that row, and then passes the item on to the listener the activity set.
 */
package com.talvivex.android.currencylist.fav;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvivex.android.currencylist.LayoutResources;
import com.talvivex.android.currencylist.base.ItemAdapter;
import com.talvivex.android.currencylist.base.ItemViewHolder;

class FavAdapter extends ItemAdapter<FavCurrency> implements ItemSelectListener {

    private ItemSelectListener selectListener;

    public FavAdapter(RecyclerView recyclerView, FavCurrencyList list) {
        super(recyclerView, list);
    }

    @Override
    public void onItemSelected(FavCurrency item) {
        // Taps on rows with no bound item are dropped.
        if (item == null) { return; }
        item.checked = !item.checked;
        // items is the base class's list; the constructor accepts only a FavCurrencyList, so this
        // cast holds.
        FavCurrencyList favList = (FavCurrencyList) items;
        if (!item.checked) {
            favList.removeCheckedItem(item);
        } else {
            favList.addCheckedItem(item);
        }
        notifyItemChanged(favList.indexOfItem(item));

        if (selectListener != null) {
            selectListener.onItemSelected(item);
        }
    }

    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public ItemViewHolder<FavCurrency> buildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View child = inflater.inflate(LayoutResources.item_currency_fav, parent, false);
        FavViewHolder holder = new FavViewHolder(this, child);
        // Each holder reports taps here rather than straight to the activity.
        holder.setSelectListener(this);
        return holder;
    }

    @Override
    public ItemViewHolder<FavCurrency> onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

}
