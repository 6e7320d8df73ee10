/*
 * Robolectric tests for the player's download and share buttons. Each test opens a player on the
 * first video and uses the shadow DownloadManager, whose requests a background thread completes on
 * the player's behalf. The tests check the save path, the permission request, the offline toast,
 * the already-saved dialog and the chooser intent each share button sends. Sharing needs the file
 * on disk, so each test creates it up front, lets a served download create it, or fails the
 * download and expects no share.
 */
package com.jaltenor.bhole;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadShareTest {
    /** Each share button and the package it shares to; share opens an open chooser. */
    static final Object[][] SHARES = {{R.id.insta, "com.instagram.android"}, {R.id.facebook, "com.facebook.katana"},
            {R.id.whatsapp, "com.whatsapp"}, {R.id.btn_share, "com.whatsapp"}, {R.id.share, null}};

    VideoViewActivity player;
    ShadowDownloadManager downloads;
    /**
     * The path where a download of the first video is expected to land; whether it exists decides
     * if a share must download first.
     */
    File saved;

    @Before
    public void openPlayer() throws Exception {
        // FileProvider caches its roots; each test has its own external storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection is needed to clear it between tests.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Entry 0 is opened, which is why every expected file name and URI names the first video.
        player = VideoViewActivityTest.open(0).get();
        downloads = shadowOf((DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE));
        saved = new File(Environment.getExternalStorageDirectory(), "bhole Video Staus/Video/bhole_status_1.mp4");
    }

    void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    /** Waits, at most 10 s, for the request after the first count ones (ids count from 0). */
    ShadowDownloadManager.ShadowRequest awaitRequest(int count) throws InterruptedException {
        // 1000 polls of 10 ms cap the wait at about 10 s, and the loop stops as soon as a request
        // beyond the first count ones appears.
        for (int i = 0; i < 1000 && downloads.getRequestCount() == count; i++) {
            Thread.sleep(10);
        }
        return shadowOf(downloads.getRequest(count));
    }

    /** Plays the download service: once the next request is enqueued, saves its file on success and sets its status. */
    void serveNextDownload(int status) {
        // The count is taken before the click, so the thread waits for the request that the click
        // enqueues and not an earlier one.
        int count = downloads.getRequestCount();
        new Thread(() -> {
            try {
                ShadowDownloadManager.ShadowRequest request = awaitRequest(count);
                try {
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // On success the empty destination file is created, so the player finds
                        // the video on disk when it goes on to share.
                        new File(request.getDestination().getPath()).createNewFile();
                    }
                } finally {
                    // Setting the status in finally gives the player a final state even if
                    // creating the file throws.
                    request.setStatus(status);
                }
            } catch (Exception e) {
                // The exception is rethrown on the helper thread, where it does not fail the test
                // by itself; the test then fails on its own asserts.
                throw new RuntimeException(e);
            }
        }).start();
    }

    void assertShared(Object pkg) {
        // The next started activity must be the chooser, whose EXTRA_INTENT holds the send intent
        // being checked.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(pkg, send.getPackage());
        // The stream must be a content URI from the app's FileProvider, not a file URI.
        assertEquals(Uri.parse("content://com.jaltenor.bhole.provider/videos/bhole_status_1.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadSavesIntoTheVideoFolder() throws Exception {
        // Permission is granted and the network is present, so the click goes straight to an
        // enqueued request.
        grant();
        player.btn_download.performClick();
        ShadowDownloadManager.ShadowRequest request = awaitRequest(0);
        assertEquals(Uri.parse("http://localhost:8080/videos/bhole_status_1.mp4"), request.getUri());
        assertEquals(Uri.fromFile(saved), request.getDestination());
    }

    @Test
    public void downloadAsksForPermissionRefusesOfflineAndWarnsWhenSaved() throws Exception {
        player.btn_download.performClick();
        PermissionsRequest asked = shadowOf(player).getLastRequestedPermission();
        // Without the grant, the click requests storage permission with this request code instead
        // of downloading.
        assertEquals(297, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(WRITE_EXTERNAL_STORAGE));

        grant();
        ConnectivityManager cm = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ActionGuard's check fail and show its toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        player.btn_download.performClick();
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());

        saved.getParentFile().mkdirs();
        saved.createNewFile();
        player.btn_download.performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("This Video file has already been downloaded", message.getText().toString());
        // Idling the main looper runs anything the click posted, so the zero count shows that no
        // download was enqueued later either.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void savedFileIsSharedAtOnce() throws Exception {
        grant();
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        // The file already exists, so every button shares without enqueueing a request.
        for (Object[] share : SHARES) {
            player.findViewById((Integer) share[0]).performClick();
            assertShared(share[1]);
        }
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void unsavedFileIsSharedAfterItsDownload() {
        grant();
        for (Object[] share : SHARES) {
            // Deleting the file each round makes every button download before it shares.
            saved.delete();
            // The helper starts before the click, having recorded the current request count, so it
            // is waiting when the request arrives.
            serveNextDownload(DownloadManager.STATUS_SUCCESSFUL);
            player.findViewById((Integer) share[0]).performClick();
            assertShared(share[1]);
        }
    }

    @Test
    public void failedDownloadSharesNothingEvenAfterAnEarlierSuccess() {
        grant();
        // An earlier success that saved and shared the file must not make the later failures
        // share.
        serveNextDownload(DownloadManager.STATUS_SUCCESSFUL);
        player.insta.performClick();
        assertShared("com.instagram.android");
        saved.delete();

        for (Object[] share : SHARES) {
            serveNextDownload(DownloadManager.STATUS_FAILED);
            player.findViewById((Integer) share[0]).performClick();
            // Each failed download must show this toast and start no activity.
            assertEquals("failed downloading video ", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(player).getNextStartedActivity());
        }
    }
}
