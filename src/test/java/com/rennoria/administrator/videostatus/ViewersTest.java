/*
 * Drives each viewer with the intent a real row tap produced. It covers the status image viewer's
 * timing and its skip and reverse buttons, and downloads copied into the downloads folder with a
 * toast and a media-scan broadcast. It also covers shares sent through a chooser whose stream must
 * be readable, and the video player's story lengths taken from ShadowMediaPlayer. Finally, it
 * checks that the two saved-file viewers play once and close, and that back closes a viewer.
 * Timing checks fall just before and just after each story's end, using elapse on the paused
 * clock.
 */
package com.rennoria.administrator.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class ViewersTest extends AppTest {

    @Test
    public void imageViewerStepsThroughTheImagesAndCloses() throws Exception {
        write(statuses(), "a.jpg");
        write(statuses(), "b.jpg");
        write(statuses(), "c.jpg");
        MainActivity main = start();
        // Opening at row 1 starts counter at 1, with the first segment already shown as full.
        ImageViewActiviyt viewer = open(ImageViewActiviyt.class, tap(main, list(main, 0), 1)).get();

        StoriesProgressView stories = viewer.findViewById(R.id.stories);
        // One segment per image in the folder, whichever row was tapped.
        assertEquals(3, stories.getChildCount());
        assertEquals(1, viewer.counter);
        ProgressBar first = (ProgressBar) stories.getChildAt(0);
        assertEquals(first.getMax(), first.getProgress());
        // Each image lasts about 3000 ms: at 2900 ms the viewer is still on image 1, and by 3100
        // ms it is on 2.
        elapse(2900);
        assertEquals(1, viewer.counter);
        elapse(200);
        assertEquals(2, viewer.counter);

        viewer.findViewById(R.id.reverse).performClick();
        assertEquals(1, viewer.counter);
        // Two more reverses from 1 reach 0 and stay there, since the first story has none before
        // it.
        viewer.findViewById(R.id.reverse).performClick();
        viewer.findViewById(R.id.reverse).performClick();
        assertEquals(0, viewer.counter);
        // Two skips from 0 reach the last image, 2; one further skip completes the stories and
        // finishes the viewer.
        viewer.findViewById(R.id.skip).performClick();
        viewer.findViewById(R.id.skip).performClick();
        assertEquals(2, viewer.counter);
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.skip).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void imageDownloadCopiesTheShownImage() throws Exception {
        write(statuses(), "a.jpg");
        write(statuses(), "b.jpg");
        MainActivity main = start();
        // Names are read first because the order of the folder decides which file row 0 is.
        List<String> rows = names(list(main, 0));
        ImageViewActiviyt viewer = open(ImageViewActiviyt.class, tap(main, list(main, 0), 0)).get();

        viewer.findViewById(R.id.fab_download).performClick();
        // assertDownloaded checks the copy's bytes, the toast and the last broadcast.
        assertDownloaded(rows.get(0), "Image Successfully Downloaded");
        // Again, now that the downloads folder is there.
        viewer.findViewById(R.id.skip).performClick();
        viewer.findViewById(R.id.fab_download).performClick();
        assertDownloaded(rows.get(1), "Image Successfully Downloaded");
        // The status is gone by the time it is downloaded.
        new File(statuses(), rows.get(1)).delete();
        viewer.findViewById(R.id.fab_download).performClick();
        // With the source gone, the viewer must show the failure toast instead.
        assertEquals("Image Download Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageShareSendsTheShownImage() throws Exception {
        write(statuses(), "a.jpg");
        write(statuses(), "b.jpg");
        MainActivity main = start();
        // The name of row 1, so the shared file must be the image that was opened, not the first
        // one.
        String row = names(list(main, 0)).get(1);
        ImageViewActiviyt viewer = open(ImageViewActiviyt.class, tap(main, list(main, 0), 1)).get();

        assertShared(viewer, new File(statuses(), row), "image/*");
    }

    @Test
    public void videoPlayerPlaysEachVideoForItsLength() throws Exception {
        write(statuses(), "a.mp4");
        write(statuses(), "b.mp4");
        write(statuses(), "c.mp4");
        write(statuses(), "d.mp4");
        MainActivity main = start();
        List<String> rows = names(list(main, 1));
        // d.mp4 gets no length, so the host cannot play it. Lengths are registered before the
        // player opens, because they are looked up when the player sets each source.
        video(new File(statuses(), rows.get(0)), 2000);
        video(new File(statuses(), rows.get(1)), 6000);
        video(new File(statuses(), rows.get(2)), 3000);
        VideoViewActivity player = open(VideoViewActivity.class, tap(main, list(main, 1), 0)).get();

        assertEquals(4, ((StoriesProgressView) player.findViewById(R.id.stories)).getChildCount());
        assertPlaying(player, rows.get(0));
        // The first video lasts 2000 ms, so it is still shown at 1900 ms and the second is shown
        // by 2100 ms; each story takes its video's length.
        elapse(1900);
        assertPlaying(player, rows.get(0));
        elapse(200);
        assertPlaying(player, rows.get(1));
        elapse(5700);
        assertPlaying(player, rows.get(1));
        // Skip moves on before the 6000 ms video ends, which would be at 8000 ms from the open.
        player.findViewById(R.id.skip).performClick();
        assertPlaying(player, rows.get(2));
        // The host cannot play the last one: its story passes at once.
        player.findViewById(R.id.skip).performClick();
        assertPlaying(player, rows.get(3));
        // One 15 ms frame lets the last story pass, and as d.mp4 is last, the player finishes.
        elapse(15);
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoDownloadCopiesTheShownVideo() throws Exception {
        video(write(statuses(), "a.mp4"), 2000);
        MainActivity main = start();
        VideoViewActivity player = open(VideoViewActivity.class, tap(main, list(main, 1), 0)).get();

        player.findViewById(R.id.fab_download).performClick();
        assertDownloaded("a.mp4", "Video Successfully Downloaded");
        // Removing the source makes the second download fail.
        new File(statuses(), "a.mp4").delete();
        player.findViewById(R.id.fab_download).performClick();
        assertEquals("Video Download Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoShareSendsTheShownVideo() throws Exception {
        File file = write(statuses(), "a.mp4");
        video(file, 2000);
        MainActivity main = start();
        VideoViewActivity player = open(VideoViewActivity.class, tap(main, list(main, 1), 0)).get();

        assertShared(player, file, "video/*");
    }

    @Test
    public void savedImageViewerShowsOneImageAndShares() throws Exception {
        File file = write(downloads(), "d.jpg");
        MainActivity main = start();
        ActivityController<ViewSavedImagesActivity> controller = open(ViewSavedImagesActivity.class, tap(main, list(main, 2), 0));
        ViewSavedImagesActivity viewer = controller.get();

        assertEquals(1, ((StoriesProgressView) viewer.findViewById(R.id.stories)).getChildCount());
        assertShared(viewer, file, "image/*");
        // Pausing and resuming must not stop the story: the viewer is open at 2900 ms and closed
        // by 3100 ms.
        controller.pause().resume();
        elapse(2900);
        assertFalse(viewer.isFinishing());
        elapse(200);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void savedVideoPlayerPlaysItOnceAndShares() throws Exception {
        File file = write(downloads(), "e.mp4");
        video(file, 4000);
        MainActivity main = start();
        ActivityController<ViewSaveVideoActivity> controller = open(ViewSaveVideoActivity.class, tap(main, list(main, 2), 0));
        ViewSaveVideoActivity player = controller.get();

        assertEquals(1, ((StoriesProgressView) player.findViewById(R.id.stories)).getChildCount());
        // The VideoView must have been given the same Uri string that the tap put under
        // "extra_item".
        assertEquals(Uri.fromFile(file).toString(), shadowOf((VideoView) player.findViewById(R.id.image)).getVideoPath());
        assertShared(player, file, "video/*");
        controller.pause().resume();
        // The video lasts 4000 ms: the player is still open at 3900 ms and closed by 4100 ms.
        elapse(3900);
        assertFalse(player.isFinishing());
        elapse(200);
        assertTrue(player.isFinishing());
    }

    @Test
    public void savedVideoThatCannotBePlayedCloses() throws Exception {
        // No length is registered, so the host cannot play this file.
        write(downloads(), "f.mp4");
        MainActivity main = start();
        ViewSaveVideoActivity player = open(ViewSaveVideoActivity.class, tap(main, list(main, 2), 0)).get();

        elapse(15);
        assertTrue(player.isFinishing());
    }

    @Test
    public void backClosesTheViewerWhenNoAdIsLoaded() throws Exception {
        write(downloads(), "d.jpg");
        write(downloads(), "f.jpg");
        MainActivity main = start();
        RecyclerView saved = list(main, 2);
        ActivityController<ViewSavedImagesActivity> closed = open(ViewSavedImagesActivity.class, tap(main, saved, 0));

        // InterstitialAd.isLoaded always returns false here, so back must finish the viewer with
        // no ad shown.
        closed.get().onBackPressed();
        assertTrue(closed.get().isFinishing());
        // The next image opens before the closed viewer is destroyed.
        ViewSavedImagesActivity next = open(ViewSavedImagesActivity.class, tap(main, saved, 1)).get();
        // Destroying the first viewer after the second one is built must leave the second one's
        // segments and sharing working.
        closed.destroy();
        assertEquals(1, ((StoriesProgressView) next.findViewById(R.id.stories)).getChildCount());
        assertShared(next, new File(downloads(), names(saved).get(1)), "image/*");
    }

    private static void assertPlaying(VideoViewActivity player, String name) {
        VideoView video = player.findViewById(R.id.image);
        // The player must have set the file's Uri string as its video source.
        assertEquals(Uri.fromFile(new File(statuses(), name)).toString(), shadowOf(video).getVideoPath());
    }

    private static void assertDownloaded(String name, String toast) throws Exception {
        File copy = new File(downloads(), name);
        assertTrue(copy.exists());
        // write puts each file's name in its content, so a copy of the wrong file fails here.
        assertEquals(new String(Files.readAllBytes(new File(statuses(), name).toPath())), new String(Files.readAllBytes(copy.toPath())));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be a media scan request for the new copy.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    /** The receiving app can read the shared file through the stream's Uri. */
    private static void assertShared(Activity viewer, File file, String type) throws Exception {
        viewer.findViewById(R.id.fab_share).performClick();
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // Reading through the content resolver shows that the receiving app could open the stream
        // Uri, whether it is a file or a provider Uri.
        try (InputStream in = viewer.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            assertEquals(new String(Files.readAllBytes(file.toPath())), new Scanner(in).useDelimiter("\\A").next());
        }
        // Some text must go with the share, though its wording is not checked.
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
