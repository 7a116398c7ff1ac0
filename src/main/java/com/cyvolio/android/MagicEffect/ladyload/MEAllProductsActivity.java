/*
 * Builds, in code on top of a layout resource, a full-screen portrait screen that lists products
 * in a two-column grid under a title strip, with a spinning loading image and a bottom bar of
 * Exit, RATE and Back. onCreate first computes minSide and maxSide from the display, and every
 * later size is a fraction of them, so that step must stay first. Tapping a grid cell reads the
 * static product list held by ProductListTask and opens the store details page for that entry.
 * onResume reapplies immersive mode each time the screen returns.
 */
package com.cyvolio.android.MagicEffect.ladyload;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvolio.android.MagicEffect.lib.ViewFactory;
import com.cyvolio.android.R;

public class MEAllProductsActivity extends AppCompatActivity {
    FrameLayout rootLayout;
    FrameLayout loadingLayout;
    GridView gridView;
    /**
     * Ninety percent of the display's short and long sides, swapped if needed so that minSide
     * never exceeds maxSide.
     */
    public static int minSide, maxSide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title removal and full-screen flags come before setContentView, because window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // From API 28 the window may draw past its limits and into the short-edge display cutout,
        // so the layout can use the notch area.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.magic_all_products);
        // Portrait is locked on every version except API 26; version 27 and later lock it again.
        if(android.os.Build.VERSION.SDK_INT!= android.os.Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Display display = getWindowManager().getDefaultDisplay();
        // Example: a 1080x1920 display gives 972 and 1728. A 1920x1080 display gives 1728 and 972,
        // which the swap below turns back into 972 and 1728.
        minSide = (int) (display.getWidth() * 0.9);
        maxSide = (int) (display.getHeight() * 0.9);
        if (minSide > maxSide) {
            int _t = maxSide;
            maxSide = minSide;
            minSide = _t;
        }
        rootLayout = findViewById(R.id.frameRoot);
        rootLayout.setBackgroundColor(Color.WHITE);
        // The content frame fills the band between the title strip and the bottom bar. With
        // minSide 972 and maxSide 1728 the call receives 0, 172, 972 and 1382, which is 0.8 of
        // maxSide.
        FrameLayout content = ViewFactory.createFrameLayout(this, 0, (int) (0.1 * maxSide), minSide, (int) (maxSide - 0.2 * maxSide));
        content.setBackgroundColor(Color.WHITE);
        rootLayout.addView(content);

        gridView = new GridView(this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        gridView.setNumColumns(2);
        gridView.setLayoutParams(params);
        content.addView(gridView);

        FrameLayout title = new FrameLayout(this);
        // The title strip is a tenth of maxSide tall, the same as the offset at which the content
        // frame begins.
        LayoutParams titleParams = new LayoutParams(minSide, (int) (maxSide * 0.1));
        titleParams.gravity = Gravity.TOP;
        title.setLayoutParams(titleParams);
        title.setBackgroundResource(R.drawable.item_title_ad);
        rootLayout.addView(title);

        LayoutParams titleTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextParams.gravity = Gravity.CENTER;
        TextView titleTv = new TextView(this);
        titleTv.setTextAppearance(this, android.R.style.TextAppearance_Large);
        titleTv.setLayoutParams(titleTextParams);
        titleTv.setText("BLUEFERN LABS");
        titleTv.setTextColor(Color.parseColor("#7a7979"));
        title.addView(titleTv);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Taps are ignored until the shared list holds at least one product.
                if (ProductListTask.products == null || ProductListTask.products.size() == 0)
                    return;
                // The entry's "link" value becomes the package id in the store URL. Any exception
                // here, such as no app handling the view intent or a position past the end of the
                // list, ends in a short toast instead of a crash.
                try {
                    String url = "https://play.google.com/store/apps/details?id=" + ProductListTask.products.get(position).get("link");
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    startActivity(browserIntent);

                } catch (Exception e) {
                    Toast.makeText(MEAllProductsActivity.this, "Can't open Google Play", Toast.LENGTH_SHORT).show();
                }

            }
        });
        gridView.setVisibility(View.INVISIBLE);

        // The loading overlay covers the whole minSide by maxSide area and is added after the
        // content frame, so it is drawn on top of it.
        loadingLayout = new FrameLayout(this);
        LayoutParams loadingParams = new LayoutParams(minSide, maxSide);
        loadingLayout.setLayoutParams(loadingParams);
        rootLayout.addView(loadingLayout);
        ImageView imageVIew = new ImageView(this);
        loadingLayout.addView(imageVIew);
        // The size is set after addView because a new view has no layout params until its parent
        // assigns them, so getLayoutParams would return null before that.
        imageVIew.getLayoutParams().width = (int) (minSide * 0.3);
        imageVIew.getLayoutParams().height = (int) (minSide * 0.3);
        // Spins about its own centre from 0 to 720 degrees in 4000 ms, which is two turns every
        // four seconds, with no end.
        RotateAnimation rotate = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(4000);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        imageVIew.setAnimation(rotate);

        FrameLayout bar = new FrameLayout(this);
        // The bar is a tenth of maxSide tall; Exit and Back are inset a tenth of minSide from
        // their edges (97 px when minSide is 972), and RATE sits centred.
        LayoutParams barParams = new LayoutParams(minSide, (int) (maxSide * 0.1));
        barParams.topMargin = (int) (0.88 * maxSide);
        barParams.leftMargin = 0;
        barParams.gravity = Gravity.BOTTOM;
        bar.setLayoutParams(barParams);
        bar.setBackgroundColor(Color.parseColor("#ebebeb"));
        rootLayout.addView(bar);

        TextView exit = new TextView(this);
        LayoutParams exitParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitParams.gravity = Gravity.CENTER_VERTICAL;
        exitParams.leftMargin = (int) (minSide * 0.1);
        exit.setText("Exit");
        exit.setLayoutParams(exitParams);
        exit.setTextAppearance(this, android.R.style.TextAppearance_Large);
        exit.setTextColor(Color.parseColor("#494949"));
        bar.addView(exit);

        TextView rate = new TextView(this);
        LayoutParams rateParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rateParams.gravity = Gravity.CENTER;
        rate.setText("RATE");
        rate.setLayoutParams(rateParams);
        rate.setTextAppearance(this, android.R.style.TextAppearance_Large);
        rate.setTextColor(Color.parseColor("#494949"));
        bar.addView(rate);

        TextView back = new TextView(this);
        LayoutParams backParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        backParams.rightMargin = (int) (minSide * 0.1);
        back.setText("Back");
        back.setLayoutParams(backParams);
        back.setTextAppearance(this, android.R.style.TextAppearance_Large);
        back.setTextColor(Color.parseColor("#494949"));
        bar.addView(back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, not just this screen.
                finishAffinity();
            }
        });
        rate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses this app's own package name, so it works without any product data.
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // This runs on every resume, not only at creation, so the navigation bar is hidden
            // again whenever the screen returns to the foreground; failures are only logged.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
