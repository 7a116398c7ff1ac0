// Stands in for Firebase's com.google.firebase.FirebaseApp: the app's Firebase setup.
package com.google.firebase;

import android.content.Context;

/**
 * The app's Firebase setup, made once by initializeApp.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Sets Firebase up for the app, once; later calls return the same setup.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }
}
