/*
 * Robolectric tests of the Q-and-up path. There the play icon downloads through Downloader into
 * MediaStore, records the name and URI in UserBeanDao, then starts PlayService with the content
 * URI. They cover a repeat tap that plays without downloading, a record whose URI was deleted, and
 * missing write permission. They also cover two overlapping downloads, a file the server lacks,
 * and PlayService replacing and releasing its player.
 */
package com.talredex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.talredex.bean.UserBeanDao;
import com.ttringtone2020.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Q and up: a row's play icon downloads through MediaStore, then plays. */
public class PlayDownloadTest extends ListTestBase {

    @Test
    public void downloadsStoresRecordsAndPlaysThenPlaysWithoutDownloading() throws Exception {
        byte[] bytes = serve("song7232.mp3");
        RecycleAdapter.SongViewHolder first = row(0);
        first.actionButton.performClick();
        // The dialog must already be showing right after the tap, before the background download
        // finishes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        UserBeanDao dao = new UserBeanDao(app);
        waitUntil(() -> dao.getUserByName("song7232.mp3") != null);
        Uri uri = Uri.parse(dao.getUserByName("song7232.mp3").getUriName());
        // The stored URI must read back exactly the served bytes.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        assertFalse(dialog.isShowing());
        // Advances the looper clock 500 ms so work posted after the download has run before the
        // icon is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("play_circle_outline", StartApp.icon(first.actionButton));
        // The first service started is PlayService, given the content URI string rather than a
        // file path.
        Intent play = nextStartedService();
        assertEquals(uri.toString(), play.getStringExtra("myPath"));

        // Registers media info of 1000 ms with no preparation delay for this URI, so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        // The listener captures the MediaPlayer the service builds, since the service keeps it
        // private.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(created));
        // Runs the captured play intent through a real PlayService instance, as startService
        // would.
        Robolectric.buildService(PlayService.class, play).create().startCommand(0, 1);
        assertTrue(player.get().isPlaying());

        // A second tap on a downloaded row starts PlayService again with the same URI and opens no
        // new dialog.
        first.actionButton.performClick();
        assertEquals(uri.toString(), nextStartedService().getStringExtra("myPath"));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void recordWhoseUriIsGoneDownloadsAgain() throws Exception {
        serve("song7232.mp3");
        Uri gone = download(0, "song7232.mp3");
        // Deleting the MediaStore row leaves the UserBeanDao record pointing at nothing.
        app.getContentResolver().delete(gone, null, null);
        // Discards the first play start so the next read sees the start after the second download.
        nextStartedService();
        Uri renewed = download(0, "song7232.mp3");
        // The second download must yield a new URI, and playback must use that one.
        assertNotEquals(gone, renewed);
        assertEquals(renewed.toString(), nextStartedService().getStringExtra("myPath"));
    }

    @Test
    public void withoutWritePermissionAsksForItAndDownloadsNothing() throws Exception {
        serve("song7232.mp3");
        // With WRITE_EXTERNAL_STORAGE denied, the tap must request it with code 300 instead of
        // downloading.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(0).actionButton.performClick();
        assertEquals(300, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStartedService());
    }

    @Test
    public void tappingAnotherRowDuringADownloadRecordsEachFileUnderItsOwnName() throws Exception {
        String[] names = {"song7232.mp3", "song7231.mp3"};
        byte[][] bytes = {serve(names[0]), serve(names[1])};
        RecycleAdapter.SongViewHolder first = row(0), second = row(1);
        // The second tap comes while the first download is still pending, and each file must still
        // be recorded under its own name.
        first.actionButton.performClick();
        second.actionButton.performClick();
        UserBeanDao dao = new UserBeanDao(app);
        // Waits for both records; Downloader's single thread runs the two downloads one after the
        // other.
        waitUntil(() -> dao.getUserByName(names[0]) != null && dao.getUserByName(names[1]) != null);
        for (int i = 0; i < 2; i++) {
            Uri uri = Uri.parse(dao.getUserByName(names[i]).getUriName());
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(bytes[i], in.readAllBytes());
            }
        }
    }

    @Test
    public void missingFileOnServerClosesTheDialogSaysSoAndStoresNoRecord() throws Exception {
        // Only song7231 is served, so row 0's file song7232 gets an error status from the server.
        serve("song7231.mp3");
        row(0).actionButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil(() -> !dialog.isShowing());
        assertEquals(app.getString(R.string.downloadFailed), ShadowToast.getTextOfLatestToast());
        // A later download on row 1 still succeeds after the failure.
        download(1, "song7231.mp3");
        // No record exists for the failed name, and exactly one PlayService start happened, the
        // one from row 1.
        assertNull(new UserBeanDao(app).getUserByName("song7232.mp3"));
        assertNotNull(nextStartedService());
        assertNull(nextStartedService());
    }

    @Test
    public void playServicePlaysAFilePathAndReplacesWhatIsPlaying() {
        // Both are plain file paths, so the service takes its setDataSource(String) branch.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/b.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(created));
        PlayService service = Robolectric.buildService(PlayService.class,
                new Intent().putExtra("myPath", "/music/a.mp3")).create().startCommand(0, 1).get();
        MediaPlayer first = player.get();
        assertTrue(first.isPlaying());
        // Calling onStartCommand directly on the same instance models a second start while a.mp3
        // plays.
        service.onStartCommand(new Intent().putExtra("myPath", "/music/b.mp3"), 0, 2);
        // END is the shadow state after release, so the first player was released before the
        // second one was built.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(player.get().isPlaying());
        service.onDestroy();
        // onDestroy releases the current player as well.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.get()).getState());
    }
}
