/*
 * Plays a remote video picked by the shared index VideoListActivity.currentPosition, with custom
 * play and pause buttons, a percentage seek bar, previous and next, shuffle and repeat. The next,
 * previous and shuffle actions change that static index and restart this activity with the same
 * intent, so the next onCreate reads it back and streams videoBaseUrl plus the entry's file name.
 * The save and share actions look for the file in a fixed folder on external storage. If it is
 * absent they enqueue a DownloadManager request, poll it until it succeeds or fails, then send the
 * file with an ACTION_SEND intent through FileProvider. The static fields videoName and videoUrl,
 * set in onCreate, are also read by the static downloadVideo, and a Runnable reposted every 100 ms
 * keeps the seek bar and time labels in step with playback.
 */
package com.jaltenor.bhole;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import core.app.common.BaseActivity;
import core.app.common.DurationFormatter;
import core.app.common.VideoViewTask;
import core.util.ActionGuard;

import java.io.File;
import java.util.Random;

/**
 * The class is its own click and seek bar listener: onClick serves the eight player buttons (play,
 * pause, backward, forward, download, share, repeat, shuffle), while the four social and share
 * icons get their own anonymous listeners in onCreate.
 */
public class VideoViewActivity extends BaseActivity implements OnClickListener, OnSeekBarChangeListener {
    /**
     * Static so the static downloadVideo can read them without an instance; onCreate rewrites both
     * when an instance starts.
     */
    public static String videoName;
    public static String videoUrl;
    /**
     * Set to this in onCreate; used as the Context for toasts in DownloadTask and for the share
     * button's call to downloadAndShare.
     */
    public Activity hostActivity;
    /**
     * The activity's own intent. onCreate stores the file name in its "video" extra, and the save
     * and share paths read that extra back to build the file path. Restarts pass this same intent
     * on, so the extra is replaced on each start.
     */
    public Intent launchIntent;
    public LinearLayout linear_ads;
    public ImageView insta;
    public ImageView  facebook;
    public ImageView whatsapp;
    public ImageView share;
    /**
     * A copy of the shared index taken at creation; the navigation buttons change
     * VideoListActivity.currentPosition, not this field.
     */
    public int position;
    public String videoTitle;
    public TextView textView;
    public ImageView btn_download;
    public ImageView btn_forward;
    public ImageView btn_pause;
    public ImageView btn_play;
    public ImageView btn_share;
    public ImageView btn_Shuffle;
    public ImageView btn_Repeat;
    public ImageView btn_backward;

    public TextView currentDuration, totalDuration;
    public SeekBar seekBar;
    /**
     * At most one of shuffleOn and repeatOn is true, because turning either on in onClick clears
     * the other. Both start false in every new instance, and navigation always creates a new
     * instance.
     */
    public boolean shuffleOn = false;
    public boolean repeatOn = false;
    public ProgressBar progrss;
    public DurationFormatter formatter;
    public boolean prepared = false;
    /**
     * Request code passed to the storage permission requests in this class.
     */
    public int permissionRequestCode = 297;

    public VideoView videoView;
    public MediaController mediaController;
    public Uri videouri;
    /**
     * Built while the activity is constructed on the main thread, so progressUpdater runs there
     * and may update views directly.
     */
    public Handler handler = new Handler();

    /**
     * Binds the views and listeners, resolves the entry at the shared index, starts streaming it
     * and schedules both the progress loop and a VideoViewTask.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jaltenor.bhole.R.layout.activity_video_view);

        position = VideoListActivity.currentPosition;

        linear_ads = findViewById(com.jaltenor.bhole.R.id.linear_ads);
        insta = findViewById(com.jaltenor.bhole.R.id.insta);
        facebook = findViewById(com.jaltenor.bhole.R.id.facebook);
        whatsapp = findViewById(com.jaltenor.bhole.R.id.whatsapp);
        share = findViewById(com.jaltenor.bhole.R.id.share);

        // Saves the video if it is not on disk yet, then shares it to the single package named in
        // the shareVideoToPackage calls. An existing file is shared at once. Otherwise a
        // DownloadManager request is enqueued and this handler polls it, without returning, until
        // the download succeeds or fails.
        insta.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // The same check guards every save or
                // share path in this class.
                if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // When ActionGuard.canProceed returns false the click does nothing.
                    if (ActionGuard.canProceed(VideoViewActivity.this)) {
                        // The check uses videoName while the share path uses the "video" extra;
                        // onCreate sets the extra to videoName, so both name the same file.
                        String savePath = Environment.getExternalStorageDirectory().toString() + "/bhole Video Staus/Video/" + videoName;
                        File imagesFolder = new File(savePath);
                        if (imagesFolder.exists()) {
                            try {
                                progressDialog.hide();
                                // shareVideoToPackage catches its own exceptions and shows its own
                                // toast, so failures inside the share are reported there rather
                                // than in this catch.
                                shareVideoToPackage(VideoViewActivity.this,"video/*"
                                        ,Environment.getExternalStorageDirectory()
                                                + "/bhole Video Staus/Video/"+launchIntent.getStringExtra("video")
                                        ,"com.instagram.android");

                            } catch (Exception e) {
                                e.printStackTrace();
                                // The literal 0 passed as a Toast duration is Toast.LENGTH_SHORT,
                                // and 1 elsewhere is Toast.LENGTH_LONG.
                                Toast.makeText(VideoViewActivity.this, "Error!", 0).show();
                            }
                        } else {
                            try {
                                // The folder and any missing parents are created before the
                                // request points into it.
                                File files = new File(Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/");
                                if (!files.exists()) {
                                    files.mkdirs();
                                }
                                // videoUrl is the same URL the player streams, so the saved file
                                // is the video being watched.
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
                                request.setTitle(videoName);
                                // Lets the media scanner index the finished file so media apps can
                                // list it.
                                request.allowScanningByMediaScanner();
                                // The notification shows
                                // while the download runs and stays after it completes.
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // The file lands in this folder, matching the path checked above.
                                request.setDestinationUri(Uri.fromFile(new File(files, launchIntent.getStringExtra("video"))));
                                // The toast appears as soon as the request is built, before any
                                // data has arrived.
                                Toast.makeText(VideoViewActivity.this, launchIntent.getStringExtra("video") + "video is saved in " + Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/ folder", 1).show();
                                // "download" is the service name behind Context.DOWNLOAD_SERVICE.
                                DownloadManager manager = (DownloadManager) VideoViewActivity.this.getSystemService("download");
                                // enqueue returns an id at once; the transfer itself runs in the
                                // system download service, not in this handler.
                                long downloadId = manager.enqueue(request);

                                DownloadManager.Query query = new DownloadManager.Query();
                                // Only this download's row matches.
                                query.setFilterById(downloadId);
                                // wait until the download has succeeded or failed
                                while (true) {
                                    // A fresh cursor is opened on each pass and closed by
                                    // try-with-resources, so no cursors pile up while the loop
                                    // waits.
                                    try (Cursor c = manager.query(query)) {
                                        if (c.moveToFirst()) {
                                            // "status" is the DownloadManager.COLUMN_STATUS column
                                            // of the single matching row.
                                            int status = c.getInt(c.getColumnIndex("status"));
                                            // Success and failure each end the loop below. Any
                                            // other status, or an empty cursor, keeps the loop
                                            // polling, so it ends only in one of these two branches or
                                            // in an exception.
                                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                                try {
                                                    progressDialog.hide();
                                                    shareVideoToPackage(VideoViewActivity.this, "video/*", Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/" + launchIntent.getStringExtra("video"), "com.instagram.android");
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    Toast.makeText(VideoViewActivity.this, "Error!", 0).show();
                                                }
                                                return;
                                            } else if (status == DownloadManager.STATUS_FAILED) {
                                                progressDialog.hide();
                                                Toast.makeText(VideoViewActivity.this, "failed downloading video ", 0).show();
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e22) {
                                e22.printStackTrace();
                            }
                        }
                    }
                } else if (VERSION.SDK_INT >= 23) {
                    // Below API 23 without the permission, the click does nothing. After the
                    // request the click ends; a later tap runs the action once permission is
                    // granted.
                    ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, permissionRequestCode);
                }

            }
        });

        // Same save-then-share flow, handled by downloadAndShare; no progress dialog is shown
        // first and the boolean result is ignored.
        whatsapp.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                downloadAndShare(VideoViewActivity.this);
            }
        });

        // Same flow as the insta handler, with a different target package.
        facebook.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (ActionGuard.canProceed(VideoViewActivity.this)) {
                        String savePath = Environment.getExternalStorageDirectory().toString() + "/bhole Video Staus/Video/" + videoName;
                        File imagesFolder = new File(savePath);
                        if (imagesFolder.exists()) {
                            try {
                                progressDialog.hide();
                                shareVideoToPackage(VideoViewActivity.this,"video/*"
                                        ,Environment.getExternalStorageDirectory()
                                                + "/bhole Video Staus/Video/"+launchIntent.getStringExtra("video")
                                        ,"com.facebook.katana");

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(VideoViewActivity.this, "Error!", 0).show();
                            }
                        } else {
                            try {
                                File files = new File(Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/");
                                if (!files.exists()) {
                                    files.mkdirs();
                                }
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
                                request.setTitle(videoName);
                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setDestinationUri(Uri.fromFile(new File(files, launchIntent.getStringExtra("video"))));
                                Toast.makeText(VideoViewActivity.this, launchIntent.getStringExtra("video") + "video is saved in " + Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/ folder", 1).show();
                                DownloadManager manager = (DownloadManager) VideoViewActivity.this.getSystemService("download");
                                long downloadId = manager.enqueue(request);

                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadId);
                                // wait until the download has succeeded or failed
                                while (true) {
                                    try (Cursor c = manager.query(query)) {
                                        if (c.moveToFirst()) {
                                            int status = c.getInt(c.getColumnIndex("status"));
                                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                                try {
                                                    progressDialog.hide();
                                                    // The extra "/" yields a doubled separator that
                                                    // java.io.File collapses, so this is the same file
                                                    // as in the existence check.
                                                    shareVideoToPackage(VideoViewActivity.this, "video/*", Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/" +"/"+launchIntent.getStringExtra("video"), "com.facebook.katana");
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    Toast.makeText(VideoViewActivity.this, "Error!", 0).show();
                                                }
                                                return;
                                            } else if (status == DownloadManager.STATUS_FAILED) {
                                                progressDialog.hide();
                                                Toast.makeText(VideoViewActivity.this, "failed downloading video ", 0).show();
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e22) {
                                e22.printStackTrace();
                            }
                        }
                    }
                } else if (VERSION.SDK_INT >= 23) {
                    ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, permissionRequestCode);
                }

            }
        });

        // Same save-then-share flow, but shareFile opens the system chooser for any app that
        // accepts video instead of targeting one package.
        share.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (ActionGuard.canProceed(VideoViewActivity.this)) {
                        String savePath = Environment.getExternalStorageDirectory().toString() + "/bhole Video Staus/Video/" + videoName;
                        File imagesFolder = new File(savePath);
                        if (imagesFolder.exists()) {
                            try {
                                progressDialog.hide();
                                // shareFile has no catch of its own, so FileProvider or
                                // startActivity failures land in this catch and show the Error!
                                // toast.
                                shareFile(VideoViewActivity.this,"video/*"
                                        ,Environment.getExternalStorageDirectory()
                                                + "/bhole Video Staus/Video/"
                                                + launchIntent.getStringExtra("video"));

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(VideoViewActivity.this, "Error!", 0).show();
                            }
                        } else {
                            try {
                                File files = new File(Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/");
                                if (!files.exists()) {
                                    files.mkdirs();
                                }
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
                                request.setTitle(videoName);
                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setDestinationUri(Uri.fromFile(new File(files, launchIntent.getStringExtra("video"))));
                                Toast.makeText(VideoViewActivity.this, launchIntent.getStringExtra("video") + "video is saved in " + Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/ folder", 1).show();
                                DownloadManager manager = (DownloadManager) VideoViewActivity.this.getSystemService("download");
                                long downloadId = manager.enqueue(request);

                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadId);
                                // wait until the download has succeeded or failed
                                while (true) {
                                    try (Cursor c = manager.query(query)) {
                                        if (c.moveToFirst()) {
                                            int status = c.getInt(c.getColumnIndex("status"));
                                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                                try {
                                                    progressDialog.hide();
                                                    // A failure here is caught just below and shown as
                                                    // the Error! toast before the handler returns.
                                                    shareFile(VideoViewActivity.this,"video/*",Environment.getExternalStorageDirectory()
                                                            + "/bhole Video Staus/Video/" + launchIntent.getStringExtra("video"));
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    Toast.makeText(VideoViewActivity.this, "Error!", 0).show();
                                                }
                                                return;
                                            } else if (status == DownloadManager.STATUS_FAILED) {
                                                progressDialog.hide();
                                                Toast.makeText(VideoViewActivity.this, "failed downloading video ", 0).show();
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e22) {
                                e22.printStackTrace();
                            }
                        }
                    }
                } else if (VERSION.SDK_INT >= 23) {
                    ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, permissionRequestCode);
                }

            }



        });


        // Lifts StrictMode checks for this thread, so the file checks and blocking download
        // queries that the click handlers run on the main thread raise no StrictMode violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Connectivity is only reported: without a network the toast shows and setup continues, so
        // the player still tries to stream. A null active network counts as disconnected.
        ConnectivityManager Connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NetInfo = Connect.getActiveNetworkInfo();
        boolean isConnected = NetInfo != null && NetInfo.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_LONG).show();
        }
        // Kept as a field so DownloadTask and the share button can pass this activity as a
        // Context.
        hostActivity=this;


        progrss = findViewById(com.jaltenor.bhole.R.id.progrss);
        formatter = new DurationFormatter();
        // Read before the try below, which writes the "video" extra into this same intent object.
        launchIntent = getIntent();
        // An out-of-range position lands here, for example after backward from the first entry or
        // forward past the last. The position is reset to the first entry and the activity
        // restarted with the same intent, once.
        try {
            // videoList.get throws IndexOutOfBoundsException for an index outside the list, which
            // sends control to the catch. With five entries, 0 to 4 are valid; backward from 0
            // gives -1 and forward from 4 gives 5, and both throw here.
            videoTitle = VideoListActivity.videoList.get(position).title;
            videoName = VideoListActivity.videoList.get(position).fileName;
            // Written so that the save and share paths, which read this extra, use the same name
            // as videoName.
            launchIntent.putExtra("video", videoName);
        } catch (Exception e) {
            VideoListActivity.currentPosition = 0;
            // finish only schedules the close, so the rest of this onCreate still runs before the
            // restarted instance takes over.
            finish();
            startActivity(getIntent());
        }

        videoView =  findViewById(com.jaltenor.bhole.R.id.videoview);
        textView =  findViewById(com.jaltenor.bhole.R.id.text_videoname);
        btn_play = findViewById(com.jaltenor.bhole.R.id.btn_play);
        btn_pause = findViewById(com.jaltenor.bhole.R.id.btn_pause);
        btn_backward = findViewById(com.jaltenor.bhole.R.id.btn_backward);
        btn_forward = findViewById(com.jaltenor.bhole.R.id.btn_forward);

        btn_download = findViewById(com.jaltenor.bhole.R.id.btn_download);
        btn_share = findViewById(com.jaltenor.bhole.R.id.btn_share);


        btn_Repeat = findViewById(com.jaltenor.bhole.R.id.btn_Repeat);
        btn_Shuffle = findViewById(com.jaltenor.bhole.R.id.btn_Shuffle);

        // The progress bar under the video; its layout id is used as it stands.
        seekBar = findViewById(com.jaltenor.bhole.R.id.seekBar_luminosite);
        currentDuration = findViewById(com.jaltenor.bhole.R.id.txt_current_duration);
        totalDuration = findViewById(com.jaltenor.bhole.R.id.txt_total_duration);

        btn_play.setOnClickListener(this);
        btn_pause.setOnClickListener(this);
        btn_backward.setOnClickListener(this);
        btn_forward.setOnClickListener(this);

        btn_download.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        btn_Repeat.setOnClickListener(this);
        btn_Shuffle.setOnClickListener(this);

        // Only the start and stop touch callbacks act; dragging itself changes nothing until
        // release.
        seekBar.setOnSeekBarChangeListener(this);





        textView.setText(videoTitle);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        // The file name is appended directly to videoBaseUrl, so any separator between them has to
        // be part of one of the two strings.
        videoUrl = VideoListActivity.videoBaseUrl + videoName;
        Log.e("uripath", videoUrl);
        videouri = Uri.parse(videoUrl);
        try {
            // 0 is View.VISIBLE and 8 is View.GONE; the spinner shown here stays up until
            // onPrepared hides it.
            progrss.setVisibility(0);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(videouri);
            videoView.requestFocus();
            // VideoView accepts start before preparation finishes and begins playback once the
            // stream is ready.
            videoView.start();
            // The controller is attached for the start call and then detached, so the on-screen
            // controls are the custom buttons and the seek bar.
            videoView.setMediaController(null);

            // Playback is treated as started, so pause is shown and play hidden.
            btn_pause.setVisibility(0);
            btn_play.setVisibility(8);

            // The bar runs from 0 to 100 and holds a percentage, not milliseconds; progressUpdater
            // and onStopTrackingTouch both convert through whole seconds.
            seekBar.setProgress(0);
            seekBar.setMax(100);


            // Starts the progress loop 100 ms from now; once started, it keeps itself going.
            handler.postDelayed(progressUpdater, 100);
        } catch (IllegalArgumentException e22) {
            // Either exception is only logged; the listeners below are still registered.
            e22.printStackTrace();
        } catch (IllegalStateException e222) {
            e222.printStackTrace();
        }
        // On completion repeat plays the video again and shuffle opens a random one; otherwise
        // only the buttons change. progressUpdater keeps running.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (repeatOn) {
                    videoView.start();
                    return;
                }
                if (shuffleOn) {
                    // nextInt(size) returns 0 to size-1, so the pick is in range but may be the
                    // same video again; an empty list makes nextInt throw.
                    VideoListActivity.currentPosition = new Random().nextInt(VideoListActivity.videoList.size());
                    finish();
                    startActivity(getIntent());
                    return;
                }
                btn_pause.setVisibility(8);
                btn_play.setVisibility(0);
            }
        });

        videoView.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The spinner shown during setup is hidden once the stream is ready to play.
                progrss.setVisibility(8);
                prepared = true;
            }
        });

        // Runs a VideoViewTask built with this activity 4000 ms after creation, on a new Handler
        // bound to the main thread's looper.
        new Handler().postDelayed(new VideoViewTask(this), 4000);
    }

    /**
     * Dispatches on the clicked view's id. Play and pause share one toggle keyed on isPlaying:
     * either button pauses a playing video and resumes a paused one, and each press swaps which of
     * the two is visible.
     */
    public void onClick(View view) {
        if (view.getId() == com.jaltenor.bhole.R.id.btn_play) {

            if (videoView.isPlaying()) {

                if (videoView != null) {
                    videoView.pause();
                    btn_play.setVisibility(0);
                    btn_pause.setVisibility(8);
                }

            } else {
                if (videoView != null) {
                    videoView.start();
                    btn_play.setVisibility(8);
                    btn_pause.setVisibility(0);
                }
            }
        } else if (view.getId() == com.jaltenor.bhole.R.id.btn_pause) {

            if (videoView.isPlaying()) {

                if (videoView != null) {
                    videoView.pause();
                    btn_play.setVisibility(0);
                    btn_pause.setVisibility(8);
                }

            } else {
                if (videoView != null) {
                    videoView.start();
                    btn_play.setVisibility(8);
                    btn_pause.setVisibility(0);
                }
            }
        } else if (view.getId() == com.jaltenor.bhole.R.id.btn_backward) {
                // The new instance reads the changed static position in onCreate. A position below
                // 0 is caught there and reset to 0.
                VideoListActivity.currentPosition--;
                // finish followed by startActivity with the same intent creates a fresh instance
                // whose onCreate reads the new index; only backward applies the slide animations.
                finish();
                startActivity(getIntent());
                overridePendingTransition(com.jaltenor.bhole.R.anim.left_to_right, com.jaltenor.bhole.R.anim.right_to_left);
        } else if (view.getId() == com.jaltenor.bhole.R.id.btn_forward) {
                // Past the last entry, the new instance's onCreate catches the bad index and
                // restarts at 0, so forward from the last video opens the first.
                VideoListActivity.currentPosition++;
                finish();
                startActivity(getIntent());
        } else if (view.getId() == com.jaltenor.bhole.R.id.btn_Shuffle) {
            // Turning shuffle off leaves repeat as it is; turning it on clears repeat and resets
            // the repeat icon.
            if (shuffleOn) {
                shuffleOn = false;
                btn_Shuffle.setImageResource(com.jaltenor.bhole.R.drawable.btn_shuffle);
                return;
            }
            shuffleOn = true;
            repeatOn = false;
            btn_Shuffle.setImageResource(com.jaltenor.bhole.R.drawable.btn_shuffle_focused);
            btn_Repeat.setImageResource(com.jaltenor.bhole.R.drawable.btn_repeat);
        } else if (view.getId() == com.jaltenor.bhole.R.id.btn_Repeat) {
            // Mirrors the shuffle branch: turning repeat on clears shuffle and resets its icon,
            // and turning it off leaves shuffle alone.
            if (repeatOn) {
                repeatOn = false;
                btn_Repeat.setImageResource(com.jaltenor.bhole.R.drawable.btn_repeat);
                return;
            }
            repeatOn = true;
            shuffleOn = false;
            btn_Repeat.setImageResource(com.jaltenor.bhole.R.drawable.btn_repeat_focused);
            btn_Shuffle.setImageResource(com.jaltenor.bhole.R.drawable.btn_shuffle);
        } else if (view.getId() == com.jaltenor.bhole.R.id.btn_share) {
            // downloadAndShare hides this dialog when it shares, when the file already exists, or
            // when the download fails. On its other exits (no permission, a false ActionGuard, a
            // caught exception) the dialog stays up.
            progressDialog.show();
            Toast.makeText(hostActivity, "downloading video and then after share Video", Toast.LENGTH_SHORT).show();
            downloadAndShare(hostActivity);
        } else {
            if (view.getId() == com.jaltenor.bhole.R.id.btn_download) {
                // Built from videoName, the same name the download writes to, so once a download
                // has finished a second tap shows this dialog instead of downloading again.
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/bhole Video Staus/Video/" + videoName);
                if (file.exists()) {
                    Builder alertDialog = new Builder(this);
                    alertDialog.setMessage("This Video file has already been downloaded");
                    alertDialog.show();
                    return;
                }
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    if (ActionGuard.canProceed(this)) {

                        try {
                            // The empty string argument is never read by doInBackground.
                            new DownloadTask().execute("");
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }
                } else if (VERSION.SDK_INT >= 23) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, permissionRequestCode);
                }

            }

        }
    }







    /**
     * Left empty: the new position is applied only when the drag ends, in onStopTrackingTouch.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress loop so it cannot move the thumb while the user drags it.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Seeks to the released percentage and restarts the progress loop. For a duration of 125400 ms
     * and progress 40, totalSeconds is 125, and 40 / 100.0 * 125 = 50.0, so the seek goes to 50000
     * ms. Truncating to whole seconds means the target is never a fraction of a second.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removed again so that restarting below cannot leave two copies of the loop queued.
        handler.removeCallbacks(progressUpdater);
        int duration = videoView.getDuration();
        int progress = seekBar.getProgress();
        // map the percentage back to whole seconds of the video
        int totalSeconds = duration / 1000;
        videoView.seekTo((int) (progress / 100.0 * totalSeconds) * 1000);
        handler.postDelayed(progressUpdater, 100);
    }
    /**
     * Updates both time labels and the seek bar from the player. For position 61900 ms and
     * duration 125400 ms, 61 / 125 * 100 = 48.8, so progress becomes 48. A duration under 1000 ms
     * makes totalSeconds 0: 0 / 0.0 is NaN, which intValue turns into 0, while a positive
     * numerator gives Infinity, which intValue turns into Integer.MAX_VALUE and setProgress caps
     * at the bar's max.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {

            int duration = videoView.getDuration();
            int currentPosition = videoView.getCurrentPosition();

            // The VideoView position and duration are in milliseconds, which is what
            // formatDuration receives here.
            totalDuration.setText(formatter.formatDuration(duration));
            currentDuration.setText(formatter.formatDuration(currentPosition));

            // playback progress as a percentage of whole seconds
            long currentSeconds = currentPosition / 1000;
            long totalSeconds = duration / 1000;
            int percentage = Double.valueOf((double) currentSeconds / totalSeconds * 100.0).intValue();
            seekBar.setProgress(percentage);
            // Reposts itself every 100 ms until a seek bar drag or onDestroy removes it.
            handler.postDelayed(this, 100);
        }
    };
    /**
     * If the video is playing when the activity resumes, it is paused and the play button shown,
     * so the user has to press play to continue.
     */
    public void onResume() {
        super.onResume();

        if (videoView.isPlaying()) {
            if (videoView != null) {
                videoView.pause();
                btn_play.setVisibility(0);
                btn_pause.setVisibility(8);
            }
        }

    }

    /**
     * Pauses a playing video when the activity leaves the foreground and shows play, so the
     * buttons match the player's state on return.
     */
    public void onPause() {
        super.onPause();

        if (videoView.isPlaying()) {
            if (videoView != null) {
                videoView.pause();
                btn_play.setVisibility(0);
                btn_pause.setVisibility(8);
            }
        }

    }

    /**
     * The pending progressUpdater is removed first so no update runs against the views of a
     * destroyed activity; the pause below then leaves the buttons in the paused state.
     */
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);

        if (videoView.isPlaying()) {
            if (videoView != null) {
                videoView.pause();
                btn_play.setVisibility(0);
                btn_pause.setVisibility(8);
            }
        }

    }




    /**
     * Enqueues a download of videoUrl into the save folder under videoName and returns without
     * waiting for it. It is static and reads the static fields set in onCreate; DownloadTask calls
     * it from a background thread.
     */
    public static void downloadVideo(VideoViewActivity videoViewActivity) {
        String savePath = Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/";
        File imagesFolder = new File(savePath);
        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
        request.setTitle(videoName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        try {
            // If setting the destination throws, the exception is swallowed and the request is
            // enqueued without that destination.
            request.setDestinationUri(Uri.fromFile(new File(imagesFolder, videoName)));
        } catch (Exception e2) {
        }
        DownloadManager manager = (DownloadManager) videoViewActivity.getSystemService("download");
        // The returned id is not kept, so nothing in this class follows this transfer; its
        // progress appears only in the notification set above.
        manager.enqueue(request);

        Log.e("TAG", "startDownload_Url: "+request+"----"+manager);
    }
    /**
     * Runs downloadVideo off the main thread with the progress dialog shown around it. Because
     * downloadVideo only enqueues, the task ends as soon as the request is queued, not when the
     * file arrives.
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {
        DownloadTask() {
        }

        protected String doInBackground(String... arg0) {
            downloadVideo(VideoViewActivity.this);
            return "Executed";
        }

        /**
         * Runs on the main thread after the request is queued, so the dialog closes while
         * DownloadManager is still transferring.
         */
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
        }

        /**
         * Runs on the main thread before doInBackground: the toast and dialog appear before the
         * request is built.
         */
        protected void onPreExecute() {

            Toast.makeText(hostActivity, launchIntent.getStringExtra("video") + "video is saved in " + Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/ folder", Toast.LENGTH_LONG).show();
            progressDialog.show();
        }

        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Both cancel callbacks hide the dialog, so a cancelled task does not leave it showing.
         */
        protected void onCancelled() {
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
            super.onCancelled();
        }

        protected void onCancelled(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
            super.onCancelled(result);
        }
    }

    /**
     * Shares the current video to one fixed package, downloading it first and blocking until the
     * download ends when it is not on disk. Returns false only when the download reports
     * STATUS_FAILED; every other exit, including missing permission, a false ActionGuard and
     * caught exceptions, returns true.
     */
    public boolean downloadAndShare(Context context){
        // Permission is checked on the given context, but ActionGuard and the permission request
        // use this activity; both callers pass this activity, so the two agree.
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            if (ActionGuard.canProceed(this)) {

                String savePath = Environment.getExternalStorageDirectory().toString() + "/bhole Video Staus/Video/" + videoName;
                File imagesFolder = new File(savePath);
                // When the file already exists this block is skipped and the share below runs at
                // once.
                if (!imagesFolder.exists()) {
                    try {
                        File files = new File(Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/");
                        if (!files.exists()) {
                            files.mkdirs();
                        }
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
                        request.setTitle(videoName);
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationUri(Uri.fromFile(new File(files, launchIntent.getStringExtra("video"))));
                        Toast.makeText(context, launchIntent.getStringExtra("video") + "video is saved in " + Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/ folder", Toast.LENGTH_LONG).show();
                        DownloadManager manager = (DownloadManager) context.getSystemService("download");
                        long downloadId = manager.enqueue(request);

                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        // wait until the download has succeeded or failed
                        while (true) {
                            // A new cursor is opened on each pass and closed automatically, as in
                            // the click handlers' loops.
                            try (Cursor c = manager.query(query)) {
                                if (c.moveToFirst()) {
                                    Log.i("FLAG", "Downloading");
                                    int status = c.getInt(c.getColumnIndex("status"));
                                    // Success and failure each end the loop below. Other
                                    // statuses and an empty cursor keep polling.
                                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                        Log.i("FLAG", "done");
                                        try {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.hide();
                                            }
                                            // The doubled "/" is collapsed by java.io.File, so
                                            // this names the file that the download just wrote.
                                            shareVideoToPackage(context, "video/*", Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video//" + launchIntent.getStringExtra("video"), "com.whatsapp");
                                            return true;
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                            Toast.makeText(context, "Error!", 0).show();
                                            // An exception while sharing still counts as handled
                                            // and returns true after the toast.
                                            return true;
                                        }
                                    } else if (status == DownloadManager.STATUS_FAILED) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.hide();
                                        }
                                        Log.i("FLAG", "Fail");
                                        Toast.makeText(context, "failed downloading video ", 0).show();
                                        return false;
                                    }
                                }
                            }
                        }

                    } catch (Exception e2) {
                        // An exception from building, enqueueing or querying the download is only
                        // logged and returns true; the dialog is not hidden on this path.
                        e2.printStackTrace();
                        return true;
                    }
                }
                // Reached only when the file already existed, because every exit from the download
                // branch above returns.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.hide();
                    }
                    shareVideoToPackage(context, "video/*", Environment.getExternalStorageDirectory() + "/bhole Video Staus/Video/" + launchIntent.getStringExtra("video"), "com.whatsapp");
                } catch (Exception e222) {
                    e222.printStackTrace();
                    Toast.makeText(context, "Error!", 0).show();
                }
            }
        } else if (VERSION.SDK_INT >= 23) {
            // Below API 23 without permission nothing happens and true is returned.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        return true;
    }

    /**
     * finish runs after backPressHandler.handle returns, so this activity closes on back press
     * unless the handler throws.
     */
    public void onBackPressed() {
        backPressHandler.handle();
        finish();
    }
    /**
     * Sends the file at filepath through the system chooser to any app that accepts mimeType. It
     * has no catch of its own, so its exceptions reach the caller.
     */
    public static void shareFile(Context context, String mimeType, String filepath) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        File file = new File(filepath);
        // getUriForFile throws IllegalArgumentException when no provider uses this authority or
        // the file lies outside the provider's configured paths.
        uri = FileProvider.getUriForFile(context, "com.jaltenor.bhole.provider", file);
        intent.putExtra(Intent.EXTRA_STREAM,uri);
        // A fixed text line travels with the stream for targets that read EXTRA_TEXT.
        intent.putExtra(Intent.EXTRA_TEXT,"More Video Download this app \n https://play.google.com/store/apps/details?id=com.jaltenor.bhole");
        // createChooser wraps the intent, so the user picks the target app.
        context.startActivity(Intent.createChooser(intent,"Share to"));
    }

    /**
     * Like shareFile, but setPackage limits the chooser to activities of packageName. Any
     * exception, including one from FileProvider, is caught here and shown as the Error! toast, so
     * callers never see it.
     */
    public static void shareVideoToPackage(Context context, String mimeType, String filepath, String packageName){
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mimeType);
            Uri uri = FileProvider.getUriForFile(context, "com.jaltenor.bhole.provider", new File(filepath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT,"More Video Download this app \n https://play.google.com/store/apps/details?id=com.jaltenor.bhole");
            intent.setPackage(packageName);
            context.startActivity(Intent.createChooser(intent, "Share to"));
        } catch (Exception e3) {
            e3.printStackTrace();
            Toast.makeText(context, "Error!", 0).show();
        }
    }
}
