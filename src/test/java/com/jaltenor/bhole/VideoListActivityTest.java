/*
 * Checks the list screen: row 2 shows the third title, and tapping it starts VideoViewActivity
 * with that entry's file name and leaves currentPosition at 2.
 */
package com.jaltenor.bhole;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    @Test
    public void tappingAnEntryOpensThePlayerOnIt() {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.list_videos);
        assertEquals("Bhole Status 3", listView.getItemAtPosition(2));

        // A null view is enough here because the item listener reads only the position.
        listView.performItemClick(null, 2, 2);

        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bhole_status_3.mp4", intent.getStringExtra("video"));
        assertEquals(2, VideoListActivity.currentPosition);
    }
}
