/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not usable here, see the
 * README): a Service that receives nothing by itself; onMessageReceived is where a message is handed.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
