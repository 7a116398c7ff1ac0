// Stands in for Glide's com.bumptech.glide.RequestBuilder: loads a model into an ImageView or a future.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Loads one model (a file path, http(s) URL, Uri, File, resource id or Bitmap) on a background
 * thread, into an ImageView or into the future that submit() returns; a video file gives its first
 * frame. Listeners hear of the outcome on the main thread. Decoded images are kept in a memory
 * cache, and downloads are kept in the cache folder as the disk cache strategy says.
 */
public class RequestBuilder<T> extends BaseRequestOptions<RequestBuilder<T>> {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), work -> {
                Thread thread = new Thread(work, "glide-load");
                thread.setDaemon(true);
                return thread;
            });
    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(32 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Map<View, Future<?>> VIEW_LOADS = new WeakHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final String ASSET_PREFIX = "/android_asset/";

    private final Context context;
    private final Class<T> resourceClass;
    private final List<RequestListener<T>> listeners = new ArrayList<>();
    private Object model;

    RequestBuilder(Context context, Class<T> resourceClass) {
        this.context = context;
        this.resourceClass = resourceClass;
    }

    /**
     * Sets what to load: a file path, http(s) URL, Uri string, Uri, File, resource id or Bitmap.
     */
    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    /**
     * Takes over every option set on the given options.
     */
    @Override
    public RequestBuilder<T> apply(BaseRequestOptions<?> options) {
        return super.apply(options);
    }

    /**
     * Makes the listener the only one told how the load ends.
     */
    public RequestBuilder<T> listener(RequestListener<T> listener) {
        listeners.clear();
        return addListener(listener);
    }

    /**
     * Adds a listener told how the load ends.
     */
    public RequestBuilder<T> addListener(RequestListener<T> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /**
     * Loads into the view: an earlier load into it is cancelled and the placeholder shown; the
     * image is set when decoded unless a listener takes it, and the error image on failure.
     */
    public void into(ImageView view) {
        clear(view);
        if (getPlaceholderId() != 0) {
            view.setImageResource(getPlaceholderId());
        }
        if (getScaleType() != null) {
            view.setScaleType(getScaleType());
        }
        Load load = new Load(view, new Decode(model, view.getWidth(), view.getHeight(), false));
        synchronized (VIEW_LOADS) {
            VIEW_LOADS.put(view, load);
        }
        EXECUTOR.execute(load);
    }

    /**
     * Loads at the image's own size; get() on the result waits for it.
     */
    public Future<T> submit() {
        return submit(0, 0);
    }

    /**
     * Loads at the given size, fitted as the options say; get() on the result waits for it.
     */
    public Future<T> submit(int width, int height) {
        Load load = new Load(null, new Decode(model, width, height, true));
        EXECUTOR.execute(load);
        return load;
    }

    /**
     * Cancels the load running into the view and empties it.
     */
    static void clear(View view) {
        Future<?> load;
        synchronized (VIEW_LOADS) {
            load = VIEW_LOADS.remove(view);
        }
        if (load != null) {
            load.cancel(true);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    /**
     * One queued load: the future of submit() and the target the listeners are told of. Loads
     * of higher priority are started first, else in the order they were made.
     */
    private final class Load extends FutureTask<T> implements Comparable<Load>, Target<T> {
        private final ImageView view;
        private final Decode decode;
        private final List<RequestListener<T>> told = new ArrayList<>(listeners);
        private final int priority = getPriority().ordinal();
        private final long sequence = SEQUENCE.incrementAndGet();

        Load(ImageView view, Decode decode) {
            super(decode);
            this.view = view;
            this.decode = decode;
        }

        @Override
        public int compareTo(Load other) {
            return priority != other.priority ? Integer.compare(priority, other.priority)
                    : Long.compare(sequence, other.sequence);
        }

        @Override
        protected void done() {
            if (!isCancelled()) {
                new Handler(Looper.getMainLooper()).post(this::deliver);
            }
        }

        /** Tells the listeners and, unless one took it, puts the outcome into the view. */
        private void deliver() {
            if (view != null) {
                synchronized (VIEW_LOADS) {
                    if (VIEW_LOADS.get(view) != this) {
                        return;
                    }
                    VIEW_LOADS.remove(view);
                }
            }
            T resource;
            try {
                resource = get();
            } catch (CancellationException | InterruptedException e) {
                return;
            } catch (ExecutionException e) {
                GlideException failure = new GlideException("Failed to load " + decode.model, e.getCause());
                boolean handled = false;
                for (RequestListener<T> listener : told) {
                    handled |= listener.onLoadFailed(failure, decode.model, this, true);
                }
                if (!handled && view != null && getErrorId() != 0) {
                    view.setImageResource(getErrorId());
                }
                return;
            }
            boolean handled = false;
            for (RequestListener<T> listener : told) {
                handled |= listener.onResourceReady(resource, decode.model, this, decode.dataSource, true);
            }
            if (!handled && view != null) {
                if (resource instanceof Drawable) {
                    view.setImageDrawable((Drawable) resource);
                } else {
                    view.setImageBitmap((Bitmap) resource);
                }
            }
        }
    }

    /** Opens the model's bytes, once for the size and once to decode. */
    private interface Source {
        InputStream open() throws IOException;
    }

    /**
     * Decodes the model on a worker thread, sampled down towards the wanted size and, for
     * submit(), fitted to it.
     */
    private final class Decode implements Callable<T> {
        private final Object model;
        private final int width;
        private final int height;
        private final boolean fit;
        private volatile DataSource dataSource = DataSource.LOCAL;

        Decode(Object model, int width, int height, boolean fit) {
            this.model = model;
            this.width = width;
            this.height = height;
            this.fit = fit;
        }

        @Override
        public T call() throws Exception {
            if (model instanceof Integer && resourceClass == Drawable.class) {
                return resourceClass.cast(context.getDrawable((Integer) model));
            }
            String key = model + "@" + width + "x" + height + (fit ? "/" + getScaleType() : "");
            Bitmap bitmap = isSkipMemoryCacheSet() ? null : MEMORY_CACHE.get(key);
            if (bitmap != null) {
                dataSource = DataSource.MEMORY_CACHE;
            } else {
                bitmap = decode();
                if (fit) {
                    bitmap = fit(bitmap);
                }
                if (!isSkipMemoryCacheSet()) {
                    MEMORY_CACHE.put(key, bitmap);
                }
            }
            return resourceClass == Bitmap.class ? resourceClass.cast(bitmap)
                    : resourceClass.cast(new BitmapDrawable(context.getResources(), bitmap));
        }

        private Bitmap decode() throws IOException {
            if (model instanceof Bitmap) {
                return (Bitmap) model;
            }
            if (model instanceof Integer) {
                int id = (Integer) model;
                Bitmap bitmap = decode(() -> context.getResources().openRawResource(id));
                return bitmap != null ? bitmap : draw(context.getDrawable(id));
            }
            Uri uri = model instanceof Uri ? (Uri) model : model instanceof File
                    || String.valueOf(model).startsWith("/") ? null : Uri.parse(String.valueOf(model));
            String scheme = uri == null ? "file" : String.valueOf(uri.getScheme());
            String path = uri != null ? uri.getPath() : String.valueOf(model);
            if (scheme.equals("file") && path.startsWith(ASSET_PREFIX)) {
                return check(decode(() -> context.getAssets().open(path.substring(ASSET_PREFIX.length()))));
            }
            if (!scheme.equals("file") && !scheme.equals("http") && !scheme.equals("https")) {
                return check(decode(() -> context.getContentResolver().openInputStream(uri)));
            }
            File file = scheme.equals("file") ? new File(path) : download(uri.toString());
            try {
                Bitmap bitmap = decode(() -> new FileInputStream(file));
                return check(bitmap != null ? bitmap : videoFrame(file));
            } finally {
                if (!scheme.equals("file") && !getDiskCacheStrategy().isDataCacheable()) {
                    file.delete();
                }
            }
        }

        /** Returns the decoded bitmap, or fails when there is none. */
        private Bitmap check(Bitmap bitmap) throws IOException {
            if (bitmap == null) {
                throw new IOException("Cannot decode " + model);
            }
            return bitmap;
        }

        /** Decodes a picture, sampled by powers of two while it stays above the wanted size. */
        private Bitmap decode(Source source) throws IOException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = source.open()) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (width > 0 && height > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width
                    && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = source.open()) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }

        /** Returns the first frame of a video file, or null. */
        private Bitmap videoFrame(File file) throws IOException {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                return retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                return null;
            } finally {
                retriever.release();
            }
        }

        /** Draws a drawable resource that is not a picture file (a vector or shape) into a bitmap. */
        private Bitmap draw(Drawable drawable) {
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }

        /**
         * Downloads the URL into the cache folder, or takes the copy kept there by an earlier
         * load when the disk cache strategy keeps downloads.
         */
        private File download(String url) throws IOException {
            File folder = new File(context.getCacheDir(), "glide");
            File kept = new File(folder, Integer.toHexString(url.hashCode()));
            boolean keep = getDiskCacheStrategy().isDataCacheable();
            if (keep && kept.exists()) {
                dataSource = DataSource.DATA_DISK_CACHE;
                return kept;
            }
            folder.mkdirs();
            File target = keep ? kept : File.createTempFile("load", null, folder);
            File part = new File(target.getPath() + ".part");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (!part.renameTo(target)) {
                throw new IOException("Cannot keep the download of " + url);
            }
            dataSource = DataSource.REMOTE;
            return target;
        }

        /** Fits the bitmap to the wanted size as the options say. */
        private Bitmap fit(Bitmap bitmap) {
            ImageView.ScaleType type = getScaleType();
            if (type == null || width <= 0 || height <= 0) {
                return bitmap;
            }
            float scaleX = (float) width / bitmap.getWidth();
            float scaleY = (float) height / bitmap.getHeight();
            if (type == ImageView.ScaleType.CENTER_CROP) {
                float scale = Math.max(scaleX, scaleY);
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
                Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                new Canvas(cropped).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                return cropped;
            }
            float scale = Math.min(scaleX, scaleY);
            if (type == ImageView.ScaleType.CENTER_INSIDE) {
                scale = Math.min(scale, 1f);
            }
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
    }
}
