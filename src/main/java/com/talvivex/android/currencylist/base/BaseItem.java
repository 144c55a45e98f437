/*
 * Empty common supertype that bounds the item type of the list, adapter and holder classes.
 */
package com.talvivex.android.currencylist.base;

public abstract class BaseItem {

}
