/*
 * Runnable entry point and shared setup for the Robolectric tests. setUpHost registers the media
 * provider under authority media and starts a RingtoneFileServer over a folder. It stores the
 * server's url as downloadUrl in the app's preferences and grants WRITE_EXTERNAL_STORAGE. The
 * start test serves three sample files, launches MainActivity, prints the rows on screen and then
 * the last row after scrolling.
 */
package com.talredex;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ttringtone2020.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubs.MediaProviderStub;
import stubs.RingtoneFileServer;

/**
 * Starts the app in its host, Robolectric: sets up the stand-ins as a device would have them,
 * launches MainActivity and prints what the list shows. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Registers the media provider, serves folder's files on this machine, points the download
     * setting at them and grants write permission, as a user would.
     */
    static RingtoneFileServer setUpHost(File folder) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under authority media so MediaStore URIs, such as the audio collection,
        // resolve to this provider.
        Robolectric.setupContentProvider(MediaProviderStub.class, "media");
        RingtoneFileServer server = new RingtoneFileServer(folder);
        // commit writes synchronously, so the value is in place before the activity reads it.
        app.getSharedPreferences("tiktok", Context.MODE_PRIVATE).edit()
                .putString("downloadUrl", server.url()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** The name of the drawable resource an ImageView shows. */
    static String icon(ImageView view) {
        // getCreatedFromResId gives the id the drawable was inflated from, which becomes its entry
        // name, such as download_outline.
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    static String describe(RecyclerView.ViewHolder row) {
        // Builds "position: top | bottom | icon", reading each part by view id so any bound holder
        // works.
        return row.getAbsoluteAdapterPosition() + ": "
                + ((TextView) row.itemView.findViewById(R.id.textTop)).getText() + " | "
                + ((TextView) row.itemView.findViewById(R.id.textBottom)).getText() + " | "
                + icon(row.itemView.findViewById(R.id.play));
    }

    @Test
    public void start() throws IOException {
        File folder = Files.createTempDirectory("ringtones").toFile();
        for (String name : new String[]{"song7232.mp3", "song7231.mp3", "song70.mp3"}) {
            Files.write(new File(folder, name).toPath(), ("bytes of " + name).getBytes());
        }
        // try-with-resources closes the server even if the launch throws.
        try (RingtoneFileServer server = setUpHost(folder)) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            int count = list.getAdapter().getItemCount();
            System.out.println("Rows: " + count + " (files served from " + server.url() + ")");
            // getChildCount covers only rows laid out on screen, not every adapter item.
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println(describe(list.getChildViewHolder(list.getChildAt(i))));
            }
            // Scrolling and then idling binds the last row, so findViewHolderForAdapterPosition
            // can return it.
            list.scrollToPosition(count - 1);
            shadowOf(getMainLooper()).idle();
            System.out.println("After scrolling to the end:");
            System.out.println(describe(list.findViewHolderForAdapterPosition(count - 1)));
        }
    }
}
