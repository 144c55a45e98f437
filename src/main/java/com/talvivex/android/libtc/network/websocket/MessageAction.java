/*
 * Codes for the service's "MessageAction" intent extra. ACTION_OPEN is the default when the extra
 * is absent.
 */
package com.talvivex.android.libtc.network.websocket;

public class MessageAction {
    public static final Byte ACTION_OPEN = 1;

    public static final Byte ACTION_SEND = 2;

    public static final Byte ACTION_SUBSCRIBE = 3;

    public static final Byte ACTION_CLOSE = 4;

}
