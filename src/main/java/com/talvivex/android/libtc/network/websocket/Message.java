/*
 * Parcelable pair of topic and payload that is passed to the service inside an intent. toString
 * joins the two fields into the text frame that sendMessage puts on the socket.
 */
package com.talvivex.android.libtc.network.websocket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息
 */
@SuppressWarnings("unused")
public class Message implements Parcelable {

    public Message() {

    }

    public Message(String topic, String payload) {
        this.topic = topic;
        this.payload = payload;
    }

    public String topic;
    public String payload;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topic);
        dest.writeString(payload);
    }

    public static final Creator<Message> CREATOR = new MessageCreator();

    /**
     * For example, topic "chat" and payload "hi" give "chat:hi", and a null field prints as
     * "null".
     */
    @Override
    public String toString() {
        return topic + ":" + payload;
    }
}
