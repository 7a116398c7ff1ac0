/*
 * Downloads an effect archive for MagicalPreviewVideoActivity and saves it as fileName plus ".ip"
 * in the source effect directory. It then unzips the archive there and deletes it, showing percent
 * progress on a circular bar. The success flag is both the result and a loop guard: it stays false
 * while copying and becomes true only after a full copy without cancellation. onPostExecute uses
 * success to either call onEffectDownloaded or show a toast and delete the effect's subdirectory.
 * cancelDownload cancels the AsyncTask as well, after which AsyncTask calls onCancelled instead of
 * onPostExecute.
 */
package com.cyvolio.android.MagicEffect;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.android.MagicEffect.lib.MECircleProgressBar;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.mbit.MediaUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PreviewDownloadTask extends AsyncTask<Void, String, Void> {
    String url, fileName;
    boolean success;
    MECircleProgressBar progressBar;
    MagicalPreviewVideoActivity activity;
    boolean cancelled = false;



    public PreviewDownloadTask(MagicalPreviewVideoActivity activity, MECircleProgressBar dialog, String url, String fileName){
        this.progressBar = dialog;
        this.url = url;
        this.activity = activity;
        this.fileName = fileName;
        StoragePaths.createFolders();
        success = false;
    }

    /**
     * cancel(true) may interrupt the background thread. The copy loop also checks cancelled
     * between reads, and a cancelled run deletes its partial files itself.
     */
    public void cancelDownload(){
        this.success = false;
        this.cancelled = true;
        this.cancel(true);
    }

    @Override
    public Void doInBackground(Void... voids) {

        usingHttpUrl();

        return null;
    }


    private void usingHttpUrl() {
        InputStream input = null;
        OutputStream output = null;
        String outputFile = null;
        try {

            // Only spaces are encoded, and the field itself is overwritten, so any later read of
            // url sees the encoded form.
            url = url.replace(" ", "%20");
            URL url = new URL(this.url);
            URLConnection conection = url.openConnection();
            conection.setRequestProperty("Accept-Encoding", "identity");
            conection.connect();
            // getting file length
            int lenghtOfFile = conection.getContentLength();

            // input stream to read file - with 32k buffer
            input = new BufferedInputStream(conection.getInputStream(), 32768);


            ViewFactory.createDirectory(StoragePaths.getSourceEffectDir());

            // Output stream to write file
            outputFile = StoragePaths.getSourceEffectDir() + "/" + fileName + ".ip";
            output = new FileOutputStream(outputFile);

            byte data[] = new byte[1*1024*1024];

            long total = 0;
            int count;
            // The loop stops at end of stream, on cancel, or if success has become true. With a
            // length of 4000000 and 1000000 bytes read, it publishes "25".
            while ((count = input.read(data)) != -1&&!this.success&&!this.cancelled) {
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called

                if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();


            // closing streams
            output.close();
            input.close();
            // Reaching this point without a cancel counts as a full copy, so success becomes true
            // before unzipping. If unzip later throws, the catch sets it back to false.
            if(!this.cancelled) {
                this.success = true;
            }
            // Only a cancelled run gets here. It deletes the effect's video folder and the
            // archive, where ipfile and outputFile name the same path, and returns before
            // unzipping.
            if(!success){

                String vfolder = StoragePaths.getSourceVideoExDir(fileName);
                File folder = new File(vfolder);
                ViewFactory.deleteRecursive(folder);

                String ipfile = StoragePaths.getSourceEffectDir() + "/" + fileName + ".ip";
                folder = new File(ipfile);
                ViewFactory.deleteRecursive(folder);

                folder = new File(outputFile);
                ViewFactory.deleteRecursive(folder);
                return;
            }
            //unzip

            publishProgress("unzip.."+99);
            String inputZipFile = StoragePaths.getSourceEffectDir() + "/" + fileName + ".ip";
            ViewFactory.unzip(inputZipFile, StoragePaths.getSourceEffectDir());
            File folder = new File(inputZipFile);
            ViewFactory.deleteRecursive(folder);
        } catch (Exception e) {
            // On any error the streams are closed and the archive file is removed; onPostExecute
            // then deletes the effect subdirectory.
            this.success = false;
            MediaUtils.closeQuietly(output);
            MediaUtils.closeQuietly(input);
            if (outputFile != null) new File(outputFile).delete();
        }
    }

    /**
     * Updating progress bar
     */
    @Override
    public void onProgressUpdate(String... progress) {
        // setting progress percentage.
        try {
            // Percent strings go to the bar and its label, and a label longer than 5 characters is
            // cut to 4. A value that fails to parse fills the bar to 100.
            if(!progress[0].equals("unzip..99")) {
                progressBar.setProgress(Integer.parseInt(progress[0]));
                String text = "" + progress[0];
                if(text.length() > 5) text = text.substring(0, 4);
                progressBar.setText(text);
            }
        }catch (Exception e){
            progressBar.setProgress(100.0F);
        }
    }

    public boolean isSuccess(){
        return this.success;
    }

    /**
     * After completing background task
     * **/
    @Override
    public void onPostExecute(Void unused){
        try {
            // On success the bar is hidden and the activity receives the name. Otherwise the
            // subdirectory is deleted here and then again on a new thread.
            if (this.success == true) {
                if(progressBar!=null) progressBar.setVisibility(View.INVISIBLE);
                activity.onEffectDownloaded(this.fileName);
            } else {
                Toast.makeText(this.activity, "Can't connect, Check your connect internet", Toast.LENGTH_SHORT).show();

                final String subdir = StoragePaths.getSourceEffectSubdir(this.fileName);
                File dir = new File(subdir);
                ViewFactory.deleteRecursive(dir);

                new Thread() {
                    @Override
                    public void run() {
                        File dir = new File(subdir);
                        ViewFactory.deleteRecursive(dir);
                    }
                }.start();

                if(progressBar!=null) progressBar.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            Log.e("xx", "" + e.getMessage(), e);
        }

    }

    @Override
    public void onPreExecute(){
        // success is reset so the copy loop can run, and the label starts at 0.
        super.onPreExecute();
        success = false;
        progressBar.setText("0");
    }
}
