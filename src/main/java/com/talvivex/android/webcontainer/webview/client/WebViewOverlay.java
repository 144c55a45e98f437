/*
 * Sizes and decorates a CustomWebViewFrame from style text. setOption parses the text into a
 * JsWebViewStyle and applies its width, height, margins, optional tinted mask and background color
 * to the frame. Width, height and margins are computed by the style from the container sizes
 * stored by setSizes, which start as 0 and 0. setEnabled(false) covers the frame with a white
 * view. getStyle reports the parsed text plus the view's current size and needs setOption to have
 * parsed a style first.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvivex.android.webcontainer.webview.js.object.webview.JsWebViewObjectHolder;
import com.talvivex.android.webcontainer.webview.js.object.webview.JsWebViewStyle;

/**
 * 管理和重叠相关的逻辑
 */
class WebViewOverlay implements WebViewOptions {
    private CustomWebViewFrame webFrame;
    /**
     * Shared by every instance until setSizes supplies a two-element array; the array passed in is
     * stored, not copied.
     */
    private static final int[] defaultSizes = new int[]{0, 0};
    private int[] sizes;
    private View realWebView, whiteView;
    private View maskView;
    private JsWebViewStyle style;

    WebViewOverlay(CustomWebViewFrame webFrame, final JsWebViewObjectHolder holder) {
        sizes = defaultSizes;
        this.webFrame = webFrame;
        Context context = this.webFrame.getContext();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskView = new View(context);
        maskView.setLayoutParams(params);
        maskView.setVisibility(View.GONE);
        // A click on the mask reports the holder's object id to its web view object.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getWebViewObject().dispatchMaskClick(holder.getObjectId());
            }
        });
        // The mask is added once and afterwards only hidden or shown; the white view is added
        // later by setEnabled.
        this.webFrame.addView(maskView);

        whiteView = new View(context);
        whiteView.setBackgroundColor(Color.WHITE);
        whiteView.setLayoutParams(params);
        // lets setEnabled find the white view once it has been added
        whiteView.setTag("WhiteViewTag");
    }

    private void setMaskVisibility(int visibility) {
        if (maskView.getVisibility() != visibility)
            maskView.setVisibility(visibility);
    }

    @Override
    public String getStyle() {
        // style stays null until setOption has parsed an option.
        String styleString = style.getStyleText();
        View view = webFrame.getWebView();
        return styleString + " width: " + view.getWidth() + " height: " + view.getHeight();
    }

    @Override
    public void setOption(String option, boolean isAnimate) {
        if (!TextUtils.isEmpty(option)) {
            if (realWebView == null) {
                realWebView = webFrame.findViewWithTag("RealWebViewTag");
            }

            // "AndroidSizeChanged" carries no style text; it reapplies the current style with the
            // latest sizes. Other text builds a fresh style, except during an animation with a
            // style already present, where the text is parsed into the existing style.
            if (!option.equals("AndroidSizeChanged")) {
                if (style == null || !isAnimate)
                    style = new JsWebViewStyle();
                style.parseStyle(option);
            }
            if (style != null) {
                webFrame.skipNextLayout();
                int cw = sizes[0], ch = sizes[1];
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) webFrame.getLayoutParams();
                p.width = style.getWidth(cw);
                p.height = style.getHeight(ch);
                // The margins are used in left, top, right, bottom order, both for setPadding and
                // for the margin fields.
                int[] margin = style.getMargins(cw, ch);

                // Without animation the margins become the frame's padding. With animation they
                // become the frame's layout margins. Either way the other is cleared.
                if (!isAnimate) {
                    webFrame.setPadding(margin[0], margin[1], margin[2], margin[3]);
                    p.setMargins(0, 0, 0, 0);
                } else {
                    webFrame.setPadding(0, 0, 0, 0);
                    p.leftMargin = margin[0];
                    p.topMargin = margin[1];
                    p.rightMargin = margin[2];
                    p.bottomMargin = margin[3];
                }
                webFrame.setLayoutParams(p);

                JsWebViewStyle.MaskStyle m = style.mask;
                // When enabled, the mask is tinted with the style's ARGB values and moved above
                // the frame's other children, so it receives the clicks.
                if (!m.enabled) {
                    setMaskVisibility(View.GONE);
                } else {
                    int color = Color.argb(m.alpha, m.red, m.green, m.blue);
                    maskView.setBackgroundColor(color);
                    setMaskVisibility(View.VISIBLE);
                    webFrame.bringChildToFront(maskView);
                }

                // Only values above 0 are applied, and the value is narrowed to int for
                // setBackgroundColor.
                if (style.backgroundColor > 0)
                    webFrame.setBackgroundColor((int) style.backgroundColor);
            }
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        // Enabling removes the white view. Disabling adds it only when no view tagged WhiteViewTag
        // is present, because adding a view that already has a parent throws.
        if (enable) {
            webFrame.removeView(whiteView);
        } else {
            if (webFrame.findViewWithTag("WhiteViewTag") == null) {
                webFrame.addView(whiteView);
                whiteView.bringToFront();
            }
        }
    }

    @Override
    public void setSizes(int[] sizes) {
        // Anything other than a two-element array is ignored, and the old sizes stay.
        if (sizes != null && sizes.length == 2) {
            this.sizes = sizes;
        }
    }

    @Override
    public int[] getSizes() {
        return sizes;
    }
}
