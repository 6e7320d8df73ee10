/*
 * Robolectric tests for the player screen, each opened through open so that the static list and
 * position are set as they are in the app. They cover the stream URI and loading toast, the
 * offline warning, play and pause, next with wrap-around, shuffle and repeat, progress and
 * seeking, and back and teardown. Preparation and completion are simulated by calling the
 * ShadowVideoView listeners by hand, and idle advances the main looper so that posted work runs.
 */
package com.jaltenor.bhole;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    /** Opens the player as the app does: the launcher list, then a tap on entry n. */
    static ActivityController<VideoViewActivity> open(int n) {
        // Building the list first fills VideoListActivity's static fields, which the player reads;
        // a player built without this step would see whatever an earlier test left there.
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        ((ListView) list.findViewById(R.id.list_videos)).performItemClick(null, n, n);
        // The list's recorded start intent carries the video extra, so the player gets exactly
        // what a tap sends.
        return Robolectric.buildActivity(VideoViewActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    static void idle(long ms) {
        // Advances the main looper's clock so that delayed posts, such as the loading check and
        // the progress refresh, get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void streamsTheEntryAndTellsWhenItIsStillLoading() {
        VideoViewActivity player = open(1).get();
        assertEquals("Bhole Status 2", player.textView.getText().toString());
        assertEquals("http://localhost:8080/videos/bhole_status_2.mp4", shadowOf(player.videoView).getVideoURIString());
        assertEquals(View.VISIBLE, player.progrss.getVisibility());

        // After 4 s still unprepared, the posted VideoViewTask has shown its loading toast.
        idle(4000);
        assertEquals("Video is still loading, please wait", ShadowToast.getTextOfLatestToast());

        // Calling the prepared listener directly simulates the stream becoming ready, which must
        // set prepared and hide the spinner.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
        assertTrue(player.prepared);
        assertEquals(View.GONE, player.progrss.getVisibility());
    }

    @Test
    public void warnsOfflineAndSaysNothingMoreOncePrepared() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the player must warn through ActionGuard's toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        VideoViewActivity player = open(0).get();
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());

        shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
        // The video is prepared before the delayed check runs, so VideoViewTask stays silent and
        // only the offline toast was ever shown.
        idle(4000);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void playAndPauseToggleOnThePlayersState() {
        VideoViewActivity player = open(0).get();
        // the host reports playing at once, so onResume has paused it
        assertFalse(player.videoView.isPlaying());

        // The buttons toggle on the player's actual state rather than acting by their names, so
        // btn_pause on a paused player starts it and stays shown.
        player.btn_pause.performClick();
        assertTrue(player.videoView.isPlaying());
        assertEquals(View.GONE, player.btn_play.getVisibility());
        assertEquals(View.VISIBLE, player.btn_pause.getVisibility());

        player.btn_play.performClick();
        assertFalse(player.videoView.isPlaying());
        assertEquals(View.VISIBLE, player.btn_play.getVisibility());
        assertEquals(View.GONE, player.btn_pause.getVisibility());
    }

    /** Checks that exactly one player was started from this one, and opens it. */
    static VideoViewActivity started(VideoViewActivity player) {
        // Reading twice checks that exactly one start was recorded, since the second read must
        // find nothing.
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertNull(shadowOf(player).getNextStartedActivity());
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    @Test
    public void nextOpensOnePlayerAndWrapsToTheFirstVideo() {
        VideoViewActivity player = open(1).get();
        // From entry 1, next goes to entry 2, the last one.
        player.btn_forward.performClick();
        VideoViewActivity last = started(player);
        assertEquals("Bhole Status 3", last.textView.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        last.btn_download.performClick();
        // startsWith leaves out the storage path that ends the message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("bhole_status_3.mp4video is saved in"));

        // Next from the last entry wraps: the player it starts finishes at once and itself starts
        // the first entry.
        last.btn_forward.performClick();
        VideoViewActivity past = started(last);
        assertTrue(past.isFinishing());
        VideoViewActivity first = started(past);
        assertEquals(0, VideoListActivity.currentPosition);
        assertEquals("Bhole Status 1", first.textView.getText().toString());
    }

    static int icon(ImageView view) {
        // Icons are compared by the resource id each drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shuffleAndRepeatSwitchEachOtherOff() {
        VideoViewActivity player = open(0).get();
        player.btn_Shuffle.performClick();
        assertTrue(player.shuffleOn);
        assertEquals(R.drawable.btn_shuffle_focused, icon(player.btn_Shuffle));

        // Turning repeat on must turn shuffle off and swap both icons.
        player.btn_Repeat.performClick();
        assertTrue(player.repeatOn);
        assertFalse(player.shuffleOn);
        assertEquals(R.drawable.btn_repeat_focused, icon(player.btn_Repeat));
        assertEquals(R.drawable.btn_shuffle, icon(player.btn_Shuffle));

        // at the end, repeat plays the same video again
        shadowOf(player.videoView).getOnCompletionListener().onCompletion(null);
        // With repeat on, completion restarts the same video instead of finishing.
        assertTrue(player.videoView.isPlaying());
        assertFalse(player.isFinishing());

        player.btn_Repeat.performClick();
        assertFalse(player.repeatOn);
        assertEquals(R.drawable.btn_repeat, icon(player.btn_Repeat));

        // at the end, shuffle opens one player on a video of the list
        player.btn_Shuffle.performClick();
        shadowOf(player.videoView).getOnCompletionListener().onCompletion(null);
        // With shuffle on, completion finishes this player and starts exactly one other; the title
        // is checked through currentPosition because the test does not fix which entry is chosen.
        assertTrue(player.isFinishing());
        VideoViewActivity next = started(player);
        assertEquals(VideoListActivity.videoList.get(VideoListActivity.currentPosition).title, next.textView.getText().toString());
    }

    @Test
    public void progressFollowsTheVideoAndADragSeeksToWholeSeconds() {
        VideoViewActivity player = open(0).get();
        idle(100);
        // Before a duration is known the view reports -1 ms, which formats as 0:00.
        assertEquals("0:00", player.totalDuration.getText().toString());

        ShadowVideoView video = shadowOf(player.videoView);
        // 3725500 ms is 3725 s, shown as 1:02:05, and the seek to 1862900 ms is 1862 s, shown as
        // 31:02.
        video.setDuration(3_725_500);
        player.videoView.seekTo(1_862_900);
        idle(100);
        assertEquals("1:02:05", player.totalDuration.getText().toString());
        assertEquals("31:02", player.currentDuration.getText().toString());
        assertEquals(49, player.seekBar.getProgress());

        player.onStartTrackingTouch(player.seekBar);
        player.seekBar.setProgress(40);
        player.onStopTrackingTouch(player.seekBar);
        // Progress 40 of 3725 whole seconds is 1490 s, so the seek lands on 1490000 ms rather than
        // 1490200 ms.
        assertEquals(1_490_000, player.videoView.getCurrentPosition());
    }

    @Test
    public void backDismissesTheDialogAndLeavingPauses() {
        ActivityController<VideoViewActivity> controller = open(0);
        VideoViewActivity player = controller.get();
        // Playback is started first so that pausing the activity has something to stop.
        player.btn_play.performClick();
        controller.pause();
        assertFalse(player.videoView.isPlaying());
        assertEquals(View.VISIBLE, player.btn_play.getVisibility());

        player.progressDialog.show();
        // Back must dismiss the showing dialog through BackPressHandler and still finish the
        // activity.
        player.onBackPressed();
        assertFalse(player.progressDialog.isShowing());
        assertTrue(player.isFinishing());
        // a closed player stops refreshing its progress
        controller.stop().destroy();
        // No pending progressUpdater on handler after destroy shows that the repeating progress
        // refresh was removed.
        assertFalse(player.handler.hasCallbacks(player.progressUpdater));
    }
}
