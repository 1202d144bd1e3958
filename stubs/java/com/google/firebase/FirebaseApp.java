/*
 * Stand-in for Firebase's FirebaseApp (not usable here, see the README): the default app, which
 * the auth and database stand-ins need no setup for.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
