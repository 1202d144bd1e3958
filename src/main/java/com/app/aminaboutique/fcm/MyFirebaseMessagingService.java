/*
 * Receives Firebase Cloud Messaging messages and turns each data message into either a system
 * notification or an EventBus event. onMessageReceived looks at the data payload: when it has a
 * "message" key, handleDataMessage posts a plain notification; otherwise the chat fields are
 * packed into a UserModel and either sendNotification runs, when AminaBoutiqueApplication reports
 * the chat screen closed, or a PushNotificationEvent is posted for the open chat. Both
 * notification methods open DashboardActivity on tap and derive the PendingIntent request code and
 * notification id from the current time, so successive notifications stack instead of replacing
 * one another.
 */
package com.app.aminaboutique.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.app.aminaboutique.R;
import com.app.aminaboutique.activity.DashboardActivity;
import com.app.aminaboutique.application.AminaBoutiqueApplication;
import com.app.aminaboutique.events.PushNotificationEvent;
import com.app.aminaboutique.models.UserModel;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String message = remoteMessage.getData().get("message");
            if (message != null) {
                // The text shown comes from the "title" key; the "message" value only selects this
                // branch.
                handleDataMessage(remoteMessage.getData().get("title"));
            } else {
                String title = remoteMessage.getData().get("title");
                String text = remoteMessage.getData().get("text");
                String friendName = remoteMessage.getData().get("username");
                String friendUid = remoteMessage.getData().get("uid");
                String friendFirebaseToken = remoteMessage.getData().get("fcm_token");

                UserModel friend = new UserModel();
                friend.setUid(friendUid);
                friend.setFcm(friendFirebaseToken);
                friend.setName(friendName);

                // If chat activity is open fire different actions otherwise make notification
                if (!AminaBoutiqueApplication.isChatActivityOpen()) {
                    sendNotification(friend, text);
                } else {
                    // The event carries the same five fields, so a subscriber can update the open
                    // chat without any notification being shown.
                    EventBus.getDefault().post(new PushNotificationEvent(title, text, friendName, friendUid,
                            friendFirebaseToken));
                }
            }
        }
    }

    private void sendNotification(UserModel friend, String text) {
        Context context = getApplicationContext();
        try {
            String title = getString(R.string.app_name);
            // Read once and reused as the PendingIntent request code (cast to int, keeping the low
            // 32 bits) and as the notification timestamp.
            long currentTimeMillis = System.currentTimeMillis();
            Intent homeIntent = new Intent(context, DashboardActivity.class);

            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Bundle bundle = new Bundle();
            // These two extras are the only data the tapped notification hands to
            // DashboardActivity; renaming a key here without changing the reader loses it.
            bundle.putParcelable("User", friend);
            bundle.putBoolean("isChatNotification", true);
            homeIntent.putExtras(bundle);

            // FLAG_ONE_SHOT lets this PendingIntent be sent only once. Its own request code keeps
            // an earlier notification's PendingIntent, and sender, from being handed back.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, (int) currentTimeMillis, homeIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            // For a sender named "Sam" and text "hi" the expanded text is "Sam : hi"; a null name
            // prints as "null" through string concatenation.
            style.bigText(friend.getName() + " : " + text);
            style.setBigContentTitle(title);

            // Later builder calls override earlier ones: setWhen(0) is replaced by the real time,
            // and the first small icon by getNotificationIcon(), which returns the same resource.
            Notification notification = notificationBuilder
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title).setWhen(0)
                    .setStyle(style)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(pendingNotificationIntent)
                    .setSound(soundUri)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setWhen(currentTimeMillis)
                    .setSmallIcon(getNotificationIcon())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setContentText(text)
                    .build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                    .NOTIFICATION_SERVICE);
            if (null != notificationManager)
                notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notification);
        } catch (Exception ex) {
            // Any exception, such as a missing resource, is logged and swallowed, so the message
            // is dropped without the service callback throwing.
            Log.e(TAG, "Exception: " + ex.getMessage());
        }
    }

    /**
     * Handle data message sent to application with "message" id
     *
     * @param msg Notification message
     */
    private void handleDataMessage(String msg) {

        // Mirrors sendNotification but attaches no extras, so a tap just opens DashboardActivity;
        // msg fills both the collapsed and the expanded text.
        Context context = getApplicationContext();
        try {
            String title = getString(R.string.app_name);
            long currentTimeMillis = System.currentTimeMillis();
            Intent homeIntent = new Intent(context, DashboardActivity.class);

            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, (int) currentTimeMillis, homeIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(msg);
            style.setBigContentTitle(title);

            Notification notification = notificationBuilder
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title).setWhen(0)
                    .setStyle(style)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(pendingNotificationIntent)
                    .setSound(soundUri)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setWhen(currentTimeMillis)
                    .setSmallIcon(getNotificationIcon())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setContentText(msg)
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            if (null != notificationManager)
                notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notification);
        } catch (Exception ex) {
            Log.e(TAG, "Exception: " + ex.getMessage());
        }
    }

    /**
     * Returns resource id of the notification icon
     *
     * @return resource id of app logo
     */
    private int getNotificationIcon() {
        // Both builders set R.mipmap.ic_launcher before calling this, but this later setSmallIcon
        // call wins, so changing the icon here is enough.
        return R.mipmap.ic_launcher;
    }
}
