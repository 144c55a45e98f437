/*
 * Row holder that shows a FavCurrency's name and checked state and stores the item as the row's
 * tag in bind. Whole-row clicks report that tag to the listener, while touches on the drag
 * indicator go to IndicatorTouchListener instead.
 */
package com.talvivex.android.currencylist.fav;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvivex.android.currencylist.IdResources;
import com.talvivex.android.currencylist.base.ItemViewHolder;

class FavViewHolder extends ItemViewHolder<FavCurrency> implements View.OnClickListener {

    private View itemView;
    private CheckBox checkBox;
    private TextView titleText;
    private View indicatorView;

    private ItemSelectListener selectListener;

    public FavViewHolder(com.a.a.g<?> adapter, View itemView) {
        super(adapter, itemView);

        this.itemView = itemView;
        checkBox = (CheckBox) itemView.findViewById(IdResources.cb_select_item_currency_fav);
        titleText = (TextView) itemView.findViewById(IdResources.tv_text_item_currency_fav);
        indicatorView = itemView.findViewById(IdResources.iv_indicator_item_currency_fav);

        this.itemView.setOnClickListener(this);
        indicatorView.setOnTouchListener(new IndicatorTouchListener(this));
    }

    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void bind(FavCurrency data, int draggedId, int id) {
        // A null item leaves the row showing whatever it last bound, tag included.
        if (data == null) { return; }

        // onClick reads the item back from this tag, so it has to be set on every bind.
        itemView.setTag(data);
        // The dragged row is hidden but keeps its space, because INVISIBLE is used
        // rather than GONE.
        itemView.setVisibility(draggedId == id ? View.INVISIBLE : View.VISIBLE);
        checkBox.setChecked(data.checked);
        titleText.setText(data.name);

        itemView.postInvalidate();
    }

    @Override
    protected boolean isLongPressEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (selectListener != null) {
            // Before the first bind the tag is null, and FavAdapter.onItemSelected ignores null.
            selectListener.onItemSelected((FavCurrency) v.getTag());
        }
    }
}
