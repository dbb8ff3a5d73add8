/*
 * Hosts a MyListFragment2 in the window's content area and exposes one static ActionHandler shared
 * by every caller. That handler only writes info lines under this class's simple name.
 * SetSoundTest counts those lines to see how many sounds were set.
 */
package com.talredex;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: shows the ringtone list full screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The tag is the simple name "MainActivity", which SetSoundTest filters log lines by.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /** Logs each event the list reports. */
    public static ActionHandler actionHandler = new ActionHandler() {
        @Override
        public void onPlayClick(Context context) {
            Log.i(TAG, "play clicked");
        }

        @Override
        public void onSoundSet(Context context) {
            // SetSoundTest counts lines with exactly this text, so changing the message or the tag
            // breaks its counts.
            Log.i(TAG, "sound set");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // No setContentView is called, so the fragment's view fills the whole content area.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MyListFragment2())
                    .commit();
        }
    }
}
