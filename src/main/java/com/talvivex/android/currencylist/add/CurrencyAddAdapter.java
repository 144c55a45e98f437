/*
 * Adapts a CurrencyAddItemList to a RecyclerView of currency rows, each inflated from
 * item_currency_add with this adapter as its listener. Row clicks and icon toggles from the
 * holders pass through here: a toggle flips the item's selected flag and redraws that row before
 * the outer listener is told, while a click is forwarded only for a non-null item. Before each
 * bind, the list's current query is pushed into the holder so it can highlight matches.
 */
package com.talvivex.android.currencylist.add;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvivex.android.currencylist.R;
import com.talvivex.android.currencylist.base.ItemAdapter;
import com.talvivex.android.currencylist.base.ItemList;
import com.talvivex.android.currencylist.base.ItemViewHolder;

class CurrencyAddAdapter extends ItemAdapter implements CurrencyAddListener {
    private CurrencyAddListener listener;

    public CurrencyAddAdapter(RecyclerView recyclerView, ItemList itemList) {
        super(recyclerView, itemList);
    }

    public void setListener(CurrencyAddListener listener) {
        this.listener = listener;
    }

    public ItemViewHolder<CurrencyItem> createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_currency_add, parent, false);
        CurrencyAddViewHolder vh = new CurrencyAddViewHolder(this, view);
        vh.setListener(this);
        return vh;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        ((CurrencyAddViewHolder) holder).setQuery(((CurrencyAddItemList) items).query);
        super.bindItem(holder, position);
    }

    @Override
    public void onItemClick(CurrencyItem item) {
        if (item != null) {
            if (this.listener != null) {
                listener.onItemClick(item);
            }
        }
    }

    @Override
    public void onItemToggle(CurrencyItem item) {
        // The flag is flipped before the outer listener runs, so the activity's onItemToggle sees
        // the new state and adds or removes the name to match it.
        item.selected = !item.selected;
        notifyItemChanged(items.indexOfItem(item));
        if (this.listener != null) {
            listener.onItemToggle(item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
