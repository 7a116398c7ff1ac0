// Stands in for Glide's com.bumptech.glide.RequestBuilder under its obfuscated name h.
package com.bumptech.glide;

import android.content.Context;

/**
 * RequestBuilder under its obfuscated name; every builder the request manager makes is one.
 */
public class h<T> extends RequestBuilder<T> {

    h(Context context, Class<T> resourceClass) {
        super(context, resourceClass);
    }
}
