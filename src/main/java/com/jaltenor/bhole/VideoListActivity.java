/*
 * Builds the video list from two parallel string-array resources, shows the titles, and on a tap
 * records the position and starts VideoViewActivity with that entry's file name. The list, the
 * tapped position and the base URL sit in static fields, so they outlive this screen and are
 * shared with the player. onCreate must run before the player reads them.
 */
package com.jaltenor.bhole;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import core.app.common.BaseActivity;

import java.util.ArrayList;

/**
 * Launcher: lists the videos by title; a tap opens VideoViewActivity on that entry.
 * VideoViewActivity reads the static fields below.
 */
public class VideoListActivity extends BaseActivity {
    public static ArrayList<VideoItem> videoList = new ArrayList<>();
    public static int currentPosition;
    public static String videoBaseUrl;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jaltenor.bhole.R.layout.activity_video_list);

        String[] titles = getResources().getStringArray(com.jaltenor.bhole.R.array.video_titles);
        String[] fileNames = getResources().getStringArray(com.jaltenor.bhole.R.array.video_files);
        videoBaseUrl = getString(com.jaltenor.bhole.R.string.video_base_url);
        // A fresh list on each creation keeps entries from doubling when the activity is
        // recreated.
        videoList = new ArrayList<>();
        // The loop runs over the titles' length, so video_files must hold at least as many items
        // or this throws; extra file names are ignored.
        for (int i = 0; i < titles.length; i++) {
            videoList.add(new VideoItem(titles[i], fileNames[i]));
        }

        ListView listView = findViewById(com.jaltenor.bhole.R.id.list_videos);
        // The adapter shows the titles array itself, so list position i matches videoList index i.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                Intent intent = new Intent(VideoListActivity.this, VideoViewActivity.class);
                intent.putExtra("video", videoList.get(position).fileName);
                startActivity(intent);
            }
        });
    }
}
