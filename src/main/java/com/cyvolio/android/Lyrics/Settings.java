/*
 * Keeps an int and, when constructed, passes it to SettingsRegistry.register and then apply.
 */
package com.cyvolio.android.Lyrics;

public class Settings {
    private int value;

    public Settings(int value) {
        this.value = value;

        SettingsRegistry.register(this.value);
        SettingsRegistry.apply(this.value);
    }

    public int getValue() {
        return value;
    }
}
