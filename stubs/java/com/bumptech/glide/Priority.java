// Stands in for Glide's com.bumptech.glide.Priority: the order in which loads are started.
package com.bumptech.glide;

/**
 * How soon a load is started: a higher priority is taken from the queue first.
 */
public enum Priority {
    HIGH,
    NORMAL
}
