/*
 * Callbacks the list makes, each passing a Context, when a row's play icon is tapped and when a
 * sound becomes a default.
 */
package com.talredex;

import android.content.Context;

/**
 * Told of the user's actions on the list: a play click, and a sound set as a default.
 */
public interface ActionHandler {
    void onPlayClick(Context context);

    void onSoundSet(Context context);
}
