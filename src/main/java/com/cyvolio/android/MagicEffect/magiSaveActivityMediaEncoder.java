/*
 * Shows a video for playback and sharing: either a source clip taken straight from the intent's
 * KEY_LINK_VIDEO path or, when the encode extra is true, the output of an effect that runs first.
 * In encode mode EffectLauncher reports progress to the circular bar. On completion the output is
 * played and registered, or it is joined with an intro clip by a chain of FFmpeg commands whose
 * results come back through FfmpegCallback as tasks on a static queue, drained every 250 ms once
 * onResume starts polling. MEAppConst.debugMode is the shared busy flag: while it is set, every
 * button only shows a wait toast.
 */
package com.cyvolio.android.MagicEffect;

import app.effect.support.DefaultRequestConfig;
import app.effect.support.request.RequestConfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.cyvolio.android.MagicEffect.lib.EffectLauncher;
import com.cyvolio.android.MagicEffect.lib.MEAppConst;
import com.cyvolio.android.MagicEffect.lib.MECircleProgressBar;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MbitAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class magiSaveActivityMediaEncoder extends Activity {

	/**
	 * Holds an optional dialog. dismissDialog does nothing when the dialog is null or the activity
	 * is finishing, and it swallows any exception from dismiss.
	 */
	public class RateDialogHolder {
		Dialog dialog;

		public void dismissDialog(final Activity activity) {
			try {
				if( dialog != null && !activity.isFinishing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				// Do Nothing!
			}
		}
	}

	// Tasks queued from FFmpeg callbacks, run on the main thread by taskPollerRunnable.
	protected static final Queue<Callable<Object>> pendingTasks = new ConcurrentLinkedQueue<>();
	/**
	 * Created when the class loads, so it posts to the looper of the thread that first loads this
	 * class. The queue, handler and poller are static and shared by every instance of the
	 * activity.
	 */
	protected static final Handler handler = new Handler();
	/**
	 * Polls until the queue returns null, so one pass also runs tasks added while it drains. A
	 * task that throws is skipped and the next one still runs. It ends by reposting itself, and
	 * nothing in this class stops it once started.
	 */
	protected static final Runnable taskPollerRunnable = new Runnable() {
		public void run() {
			Callable<Object> task;
			do {
				task = pendingTasks.poll();
				if (task != null) {
					try {
						task.call();
					} catch (Exception e) {
						// Just eat the exception.
					}
				}
			} while (task != null);
			// Poll the queue again every 250 ms.
			handler.postDelayed(this, 250);
		}
	};

	/**
	 * Adds a task that returns null and does nothing else; FfmpegCallback calls this just before
	 * queuing its result task.
	 */
	public static void postNoOpTask() {
		enqueueTask(new Callable<Object>() {
			@Override
			public Object call() {
				return null;
			}
		});
	}

	/**
	 * Can be called from any thread because the queue is a ConcurrentLinkedQueue; the task runs on
	 * the handler's thread at the next poll, up to 250 ms later.
	 */
	public static void enqueueTask(Callable<Object> task) {
		pendingTasks.add(task);
	}

	ScrollView scrollView;
	LinearLayout contentLayout;
	FrameLayout topContainer, bottomContainer;
	MECircleProgressBar progressBar;

	/**
	 * Created only while the rateMagic preference is false; onDestroy dismisses through it.
	 */
	RateDialogHolder rateDialogHolder;

	FrameLayout videoContainer;
	FrameLayout previewFrame;
	/**
	 * Created by setupOriginalPreview or setupEncodedPreview. setupPlayer, encodeVideo's
	 * onFinished and the listener classes all use it, so it must exist before any of them run.
	 */
	VideoView videoView;
	FrameLayout rootLayout;

	ImageView backButton;
	ImageView deleteButton;
	ImageView facebookButton;
	ImageView instagramButton;
	ImageView moreButton;
	ImageView whatsappButton;
	
	String videoPath;
	/**
	 * These initializers read the static screenWidth when the object is constructed, before
	 * onCreate measures the display, so they hold 0 or a previous instance's value until one of
	 * the preview setups overwrites them.
	 */
	int videoWidth = screenWidth, videoHeight = screenWidth;
	/**
	 * Static and public, set in onCreate from the default display in pixels; every later size in
	 * this class is derived from them.
	 */
	public static int screenWidth,screenHeight;
	/**
	 * Set true by the effect's onStart and back to false in onFinished unless the intro join
	 * starts; while it is true, onDestroy skips its cleanup.
	 */
	boolean encoding = false;
	/**
	 * Path of the effect's output file, set in encodeVideo; it stays null in preview-only mode.
	 */
	String outputPath;
	boolean encodeSucceeded;

	/**
	 * Removes any pending post first, so repeated onResume calls keep one polling loop instead of
	 * stacking several.
	 */
	public static void startTaskPolling() {
		handler.removeCallbacks(taskPollerRunnable);
		handler.postDelayed(taskPollerRunnable, 250);
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			View decorView = getWindow().getDecorView();
			// Immersive sticky mode hides the navigation bar and only lets a swipe reveal it
			// briefly; the flags are reapplied on every resume.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Queued tasks do not run until the first onResume starts the poller.
		startTaskPolling();
	}

	@Override
	public void onBackPressed() {
		// While debugMode marks work in progress, back does not leave the screen; it opens the
		// exit dialog instead, whose OK deletes the files and finishes.
		if(!MEAppConst.debugMode) {
			super.onBackPressed();
		}
		else {
			showExitDialog();
		}
	}

	@Override
	public void onDestroy() {

		try {
			// While an encode is running, the player and views are left alone. Otherwise playback
			// stops, the view tree is stripped of drawables and the rate dialog is dismissed.
			if (encoding) {
				// Do Nothing!
			} else {
				if(videoView != null) {
					videoView.stopPlayback();
				}

				unbindDrawables(rootLayout);
				if (rateDialogHolder != null) {
					if(!isFinishing()) {
						rateDialogHolder.dismissDialog(this);
					}
				}

			}
		}catch (Exception e) {
			// Do Nothing!
		}
			// Kept outside the try so the superclass call always happens, even when cleanup
			// throws.
			super.onDestroy();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		int sdkVersion = Build.VERSION.SDK_INT;
		super.onCreate(savedInstanceState);

		// Fullscreen from Lollipop on; from Pie the window may also lay out into display cutouts
		// on the short edges.
		if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				Window window = getWindow();
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (sdkVersion >= Build.VERSION_CODES.P) {
					window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		setContentView(R.layout.save_activity);
		// Orientation is locked to portrait on every API level except 26.
		if (sdkVersion != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		MbitAdManager.showInterstitial(this);
		LinearLayout lBanner = findViewById(R.id.magillBanner);
		MbitAdManager.loadAdaptiveBanner(this, lBanner);

		backButton = findViewById(R.id.imgBack);
		deleteButton = findViewById(R.id.imgDelete);
		videoContainer = findViewById(R.id.rlVideo);
		
		facebookButton = findViewById(R.id.imgFb);
		instagramButton = findViewById(R.id.imgInsta);
		moreButton = findViewById(R.id.imgMore);
		whatsappButton = findViewById(R.id.imgWhats);
		progressBar = findViewById(R.id.circleProgressBar);

		rootLayout = findViewById(R.id.layout_root);
		rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        Display display = getWindowManager().getDefaultDisplay();
		// Raw pixel size of the default display; the layout below and both dialogs scale from
		// these values.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		videoPath = getIntent().getStringExtra("KEY_LINK_VIDEO");

		// Without a video path there is nothing to show, so the activity finishes before any of
		// the layout is built.
		if(videoPath==null) {
			finish();
			return;
		}

		scrollView = new ScrollView(this);
		// The scroll area starts 6% of the screen height from the top and fills the rest: on a
		// 2000 px tall screen the margin is 120 px and the height 1880 px.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((int)screenWidth, (int)screenHeight - (int) (screenHeight * 0.06));
		flp.gravity = Gravity.TOP;
		flp.topMargin = (int)(screenHeight * 0.06);
		scrollView.setLayoutParams(flp);
		rootLayout.addView(scrollView);

		contentLayout = new LinearLayout(this);
		flp = new FrameLayout.LayoutParams((int)screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(flp);
		scrollView.addView(contentLayout);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		// Both containers share one params object, each a screen-wide row as tall as its content;
		// the preview frame is added to topContainer.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int)screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		topContainer = new FrameLayout(this);
		bottomContainer = new FrameLayout(this);
		topContainer.setLayoutParams(llp);
		bottomContainer.setLayoutParams(llp);
		contentLayout.addView(topContainer);
		contentLayout.addView(bottomContainer);

        // Back is bound before the mode split, so its debugMode guard applies in both modes.
        bindBackButton();


		// Encode mode. setupEncodedPreview must run before encodeVideo, because onFinished uses
		// videoView. debugMode is set before encoding starts so the buttons stay blocked until the
		// encode, and the join with any intro clip, completes.
		if(this.getIntent().getBooleanExtra("encode",false)){
			setupEncodedPreview();
			bindShareButtonsAlt();
			MEAppConst.debugMode = true;
			encodeVideo();
		}
		else{
			// Preview-only mode sizes the view from the file's own dimensions, clears the busy
			// flag and starts looping playback straight away.
			setupOriginalPreview();
			bindShareButtons();
			MEAppConst.debugMode = false;
			setupPlayer();
			// A rate dialog holder is created only while the shared preference rateMagic is still
			// false.
			if(!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("rateMagic", false)){
				rateDialogHolder = new RateDialogHolder();
				isFinishing();
			}
		}

		afterCreate();
	}

	private void afterCreate() {
	}

	public void encodeVideo(){
		// The progress bar is a centered square 35% of the screen width, 378 px on a 1080 px
		// screen.
		FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
                                        (int)(screenWidth*0.35),(int)(screenWidth*0.35));
		rlp.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(rlp);
 	

 		//set attribute progress bar.
		progressBar.setProgressColor(getResources().getColor(R.color.colorPrimaryDark));
		progressBar.setBackgroundColor(getResources().getColor(R.color.white));
		progressBar.setMaxValue(100f);
		progressBar.setProgress(0f);
		progressBar.setSuffix("%");
		progressBar.setStrokeWidth(8f);
		progressBar.setBackgroundWidth(2);
		progressBar.setPrefix("");
		progressBar.setTextColor(Color.WHITE);
		// Integer division: a 1080 px wide screen gives a text size of 43.
		progressBar.setTextSize((int)screenWidth/25);

		StoragePaths.createFolders();
		// outputPath keeps this tempvideo.mp4 path for onFinished, the concat step and the exit
		// dialog.
		outputPath = StoragePaths.newMusicMagicFile("tempvideo.mp4");
		int numberFrame = AppState.frameCount;
		int currentFrame = AppState.frameIndex;
		
		// Passes both AppState values and, as the last argument, their product times 30: with
		// frameIndex 9 and frameCount 16 that is 4320.
		EffectLauncher.startEffect(this, videoPath, outputPath, currentFrame,
				numberFrame, currentFrame*numberFrame*30, new EffectLauncher.EffectListener() {
			@Override
			public void onStart() {
				Log.e("VideoSlimmer", "onStart: ");
				progressBar.setVisibility(LinearLayout.VISIBLE);
				// Marks the encode as running, so onDestroy leaves the player and views alone from
				// now on.
				encoding = true;
			}

			@Override
			public void onProgress(float progress) {
				Log.e("VideoSlimmer", "onProgress: ");
				try {
					// The label is cut to four characters when the text is longer than five:
					// 45.678 becomes "45.6", while "100.0" has exactly five and stays whole. Only
					// the bar value is capped at 100 afterwards, so the label shows the raw value.
					String progressStr = "" + progress;
					if (progressStr.length() > 5) {
						progressStr = progressStr.substring(0, 4);
					}

					progressBar.setText(progressStr);

					if(progress > 100 ) {
						progress = 100f;
					}
					progressBar.setProgress(progress);
				}catch (Exception e) {
					// Do Nothing!
				}
			}

			@Override
			public void onFinished(boolean isCompleted) {
				Log.e("VideoSlimmer", "onFinish: ");
				// A completed encode is saved and played; with the intro clip the buttons stay blocked
				// until EncodeResultTask ends the join. One that does not complete only frees the
				// buttons again.
				if(isCompleted) {
		         if (progressBar != null) {
		       	  progressBar.setVisibility(LinearLayout.INVISIBLE);
		         }
		          
		          // Clear folderVideoTemp
		        ViewFactory.deleteFile(new File(StoragePaths.getOutTempVideoDir()));
						StoragePaths.createFolders();
						String temp = StoragePaths.newOutTempVideoFile("join_temp.mp4");
						String out = StoragePaths.newMusicMagicFile("final.mp4");

						// The intro clip picks the branch: without it, the effect output itself
						// becomes the shown, shared and registered video; with it, the output is
						// joined with the intro into final.mp4.
						boolean fileExists = ViewFactory.fileExists(StoragePaths.getSourceEffectDir()+ "/intro_h.mp4");
				if(!fileExists){
					MEAppConst.debugMode = false;
					encoding = false;
					// videoPath now points to the effect output, so the share and delete buttons
					// act on the new file instead of the source.
					videoPath = outputPath;
					videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							videoView.start();
						}
					});

					videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							videoView.start();
						}
					});
											if(!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("rateMagic", false)){
												rateDialogHolder = new RateDialogHolder();
												isFinishing();
											}
									// Adds the output file to the system video collection so other
									// apps can list it.
									insertIntoMediaStore(new File(videoPath));
				}
				else{
					// The effect output goes first and the intro clip second in the joined file;
					// debugMode and encoding stay set on this branch.
					concatVideos(outputPath, StoragePaths.getSourceEffectDir()+"/intro_h.mp4", out);
				}
				}
				else {
					MEAppConst.debugMode = false;
					encoding = false;
				}
		    
			}
		});
	}

	/**
	 * Inserts a row with a title, the MIME type and the file's absolute path in the DATA column;
	 * any exception, such as a refused insert, returns null instead of propagating.
	 */
	public Uri insertIntoMediaStore(File videoFile) {
		try {
			ContentValues values = new ContentValues(3);
			values.put(MediaStore.Video.Media.TITLE, "Magic Music");
			values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
			return getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					values);
		}catch (Exception e) {
			return null;
		}
	}

	public void runCommandChain(int i, ArrayList<String[]> commands, String failedOutput, String successOutput) {
		// Post-increment: index keeps the command to run now and i becomes the next one, so
		// runCommandChain(0, ...) runs the first command and hands 1 to the callback. An index
		// past the end throws inside the try and is ignored, so nothing runs and no callback
		// fires.
		int index = i++;
		try {
			String[] curCommand = commands.get(index);
			String tmp = "";
			for (String s : curCommand) {
				tmp += s;
			}

			// The callback gets failedOutput as both its source and failed path and successOutput
			// as its output path. executeAsync returns at once, and the result arrives later
			// through FfmpegCallback.apply.
			long exeId = FFmpeg.executeAsync(commands.get(index), new FfmpegCallback(this, i, commands, failedOutput, successOutput, failedOutput));
		} catch (Exception e) {
			// Do Nothing!
		}
	}
	
	/**
	 * Preview-mode buttons. Every handler checks MEAppConst.debugMode first, so nothing is shared
	 * or deleted while work is marked in progress.
	 */
	public void bindShareButtons(){
		
		whatsappButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MEAppConst.debugMode){
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
				}
				else if(isPackageInstalled("com.whatsapp")){
					shareVideoTo( "com.whatsapp",videoPath);
				}
				else{
						Toast.makeText(magiSaveActivityMediaEncoder.this, "WhatsApp not found", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//com.instagram.android 
		instagramButton.setOnClickListener(new View.OnClickListener() {
					@Override
			public void onClick(View v) {
				if(MEAppConst.debugMode){
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
				}
				else if(isPackageInstalled("com.instagram.android")){
					shareVideoTo( "com.instagram.android",videoPath);
				}
				else{
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Instagram not found", Toast.LENGTH_SHORT).show();
				}
			}

		});

		facebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
					public void onClick(View v) {
				if(MEAppConst.debugMode){
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
				}
				else if(isPackageInstalled("com.facebook.katana")){
					shareVideoTo( "com.facebook.katana", videoPath);
				}
				else{
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Facebook not found", Toast.LENGTH_SHORT).show();
				}
			}

		});

		moreButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(MEAppConst.debugMode){
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
				}
				else{
					// More shares through the system chooser without a target package; a failure
					// while building the URI or starting the chooser is only logged.
					try{  

							final Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("video/*");
							
							intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
							//Add text in share url
							intent.putExtra(Intent.EXTRA_TEXT, "Create Amazing Videos using this app:\nhttps://play.google.com/store/apps/details?id="+getPackageName());
							
							//Add Video 
							intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(magiSaveActivityMediaEncoder.this,getPackageName()+".fileprovider", new File(videoPath)));
							
							startActivity(Intent.createChooser(intent, "Share via")); 
						} catch (Exception e) {  
							Log.d("xxx",e.getMessage());
						}
				}
			}

		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MEAppConst.debugMode){
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
				}
				else{
					showDeleteDialog();
				}
			}
		});
		
	}

	/**
	 * Encode-mode variant with the same checks and actions as bindShareButtons; it differs only in
	 * binding order and the WhatsApp toast wording.
	 */
	public void bindShareButtonsAlt() {
		instagramButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(MEAppConst.debugMode) {
							Toast.makeText(magiSaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
					}
					else if(isPackageInstalled("com.instagram.android")){
						shareVideoTo("com.instagram.android", videoPath);
					}
					else{
							Toast.makeText(magiSaveActivityMediaEncoder.this, "Instagram not found", Toast.LENGTH_SHORT).show();
					}
				}
		});

		facebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
						public void onClick(View v) {
				if(MEAppConst.debugMode){
								Toast.makeText(magiSaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
				}
				else if(isPackageInstalled("com.facebook.katana")){
					shareVideoTo("com.facebook.katana", videoPath);
				}
				else{
								Toast.makeText(magiSaveActivityMediaEncoder.this, "Facebook not found", Toast.LENGTH_SHORT).show();
				}
			}
		});

		whatsappButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MEAppConst.debugMode){
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
				}
				else if(isPackageInstalled("com.whatsapp")){
					shareVideoTo("com.whatsapp", videoPath);
				}
				else{
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Whatsapp not found", Toast.LENGTH_SHORT).show();
				}
			}
		});

		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MEAppConst.debugMode){
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
				}
				else{
					try{

						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("video/*");
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
						intent.putExtra(Intent.EXTRA_TEXT, "Create Amazing Videos using this app:\nhttps://play.google.com/store/apps/details?id="+getPackageName());
						intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(magiSaveActivityMediaEncoder.this, getPackageName() + ".fileprovider", new File(videoPath)));
						startActivity(Intent.createChooser(intent, "Share via"));
					} catch (Exception e) {
						Log.d("xxx", e.getMessage());
					}
				}
			}

		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MEAppConst.debugMode){
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
				}
				else{
					showDeleteDialog();
				}
			}
		});

	}
	
	/**
	 * Back finishes the activity only when nothing is marked busy; unlike onBackPressed, it never
	 * opens the exit dialog.
	 */
	public void bindBackButton(){
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MEAppConst.debugMode){
						Toast.makeText(magiSaveActivityMediaEncoder.this, "Video are creating..Please wait", Toast.LENGTH_SHORT).show();
				}
				else{
					finish();
				}

			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public void setupOriginalPreview(){
		// Starts from a square screen-width size, so any failure below, such as a missing file or
		// absent metadata making parseInt throw, leaves a square preview.
		videoWidth = (int) screenWidth;
		videoHeight = (int) screenWidth; //Init for view screen full.
		try {
			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			String videoW, videoH;
			try {
				metaRetriever.setDataSource(videoPath);
				videoW = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				videoH = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			} finally {
				// Released in finally, so the retriever is freed even when setDataSource throws.
				metaRetriever.release();
			}
			videoWidth =Integer.parseInt(videoW);
			videoHeight =Integer.parseInt(videoH);
		} catch (Exception e) {
			videoWidth = (int) screenWidth;
			videoHeight = (int) screenWidth;
		}

		// A black square 97% of the screen width backs the preview; on a 1080 px screen that is
		// 1047 px.
		previewFrame = ViewFactory.createFrame(this, 0, (int) (screenHeight*0.0),
				(int) (screenWidth*0.97),
				(int) (screenWidth*0.97));
		previewFrame.setBackgroundColor(Color.parseColor("#000000"));
		topContainer.addView(previewFrame);

		// The video is fitted into a square of 0.97 times screenWidth: portrait fills the height
		// and scales the width, and anything else fills the width. On a 1080 px screen a 720x1280
		// clip gets 589x1047, a 1920x1080 clip gets 1047x589, and a square clip falls into the
		// else branch at 1047x1047.
		if (videoWidth < videoHeight) {
			videoView = ViewFactory.createVideoView(this, 0, 0,
					(int) (((float) videoWidth / videoHeight) * (screenWidth * 0.97)),
					(int) (screenWidth * 0.97));
		} else {
			videoView = ViewFactory.createVideoView(this, 0, 0,
					(int) (screenWidth * 0.97),
					(int) ((screenWidth * 0.97) / ((float) videoWidth / videoHeight)));
		}
		// The video view goes into the rlVideo container from the layout, not into previewFrame.
		videoContainer.addView(videoView);

		// A missing file still gets a view built first, then a toast is shown and the activity
		// finishes.
		if (!ViewFactory.fileExists(videoPath)) {
			Toast.makeText(this, "Video can't load", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	public void setupEncodedPreview(){
		// Reads the source's dimensions the same way as setupOriginalPreview, but the view size
		// below comes from the AppState values instead.
		videoWidth = (int) screenWidth;
		videoHeight = (int) screenWidth; //Init for view screen full.
		try {
			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			String videoW, videoH;
			try {
				metaRetriever.setDataSource(videoPath);
				videoW = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				videoH = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			} finally {
				metaRetriever.release();
			}
			videoWidth =Integer.parseInt(videoW);
			videoHeight =Integer.parseInt(videoH);
		} catch (Exception e) {
			videoWidth = (int) screenWidth;
			videoHeight = (int) screenWidth;
		}

		previewFrame = ViewFactory.createFrame(this, 0, (int) (screenHeight*0.0),
				(int) (screenWidth*0.97),
				(int) (screenWidth*0.97));
		previewFrame.setBackgroundColor(Color.parseColor("#000000"));
		topContainer.addView(previewFrame);

		// frameIndex over frameCount is used as width over height. With 9 and 16 on a 1080 px
		// screen the view is 589x1047; with 16 and 9 it is 1047x589; equal values fill the square.
		// The division is in float, so a frameCount of 0 with frameIndex 0 or more yields Infinity
		// or NaN and a height cast to 0, not an exception.
		if(AppState.frameIndex < AppState.frameCount){
			videoView = ViewFactory.createVideoView(this, 0, 0,
					(int)((((float)AppState.frameIndex/AppState.frameCount)) * (screenWidth*0.97)),
					(int)(screenWidth * 0.97));
		}
		else{
			videoView = ViewFactory.createVideoView(this, 0, 0,
					(int)(screenWidth * 0.97),
					(int)((screenWidth*0.97) / ((float)AppState.frameIndex/AppState.frameCount)));
		}
		videoContainer.addView(videoView);

		if(!ViewFactory.fileExists(videoPath)) {
				Toast.makeText(this, "Video can't load", Toast.LENGTH_SHORT).show();
				finish();
			}
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package; that and any other
	 * exception count as not installed.
	 */
	public boolean isPackageInstalled(String packagename) {
		try {
			getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public void concatVideos(String input1,String input2,String output){
		String temp1 = StoragePaths.newOutTempVideoFile("tab1.ts");
		String temp2 = StoragePaths.newOutTempVideoFile("tab2.ts");

		// Each input is remuxed to MPEG-TS without re-encoding, with its H.264 stream converted to
		// Annex B by h264_mp4toannexb. The third command then appends the two .ts files through
		// ffmpeg's concat protocol and copies the streams into output.
		String command1 = "-i " + input1 + " -c copy -bsf:v h264_mp4toannexb -f mpegts " + temp1;
		String command2 = "-i " + input2 + " -c copy -bsf:v h264_mp4toannexb -f mpegts " + temp2;

		String command3 = "-i concat:" + temp1 + "|" + temp2 + " -codec copy " + output;
		// Arguments are split on single spaces, so a path containing a space would break into
		// separate arguments.
		String[] cmd1Arr = command1.split(" ");
		String[] cmd2Arr = command2.split(" ");
		String[] cmd3Arr = command3.split(" ");
		ArrayList<String[]> commands = new ArrayList<>();
		commands.add(cmd1Arr);
		commands.add(cmd2Arr);
		commands.add(cmd3Arr);
		// Only the first command starts here; its callback receives index 1, the whole list,
		// input1 as the failed path and output as the success path.
		runCommandChain(0, commands, input1, output);
	}
	
	/**
	 * Starts playback once the player is prepared and restarts it on completion, so the clip
	 * loops; a playback error finishes the activity.
	 */
	public void setupPlayer(){
		videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				finish();
				return false;
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.start();
			}
		});
	}

	/**
	 * Walks the tree depth first: it detaches each background drawable's callback, clears
	 * ImageView images, then empties each ViewGroup after its children are done. AdapterView
	 * subtrees are skipped entirely, since AdapterView does not support removeAllViews.
	 */
	public void unbindDrawables(View view) {
		if(view == null)
			return;
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		} 
		if(view instanceof ImageView) {	
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if(!(view instanceof AbsSpinner || view instanceof AbsListView)) {
				((ViewGroup) view).removeAllViews();
			}
		}
		
	}
	
	/**
	 * Builds a send intent limited to one package and exposes the file through the app's
	 * FileProvider, under the authority packageName plus ".fileprovider", so the receiver gets a
	 * content URI. Exceptions from getUriForFile or startActivity reach the caller.
	 */
	public void shareVideoTo(String app,String path){
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("video/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		//Add text in share url
		intent.putExtra(Intent.EXTRA_TEXT, "Create Amazing Videos using this app:\nhttps://play.google.com/store/apps/details?id="+getPackageName());

		intent.setPackage(app);
		intent.putExtra(Intent.EXTRA_STREAM,
				FileProvider.getUriForFile(this,
				getPackageName() + ".fileprovider", new File(path)));
		startActivity(Intent.createChooser(intent, "Share via"));
	}

	public void showDeleteDialog(){
		final Dialog dialog = new Dialog(this);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.magic_custom_show_music);
		
	 	// The dialog is 90% of the screen width and a third of that tall. On a 1080 px screen that
	 	// gives 972x324, with a 64 px top strip, two 486x129 buttons and 74 px icons.
	 	int w =(int)((double)screenWidth*0.9);
	 	int h =(int)((double)w/3.0);
		dialog.getWindow().setLayout(w,h);
		
		FrameLayout rootLayout = dialog.findViewById(R.id.layout_root_dialog);
		FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(w, h);
		rootLayout .setBackgroundColor(Color.parseColor("#ffffff"));
		FrameLayout flTop = new FrameLayout(this);
		FrameLayout.LayoutParams rlpTop = new FrameLayout.LayoutParams(w,(int)(0.2*h));
		rlpTop.gravity = Gravity.TOP;
		flTop.setLayoutParams(rlpTop);
		flTop.setBackgroundColor(Color.parseColor("#ece8ed"));
		rootLayout.addView(flTop);
		TextView tvTitle = new TextView(this);
		FrameLayout.LayoutParams flpTitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		flpTitle.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		tvTitle.setLayoutParams(flpTitle);
		tvTitle.setText("Are you sure delete this video?");
		tvTitle.setTextColor(Color.parseColor("#484747"));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		rootLayout.addView(tvTitle);

		final FrameLayout flCancel = new FrameLayout(this);
	 	FrameLayout.LayoutParams rlpCancel = new FrameLayout.LayoutParams((int)(w/2),(int)(0.4*h));
	 	rlpCancel.gravity = Gravity.BOTTOM|Gravity.LEFT;

	 	flCancel.setLayoutParams(rlpCancel);
		rootLayout.addView(flCancel);

		int ww,hh;
		ImageView imgCancel;
		ww=hh=(int)(0.23*h);
		imgCancel = ViewFactory.createImageView(this, 0, 0, ww, hh);
		imgCancel.setBackgroundResource(R.drawable.icon_cancel);
		flCancel.addView(imgCancel);
		
		flCancel.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int action = ev.getAction();
				// Returning true for ACTION_DOWN lets this view receive the later ACTION_UP. A
				// press tints the button, and the release resets the tint and closes the dialog.
				if(action == MotionEvent.ACTION_DOWN) {
					flCancel.setBackgroundColor(Color.parseColor("#faedfc"));
				}
				else if(action == MotionEvent.ACTION_UP) {
					flCancel.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();
				}
				return true;
			}
		}); 
		
		final FrameLayout flOk = new FrameLayout(this);
	 	FrameLayout.LayoutParams rlpOk = new FrameLayout.LayoutParams((int)(w/2),(int)(0.4*h));
	 	rlpOk.gravity = Gravity.BOTTOM|Gravity.RIGHT;

	 	flOk.setLayoutParams(rlpOk);
		rootLayout.addView(flOk);

		ww=hh=(int)(0.23*h);
		ImageView imgOk = ViewFactory.createImageView(this, 0, 0, ww, hh);
		RequestConfig<DefaultRequestConfig> requestConfig = new DefaultRequestConfig();
		requestConfig.applyDefaults();
		requestConfig.setPriority(Priority.HIGH);
		Glide.with(this)
				.load(Uri.parse("file:///android_asset/icon/icon_ok2.png"))
				.apply(requestConfig)
				.into(imgOk);

		flOk.addView(imgOk);
		
		flOk.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int action = ev.getAction();
				if(action == MotionEvent.ACTION_DOWN) {
					flOk.setBackgroundColor(Color.parseColor("#faedfc"));
				}
				else if(action == MotionEvent.ACTION_UP) {
					// Deletes the file currently in videoPath, which after an encode without the
					// intro join is the effect output, then clears the busy flag and closes the
					// activity.
					flOk.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();
					ViewFactory.deleteFile(new File(videoPath));
					MEAppConst.debugMode = false;
					finish();
				}
				return true;
			}
		});		
		dialog.show();
	}

	/**
	 * Same layout and sizes as showDeleteDialog with a different question; onBackPressed opens it
	 * while debugMode is set.
	 */
	public void showExitDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.magic_custom_show_music);

		int w =(int)((double)screenWidth*0.9);
		int h =(int)((double)w/3.0);
		dialog.getWindow().setLayout(w, h);

		FrameLayout rootLayout = dialog.findViewById(R.id.layout_root_dialog);
		FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(w, h);
		rootLayout .setBackgroundColor(Color.parseColor("#ffffff"));
		FrameLayout flTop = new FrameLayout(this);
		FrameLayout.LayoutParams rlpTop = new FrameLayout.LayoutParams(w,(int)(0.2*h));
		rlpTop.gravity = Gravity.TOP;
		flTop.setLayoutParams(rlpTop);
		flTop.setBackgroundColor(Color.parseColor("#ece8ed"));
		rootLayout.addView(flTop);
		TextView tvTitle = new TextView(this);
		FrameLayout.LayoutParams flpTitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		flpTitle.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		tvTitle.setLayoutParams(flpTitle);
		tvTitle.setText("Are you sure exit?");
		tvTitle.setTextColor(Color.parseColor("#484747"));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		rootLayout.addView(tvTitle);

		final FrameLayout flCancel = new FrameLayout(this);
		FrameLayout.LayoutParams rlpCancel = new FrameLayout.LayoutParams((int)(w/2),(int)(0.4*h));
		rlpCancel.gravity = Gravity.BOTTOM|Gravity.LEFT;

		flCancel.setLayoutParams(rlpCancel);
		rootLayout.addView(flCancel);

		int ww,hh;
		ImageView imgCancel;
		ww=hh=(int)(0.23*h);
		imgCancel = ViewFactory.createImageView(this, 0, 0, ww, hh);
		imgCancel.setBackgroundResource(R.drawable.icon_cancel);
		flCancel.addView(imgCancel);

		flCancel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int action = ev.getAction();
				if(action == MotionEvent.ACTION_DOWN) {
					flCancel.setBackgroundColor(Color.parseColor("#faedfc"));
				}
				else if(action == MotionEvent.ACTION_UP) {
					flCancel.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();
				}
				return true;
			}
		});

		final FrameLayout flOk = new FrameLayout(this);
		FrameLayout.LayoutParams rlpOk = new FrameLayout.LayoutParams((int)(w/2),(int)(0.4*h));
		rlpOk.gravity = Gravity.BOTTOM|Gravity.RIGHT;

		flOk.setLayoutParams(rlpOk);
		rootLayout.addView(flOk);

		ww=hh=(int)(0.23*h);
		ImageView imgOk = ViewFactory.createImageView(this, 0, 0, ww, hh);
		RequestConfig<DefaultRequestConfig> requestConfig = new DefaultRequestConfig();
		requestConfig.applyDefaults();
		requestConfig.setPriority(Priority.HIGH);
		Glide.with(this)
				.load(Uri.parse("file:///android_asset/icon/icon_ok2.png"))
				.apply(requestConfig)
				.into(imgOk);

		flOk.addView(imgOk);

		flOk.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int action = ev.getAction();
				if(action == MotionEvent.ACTION_DOWN) {
					flOk.setBackgroundColor(Color.parseColor("#faedfc"));
				}
				else if(action == MotionEvent.ACTION_UP) {
					flOk.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();

					// Deletes both the current videoPath and the effect output in outputPath,
					// clears the busy flag and finishes; because the dialog opens while the busy
					// flag is set, this can end the activity during an encode.
					ViewFactory.deleteFile(new File(videoPath));
					ViewFactory.deleteFile(new File(outputPath));
					MEAppConst.debugMode = false;
					finish();
				}
				return true;
			}
		});
		dialog.show();
	}
}
