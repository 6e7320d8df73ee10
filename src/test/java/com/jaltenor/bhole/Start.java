/*
 * A runnable Robolectric test that drives the app as the system would. It resolves the launcher
 * activity from the package manager, prints the list rows, taps the entry given by the video
 * system property (default 0), builds the player from the intent that tap produced, prints its
 * title and stream URI, and writes each screen as a PNG. Native graphics mode is set so that
 * drawing produces real pixels.
 */
package com.jaltenor.bhole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays Android's part. `mvn -q test -Dtest=Start [-Dvideo=N]` launches the app from
 * its launcher intent, prints the list, taps entry N, prints the player's title and stream URL, and
 * saves both screens as target/list.png and target/player.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is looked up by name from the launch intent, so the test follows
        // whatever activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity list = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        ListView listView = list.findViewById(R.id.list_videos);
        for (int i = 0; i < listView.getCount(); i++) {
            System.out.println(i + ": " + listView.getItemAtPosition(i));
        }
        save(list, "target/list.png");

        int n = Integer.getInteger("video", 0);
        // The row view is built from the adapter because performItemClick takes a view; the
        // position also serves as the id.
        listView.performItemClick(listView.getAdapter().getView(n, null, listView), n, n);
        // Robolectric records started activities rather than launching them, so the player is
        // built from the intent the list recorded.
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        System.out.println("Playing: " + player.textView.getText());
        System.out.println("Stream: " + shadowOf(player.videoView).getVideoURIString());
        save(player, "target/player.png");
    }

    static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view's size after visible() sets the bitmap size; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
