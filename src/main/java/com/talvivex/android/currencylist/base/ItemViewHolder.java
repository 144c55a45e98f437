/*
 * Base holder for rows bound to a BaseItem subtype: subclasses implement bind, and a long press
 * calls a() unless the subclass turns long press off.
 */
package com.talvivex.android.currencylist.base;

import android.graphics.Point;
import android.view.View;

import com.a.a.d;
import com.a.a.g;
import com.a.a.k;

public abstract class ItemViewHolder<T extends BaseItem> extends k implements View.OnLongClickListener {

    public ItemViewHolder(g<?> adapter, View itemView) {
        super(adapter, itemView);
        // Called from the constructor, so an override must not depend on subclass fields, which
        // are not set yet.
        if (isLongPressEnabled()) {
            itemView.setOnLongClickListener(this);
        }
    }

    public abstract void bind(T data, int draggedId, int id);

    @Override
    public View.DragShadowBuilder a(View view, Point shadowSize) {
        return new d(view, shadowSize);
    }

    @Override
    public boolean onLongClick(View v) {
        a();
        return true;
    }

    protected boolean isLongPressEnabled() {
        return true;
    }

}
