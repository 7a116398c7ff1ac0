/*
 * Holds one video's path, name, date and duration as plain Serializable fields.
 */
package com.cyvolio.android.mbit;

import java.io.Serializable;

public class MagicVideoInfo implements Serializable {
    public long date;

    public long duration;

    public String name;

    public String path;
}
