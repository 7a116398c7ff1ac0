// Stands in for Glide's com.bumptech.glide.RequestManager: starts loads for one context.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Starts loads for one context: each load(...) gives a new builder for that model.
 */
public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /**
     * Starts a load of a Drawable from a file path, http(s) URL, Uri, File, resource id or Bitmap.
     */
    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(context, Drawable.class).load(model);
    }

    /**
     * Starts a load that decodes to a Bitmap.
     */
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, Bitmap.class);
    }

    /**
     * Cancels the load running into the view and empties it.
     */
    public void clear(View view) {
        RequestBuilder.clear(view);
    }
}
