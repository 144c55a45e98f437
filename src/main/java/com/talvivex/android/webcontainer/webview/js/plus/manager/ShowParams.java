/*
 * Carries the url, id, style and extra of a window to open through a Parcel. writeToParcel and
 * CREATOR handle the four strings in the same order, url, id, style, extra, and must stay in step.
 * Only the four-argument constructor prefixes url with JsFunc.rootUrl, so a round trip through a
 * parcel keeps the prefixed url as it is.
 */
package com.talvivex.android.webcontainer.webview.js.plus.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvivex.android.webcontainer.webview.func.JsFunc;

public class ShowParams implements Parcelable {
    /**
     * getEmpty returns this same instance on each call, with all four fields null.
     */
    private static final ShowParams EMPTY = new ShowParams();

    public String url;
    public String id;
    public String style;
    public String extra;

    public ShowParams() {

    }

    public ShowParams(String url, String id, String style, String extra) {
        // String concatenation turns a null url into the root followed by the text "null".
        this.url = JsFunc.rootUrl + url;
        this.id = id;
        this.style = style;
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(id);
        dest.writeString(style);
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<ShowParams> CREATOR
            = new Parcelable.Creator<ShowParams>() {
        public ShowParams createFromParcel(Parcel in) {
            ShowParams params = new ShowParams();
            params.url = in.readString();
            params.id = in.readString();
            params.style = in.readString();
            params.extra = in.readString();

            return params;
        }

        public ShowParams[] newArray(int size) {
            return new ShowParams[size];
        }
    };

    public static ShowParams getEmpty() {
        return EMPTY;
    }
}
