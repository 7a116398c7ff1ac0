/*
 * Makes a blurred, downscaled copy of a source bitmap with RenderScript's intrinsic blur and puts
 * it into an ImageView. Callers chain create, setSource, and optionally setRadius and setAsync,
 * then call into. In synchronous mode blur runs on the calling thread. In async mode an AsyncTask
 * calls the same builder's blur in the background and shows the result on the main thread. The
 * builder's fields are therefore read when the task runs, not when it is created.
 */
package com.cyvolio.android.mbit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class  BlurBuilder {

    private Context context;
    /**
     * Each side is shrunk to 30% before blurring, and the result keeps that smaller size. For
     * example, a 1000x800 source gives a 300x240 blurred bitmap that the ImageView scales back up.
     */
    private float scale = 0.3f;
    private float radius = 8f;
    /**
     * 25 is the largest radius ScriptIntrinsicBlur.setRadius accepts, so it serves as both the cap
     * and the fallback in setRadius.
     */
    private float maxRadius = 25f;
    private Bitmap source;
    private boolean async = false;

    private BlurBuilder(Context context){
        this.context = context;
    }

    public static BlurBuilder create(Context context){
        return new BlurBuilder(context);
    }

    public Bitmap blur(){

        // With no source this returns null. Synchronous into then sets a null bitmap, while the
        // async task's showBitmap skips it.
        if(source == null) return  source ;

        int width = Math.round(source.getWidth() * scale);
        int height = Math.round(source.getHeight() * scale);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(source, width, height, false);
        // The output copies the input so both allocations have the same dimensions, which the
        // blur's forEach needs.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        final RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allocationIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation allocationOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(allocationIn);
        theIntrinsic.forEach(allocationOut);
        allocationOut.copyTo(outputBitmap);
        // A new RenderScript context and its allocations are created and destroyed on every call,
        // so nothing is kept between blurs.
        allocationIn.destroy();
        allocationOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }

    public BlurBuilder setRadius(float radius) {

        // Values out of range, including 0 and negatives, fall back to the maximum. For example,
        // 30 becomes 25, -1 becomes 25, and 10 stays 10.
        if(radius >= maxRadius || radius <= 0 )
            radius = maxRadius;

        this.radius = radius;

        return this;
    }

    public BlurBuilder setSource(Bitmap source) {
        this.source = source;
        return this;
    }

    public BlurBuilder setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public void into(ImageView imageView){
        if(async)
            new BlurAsyncTask(this, this ,imageView).execute();
        else {
            try {
                imageView.setImageBitmap(blur());
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    public class BlurAsyncTask extends AsyncTask {

        final BlurBuilder owner;
        /**
         * Because the reference is weak, a pending task does not keep the view alive. If the view
         * has been collected, the result is dropped.
         */
        private WeakReference imageRef;

        public BlurAsyncTask(BlurBuilder blurBuilder, BlurBuilder owner, ImageView view) {
            this.owner = owner;
            this.imageRef = new WeakReference(view);
        }

        public void showBitmap(Bitmap bitmap) {
            ImageView imageView = (ImageView)this.imageRef.get();
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }

        }

        public Bitmap blurInBackground() {
            return owner.blur();
        }

        /**
         * AsyncTask runs this on a worker thread and hands the returned bitmap to onPostExecute on
         * the main thread.
         */
        protected Object doInBackground(Object[] params) {
            return this.blurInBackground();
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            this.showBitmap((Bitmap)result);
        }
    }

}
