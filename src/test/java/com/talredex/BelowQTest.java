/*
 * Robolectric tests of the pre-Q path, run with Build.VERSION.SDK_INT forced to 28 for each test.
 * Tapping a row's play icon either starts PlayService on the file already in the app's external
 * Music folder or first downloads it there through FileDownloader. FileDownloader's service is
 * bound in-process before each test. A local socket server that cuts the body short checks the
 * failure path. The ringtone and alarm icons are checked to insert the file into the media
 * provider and set the defaults.
 */
package com.talredex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ttringtone2020.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/** Below Q: files in the app's Music folder, downloaded with FileDownloader, played and set. */
public class BelowQTest extends ListTestBase {

    @Rule
    public final ExternalResource belowQ = new ExternalResource() {
        @Override
        protected void before() {
            // The app reads this static field at run time, so it takes its below-Q branches for
            // the whole test.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        }

        @Override
        protected void after() {
            // Set back to 35 so later tests in the same JVM don't run with 28.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    };

    private File musicFile(String fileName) {
        // Resolves under getExternalFilesDir(DIRECTORY_MUSIC), the folder these tests expect the
        // app to read from and download into below Q.
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), fileName);
    }

    /** The path the app last asked PlayService to play, skipping other started services. */
    private String playedPath() {
        String path = null;
        // Later PlayService starts overwrite earlier ones; the result is null when PlayService was
        // never started.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent().getClassName().equals(PlayService.class.getName())) {
                path = started.getStringExtra("myPath");
            }
        }
        return path;
    }

    /** Binds FileDownloader's own service in-process, as Android would. */
    @Before
    public void bindDownloadService() {
        Class<FileDownloadService.SeparateProcessService> cls = FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(app, cls);
        // Robolectric creates the service here rather than the system, so its binder is registered
        // for this exact intent and component, and the app's bind to it receives that binder.
        FileDownloadService service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, cls), service.onBind(intent));
        // Sharing this process, the new service took over the app side's message flow.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @Test
    public void presentFilePlaysByPath() throws Exception {
        File file = musicFile("song7232.mp3");
        file.getParentFile().mkdirs();
        // Three bytes are enough: the test only checks that an existing file is played by absolute
        // path with no download.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        row(0).actionButton.performClick();
        assertEquals(file.getAbsolutePath(), playedPath());
    }

    @Test
    public void absentFileDownloadsIntoMusicFolderThenPlays() throws Exception {
        // serve writes "bytes of song7232.mp3" into the served folder, which the downloaded file
        // must match byte for byte.
        byte[] bytes = serve("song7232.mp3");
        File file = musicFile("song7232.mp3");
        row(0).actionButton.performClick();
        // The download runs off the main thread, so waitUntil pumps the looper until PlayService
        // has been started.
        waitUntil(() -> playedPath() != null);
        assertEquals(file.getAbsolutePath(), playedPath());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // The progress dialog shown during the download must be dismissed once it finishes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void connectionLostMidDownloadClosesTheDialogAndSaysSo() throws Exception {
        // Announces 1000 bytes, sends 10, then closes the connection.
        ServerSocket cutOff = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        // Port 0 picks a free loopback port; this thread answers every connection until close()
        // makes accept throw, which ends it.
        new Thread(() -> {
            while (true) {
                try (Socket socket = cutOff.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads request lines up to the blank line that ends the headers before
                    // answering.
                    while (!request.readLine().isEmpty()) {
                    }
                    // Declaring 1000 bytes and sending 10 makes the client hit an early end of
                    // stream when the socket closes.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
                } catch (IOException closed) {
                    return;
                }
            }
        }).start();
        // Replaces the download base URL that setUpHost stored, pointing the app at this server
        // instead.
        app.getSharedPreferences("tiktok", Context.MODE_PRIVATE).edit()
                .putString("downloadUrl", "http://127.0.0.1:" + cutOff.getLocalPort() + "/").commit();
        try {
            row(0).actionButton.performClick();
            // Requires a dialog to have appeared and then been dismissed; if none ever shows, the
            // wait times out.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Closing in finally stops the server thread even when the wait fails.
            cutOff.close();
        }
        // A cut-off download must toast downloadFailed and never start playback.
        assertEquals(app.getString(R.string.downloadFailed), ShadowToast.getTextOfLatestToast());
        assertNull(playedPath());
    }

    @Test
    public void ringtoneAndAlarmIconsInsertTheFileAndSetTheDefaults() throws Exception {
        // Before the file exists, the ringtone icon only toasts downloadFirst and leaves the
        // default unset.
        row(0).ringtoneButton.performClick();
        assertEquals(app.getString(R.string.downloadFirst), ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        File file = musicFile("song7232.mp3");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM};
        // Pass 0 pairs the ringtone icon with IS_RINGTONE and TYPE_RINGTONE, and pass 1 pairs the
        // alarm icon with IS_ALARM and TYPE_ALARM.
        for (int i = 0; i < 2; i++) {
            (i == 0 ? row(0).ringtoneButton : row(0).alarmButton).performClick();
            Uri set = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
            // The default URI must point at a media row whose DATA column is the file's absolute
            // path and whose matching flag is 1.
            try (Cursor row = app.getContentResolver().query(set,
                    new String[]{MediaStore.MediaColumns.DATA, flags[i]}, null, null, null)) {
                row.moveToFirst();
                assertEquals(file.getAbsolutePath(), row.getString(0));
                assertEquals(1, row.getInt(1));
            }
        }
        // Only the latest toast is readable, so after both passes it must be alarmSet.
        assertEquals(app.getString(R.string.alarmSet), ShadowToast.getTextOfLatestToast());
    }
}
