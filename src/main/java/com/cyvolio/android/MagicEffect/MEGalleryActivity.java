/*
 * Runs a photo picker that lists image albums from the MediaStore, shows the photos of a tapped
 * album in a grid, and collects tapped photo paths into the static selectedPaths list until it
 * holds limitNumber entries. Album and photo queries run on background threads started by
 * reloadAlbums and reloadImages. Each thread posts numbered messages to a Handler, which shows
 * progress and creates or refreshes the list and grid adapters on the UI thread. onStart builds
 * both handlers and their ContentObservers, then calls requestLoad; onStop stops the threads and
 * drops them again. The next button runs SelectedImagesTask, which decodes each picked photo with
 * Glide into AppState's static lists and finishes with RESULT_OK.
 */
package com.cyvolio.android.MagicEffect;

import app.effect.support.AlbumItem;
import app.effect.support.AlbumListAdapter;
import app.effect.support.AppBaseActivity;
import app.effect.support.DefaultRequestConfig;
import app.effect.support.DefaultSettings;
import app.effect.support.PhotoGridAdapter;
import app.effect.support.PhotoItem;
import app.effect.support.RequestConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cyvolio.android.MagicEffect.lib.MediaConfig;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MbitAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Both views of the picker live in one activity: albumContainer and imageContainer cover the same
 * area below the header, and album taps and back presses switch which one is visible.
 */
public class MEGalleryActivity extends AppBaseActivity {
	// Screen width and height in pixels, read in onCreate
	public static int screenWidth, screenHeight;
	LinearLayout selectedContainer;
	FrameLayout albumContainer, imageContainer;
	TextView selectedCountView;
	public AlbumListAdapter albumAdapter;
	public PhotoGridAdapter imageAdapter;
	public ProgressBar progressBar;
	/**
	 * At most one loader of each kind runs, because starting a new one first interrupts and joins
	 * the old one.
	 */
	private Thread albumThread, imageThread;
	private Handler albumHandler, imageHandler;

	private ContentObserver albumObserver;
	private ContentObserver imageObserver;
	/**
	 * Static, so it outlives an instance; onCreate clears it. Grid taps append without checking,
	 * so the same path can appear more than once.
	 */
	public static ArrayList<String> selectedPaths = new ArrayList<String>();
	public ListView albumList;
	public GridView imageGrid;
	private FrameLayout rootLayout;
	public String selectedBucket;
	TextView titleView;
	public int selectedCount;
	/**
	 * Read from the "limit_number" extra. With the default 0, every grid tap shows the completion
	 * toast, and the next button proceeds only when nothing is selected.
	 */
	public int limitNumber = 0;
	public ArrayList<AlbumItem> albumItems;
	public ArrayList<PhotoItem> imageItems;
	/**
	 * Column 0 groups rows into albums, column 1 names the album and column 2 is the file path
	 * used to skip rows whose file is gone.
	 */
	public final String[] albumProjection = new String[] { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
	/**
	 * _ID lets a reload carry selection marks over to the new PhotoItem objects.
	 */
	public final String[] imageProjection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA };
	public ActionMode actionMode;
	/**
	 * False while the album list is shown and true once an album is opened; onStartLoading uses it
	 * to pick the handler.
	 */
	public boolean bucketMode = false;
	int resultIndex = 0;

	/**
	 * Runs on the caller's thread, so the join inside stopAlbumThread blocks the caller until the
	 * previous loader has ended.
	 */
	private void startAlbumThread(Runnable runnable) {
		stopAlbumThread();
		albumThread = new Thread(runnable);
		albumThread.start();
	}
	private void startImageThread(Runnable runnable) {
		stopImageThread();
		imageThread = new Thread(runnable);
		imageThread.start();
	}

	/**
	 * The loader checks the interrupt only between cursor rows, so the join also waits out any
	 * query still running. If the waiting thread is itself interrupted, the stack trace is printed
	 * and the wait is abandoned.
	 */
	private void stopAlbumThread() {
		if (albumThread != null && albumThread.isAlive()) {
			albumThread.interrupt();
			try {
				albumThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	private void stopImageThread() {
		if (imageThread != null && imageThread.isAlive()) {
			imageThread.interrupt();
			try {
				imageThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queries every external image, newest DATE_TAKEN first, and keeps the first row of each
	 * BUCKET_ID whose file exists, so each album shows its newest existing photo. Example: rows A1
	 * (bucket 5), A2 (bucket 5), B1 (bucket 7) give two items, A1 and B1.
	 */
	private class AlbumLoadRunnable implements Runnable {
		@Override
		public void run() {
			try {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				// The spinner is shown only while no adapter exists; later reloads keep the old
				// rows visible until the new ones arrive.
				if(albumAdapter == null)
					sendAlbumMessage(2001);
				
				Cursor c = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						albumProjection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
				// A null cursor hides the spinner through code 2005 and leaves albumItems
				// unchanged.
				if(null == c){
					sendAlbumMessage(2005);
					return;
				}

				ArrayList<AlbumItem> items = new ArrayList<AlbumItem>(c.getCount());
				HashSet<Long> albumSet = new HashSet<Long>();
				// Thread.interrupted clears the flag as it tests it. An interrupted loader stops
				// reading but still publishes the rows it gathered.
				while (c.moveToNext() && !Thread.interrupted()) {
					long albumId = c.getLong(c.getColumnIndex(albumProjection[0]));
					String albumName = c.getString(c.getColumnIndex(albumProjection[1]));
					String path = c.getString(c.getColumnIndex(albumProjection[2]));
					// The bucket is recorded only after its file check passes, so if a bucket's
					// newest file is missing, its next existing row represents it.
					if (albumSet.contains(albumId)) {
						continue;
					}
					if (!new File(path).exists()) {
						continue;
					}
					items.add(new AlbumItem(albumName, path));
					albumSet.add(albumId);
				}
				c.close();

				// The same list object is cleared and refilled rather than replaced, because
				// AlbumListAdapter was built around this reference. It is refilled on the UI
				// thread, where the list reads it, and only then does notifyDataSetChanged show the
				// new rows.
				if (albumItems == null) {
					albumItems = new ArrayList<AlbumItem>();
				}
				runOnUiThread(() -> {
					albumItems.clear();
					albumItems.addAll(items);

					sendAlbumMessage(2002);
				});
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Loads the photos whose BUCKET_DISPLAY_NAME equals selectedBucket. Because the match is by
	 * name and not by id, two folders with the same display name show together.
	 */
	private class ImageLoadRunnable implements Runnable {
		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			try {
				if(imageAdapter == null) {
					sendImageMessage(2001);
				}

				// Collects the ids of items marked selected whose file still exists. Example: if
				// ids 3 and 4 were selected and 4's file was deleted, only 3 is marked after the
				// reload.
				HashSet<Long> selectedPhotos = new HashSet<Long>();
				if (imageItems != null) {
					int count = imageItems.size();
					for (int i = 0; i < count; i++) {
						PhotoItem item = imageItems.get(i);
						if (new File(item.path).exists() && item.selected) {
							selectedPhotos.add(item.id);
						}
					}
				}

				Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME +" =?", new String[]{selectedBucket}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
				if(null == c){
					sendImageMessage(2005);
					return;
				}

				ArrayList<PhotoItem> items = new ArrayList<PhotoItem>(c.getCount());
				while (c.moveToNext() && !Thread.interrupted()) {
					long _id = c.getLong(c.getColumnIndex(imageProjection[0]));
					String name = c.getString(c.getColumnIndex(imageProjection[1]));
					String path = c.getString(c.getColumnIndex(imageProjection[2]));
					boolean checked = selectedPhotos.contains(_id);

					if (new File(path).exists()) {
						items.add(new PhotoItem(_id, name, path, checked));
					}
				}
				c.close();

				// The list is refilled in place, on the UI thread, for the same reasons as
				// albumItems: PhotoGridAdapter keeps this reference.
				if (imageItems == null) {
					imageItems = new ArrayList<PhotoItem>();
				}
				runOnUiThread(() -> {
					imageItems.clear();
					imageItems.addAll(items);

					// This call passes arg1 0, which the handler uses as the action-mode count
					// when an action mode is active.
					sendImageMessageWithArg(2002, 0);
				});
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onStartLoading() {
		Message msg = null;
		if (bucketMode == false) {
			msg = albumHandler.obtainMessage();
		} else {
			msg = imageHandler.obtainMessage();
		}
		msg.what = 1001;
		msg.sendToTarget();
	}

	/**
	 * Builds one entry of the selection strip: a square frame 13% of
	 * MagicMenuFragment.screenHeight on a side, holding a 12% Glide thumbnail and a close button
	 * at top-left. For a screenHeight of 2000, that is a 260 px frame and a 240 px image. The
	 * close listener removes the entry and the first equal path, so with duplicates one copy goes
	 * per tap.
	 */
	public FrameLayout createSelectedThumbnail(final String path) {
		final FrameLayout itemContainer = new FrameLayout(getApplicationContext());
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				(int) (MagicMenuFragment.screenHeight * 0.13), (int) (MagicMenuFragment.screenHeight * 0.13));
		itemLayoutParams.gravity = Gravity.BOTTOM;

		itemContainer.setLayoutParams(itemLayoutParams);

		final ImageView thumbnail = new ImageView(this);
		FrameLayout.LayoutParams thumbnailLayoutParams = new FrameLayout.LayoutParams(
				(int) (MagicMenuFragment.screenHeight * 0.12), (int) (MagicMenuFragment.screenHeight * 0.12));
		thumbnailLayoutParams.gravity = Gravity.BOTTOM;
		thumbnail.setPadding(4, 4, 4, 4);
		thumbnail.setLayoutParams(thumbnailLayoutParams);
		itemContainer.addView(thumbnail);
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RequestConfig<DefaultRequestConfig> options = new DefaultRequestConfig();
		options.applySettings(DefaultSettings.THUMBNAIL);
		options.applyDefaults();
		options.placeholder(R.drawable.image_placeholder);

		Glide.with(getApplicationContext()).load(path).apply(options).into(thumbnail);

		final ImageView closeBtn = new ImageView(getApplicationContext());
		// The close button is 1/20 of the screen width, with margins of 1/50 and 1/100. For a
		// width of 1080 that is 54 px, top 21, left 10.
		FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(MagicMenuFragment.screenWidth/20, MagicMenuFragment.screenWidth/20);
		closeLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		closeLayoutParams.topMargin = MagicMenuFragment.screenWidth/50;
		closeLayoutParams.leftMargin = MagicMenuFragment.screenWidth/100;
		closeBtn.setLayoutParams(closeLayoutParams);
		closeBtn.setBackgroundResource(R.drawable.ic_close2);
		itemContainer.addView(closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				thumbnail.setBackground(null);
				thumbnail.setImageBitmap(null);
				closeBtn.setBackgroundResource(0);
				selectedContainer.removeView(itemContainer);
				removeSelectedPath(selectedPaths, path);
				selectedCountView.setText(selectedPaths.size() + " Images");
			}
		});
		return itemContainer;
	}
	
	public int dpToPx(float dp) {
		float density = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 13 dp at density 2.75 is 35.75,
		// plus 0.5 gives 36.
		return (int) ((dp * density) + 0.5f);
	}
	// Message codes: 1001 start loading, 2001 loading started, 2002 loading complete, 2005 loading error
	@SuppressLint("HandlerLeak")
	public void registerAlbumObserver() {
		// Creates the album handler on the calling thread, which is the main thread from onStart,
		// so its messages update views there.
		bucketMode = false;
		albumHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:
					reloadAlbums();
					break;
				case 2005:
					progressBar.setVisibility(View.INVISIBLE);
					break;
				case 2001:
					progressBar.setVisibility(View.VISIBLE);
					albumList.setVisibility(View.INVISIBLE);
					break;
				case 2002:
					// The first completion creates the adapter over the shared albumItems list and
					// reveals it. Later completions only notify, which relies on the list having
					// been refilled in place.
					if(albumAdapter == null){
						albumAdapter = new AlbumListAdapter(getApplicationContext(), 
								albumItems, dpToPx(80));
						albumList.setAdapter(albumAdapter);
						progressBar.setVisibility(View.INVISIBLE);
						albumList.setVisibility(View.VISIBLE);
						updateGridColumns(getResources().getConfiguration().orientation);
					}
					else{
						albumAdapter.notifyDataSetChanged();
					}
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};

		// The observer delivers onChange through albumHandler, so reloads start on the UI thread.
		// This one overrides the Uri form, and imageObserver overrides the one-argument form,
		// which the default Uri form calls.
		albumObserver = new ContentObserver(albumHandler) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				reloadAlbums();
			}
		};

		// With notifyForDescendants false, only notifications for this exact URI trigger a reload,
		// not those for individual image URIs beneath it.
		getContentResolver().registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, albumObserver);
	}
	public void registerImageObserver() {
		// Same pattern as the album handler, except that 2001 only hides the grid and does not
		// show the spinner.
		imageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:
					reloadImages();
					break;
				case 2005:
					progressBar.setVisibility(View.INVISIBLE);
					break;
				case 2001:		
					imageGrid.setVisibility(View.INVISIBLE);
					break;
				case 2002:
					if(imageAdapter == null){
						imageAdapter = new PhotoGridAdapter(getApplicationContext(), 
								imageItems, (int)(MagicMenuFragment.screenWidth*0.3));
						imageGrid.setAdapter(imageAdapter);
						progressBar.setVisibility(View.INVISIBLE);
						imageGrid.setVisibility(View.VISIBLE);
						updateGridColumns(getResources().getConfiguration().orientation);
					}
					else{
						imageAdapter.notifyDataSetChanged();
						if(actionMode != null){
							selectedCount = msg.arg1;
							actionMode.setTitle(selectedCount + " Selected");
						}
					}
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};

		imageObserver = new ContentObserver(imageHandler) {
			@Override
			public void onChange(boolean selfChange) {
				reloadImages();
			}
		};

		// Both observers watch the same URI, so one media change starts both loaders.
		getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, imageObserver);
	}
	public void reloadAlbums() {
		startAlbumThread(new AlbumLoadRunnable());
	}
	public void reloadImages() {
		startImageThread(new ImageLoadRunnable());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored, even for requests that need no data.
		if(data == null){
			return;
		}
		switch (requestCode) {
		case 2000:
			// For request 2000 with OK, the returned data is passed on as this activity's own
			// result and the activity closes.
			if(resultCode == RESULT_OK && data != null){
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case 1:
			if(resultCode == RESULT_OK){
				resultIndex = data.getIntExtra("index_name", 0);
				if(resultIndex != -2){
					selectedPaths.size();
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		if(albumContainer != null){
			if(albumContainer.getVisibility() == View.INVISIBLE){
				albumContainer.setVisibility(View.VISIBLE);
				imageContainer.setVisibility(View.INVISIBLE);
				titleView.setText("Select Photo");
			}
			else{
				super.onBackPressed();
			}
		}
		else{
			super.onBackPressed();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateGridColumns(newConfig.orientation);
	}
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Fullscreen flags and, on API 28 and above, short-edge cutout mode are set before
		// setContentView.
		final int version = Build.VERSION.SDK_INT;
		super.onCreate(savedInstanceState);
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (version >= Build.VERSION_CODES.P) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setContentView(R.layout.magic_activity_album_select);
		// The portrait lock is skipped on API 26 only.
		if (version != Build.VERSION_CODES.O) { 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Display display = getWindowManager().getDefaultDisplay();

		// Display pixel sizes kept in this class's static fields. They size the footer margin, the
		// selection strip and the final container height, while most other layout uses
		// MagicMenuFragment's values.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		Intent intent = getIntent();
		if(intent == null){
			finish();
		}
		limitNumber = getIntent().getIntExtra("limit_number", 0);

		rootLayout = findViewById(R.id.layout_album_select);
		intent.getIntExtra("limit", 10);
		progressBar = findViewById(R.id.progress_bar_album_select);
		// Both setView calls receive the same root view, once before and once after buildLayout
		// adds its children.
		setView((FrameLayout) findViewById(R.id.layout_album_select));
		buildLayout();
		setView(rootLayout);

        // Drops any selection left by an earlier instance and deletes the temporary image
        // directory.
        selectedPaths.clear();
	    clearCache();
	    rootLayout.setBackgroundColor(Color.WHITE);
	}
	@Override
	public void onDestroy() {
		// Releases the adapters and detaches the click listeners, whose anonymous classes hold a
		// reference to this activity.
		super.onDestroy();
		albumItems = null;
		if (albumAdapter != null) {
			albumAdapter.release();
		}
		albumList.setOnItemClickListener(null);

		imageItems = null;
		if (imageAdapter != null) {
			imageAdapter.release();
		}
		imageGrid.setOnItemClickListener(null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Immersive sticky mode with a hidden navigation bar is reapplied on every resume.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onStart() {
		// Handlers and observers are rebuilt on each start because onStop sets them to null.
		// bucketMode is reset so the first load after a start targets the album list.
		super.onStart();
		registerAlbumObserver();
		registerImageObserver();
		bucketMode = false;
		requestLoad();
	}
	@Override
	public void onStop() {
		super.onStop();
		// Threads are joined before the handlers go null. A loader result already queued through
		// runOnUiThread can still arrive later, and its send call then does nothing.
		stopAlbumThread();
		stopImageThread();

		getContentResolver().unregisterContentObserver(albumObserver);
		albumObserver = null;
		getContentResolver().unregisterContentObserver(imageObserver);
		imageObserver = null;
		if (albumHandler != null) {
			albumHandler.removeCallbacksAndMessages(null);
			albumHandler = null;
		}
		if (imageHandler != null) {
			imageHandler.removeCallbacksAndMessages(null);
			imageHandler = null;
		}
	}
	/**
	 * The orientation is not used. Album rows get a quarter of the display width (1080 gives 270).
	 * Photo cells get a third of screenWidth minus screenWidth/3.2: 1080 minus 337.5 gives 742,
	 * then 247. The grid always has three columns.
	 */
	public void updateGridColumns(int orientation) {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		if(albumAdapter != null)
			albumAdapter.setItemSize(dm.widthPixels / 4);
		if(imageAdapter != null){
			int size = (int)(MagicMenuFragment.screenWidth - MagicMenuFragment.screenWidth/3.2);
			imageAdapter.setItemSize(size/3);
		}
		if(imageGrid != null){
			imageGrid.setNumColumns(3);
		}
	}
	public void enterBucketMode() {
		bucketMode = true;
		requestLoad();
	}	
	/**
	 * Builds the whole screen in code on rootLayout: a header of height screenWidth*200/1440 (1080
	 * gives 150 px), the album and photo containers below it, the selection strip, a footer with
	 * next, clear and count controls, and an ad banner. Sizes depend on MagicMenuFragment's static
	 * screen values.
	 */
	public void buildLayout(){
		FrameLayout headerContainer = new FrameLayout(getApplicationContext());
		FrameLayout.LayoutParams headerLayout = new FrameLayout.LayoutParams(MagicMenuFragment.screenWidth
				, MagicMenuFragment.screenWidth*200/1440);
		headerLayout.gravity = Gravity.TOP;
		headerContainer.setLayoutParams(headerLayout);		
		rootLayout.addView(headerContainer);
		
		ImageView headerIcon = new ImageView(this);
		headerIcon.setLayoutParams(headerLayout);
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/image_top_list.png")).into(headerIcon);
		headerContainer.addView(headerIcon);
		
		ImageView backBtn = ViewFactory.createHeaderIcon(getApplicationContext(), (int)(MagicMenuFragment.screenWidth*0.03)
				, 0, (int)(MagicMenuFragment.screenHeight*0.03), (int)(MagicMenuFragment.screenHeight*0.03));
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back_dark.png")).into(backBtn);
		headerContainer.addView(backBtn);
		// Mirrors onBackPressed. It calls MEGalleryActivity.super.onBackPressed to leave directly
		// instead of running the override's container check again.
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation myAnim = AnimationUtils.loadAnimation(MEGalleryActivity.this, R.anim.anim_bounce);
				v.startAnimation(myAnim);
				if(albumContainer != null){
					if(albumContainer.getVisibility() == View.INVISIBLE){
						albumContainer.setVisibility(View.VISIBLE);
						imageContainer.setVisibility(View.INVISIBLE);
						titleView.setText("Select Photo");
					}
					else{
						MEGalleryActivity.super.onBackPressed();
					}
				}
				else{
					MEGalleryActivity.super.onBackPressed();
				}
			}
		});
		
		titleView = ViewFactory.createTitleView(this,
				(int)(MagicMenuFragment.screenHeight*0.07), 0, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		titleView.setTextColor(Color.parseColor("#444444"));
		titleView.setText("Select photos");
		headerContainer.addView(titleView);
		
	    albumContainer = new FrameLayout(this);
		// Starting height is the screen minus the header minus the 20% footer: 2000 - 150 - 400 =
		// 1450 px. It is replaced near the end of this method.
		FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(MagicMenuFragment.screenWidth,
				MagicMenuFragment.screenHeight-MagicMenuFragment.screenWidth*200/1440-(int)(MagicMenuFragment.screenHeight*0.2));
		containerLayoutParams.gravity = Gravity.TOP|Gravity.LEFT;
		containerLayoutParams.topMargin = MagicMenuFragment.screenWidth*200/1440;
		albumContainer.setLayoutParams(containerLayoutParams);
		rootLayout.addView(albumContainer);
		
		albumList = new ListView(getApplicationContext());
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The album's display name becomes the filter for ImageLoadRunnable's query.
				selectedBucket = albumItems.get(position).name;
				bucketMode = true;
				if(selectedBucket != null){
					albumContainer.setVisibility(View.INVISIBLE);
					imageContainer.setVisibility(View.VISIBLE);
					titleView.setText(selectedBucket);
					enterBucketMode();
				}
			}
		});
		albumList.setVerticalScrollBarEnabled(false);
		albumList.setDividerHeight(0);
		FrameLayout.LayoutParams albumListLayout = new FrameLayout.LayoutParams(MagicMenuFragment.screenWidth,
				 ListView.LayoutParams.WRAP_CONTENT);
		albumListLayout.gravity = Gravity.TOP;
		albumList.setLayoutParams(albumListLayout);
		albumContainer.addView(albumList);
		
		imageContainer = new FrameLayout(getApplicationContext());
		FrameLayout.LayoutParams imageContainerLayoutParams = new FrameLayout.LayoutParams(MagicMenuFragment.screenWidth
				, MagicMenuFragment.screenHeight-MagicMenuFragment.screenWidth*200/1440
				-(int)(MagicMenuFragment.screenHeight*0.2));
		imageContainerLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		imageContainerLayoutParams.topMargin = MagicMenuFragment.screenWidth*200/1440;
		imageContainer.setLayoutParams(imageContainerLayoutParams);
		rootLayout.addView(imageContainer);
		
		imageGrid = new GridView(this);
		FrameLayout.LayoutParams imageGridLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		imageGridLayout.gravity = Gravity.TOP | Gravity.LEFT;
		imageGrid.setLayoutParams(imageGridLayout);
		imageContainer.addView(imageGrid);
		imageContainer.setVisibility(View.INVISIBLE);
		
		FrameLayout footerContainer = new FrameLayout(getApplicationContext());
		FrameLayout.LayoutParams footerLayoutParams = new FrameLayout.LayoutParams(MagicMenuFragment.screenWidth,
				(int)(MagicMenuFragment.screenHeight*0.2));
		footerLayoutParams.gravity = Gravity.BOTTOM;
		// The bottom margin is the header height plus the smart banner's pixel height, which lifts
		// the footer above the banner.
		footerLayoutParams.bottomMargin = screenWidth*200/1440 + com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(this);
		footerContainer.setLayoutParams(footerLayoutParams);
		rootLayout.addView(footerContainer);
		
		FrameLayout selectedContainer_ = ViewFactory.createFrameLayout(getApplicationContext(), 0,
				screenWidth*200/1440+50, MagicMenuFragment.screenWidth, (int)(MagicMenuFragment.screenHeight*0.13));
		rootLayout.addView(selectedContainer_);
		
		// The scroll view's only child is the LinearLayout strip that createSelectedThumbnail
		// entries are added to.
		HorizontalScrollView scrollView = new HorizontalScrollView(this);
		selectedContainer_.addView(scrollView);
		selectedContainer = ViewFactory.createLinearLayout(this, 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		scrollView.addView(selectedContainer);
		
		final ImageView nextBtn = ViewFactory.createNextButton(getApplicationContext()
				, (int)(MagicMenuFragment.screenWidth*0.03), (int)(MagicMenuFragment.screenWidth*0.01),
				(int)(MagicMenuFragment.screenHeight*0.06*6/3), (int)(MagicMenuFragment.screenHeight*0.06));
		nextBtn.setBackgroundResource(R.drawable.icon_next_select);
		footerContainer.addView(nextBtn);
		
		ImageView recyleBtn = ViewFactory.createDeleteButton(getApplicationContext()
				, (int)(MagicMenuFragment.screenWidth*0.03)
				, (int)(MagicMenuFragment.screenHeight*0.0), (int)(MagicMenuFragment.screenHeight*0.06),
				(int)(MagicMenuFragment.screenHeight*0.06));
		recyleBtn.setBackgroundResource(R.drawable.icon_recyle_bin);
		footerContainer.addView(recyleBtn);
		recyleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation myAnim = AnimationUtils.loadAnimation(MEGalleryActivity.this, R.anim.anim_bounce);
				v.startAnimation(myAnim);
				// Clears the paths and the strip together so the count and the thumbnails stay in
				// step.
				selectedPaths.clear();
				selectedCountView.setText(selectedPaths.size() + " Selected");
				selectedContainer.removeAllViews();
			}
		});
		
		selectedCountView = ViewFactory.createCountView(getApplicationContext()
				, (int)(MagicMenuFragment.screenWidth*0.19)
				,(int)(MagicMenuFragment.screenHeight*0.02), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		selectedCountView.setText("0 Selected");
		selectedCountView.setTextColor(Color.parseColor("#183173"));
		footerContainer.addView(selectedCountView);
		
		// Appends the tapped photo's path unless the list already has limitNumber entries. With a
		// limit of 3, the fourth tap only toasts. Taps past the end of imageItems are ignored. The
		// strip scrolls right so the newest entry shows.
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(selectedPaths == null){
					return;
				}
				if(selectedPaths.size() >= limitNumber){
					Toast.makeText(getApplicationContext(), "Completed select Images"
							, Toast.LENGTH_SHORT).show();
				}
				else{
					if(position < imageItems.size()){
						selectedPaths.add(imageItems.get(position).path);
						selectedCountView.setText(selectedPaths.size() + " Selected");
						selectedContainer.addView(createSelectedThumbnail(imageItems.get(position).path));
						((HorizontalScrollView) selectedContainer.getParent())
							.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
					}
				}
			}
		});
		// Proceeds only when the count equals limitNumber exactly. Otherwise each touch event,
		// down and up alike, shows the toast. Returning true consumes the gesture. On release the
		// button is unscaled and SelectedImagesTask starts.
		nextBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(selectedPaths.size() == limitNumber){
					if(event.getAction() ==MotionEvent.ACTION_DOWN){
						nextBtn.setScaleX((float)0.8);
						nextBtn.setScaleY((float)0.8);
					}
					if(event.getAction() ==MotionEvent.ACTION_UP){
						try{
							nextBtn.setScaleX(1);
							nextBtn.setScaleY(1);
						}catch(Exception e){}
						new SelectedImagesTask().execute();
					}
				}
				else{
					Toast.makeText(getApplicationContext()
							, "Select " + limitNumber + " photos", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
				, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.gravity = Gravity.TOP;
		layoutParam.topMargin = screenWidth*200/1440;
		// This replaces the heights set earlier, also subtracting the smart banner's height. Both
		// containers then share this one params object.
		imageContainerLayoutParams = new FrameLayout.LayoutParams(screenWidth
				, screenHeight-screenWidth*200/1440
				-(int)(screenHeight*0.2)-com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(this));
		imageContainerLayoutParams.topMargin = screenWidth*200/1440;
		imageContainer.setLayoutParams(imageContainerLayoutParams);
		albumContainer.setLayoutParams(imageContainerLayoutParams);
		
		// The banner layout is added to rootLayout last, and MbitAdManager fills it.
		LinearLayout admobView = ViewFactory.createBannerLayout(getApplicationContext()
					, 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		MbitAdManager.loadAdaptiveBanner(this, admobView);
		rootLayout.addView(admobView);
	}
	/**
	 * onPreExecute shows a loading dialog. doInBackground decodes the photos off the UI thread,
	 * and onPostExecute dismisses the dialog and finishes with an empty OK intent. The bitmaps and
	 * paths travel through AppState's static lists, not through the intent.
	 */
	public class SelectedImagesTask extends AsyncTask<Void, Integer, Void>{
		@Override
		public Void doInBackground(Void... params) {
			RequestConfig options = new DefaultRequestConfig();
			options.applySettings(DefaultSettings.FULL_IMAGE);
			options.skipCache(true);
			options.applyDefaults();
			
			// Cleared first, so the lists hold only this run's results.
			AppState.bitmaps.clear();
			AppState.paths.clear();
			int index = 0;
			// Runs AppState.scrollX times and takes the i-th selected path. Entry i+1 of the
			// infor.txt file in the effect directory for AppState.lastValue gives its target width
			// and height.
			for(int i = 0; i< AppState.scrollX; i++){
				index ++;
				if(index > 6){
					index = 1;
				}
				try {
	            	int w = MediaConfig.getImageWidth(i + 1, StoragePaths
	            			.getSourceEffectSubdir(AppState.lastValue) + "/infor.txt");
	            	String fileName = StoragePaths.getSourceEffectSubdir(AppState.lastValue);
	            	RequestBuilder builder = Glide.with(MEGalleryActivity.this).asBitmap();
	            	builder.load(selectedPaths.get(i));
	            	// submit(width, height) requests a bitmap at that size, and get blocks this
	            	// background thread until it is decoded.
	            	AppState.bitmaps.add((Bitmap) builder.apply(options)
	            			.submit(w, MediaConfig.getImageHeight(i + 1, fileName + "/infor.txt")).get());
	            	// The path is added only after its bitmap succeeds. A failure, including an
	            	// index past the end of selectedPaths, is swallowed, so both lists keep equal
	            	// length but can be shorter than scrollX.
	            	AppState.paths.add(selectedPaths.get(i));
				}catch(Exception e){
					e.getMessage();
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				LoadingDialogHelper.dismissLoadingDialog();
				Intent intent=new Intent();
				MEGalleryActivity.this.setResult(RESULT_OK, intent);
				MEGalleryActivity.this.finish();
			} catch (Exception e){}
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if(LoadingDialogHelper.loadingDialog == null) return;
			// -1 shows an error toast. Any other value n shows n+1 over the path count, so 2 with
			// 5 paths shows 3/5.
			if(values[0] != -1){
				LoadingDialogHelper.loadingDialog.setTitle((values[0]+1) + "/" + selectedPaths.size());
			}
			else{
				Toast.makeText(MEGalleryActivity.this, "Can't pick phot", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			LoadingDialogHelper.showLoadingDialog(
					MEGalleryActivity.this, "Loading", false).show();
		}
	}
	public void sendAlbumMessage(int what) {
		// Messages are silently dropped while the handler is null, as it is after onStop.
		if (albumHandler != null) {
			Message msg = albumHandler.obtainMessage();
			msg.what = what;
			msg.sendToTarget();
		}
	}
	public void sendImageMessage(int what) {
		sendImageMessageWithArg(what, 0);
	}
	public void sendImageMessageWithArg(int what, int arg1) {
		if (imageHandler != null) {
			Message msg = imageHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.sendToTarget();
		}
	}
	/**
	 * Removes only the first equal entry. Breaking right after the remove keeps the for-each from
	 * throwing ConcurrentModificationException on its next step.
	 */
	public void removeSelectedPath(ArrayList<String> selectedPaths, String path){
		for(String p : selectedPaths){
			if(p.equals(path)){
				selectedPaths.remove(p);
				break;
			}
		}
	}
	public void clearCache(){
		// Deletes the temporary image directory, and any error while doing so is ignored.
		try {
			ViewFactory.deleteRecursively(new File(StoragePaths.getImageTempDir()));
		} catch (Exception e) {
		}
	}
}
