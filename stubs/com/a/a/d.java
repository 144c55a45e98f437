/*
 * Stand-in for d of com.a.a, a drag-and-drop RecyclerView adapter library that no registry
 * serves; written from its callers: the shadow of a dragged row, drawn from the view at the given
 * size and held at its middle.
 */
package com.a.a;

import android.graphics.Point;
import android.view.View;

public class d extends View.DragShadowBuilder {
    private final Point size;

    public d(View view, Point size) {
        super(view);
        this.size = size;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        outShadowSize.set(size.x, size.y);
        outShadowTouchPoint.set(size.x / 2, size.y / 2);
    }
}
