package com.cyvolio.android.mbit;

/**
 * One app of the more-apps list: its id, name, package name and icon URL.
 */
public class MoreApp {
    private final int id;
    private final String name;
    private final String packageName;
    private final String iconUrl;

    public MoreApp(int id, String name, String packageName, String iconUrl) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
