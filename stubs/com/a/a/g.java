/*
 * Stand-in for g (ItemAdapter) of com.a.a, a drag-and-drop RecyclerView adapter library that no
 * registry serves; written from its callers in com.talvivex.android.currencylist. It listens for
 * the drag that a k starts on the RecyclerView: while the row is dragged over another, it moves
 * it there (b, then the move is shown), and the drop ends the drag (e).
 */
package com.a.a;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;

public abstract class g<VH extends k> extends RecyclerView.Adapter<VH> implements View.OnDragListener {
    private final RecyclerView recyclerView;
    private long draggedId = RecyclerView.NO_ID;

    public g(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnDragListener(this);
    }

    /** The position of the row with this id, or -1. */
    public abstract int a(long id);

    /** Moves the row at from to to; true when it moved. */
    public abstract boolean b(int from, int to);

    /** The id of the row being dragged, or RecyclerView.NO_ID. */
    public long a() {
        return draggedId;
    }

    /** The drop: no row is dragged any more, so each shows again. */
    public void e() {
        draggedId = RecyclerView.NO_ID;
        notifyDataSetChanged();
    }

    void startDrag(k holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        View view = holder.itemView;
        draggedId = getItemId(position);
        if (view.startDrag(null, holder.a(view, new Point(view.getWidth(), view.getHeight())), null, 0)) {
            notifyItemChanged(position);
        } else {
            draggedId = RecyclerView.NO_ID;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (draggedId == RecyclerView.NO_ID) {
            return false;
        }
        if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            int from = a(draggedId);
            int to = child != null ? recyclerView.getChildAdapterPosition(child) : RecyclerView.NO_POSITION;
            if (from >= 0 && to >= 0 && from != to && b(from, to)) {
                notifyItemMoved(from, to);
            }
        } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
            e();
        }
        return true;
    }
}
