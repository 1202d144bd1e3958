package com.app.aminaboutique.models;

/**
 * One message of a chat room (chat_rooms/<room>/<timestamp>). sender and receiver are e-mail
 * addresses, senderUid and receiverUid the users' uids.
 */
public class ChatModel {

    public String sender;
    public String receiver;
    public String senderUid;
    public String receiverUid;
    public String message;
    public long timestamp;

    public ChatModel() {
    }

    public ChatModel(String sender, String receiver, String senderUid, String receiverUid, String message, long timestamp) {
        this.sender = sender;
        this.receiver = receiver;
        this.senderUid = senderUid;
        this.receiverUid = receiverUid;
        this.message = message;
        this.timestamp = timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
