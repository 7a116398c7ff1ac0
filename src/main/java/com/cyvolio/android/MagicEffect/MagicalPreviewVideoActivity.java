package com.cyvolio.android.MagicEffect;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.cyvolio.android.MagicEffect.lib.MECircleProgressBar;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;

/**
 * The effect preview screen, opened from the effect grid with the extras download, like,
 * source_link, icon_link, name and music. It shows the effect's thumbnail while PreviewDownloadTask
 * fetches the effect's preview archive (source_effect/&lt;link&gt;_video_ex), then loops its
 * video.mp4. "Use" opens MEMainActivity, which downloads the full effect if it is missing.
 */
public class MagicalPreviewVideoActivity extends Activity {
    String sourceLink;
    String iconLink;
    String name;
    String music;
    ImageView thumbnailView;
    VideoView videoView;
    MECircleProgressBar progressBar;
    PreviewDownloadTask downloadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_preview_video);
        sourceLink = getIntent().getStringExtra("source_link");
        iconLink = getIntent().getStringExtra("icon_link");
        name = getIntent().getStringExtra("name");
        music = getIntent().getStringExtra("music");

        thumbnailView = findViewById(R.id.previewThumbnail);
        videoView = findViewById(R.id.previewVideo);
        progressBar = findViewById(R.id.previewProgress);
        ImageView backButton = findViewById(R.id.previewBack);
        TextView useButton = findViewById(R.id.previewUse);

        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back_dark.png")).into(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.previewName)).setText(name);
        ((TextView) findViewById(R.id.previewCounts)).setText(getIntent().getStringExtra("download")
                + " downloads   " + getIntent().getStringExtra("like") + " likes");
        useButton.setText("Use this effect");
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEffect();
            }
        });

        progressBar.setMaxValue(100f);
        progressBar.setProgress(0f);
        progressBar.setSuffix("%");
        progressBar.setProgressColor(0xff0f80f5);
        progressBar.setBackgroundColor(0xffafc9f5);
        progressBar.setStrokeWidth(8f);
        progressBar.setBackgroundWidth(8f);
        progressBar.setTextSize(36f);

        // An earlier visit may already have unpacked the preview.
        if (ViewFactory.fileExists(StoragePaths.getSourceVideoExDir(sourceLink) + "/video.mp4")) {
            onEffectDownloaded(sourceLink);
        } else {
            Glide.with(this).load(StoragePaths.getServerFilePath(sourceLink, iconLink)).into(thumbnailView);
            downloadTask = new PreviewDownloadTask(this, progressBar,
                    StoragePaths.getServerVideoExIpPath(sourceLink), sourceLink);
            downloadTask.execute();
        }
    }

    /**
     * Called by PreviewDownloadTask once the preview archive is unpacked: hides the progress and
     * loops the effect's preview video over the thumbnail.
     */
    public void onEffectDownloaded(String fileName) {
        progressBar.setVisibility(View.INVISIBLE);
        videoView.setVideoPath(StoragePaths.getSourceVideoExDir(fileName) + "/video.mp4");
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                thumbnailView.setVisibility(View.INVISIBLE);
                videoView.start();
            }
        });
    }

    /**
     * Opens the effect's editor with the extras it reads.
     */
    public void openEffect() {
        Intent intent = new Intent(this, MEMainActivity.class);
        intent.putExtra("source_link", sourceLink);
        intent.putExtra("name", name);
        intent.putExtra("icon_link", iconLink);
        intent.putExtra("music", music);
        startActivity(intent);
    }

    /**
     * An unfinished preview download is cancelled with the screen.
     */
    @Override
    public void onDestroy() {
        if (downloadTask != null && !downloadTask.isSuccess()) {
            downloadTask.cancelDownload();
        }
        super.onDestroy();
    }
}
