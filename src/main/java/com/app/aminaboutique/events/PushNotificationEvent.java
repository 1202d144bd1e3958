package com.app.aminaboutique.events;

/**
 * Posted on EventBus when a chat message arrives while the chat screen is open: the push's title and
 * text, and the sender's name, uid and FCM token.
 */
public class PushNotificationEvent {

    private String title;
    private String message;
    private String username;
    private String uid;
    private String fcmToken;

    public PushNotificationEvent(String title, String message, String username, String uid, String fcmToken) {
        this.title = title;
        this.message = message;
        this.username = username;
        this.uid = uid;
        this.fcmToken = fcmToken;
    }

    public String getUid() {
        return uid;
    }
}
