package com.talredex;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Plays the file path or content:// URI given in the extra "myPath"; a new start replaces what
 * is playing.
 */
public class PlayService extends Service {
    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra leaves current playback as it is.
        String path = intent == null ? null : intent.getStringExtra("myPath");
        if (path != null) {
            // Releasing first is what ends a.mp3's player when b.mp3 starts, as PlayDownloadTest
            // checks through the END state.
            release();
            player = new MediaPlayer();
            try {
                if (path.startsWith("content://")) {
                    player.setDataSource(this, Uri.parse(path));
                } else {
                    player.setDataSource(path);
                }
                player.prepare();
                player.start();
            } catch (IOException e) {
                Log.e(PlayService.class.getSimpleName(), "cannot play " + path, e);
                release();
            }
        }
        // Not sticky, so the system doesn't recreate the service with a null intent after the
        // process dies.
        return START_NOT_STICKY;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
