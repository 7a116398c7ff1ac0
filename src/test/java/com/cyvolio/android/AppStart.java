package com.cyvolio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/**
 * The start command (see README): does the host's part of starting the app and no more. It starts
 * the content-server stand-in, launches the manifest's launcher activity as Android would (the
 * Robolectric environment has created the manifest's Application first), runs the main looper's
 * timers in step with the app's background threads, starts each activity the app asks for, and
 * prints each activity reached with a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Virtual time the app runs for, in 100 ms steps, each also given real time for its threads. */
    private static final int STEPS = Integer.getInteger("app.steps", 300);

    @Test
    public void start() throws Exception {
        ContentServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            List<ActivityController<? extends Activity>> reached = new ArrayList<>();
            reached.add(launchActivity(launch));
            for (int step = 0; step < STEPS; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                Intent next;
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    if (next.getComponent() == null) {
                        System.out.println("Intent sent to another app: " + next);
                        continue;
                    }
                    screenshot(reached.get(reached.size() - 1).get());
                    reached.add(launchActivity(next));
                }
            }
            screenshot(reached.get(reached.size() - 1).get());
        } finally {
            ContentServer.stop();
        }
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launchActivity(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        System.out.println("Activity reached: " + type.getName());
        return controller;
    }

    /** Draws the activity's window into target/screens/<activity>.png. */
    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
