/*
 * Base for the list tests. Before each test it serves a fresh temporary folder through
 * StartApp.setUpHost, launches MainActivity and drains the main looper so the RecyclerView has
 * laid out its rows. After each test it closes the server. Helpers put files on the server and
 * fetch a bound row. Others drive a play-icon download until it is recorded and pump the looper
 * until a condition holds.
 */
package com.talredex;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.talredex.bean.UserBeanDao;
import com.ttringtone2020.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.RingtoneFileServer;

/** Starts MainActivity with the stand-ins set up as StartApp does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ListTestBase {
    protected Application app;
    protected File served;
    protected RingtoneFileServer server;
    protected MainActivity activity;
    protected RecyclerView list;

    @Before
    public void launch() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // A new temp folder per test, so files served in one test never show up in another.
        served = Files.createTempDirectory("served").toFile();
        server = StartApp.setUpHost(served);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs posted work, such as the fragment commit and first layout, before the list
        // is looked up.
        shadowOf(getMainLooper()).idle();
        list = activity.findViewById(R.id.recycler_view);
    }

    @After
    public void stopServer() {
        server.close();
    }

    protected byte[] serve(String fileName) throws IOException {
        // The content comes from the name, so serving song70.mp3 yields the bytes of "bytes of
        // song70.mp3" and tests compare what arrived against this return.
        byte[] bytes = ("bytes of " + fileName).getBytes();
        Files.write(new File(served, fileName).toPath(), bytes);
        return bytes;
    }

    protected RecycleAdapter.SongViewHolder row(int position) {
        // Scrolling and then idling binds the row; findViewHolderForAdapterPosition gives null for
        // a position that isn't laid out.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return (RecycleAdapter.SongViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Clicks the row's play icon and waits until its download is recorded; answers the URI. */
    protected Uri download(int position, String fileName) throws InterruptedException {
        row(position).actionButton.performClick();
        UserBeanDao dao = new UserBeanDao(app);
        // Waits for the app to record the file name in UserBeanDao, failing with "timed out" if it
        // never does.
        waitUntil(() -> dao.getUserByName(fileName) != null);
        return Uri.parse(dao.getUserByName(fileName).getUriName());
    }

    /** Runs the main looper, its clock with it, until done holds, for up to ten seconds. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms of real time so background threads progress, then advances the
        // looper 10 ms so posted callbacks run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked once more after the loop, so a condition that turns true in the last round still
        // passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected Intent nextStartedService() {
        // Each call consumes one started-service intent, so tests use it to skip or count starts;
        // it returns null when none are left.
        return shadowOf(app).getNextStartedService();
    }
}
