/*
 * Draws the theme's list divider between RecyclerView rows. The drawable comes from
 * android.R.attr.listDivider; when the context is null or the theme gives none, no space is
 * reserved and drawing is left to the base class. getItemOffsets reserves one divider's thickness
 * before every item except the first, and onDraw paints the divider into that gap for each visible
 * child after the first. The layout manager's orientation decides whether the gap is on the left
 * or on top.
 */
package com.talvivex.android.currencylist.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public DividerDecoration(Context context) {
        if (context != null) {
            int[] attrs = {android.R.attr.listDivider};
            // Attributes are read from the application context's theme rather than the activity's,
            // and the TypedArray is recycled straight after.
            TypedArray a = context.getApplicationContext().obtainStyledAttributes(attrs);
            divider = a.getDrawable(0);
            a.recycle();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider != null) {
            int position = parent.getChildAdapterPosition(view);
            // Position 0 gets no offset, so there is no gap above the first row; NO_POSITION (-1)
            // also gets none.
            if (position >= 1) {
                // Anything not vertical is treated as horizontal, including non-linear layout
                // managers, which getOrientation reports as 0, the value of HORIZONTAL.
                if (getOrientation(parent) != LinearLayoutManager.VERTICAL) {
                    outRect.left = divider.getIntrinsicWidth();
                } else {
                    outRect.top = divider.getIntrinsicHeight();
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider != null) {
            if (getOrientation(parent) != LinearLayoutManager.VERTICAL) {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int childCount = parent.getChildCount();
                // Child 0 is skipped, so no divider is drawn before the first visible child.
                for (int i = 1; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int right = divider.getIntrinsicWidth();
                    // The divider fills the gap left of the child's margin. For example, child
                    // left 100, margin 4 and width 2 give bounds from 94 to 96.
                    int left = child.getLeft() - params.leftMargin - right;
                    divider.setBounds(left, top, left + right, bottom);
                    divider.draw(c);
                }
            } else {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount();
                for (int i = 1; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int height = divider.getIntrinsicHeight();
                    // The same placement above the child. For example, top 200, margin 0 and
                    // height 1 put the divider from 199 to 200.
                    int top = child.getTop() - params.topMargin - height;
                    divider.setBounds(left, top, right, top + height);
                    divider.draw(c);
                }
            }
        } else {
            super.onDraw(c, parent, state);
        }
    }

    private int getOrientation(RecyclerView parent) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        return layoutManager.getOrientation();
    }

}
