/*
 * Downloads a URL into a file under the online music folder on a background thread, and shows
 * percent progress on a ProgressDialog. onPreExecute shows the dialog and sets success back to
 * true. doInBackground streams the body through usingHttpUrl, onProgressUpdate passes each
 * percentage to the dialog, and onPostExecute shows a toast on failure and dismisses the dialog.
 * The cancelled flag set by cancel is checked between reads. A cancelled download leaves finished
 * false and has its partial file deleted.
 */
package com.cyvolio.android.MagicEffect;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<Void, String, Void> {
    String url;
    Context context;
    /**
     * Only success is initialised to true; cancelled and finished start false, and success is
     * cleared only by an exception.
     */
    boolean cancelled, finished, success = true;
    ProgressDialog progressDialog;
    String filePath;


    public DownloadTask(Context context, ProgressDialog dialog, String url, String path){
        this.progressDialog = dialog;
        this.url = url;
        this.context = context;
        this.filePath = path;
        StoragePaths.createFolders();
    }

    /**
     * This only raises a flag and is not AsyncTask.cancel(boolean), so the thread is not
     * interrupted and onPostExecute still runs once the loop stops.
     */
    public void cancel(){
        this.cancelled = true;
    }

    @Override
    public Void doInBackground(Void... voids) {

        usingHttpUrl();

        return null;
    }
    /**
     * Returns whether the download has ended, with or without an error, and was not cancelled.
     */
    public boolean isFinished(){
        return finished;
    }

    private void usingHttpUrl() {
        URLConnection conection = null;
        InputStream input = null;
        OutputStream output = null;
        try {

            URL url = new URL(this.url);
            conection = url.openConnection();
            // Asking for identity encoding makes getContentLength count the same bytes the loop
            // reads, so the percentage can reach 100.
            conection.setRequestProperty("Accept-Encoding", "identity");
            conection.connect();
            // getting file length
            int lenghtOfFile = conection.getContentLength();

            // input stream to read file - with 8k buffer
            input = new BufferedInputStream(conection.getInputStream(), 8192);

            StoragePaths.createFolders();
            String sdPath = StoragePaths.getOnlineMusicPath(filePath);

            // Output stream to write file
            output = new FileOutputStream(sdPath);

            byte data[] = new byte[1024];

            long total = 0;
            int count;
            // The loop stops at end of stream, or at the first check after cancel. With a content
            // length of 2000 and 500 bytes read, it publishes "25"; an unknown length of -1
            // publishes nothing.
            while ((count = input.read(data)) != -1&&!this.cancelled) {
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                if (lenghtOfFile > 0)
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            // finished is set only when not cancelled, so a cancelled run never reports finished
            // even though the copy stopped cleanly.
            if(!this.cancelled)
                finished = true;

            if(this.cancelled){

                File f = new File(sdPath);
                ViewFactory.deleteRecursive(f);
            }

        } catch (Exception e) {

            Log.e("Error: ", String.valueOf(e.getMessage()));
            // Any failure marks success false, including a failed connect or a failed file open,
            // and onPostExecute turns that into the toast.
            success = false;
            if(!this.cancelled)
                finished = true;
        } finally {
            // Closing again in finally releases streams that were opened before an exception;
            // errors from closing an already closed stream are ignored.
            try {
                if (output != null) output.close();
            } catch (Exception ignored) {
            }
            try {
                if (input != null) input.close();
            } catch (Exception ignored) {
            }
            if (conection instanceof HttpURLConnection)
                ((HttpURLConnection) conection).disconnect();
        }
    }

    /**
     * Updating progress bar
     */
    @Override
    public void onProgressUpdate(String... progress) {
        // setting progress percentage
        progressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    /**
     * After completing background task
     * **/
    @Override
    public void onPostExecute(Void unused){

        if(!success) {
            Toast.makeText(this.context,"Can't download",
                    Toast.LENGTH_SHORT).show();
        }

        try{
            if(progressDialog!=null&&progressDialog.isShowing()) progressDialog.dismiss();
        }catch (Exception e){
        }  finally {
            progressDialog = null;
        }

    }

    @Override
    public void onPreExecute(){
        super.onPreExecute();
        progressDialog.show();
        success = true;
    }
}
