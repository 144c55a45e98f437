/*
 * Base RecyclerView adapter backed by an ItemList, translating between adapter positions and the
 * index the list keeps for each item. getItemId returns an item's index and a(long) turns an index
 * back into its current position. b moves the item in both of the list's parallel lists, and e
 * notifies the list after its superclass runs.
 */
package com.talvivex.android.currencylist.base;

import android.support.v7.widget.RecyclerView;

import com.a.a.g;

public abstract class ItemAdapter<T extends BaseItem> extends g {
    protected ItemList<T> items;

    public ItemAdapter(RecyclerView recyclerView, ItemList<T> list) {
        super(recyclerView);
        if (list != null) {
            this.items = list;
        } else {
            // A null list is rejected at construction, so the other methods use items without null
            // checks.
            throw new IllegalArgumentException("");
        }
    }

    @Override
    public long getItemId(int position) {
        return items.getIndex(position);
    }

    @Override
    public int a(long key) {
        return items.getPosition((int) key);
    }

    @Override
    public int getItemCount() {
        return items.getSize();
    }

    public void bindItem(ItemViewHolder<T> holder, int position) {
        holder.bind(items.getItem(position), (int) a(), items.getIndex(position));
    }

    @Override
    public void e() {
        super.e();
        items.onDataChanged();
    }

    @Override
    public boolean b(int fromPosition, int toPosition) {
        items.moveItem(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindItem((ItemViewHolder<T>) vh, position);
    }

}
