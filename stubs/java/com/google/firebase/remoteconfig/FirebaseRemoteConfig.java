// Stands in for Firebase's com.google.firebase.remoteconfig.FirebaseRemoteConfig: values read from stubs/remote-config.properties.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Remote config, whose server is the settings file stubs/remote-config.properties (key=value
 * lines, read from the working directory), or the file the system property remote.config names. A
 * fetch reads the file, unless the last fetch is more recent than the minimum fetch interval;
 * activating makes the fetched values the ones getString returns. Tasks complete on the main
 * thread.
 */
public class FirebaseRemoteConfig {
    static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60;
    private static final String SETTINGS_FILE = "stubs/remote-config.properties";
    private static FirebaseRemoteConfig instance;

    private Properties active = new Properties();
    private Properties fetched;
    private long lastFetchMillis;
    private long minimumFetchIntervalInSeconds = DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

    /**
     * Returns the app's remote config.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Takes over the settings.
     */
    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.minimumFetchIntervalInSeconds;
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    /**
     * Reads the settings file afresh unless the last fetch is more recent than the interval;
     * the task fails when the file cannot be read.
     */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        Task<Void> task = new Task<>();
        try {
            read(minimumFetchIntervalInSeconds);
            task.setResult(null);
        } catch (IOException e) {
            task.setException(e);
        }
        return task;
    }

    /**
     * Fetches under the set interval and activates what was fetched; the result tells whether
     * the active values changed.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        Task<Boolean> task = new Task<>();
        try {
            read(minimumFetchIntervalInSeconds);
            boolean changed = !fetched.equals(active);
            active = fetched;
            task.setResult(changed);
        } catch (IOException e) {
            task.setException(e);
        }
        return task;
    }

    private void read(long minimumFetchIntervalInSeconds) throws IOException {
        long now = System.currentTimeMillis();
        if (fetched != null && now - lastFetchMillis < minimumFetchIntervalInSeconds * 1000) {
            return;
        }
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("remote.config", SETTINGS_FILE))) {
            values.load(in);
        }
        fetched = values;
        lastFetchMillis = now;
    }

    /**
     * Returns the active value of the key, or "" when it has none.
     */
    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
