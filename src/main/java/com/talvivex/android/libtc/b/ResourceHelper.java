/*
 * Thin wrapper over the Resources of the context it is built with, exposing typed lookups by
 * resource id.
 */
package com.talvivex.android.libtc.b;

import android.content.Context;
import android.content.res.Resources;

public class ResourceHelper {
    private Context context;
    private Resources resources;

    public ResourceHelper(Context context) {
        if (null == context)
            throw new IllegalArgumentException("Context should not be null!");

        this.context = context;
        // Every lookup uses this Resources object, taken from the context at construction.
        this.resources = context.getResources();
    }

    public Resources getResources() {
        return resources;
    }

    public float getDimension(int id) {
        // Returns the dimension scaled to pixels as a float.
        return resources.getDimension(id);
    }

    public int getDimensionPixelSize(int id) {
        // Rounds to whole pixels, and a non-zero size never rounds to 0.
        return resources.getDimensionPixelSize(id);
    }

    public int getColor(int id) {
        return resources.getColor(id);
    }

    public String getString(int id) {
        return resources.getString(id);
    }

    public String[] getStringArray(int id) {
        return resources.getStringArray(id);
    }

    public int getInteger(int id) {
        // Each getter throws Resources.NotFoundException for an id that does not exist.
        return resources.getInteger(id);
    }

    public boolean getBoolean(int id) {
        return resources.getBoolean(id);
    }
}
