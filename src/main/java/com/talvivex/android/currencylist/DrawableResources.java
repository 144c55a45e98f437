package com.talvivex.android.currencylist;

/**
 * Holds integer IDs for drawables, one public static final int per name.
 */
public final class DrawableResources
{
    public static final int menu_delete = R.drawable.menu_delete;
}
