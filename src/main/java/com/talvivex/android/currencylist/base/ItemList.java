/*
 * Holds the items shown by an adapter together with a parallel list of each item's index as of the
 * last setItems call. Moving an item moves its index with it, so the index stays tied to the item
 * as a stable identity while its position changes. Until setItems runs, size is 0 and lookups
 * return -1 or null.
 */
package com.talvivex.android.currencylist.base;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ItemList<T extends BaseItem> {
    protected List<T> items;
    // original index of each item, moved together with the items
    protected List<Integer> positions;

    public void setItems(List<T> items) {
        if (items != null) {
            // The given list is kept, not copied, so moveItem and removeItems also change the
            // caller's list.
            this.items = items;
            // Indices restart at 0 to size-1 on every call; for example, three items give
            // positions [0, 1, 2].
            positions = new LinkedList<Integer>();
            for (int i = 0, size = this.items.size(); i < size; i++) {
                positions.add(i);
            }
        }
    }

    public Integer getIndex(int position) {
        return positions != null ? positions.get(position) : -1;
    }

    public int indexOfItem(T item) {
        return items != null ? items.indexOf(item) : -1;
    }

    public T getItem(int position) {
        return items != null ? this.items.get(position) : null;
    }

    public List<T> getItems() {
        return items;
    }

    public int getSize() {
        return positions != null ? positions.size() : 0;
    }

    public int getPosition(Integer index) {
        return positions != null ? positions.indexOf(index) : -1;
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Both lists change the same way so that each index stays paired with its item. For
        // example, moving 0 to 2 turns [0, 1, 2] into [1, 2, 0].
        positions.add(toPosition, positions.remove(fromPosition));
        items.add(toPosition, items.remove(fromPosition));
    }

    public void onDataChanged() {
    }

    public void removeItems(List<T> deletedItems) {
        if (deletedItems != null && deletedItems.size() > 0) {
            final List<Integer> deletedPositions = new ArrayList<Integer>();
            for (T item : deletedItems) {
                final int position = indexOfItem(item);
                // Indices are collected before anything is removed, because removing items would
                // shift the positions used for the lookup.
                deletedPositions.add(getIndex(position));
            }
            // Items are removed by equals and positions by Integer value, so the two lists stay
            // paired.
            items.removeAll(deletedItems);
            positions.removeAll(deletedPositions);
        }
    }

}
