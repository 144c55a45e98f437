/*
 * Empty package-private class with no members or behavior.
 */
package com.talvivex.android.libtc.network.task;

class Placeholder {}
