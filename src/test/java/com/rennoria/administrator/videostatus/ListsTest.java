/*
 * Checks the main screen and its three lists. It covers the tab titles and page classes, which
 * files each folder shows and how dates are formatted, and which viewer and extra each row's tap
 * starts. It also checks that a pull re-reads the folders, that missing or unlistable folders give
 * empty lists, and the thumbnail scaling. Files are written before start so that the fragments
 * find them when first built. pullDown reaches the refresh listener by reflection and calls it
 * directly, without a gesture.
 */
package com.rennoria.administrator.videostatus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ListsTest extends AppTest {

    @Test
    public void startShowsThreeTabsWithTheirFragments() {
        MainActivity main = start();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());
        assertEquals("Saved", tabs.getTabAt(2).getText());
        assertEquals(ImagesFragment.class, page(main, 0).getClass());
        assertEquals(VideosFragment.class, page(main, 1).getClass());
        assertEquals(RecentlyDownloadFragment.class, page(main, 2).getClass());
    }

    @Test
    public void eachListShowsItsFilesWithNameAndDate() throws Exception {
        File jpg = write(statuses(), "a.jpg");
        // The date is fixed, and the expected text is formatted with the same pattern, so the
        // check holds in any default time zone.
        jpg.setLastModified(1577934245000L);
        write(statuses(), "b.mp4");
        // A .txt file in statuses shows in neither tab: Images takes only a.jpg and Videos only
        // b.mp4.
        write(statuses(), "c.txt");
        write(downloads(), "d.jpg");
        write(downloads(), "e.mp4");
        // The saved list takes every file in downloads, whatever its extension, including one with
        // none.
        write(downloads(), "notes");
        MainActivity main = start();

        RecyclerView images = list(main, 0);
        assertEquals(Collections.singletonList("a.jpg"), names(images));
        String date = ((TextView) images.getChildAt(0).findViewById(R.id.date)).getText().toString();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(1577934245000L), date);
        assertEquals(Collections.singletonList("b.mp4"), names(list(main, 1)));
        // Compared as sets because the order of the saved list is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("d.jpg", "e.mp4", "notes")), new HashSet<>(names(list(main, 2))));
    }

    @Test
    public void tappingARowStartsItsViewer() throws Exception {
        write(statuses(), "a.jpg");
        write(statuses(), "b.jpg");
        write(statuses(), "c.mp4");
        File savedImage = write(downloads(), "d.jpg");
        File savedVideo = write(downloads(), "e.mp4");
        MainActivity main = start();

        // Tapping row index 1 must send position "1".
        Intent image = tap(main, list(main, 0), 1);
        assertEquals(ImageViewActiviyt.class.getName(), image.getComponent().getClassName());
        assertEquals("1", image.getStringExtra("position"));
        Intent video = tap(main, list(main, 1), 0);
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("0", video.getStringExtra("extra_item"));

        RecyclerView saved = list(main, 2);
        // The saved order is not known beforehand, so the video's row is found by name and the
        // image is the other of the two rows, 1 - videoRow.
        int videoRow = names(saved).indexOf("e.mp4");
        Intent savedVideoIntent = tap(main, saved, videoRow);
        assertEquals(ViewSaveVideoActivity.class.getName(), savedVideoIntent.getComponent().getClassName());
        // A saved row sends the file's full Uri string, not an index.
        assertEquals(Uri.fromFile(savedVideo).toString(), savedVideoIntent.getStringExtra("extra_item"));
        Intent savedImageIntent = tap(main, saved, 1 - videoRow);
        assertEquals(ViewSavedImagesActivity.class.getName(), savedImageIntent.getComponent().getClassName());
        assertEquals(Uri.fromFile(savedImage).toString(), savedImageIntent.getStringExtra("jdoe"));
    }

    @Test
    public void pullingDownShowsNewFiles() throws Exception {
        write(statuses(), "a.jpg");
        MainActivity main = start();
        // Right to left, so that no page's view is made again between this look and its pull.
        assertEquals(0, names(list(main, 2)).size());
        assertEquals(0, names(list(main, 1)).size());
        assertEquals(1, names(list(main, 0)).size());

        // These files show only after a pull, since each list was read when its fragment was
        // built.
        write(statuses(), "b.jpg");
        write(statuses(), "c.mp4");
        write(downloads(), "d.jpg");
        // A pull reloads the whole folder, so the list holds a.jpg together with the new b.jpg.
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.jpg")), new HashSet<>(pullDown(list(main, 0))));
        assertEquals(Collections.singletonList("c.mp4"), pullDown(list(main, 1)));
        assertEquals(Collections.singletonList("d.jpg"), pullDown(list(main, 2)));
    }

    @Test
    public void missingOrUnlistableFoldersGiveEmptyLists() throws Exception {
        // Nothing is written, so neither folder exists at start.
        MainActivity main = start();
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(0, list(main, tab).getAdapter().getItemCount());
        }
        // Files where the folders should be: they exist, but listFiles gives null.
        write(statuses().getParentFile(), statuses().getName());
        write(downloads().getParentFile(), downloads().getName());
        for (int tab = 0; tab < 3; tab++) {
            // After the pull, the lists must still be empty when listFiles gives null.
            assertEquals(0, pullDown(list(main, tab)).size());
        }
    }

    @Test
    public void thumbnailsFitTheLongerSideAndKeepTheShape() {
        // With both bounds 800, a 2000x1000 bitmap scales by 800/2000 = 0.4 to 800x400, and a
        // 1000x2000 one to 400x800.
        BitmapTransform transform = new BitmapTransform(800, 800);
        Bitmap wide = transform.transform(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888));
        assertEquals(800, wide.getWidth());
        assertEquals(400, wide.getHeight());
        Bitmap tall = transform.transform(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888));
        assertEquals(400, tall.getWidth());
        assertEquals(800, tall.getHeight());
    }

    /**
     * Pulls a list down, running the refresh listener that its fragment gave the SwipeRefreshLayout
     * (the spinner's own animation does not run here), and returns the names it then shows.
     */
    private static List<String> pullDown(RecyclerView list) throws Exception {
        // mListener is SwipeRefreshLayout's private field set by setOnRefreshListener, and the
        // list's parent must be that layout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        // idle lets the changed adapter lay out its new rows before names reads the children.
        idle();
        return names(list);
    }
}
