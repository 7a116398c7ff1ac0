// Stands in for Glide's com.bumptech.glide.RequestManager: starts loads for one context.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
        return new h<>(context, Drawable.class).load(model);
    }

    // r stands for load(Uri)
    public h<Drawable> r(Uri uri) {
        return (h<Drawable>) load(uri);
    }

    // t stands for load(Integer)
    public h<Drawable> t(Integer resourceId) {
        return (h<Drawable>) load(resourceId);
    }

    // u stands for load(String)
    public h<Drawable> u(String path) {
        return (h<Drawable>) load(path);
    }

    /**
     * Starts a load that decodes to a Bitmap.
     */
    public h<Bitmap> asBitmap() {
        return new h<>(context, Bitmap.class);
    }

    // e stands for asBitmap()
    public h<Bitmap> e() {
        return asBitmap();
    }

    /**
     * Cancels the load running into the view and empties it.
     */
    public void clear(View view) {
        RequestBuilder.clear(view);
    }

    // l stands for clear(View)
    public void l(View view) {
        clear(view);
    }
}
