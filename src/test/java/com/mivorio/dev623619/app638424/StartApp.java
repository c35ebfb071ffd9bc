/*
 * Finds the launcher activity through the package manager's launch intent and builds it through
 * Robolectric with that intent. It then idles the main looper, draws the window's decor view into
 * a bitmap saved as a PNG, and prints the text of every shown, non-empty TextView in tree order.
 */
package com.mivorio.dev623619.app638424;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a device does (mvn -B test -Dtest=StartApp): the manifest's launcher activity,
 * a screenshot in target/screen.png and the texts it shows. Not a test: its name keeps it out of
 * mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // This is null when the manifest declares no launcher activity, and the next line then
        // throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // Passing the launch intent makes getIntent() in the activity return it, as on a device.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks posted during startup before anything is drawn.
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        // The size comes from the layout done by setup. A zero width or height makes createBitmap
        // throw, and NATIVE graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + ", showing:");
        print(decor);
    }

    /**
     * Depth-first: a view's own text is printed before its children's. isShown also requires every
     * ancestor to be visible.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
