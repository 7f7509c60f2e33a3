package com.telsarel.babyting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.telsarel.babyting.net.imageload.ImageTask;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: main runs this class under Robolectric, the app's host, which starts the app from its
 * launcher to the home tab (AppHost), lets its images arrive and saves a screenshot, target/app.png.
 * Not a test: its name matches none of Surefire's patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app ran OK" : "app FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Robolectric's native graphics set their decoder up on first use, and two threads doing
        // that at once crash the JVM; the app's image loader decodes on several: one decode first.
        BitmapFactory.decodeFile("stubs/server/data/files/img/icon.png");
        Activity activity = AppHost.startToHome();
        View root = activity.getWindow().getDecorView();
        AppHost.waitFor(() -> !loadingImage(root));
        AppHost.waitFor(() -> true); // the pictures posted to the main thread reach their views
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen: target/app.png");
    }

    /** True while an image the app's image loader fetches for a view in the tree is on its way. */
    private static boolean loadingImage(View view) {
        Object task = view.getTag(R.id.tag_imagetask);
        if (task instanceof ImageTask && ((ImageTask) task).getTaskState() != ImageTask.TASK_STATE_DONE) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loadingImage(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
