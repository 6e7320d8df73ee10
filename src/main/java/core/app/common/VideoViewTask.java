/*
 * A runnable that reads the player's prepared flag when it runs, not when it is created, and shows
 * a loading toast only while the video is still unprepared.
 */
package core.app.common;

import android.widget.Toast;

import com.jaltenor.bhole.VideoViewActivity;

/**
 * Posted when the player opens: tells the user that the video is still loading when it has not
 * prepared by the time this runs.
 */
public class VideoViewTask implements Runnable {
    public VideoViewActivity activity;

    public VideoViewTask(VideoViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Skipping a finishing activity keeps the toast from appearing after the player has
        // closed.
        if (!activity.prepared && !activity.isFinishing()) {
            Toast.makeText(activity, "Video is still loading, please wait", Toast.LENGTH_SHORT).show();
        }
    }
}
