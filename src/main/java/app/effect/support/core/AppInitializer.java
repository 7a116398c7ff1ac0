package app.effect.support.core;

import android.content.Context;

import app.effect.support.NetworkClient;

/**
 * Prepares the app's network client when the app starts.
 */
public class AppInitializer {

    public static void init(Context context) {
        NetworkClient.initialize(context);
    }
}
