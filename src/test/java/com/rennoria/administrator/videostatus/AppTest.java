/*
 * Base for the Robolectric tests of the app. It writes small files into the statuses and downloads
 * folders under the host's external storage, each holding "bytes of" followed by its name. It can
 * register a video length with ShadowMediaPlayer. It drives the app by selecting tabs, tapping
 * rows and stepping the paused main-looper clock. A test calls start, then page, list or tap, and
 * passes the intent a tap returns to open. Viewers opened that way are destroyed after the test.
 */
package com.rennoria.administrator.videostatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Status files under the host's external storage, and the app driven from its start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every controller made by open is kept here, so destroyViewers can tear down any viewer a
     * test left running.
     */
    private final List<ActivityController<?>> viewers = new ArrayList<>();

    static File statuses() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    static File downloads() {
        return new File(Environment.getExternalStorageDirectory(), "Status Downloader");
    }

    /**
     * mkdirs makes a missing folder first. Each file's content includes its name, so a copy of
     * a.jpg can be told apart from a copy of b.jpg.
     */
    static File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("bytes of " + name).getBytes("UTF-8"));
        }
        return file;
    }

    /** Makes the host's MediaPlayer know a video of that length. */
    static void video(File file, int durationMs) {
        // The key is built from the file's Uri, so it matches only a player given that same Uri.
        // The second MediaInfo argument is the preparation delay, and 0 makes preparation finish
        // at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Frames come only as the test moves the clock, so no story runs on by itself. FileProvider
     * keeps the folders it shares from in a static map, and each test has a new storage folder.
     */
    @Before
    public void holdFrames() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Without this, a FileProvider set up in an earlier test would keep that test's storage
        // path and could not map this test's files.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Lets the screen lay out. */
    static void idle() {
        // At 15 ms per step, 50 ms gives three full frames and one of 5 ms.
        elapse(50);
    }

    /** Lets ms go by, a frame every 15 ms. */
    static void elapse(long ms) {
        // elapse(40) runs steps of 15, 15 and 10 ms, so no frame is ever skipped over.
        for (long step; ms > 0; ms -= step) {
            step = Math.min(15, ms);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    static MainActivity start() {
        // setup runs the activity through create, start, resume and becoming visible before the
        // layout pass in idle.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Selects a tab and returns the page that it shows. */
    static Fragment page(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // FragmentPagerAdapter gives the user-visible hint only to its primary item, so this
            // picks out the page of the selected tab, not the neighbours it keeps alive.
            if (fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    static RecyclerView list(MainActivity main, int tab) {
        // The page's view must already exist, which page ensures by selecting the tab and idling.
        return page(main, tab).getView().findViewById(R.id.RecyclerView);
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so rows off screen or not yet laid out are left out;
        // the tests use few files.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** Opens a viewer with the intent that a row's tap started; it is destroyed after the test. */
    <T extends Activity> ActivityController<T> open(Class<T> viewer, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(viewer, intent).setup();
        viewers.add(controller);
        return controller;
    }

    @After
    public void destroyViewers() {
        for (ActivityController<?> controller : viewers) {
            // A controller the test already destroyed itself is skipped.
            if (!controller.get().isDestroyed()) controller.destroy();
        }
    }

    /** Taps a row and returns the intent it starts. */
    static Intent tap(MainActivity main, RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        // getNextStartedActivity takes the oldest recorded start from a queue and gives null when
        // there is none, so each tap's intent must be taken before the next tap.
        return shadowOf(main).getNextStartedActivity();
    }
}
