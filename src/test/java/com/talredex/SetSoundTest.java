/*
 * Robolectric tests for making a downloaded file the default ringtone or alarm on Q and up. For a
 * downloaded row, the matching RingtoneManager default becomes its content URI. The app toasts and
 * logs one "sound set" report through MainActivity's handler. A row never downloaded, or whose
 * media row was deleted, only toasts downloadFirst. Without the write-settings app op, the app
 * opens the system settings screen and sets nothing.
 */
package com.talredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.ttringtone2020.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Q and up: a downloaded row becomes the default ringtone or alarm. */
public class SetSoundTest extends ListTestBase {

    private static int soundSetReports() {
        // Counts log lines under tag MainActivity whose message is exactly "sound set", the text
        // MainActivity.actionHandler writes.
        return (int) ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.equals("sound set")).count();
    }

    @Test
    public void ringtoneAndAlarmIconsSetTheDefaults() throws Exception {
        serve("song7232.mp3");
        Uri uri = download(0, "song7232.mp3");
        row(0).ringtoneButton.performClick();
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(app.getString(R.string.ringtoneSet), ShadowToast.getTextOfLatestToast());
        assertEquals(1, soundSetReports());

        row(0).alarmButton.performClick();
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        assertEquals(app.getString(R.string.alarmSet), ShadowToast.getTextOfLatestToast());
        // Each successful set adds one report, so the count goes from 1 to 2.
        assertEquals(2, soundSetReports());
    }

    @Test
    public void rowNotDownloadedAsksToDownloadFirst() throws Exception {
        row(0).ringtoneButton.performClick();
        assertEquals(app.getString(R.string.downloadFirst), ShadowToast.getTextOfLatestToast());
        serve("song7231.mp3");
        Uri gone = download(1, "song7231.mp3");
        // Deleting the media row leaves a stale record, which the alarm icon must treat like a
        // file never downloaded.
        app.getContentResolver().delete(gone, null, null);
        // Reset so the assertion below reads a toast from this tap, not the first one.
        ShadowToast.reset();
        row(1).alarmButton.performClick();
        assertEquals(app.getString(R.string.downloadFirst), ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        assertEquals(0, soundSetReports());
    }

    @Test
    public void withoutWriteSettingsGrantOpensTheSystemScreen() throws Exception {
        serve("song7232.mp3");
        download(0, "song7232.mp3");
        // MODE_ERRORED for WRITE_SETTINGS denies the app the right to change system settings, so
        // each icon must send the user to grant it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        for (boolean alarm : new boolean[]{false, true}) {
            (alarm ? row(0).alarmButton : row(0).ringtoneButton).performClick();
            // Each tap must open ACTION_MANAGE_WRITE_SETTINGS for this app's package URI with
            // request code 1000.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.intent.getAction());
            assertEquals(Uri.parse("package:com.ttringtone2020"), started.intent.getData());
            assertEquals(1000, started.requestCode);
        }
        // Neither default is set and no report is logged while the grant is missing.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        assertEquals(0, soundSetReports());
    }
}
