/*
 * Holds one currency row, made of a name text and a plus or minus icon. The row and the icon both
 * carry the bound item as their tag and share one click handler, which sends a row tap to
 * onItemClick and an icon tap to onItemToggle on the listener that the adapter sets. When a query
 * is set, every case-insensitive occurrence of it in the name is coloured red.
 */
package com.talvivex.android.currencylist.add;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.g;
import com.talvivex.android.currencylist.R;
import com.talvivex.android.currencylist.base.ItemViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CurrencyAddViewHolder extends ItemViewHolder<CurrencyItem> implements View.OnClickListener {
    private CurrencyAddListener listener;
    private View itemView;
    private TextView nameView;
    private ImageView iconView;
    /**
     * Filter text set by the adapter before each bind; null or empty means no highlighting.
     */
    private String query;

    public CurrencyAddViewHolder(g<?> adapter, View itemView) {
        super(adapter, itemView);
        this.itemView = itemView;
        this.iconView = (ImageView) itemView.findViewById(R.id.iv_select_item_currency_add);
        this.nameView = (TextView) itemView.findViewById(R.id.tv_text_item_currency_add);
        this.itemView.setOnClickListener(this);
        this.iconView.setOnClickListener(this);
    }

    public void setListener(CurrencyAddListener listener) {
        this.listener = listener;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void bind(CurrencyItem item, int draggedId, int id) {
        if (item != null) {
            // The tags let onClick find the item without a field, so a recycled holder reports the
            // item it was last bound to.
            itemView.setTag(item);
            iconView.setTag(item);
            // Unselected rows show the plus icon and selected rows show the minus icon.
            iconView.setImageResource(!item.selected ? R.drawable.ic_item_plus : R.drawable.ic_item_minus);
            if (!TextUtils.isEmpty(query)) {
                Spannable spannable = new SpannableString(item.name);
                Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(spannable);
                // find resumes after each match, so every occurrence is coloured. For example, the
                // query "a" in "Canadian" colours the characters at 1, 3 and 6.
                while (matcher.find()) {
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                nameView.setText(spannable);
            } else {
                nameView.setText(item.name);
            }

        }
    }

    @Override
    protected boolean isLongPressEnabled() {
        // Long press is off here, so the base constructor registers no long-click listener on
        // these rows.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored.
        if (this.listener != null) {
            CurrencyItem tag = (CurrencyItem) v.getTag();
            if (v == itemView) {
                listener.onItemClick(tag);
            } else if (v == iconView) {
                listener.onItemToggle(tag);
            }
        }
    }
}
