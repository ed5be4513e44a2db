/*
 * Starts whichever activity the package manager gives as the app's launch entry and runs it
 * through setup. It then checks that the box shows and the task list is gone, and draws the whole
 * window into a 480 by 800 bitmap saved as a PNG under target. Finally it clicks the box and the
 * add control, checking that each starts TagActivity.
 */
package com.lordavia.focusontime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.lordavia.common.MyApp;
import com.lordavia.focusontime.activity.TagActivity;
import com.lordavia.focusontime.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as its launcher does and saves a picture of the first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensTheEmptyListAndTheBoxOpensTheForm() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Asking for the launch intent instead of naming a class keeps the test on whichever
        // activity the manifest marks as launcher; asSubclass throws ClassCastException if that
        // class is not an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();

        assertEquals(View.VISIBLE, list.findViewById(R.id.box).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.task_list).getVisibility());

        View screen = list.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The decor view must be measured with exact specs and laid out before draw, or it draws
        // at whatever size it last had instead of filling the bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        screen.draw(new android.graphics.Canvas(picture));
        // The relative path resolves against the working directory; creating target first keeps
        // FileOutputStream from failing when the folder is missing.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        list.findViewById(R.id.box).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // intent from the add click.
        assertEquals(TagActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.add).performClick();
        assertEquals(TagActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
