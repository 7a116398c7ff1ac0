/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyvolio.android.mbit;

public class EmptyPlaceholder {
}
