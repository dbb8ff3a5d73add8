/*
 * Checks the list right after launch. It must have 233 rows, the first titled ringtone7232 and the
 * last ringtone70, both showing 00:47. The first row's icon must be download_outline before
 * anything is downloaded.
 */
package com.talredex;

import static org.junit.Assert.assertEquals;

import com.ttringtone2020.R;

import org.junit.Test;

public class MainActivityTest extends ListTestBase {

    @Test
    public void showsAllRingtonesWithTitleDurationAndDownloadIcon() {
        assertEquals(233, list.getAdapter().getItemCount());
        RecycleAdapter.SongViewHolder first = row(0);
        assertEquals(activity.getString(R.string.ringtone7232), first.titleView.getText().toString());
        assertEquals("00:47", first.timeView.getText().toString());
        assertEquals("download_outline", StartApp.icon(first.actionButton));
        // Position 232 is the last of the 233 rows.
        RecycleAdapter.SongViewHolder last = row(232);
        assertEquals(activity.getString(R.string.ringtone70), last.titleView.getText().toString());
        assertEquals("00:47", last.timeView.getText().toString());
    }
}
