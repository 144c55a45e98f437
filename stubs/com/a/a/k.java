/*
 * Stand-in for k (ItemViewHolder) of com.a.a, a drag-and-drop RecyclerView adapter library that
 * no registry serves; written from its callers. a() starts dragging its row, shown by the shadow
 * that a(View, Point) gives.
 */
package com.a.a;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class k extends RecyclerView.ViewHolder {
    private final g<?> adapter;

    public k(g<?> adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    /** The shadow drawn for view while it is dragged, shadowSize big. */
    public abstract View.DragShadowBuilder a(View view, Point shadowSize);

    /** Starts dragging this row. */
    public void a() {
        adapter.startDrag(this);
    }
}
