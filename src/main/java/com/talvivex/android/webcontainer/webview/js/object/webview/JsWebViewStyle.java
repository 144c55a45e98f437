/*
 * Turns a page's style string into layout offsets and sizes, a mask colour and a background
 * colour, and converts them to pixels against a parent's size. parseStyle stores a freshly parsed
 * inner style and then runs applyLayout, applyMask and applyBackground in that order, each reading
 * from it and updating the public fields. Each value parse receives the field's current value as
 * its fallback, and parseStyle returns the layout warnings gathered during that call.
 */
package com.talvivex.android.webcontainer.webview.js.object.webview;

import android.graphics.Color;
import android.text.TextUtils;

import com.talvivex.android.webcontainer.webview.js.object.StyleParser;

public class JsWebViewStyle extends StyleParser {
    /**
     * Alpha is stored as the parsed alpha fraction times 255; for example 0.5 gives (int)127.5 =
     * 127.
     */
    public static class MaskStyle {
        public boolean enabled;
        public int red;
        public int green;
        public int blue;
        public int alpha;
    }

    /**
     * Holds an ARGB colour as a long; the rgba path masks with 0xFFFFFFFFL so a colour with a high
     * alpha stays positive.
     */
    public long backgroundColor;

    public Layout layout = new Layout();
    public MaskStyle mask = new MaskStyle();
    private JsWebViewStyleInner style;

    private StringBuilder warnings = new StringBuilder();

    /**
     * A pixel width wins over a percentage; percentages are fractions, so parentWidth 1080 with
     * 0.5 gives 540, and -1 means neither is set.
     */
    public int getWidth(int parentWidth) {
        if (layout.widthPx > 0)
            return layout.widthPx;

        if (layout.widthPercent > 0.01) {
            return (int)(parentWidth * layout.widthPercent);
        }

        return -1;
    }

    /**
     * Returns left, top, right, bottom, and here a percentage wins over pixels (threshold 0.001);
     * for example parentHeight 1920 with topPercent 0.1 gives a top of 192.
     */
    public int[] getMargins(int parentWidth, int parentHeight) {
        return new int[] {
                layout.leftPercent > 0.001 ? (int)(parentWidth * layout.leftPercent) : layout.leftPx,
                layout.topPercent > 0.001 ? (int)(parentHeight * layout.topPercent) : layout.topPx,
                layout.rightPercent > 0.001 ? (int)(parentWidth * layout.rightPercent) : layout.rightPx,
                layout.bottomPercent > 0.001 ? (int)(parentHeight * layout.bottomPercent) : layout.bottomPx,
        };
    }

    public int getHeight(int parentHeight) {
        if (layout.heightPx > 0)
            return layout.heightPx;

        if (layout.heightPercent > 0.01) {
            return (int)(parentHeight * layout.heightPercent);
        }

        return -1;
    }

    /**
     * Before any parseStyle call, a default inner style is created and serialised.
     */
    public String getStyleText() {
        if (style == null)
            style = new JsWebViewStyleInner();

        return style.toStyleString();
    }

    public String parseStyle(String styleJson) {
        // Clearing first means the returned text holds only this call's warnings.
        warnings.setLength(0);
        style = JsWebViewStyleInner.parse(styleJson);
        applyLayout();
        applyMask();
        applyBackground();

        return warnings.toString();
    }

    /**
     * An empty mask keeps the previous state and "none" disables it; only rgba(r,g,b,a) with
     * exactly four parts is read, and other forms leave the mask unchanged.
     */
    private void applyMask() {
        String mask = style.mask;
        if (!TextUtils.isEmpty(mask)) {
            if ("none".equalsIgnoreCase(mask)) {
                this.mask.enabled = false;
                return;
            }

            if (mask.startsWith("rgba(") && mask.endsWith(")")) {
                mask = mask.substring("rgba(".length(), mask.length() - ")".length());
            } else
                return;

            String[] cs = mask.split(",");
            if (cs.length != 4)
                return;

            this.mask.red = parseChannel(cs[0], this.mask.red);
            this.mask.green = parseChannel(cs[1], this.mask.green);
            this.mask.blue = parseChannel(cs[2], this.mask.blue);
            this.mask.alpha = (int)(parseAlpha(cs[3], this.mask.alpha) * 0xFF);
            this.mask.enabled = true;
        }
    }

    /**
     * Anything not of the form rgba(...) with four comma-separated parts gives Color.TRANSPARENT;
     * missing channels default to 0.
     */
    private int parseRgba(String bg) {
        if (!bg.startsWith("rgba("))
            return Color.TRANSPARENT;

        if (!bg.endsWith(")"))
            return Color.TRANSPARENT;

        String substring = bg.substring("rgba(".length(), bg.length() - ")".length());
        String[] cs = substring.split(",");
        if (cs.length != 4)
            return Color.TRANSPARENT;

        int red = parseChannel(cs[0], 0);
        int green = parseChannel(cs[1], 0);
        int blue = parseChannel(cs[2], 0);
        float alpha = parseAlpha(cs[3], 0.0f);

        return Color.argb((int)(alpha * 0xFF), red, green, blue);
    }

    private void applyBackground() {
        String bg = style.background;
        if (!TextUtils.isEmpty(bg)) {
            // After removing a "0x" or "#" prefix the rest is read as hex, as is a bare value:
            // "#336699" becomes "ff336699", i.e. 0xFF336699.
            if (bg.startsWith("0x"))
                bg = bg.substring(2, bg.length());
            else if (bg.startsWith("#"))
                bg = bg.substring(1, bg.length());
            else if (bg.startsWith("rgba")) {
                this.backgroundColor = parseRgba(bg) & 0xFFFFFFFFL;
                return;
            }
        }
        else {
            this.backgroundColor = 0xFFFFFFFF;
            return;
        }

        try {
            // Six hex digits are an opaque colour, eight carry their alpha first.
            this.backgroundColor = Long.parseLong((bg.length() == 6 ? "ff" : "") + bg.toLowerCase(), 16);
        } catch (NumberFormatException e) {
            // A colour name or an rgb() form is not read: the background stays as it is.
        }
    }

    /**
     * Each side and size parses the same string both as pixels and as a percentage, each falling
     * back to its previous value.
     */
    private void applyLayout() {
        layout.leftPx = parsePx(style.left, layout.leftPx);
        layout.leftPercent = parsePercent(style.left, layout.leftPercent);
        layout.rightPx = parsePx(style.right, layout.rightPx);
        layout.rightPercent = parsePercent(style.right, layout.rightPercent);
        layout.topPx = parsePx(style.top, layout.topPx);
        layout.topPercent = parsePercent(style.top, layout.topPercent);
        layout.bottomPx = parsePx(style.bottom, layout.bottomPx);
        layout.bottomPercent = parsePercent(style.bottom, layout.bottomPercent);
        layout.widthPx = parsePx(style.width, layout.widthPx);
        layout.widthPercent = parsePercent(style.width, layout.widthPercent);
        layout.heightPx = parsePx(style.height, layout.heightPx);
        layout.heightPercent = parsePercent(style.height, layout.heightPercent);
        boolean warning = false;
        // A fixed pixel width or height adds a warning; with both set the text reads the width
        // note, then " height(px)", then a new line with the closing sentence.
        if (layout.widthPx > 0) {
            warnings.append(warnings.length() > 0 ? "\n" : "").append("注意: 指定width(px)");
            warning = true;
        }
        if (layout.heightPx > 0) {
            warnings.append(!warning ? "注意: 指定height(px)" : " height(px)");
            warning = true;
        }
        if (warning) {
            warnings.append(warnings.length() > 0 ? "\n" : "").append("后, 弹出输入法或横竖屏切换等页面大小改变时, WebView还会是原来的高度.");
        }
    }

    public static class Layout {
        public int leftPx;
        public float leftPercent;
        public int rightPx;
        public float rightPercent;
        public int topPx;
        public float topPercent;
        public int bottomPx;
        public float bottomPercent;
        public int widthPx;
        public float widthPercent;
        public int heightPx;
        public float heightPercent;
    }
}
