/*
 * Holds one video's display title and its file name, which the list sends to the player as the
 * video extra.
 */
package com.jaltenor.bhole;

/**
 * One entry of VideoListActivity.videoList.
 */
public class VideoItem {
    public String title;
    public String fileName;

    public VideoItem(String title, String fileName) {
        this.title = title;
        this.fileName = fileName;
    }
}
