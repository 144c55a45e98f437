package com.talvivex.android.libtc.network.websocket;

import android.os.Parcel;
import android.os.Parcelable;

class MessageCreator implements Parcelable.Creator<Message2> {
    @Override
    public Message2 createFromParcel(Parcel source) {
        Message2 message = new Message2();
        message.topic = source.readString();
        message.payload = source.readString();
        return message;
    }

    @Override
    public Message2[] newArray(int size) {
        return new Message2[size];
    }
}
