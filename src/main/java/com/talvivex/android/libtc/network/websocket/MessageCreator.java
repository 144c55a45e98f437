/*
 * Rebuilds a Message from a parcel by reading topic and then payload, the same order writeToParcel
 * writes them in, so the two must change together.
 */
package com.talvivex.android.libtc.network.websocket;

import android.os.Parcel;
import android.os.Parcelable;

class MessageCreator implements Parcelable.Creator<Message> {
    @Override
    public Message createFromParcel(Parcel source) {
        Message message = new Message();
        message.topic = source.readString();
        message.payload = source.readString();
        return message;
    }

    @Override
    public Message[] newArray(int size) {
        return new Message[size];
    }
}
