/*
 * Plays WhatsApp status videos one after another in a story-style viewer and lets the user share
 * or copy the video on screen. onCreate reads the start index, rebuilds the parallel name and Uri
 * lists with getVideos, gives the progress bar one segment per video and starts both the bar and
 * the VideoView at that index. After that, the StoriesProgressView drives playback through onNext,
 * onPrev and onComplete, each of which moves counter and reloads the VideoView. counter is the
 * shared cursor that the share and download buttons also read, and isOpen records that a share
 * paused playback.
 */
package com.rennoria.administrator.videostatus;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

/**
 * Full-screen player that steps through every .mp4 in the WhatsApp .Statuses folder as a story
 * sequence, starting at the index passed in "extra_item". vNames and vImageUrls belong to this
 * player and are kept parallel: entry i in each describes the same file.
 */
public class VideoViewActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener {
    /**
     * Filled only by getVideos. The download button reads vNames.get(counter) for both the source
     * name and the name of the copy.
     */
    private ArrayList<String> vNames = new ArrayList<>();
    private ArrayList<Uri> vImageUrls = new ArrayList<>();

    private StoriesProgressView storiesProgressView;
    private VideoView videoView;
    private FloatingActionButton fab_share,fab_download;
    private InterstitialAd interstitialAd;
    private TextView txt_s,txt_d;

    Animation fab_open, fab_close, fab_rotated_clockwise,fab_rotated_anticlockwise;
    Boolean isOpen = false;

    /**
     * Index of the video on screen in both lists. onNext and onPrev move it, and both buttons read
     * it.
     */
    public int counter = 0;

    long pressTime = 1;
    long limit = 500;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        vImageUrls.removeAll(vImageUrls);


        fab_download = findViewById(R.id.fab_download);
        fab_share = findViewById(R.id.fab_share);
        // Loading starts before the player is set up. onBackPressed shows the ad only if loading
        // has finished by then.
        showinterstitialAd();

        // "extra_item" must be a decimal integer string, because parseInt throws on null or
        // non-numeric text. It indexes the list that getVideos rebuilds, so the sender must count
        // files in the same listFiles order with the same .mp4 filter.
        String s = getIntent().getStringExtra("extra_item");
        counter = Integer.parseInt(s);

        getVideos();

        // One segment per .mp4 found, so 5 videos give 5 segments. counter must be below this
        // count, or vImageUrls.get throws IndexOutOfBoundsException.
        int imgCount = vImageUrls.size();
        storiesProgressView = findViewById(R.id.stories);
        storiesProgressView.setStoriesCount(imgCount); // <- set stories

        // MediaPlayer.create is used only to read the clip length and is released at once. A
        // 30-second clip gives dur = 30000, so its segment fills in 30 seconds.
        MediaPlayer mp = MediaPlayer.create(VideoViewActivity.this, vImageUrls.get(counter));
        // A video that the device cannot play has no length, so its story passes at once.
        int dur = mp == null ? 0 : mp.getDuration();
        if (mp != null) mp.release();
        storiesProgressView.setStoryDuration(dur); // <- set a story duration
        storiesProgressView.setStoriesListener(VideoViewActivity.this); // <- set listener
        storiesProgressView.startStories(); // <- start progress
        storiesProgressView.startStories(counter); // <- start progress in xth story

        videoView = findViewById(R.id.image);
        videoView.setVideoPath(String.valueOf(vImageUrls.get(counter)));
        videoView.start();

        // bind reverse view
        View reverse = findViewById(R.id.reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storiesProgressView.reverse();
            }
        });
        // The skip view shares this listener. A press longer than limit pauses the bar and, by
        // consuming the release, keeps the click from firing.
        reverse.setOnTouchListener(onTouchListener);

        // bind skip view
        View skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storiesProgressView.skip();
            }
        });
        skip.setOnTouchListener(onTouchListener);


        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\uD83E\uDD2B \uD83E\uDD2B  इस एप्प का यू\u095B कर के आप आसानी से किसी का भी WhatsApp Status अपने मोबाइल में डाउनलोड कर सकते है\n" +
                        "अभी डाउनलोड करें \uD83D\uDC47\uD83D\uDC47\n http://play.google.com/store/apps/details?id=" + getPackageName());
                // FileProvider turns the file path into a content Uri under the authority
                // packageName + ".provider". It throws IllegalArgumentException for a file outside
                // the paths that provider serves.
                Uri uri = FileProvider.getUriForFile(VideoViewActivity.this, getPackageName() + ".provider", new File(vImageUrls.get(counter).getPath()));
                // Playback and progress pause before the chooser opens, and isOpen marks this so
                // onResume restarts both when the user returns.
                videoView.pause();
                storiesProgressView.pause();
                isOpen=true;
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("video/*");
                startActivity(Intent.createChooser(shareIntent, "Share image via..."));
            }
        });



        fab_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                final File destinationDir = new File(Environment.getExternalStorageDirectory() + "/Status Downloader");
                final File sourceDirectory = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
                // destinationDir and destinationFolder name the same "Status Downloader" folder.
                // sourceDirectory is the WhatsApp .Statuses folder.
                String destinationFolder = String.valueOf(new File(Environment.getExternalStorageDirectory() + "/Status Downloader"));
                // Both branches copy, request a media scan and show a toast the same way. This
                // branch first creates the folder through the parent of myPath.
                if(!destinationDir.exists())
                {
                    File myPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Status Downloader", "my_sketch_" + System.currentTimeMillis() + ".png");
                    myPath.getParentFile().mkdirs();

                    // The source and destination use the same name, so the copy keeps the file
                    // name and overwrites an earlier copy with that name.
                    boolean copied = copyFile(sourceDirectory, vNames.get(counter), destinationFolder);

                    // On KITKAT and later, a scan is requested for the single copied file. Older
                    // versions get a mounted broadcast for the whole folder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The scan request names the copied file.
                        Uri contentUri = Uri.fromFile(new File(destinationDir, vNames.get(counter)));
                        mediaScanIntent.setData(contentUri);
                        VideoViewActivity.this.sendBroadcast(mediaScanIntent);

                    } else {
                        VideoViewActivity.this.sendBroadcast(new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.parse(String.valueOf(destinationDir))));

                    }
                    // copyFile logs and swallows its own exceptions, and its result picks the toast.
                    Toast toast = Toast.makeText(VideoViewActivity.this, copied ? "Video Successfully Downloaded" : "Video Download Failed", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else if(destinationDir.exists())
                {


                    boolean copied = copyFile(sourceDirectory, vNames.get(counter),destinationFolder);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File(destinationDir, vNames.get(counter)));
                        mediaScanIntent.setData(contentUri);
                        VideoViewActivity.this.sendBroadcast(mediaScanIntent);

                    } else {
                        VideoViewActivity.this.sendBroadcast(new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.parse(String.valueOf(destinationDir))));

                    }
                    Toast toast = Toast.makeText(VideoViewActivity.this, copied ? "Video Successfully Downloaded" : "Video Download Failed", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
            }


        });




    }


    /**
     * Called back by StoriesProgressView to move forward. It advances counter, sets the new
     * segment's length from that clip (0 if MediaPlayer.create returns null) and loads the clip
     * into the VideoView.
     */
    @Override
    public void onNext() {
        counter = counter + 1;
        MediaPlayer mp = MediaPlayer.create(VideoViewActivity.this, vImageUrls.get(counter));
        int dur = mp == null ? 0 : mp.getDuration();
        if (mp != null) mp.release();
        storiesProgressView.setStoryDuration(dur); // <- set a story duration
        videoView.setVideoPath(String.valueOf(vImageUrls.get(counter)));
        videoView.start();

    }

    @Override
    public void onPrev() {
        // At index 0 nothing changes, so counter never goes negative. Otherwise it steps back one
        // and reloads length and clip as onNext does.
        if ((counter - 1) < 0) return;
        counter = counter - 1;
        MediaPlayer mp = MediaPlayer.create(VideoViewActivity.this, vImageUrls.get(counter));
        int dur = mp == null ? 0 : mp.getDuration();
        if (mp != null) mp.release();
        storiesProgressView.setStoryDuration(dur); // <- set a story duration
        videoView.setVideoPath(String.valueOf(vImageUrls.get(counter)));
        videoView.start();
    }


    /**
     * After clearing, it leaves through onBackPressed, so a loaded ad is shown before the activity
     * closes.
     */
    @Override
    public void onComplete() {

        // Empties the lists before leaving.
        vNames.removeAll(vNames);
        vImageUrls.removeAll(vImageUrls);
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        vNames.removeAll(vNames);
        vImageUrls.removeAll(vImageUrls);
        storiesProgressView.destroy();
        super.onDestroy();

    }

    /**
     * Tells a tap from a hold on the reverse and skip areas. ACTION_DOWN stores the time and
     * pauses the bar, returning false so the press still reaches click handling. ACTION_UP resumes
     * the bar and returns true only when the press lasted more than limit (500 ms). A 200 ms tap
     * gives false, so the click runs. An 800 ms hold gives true, which consumes the release, so no
     * skip or reverse happens.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                    return false;
                case MotionEvent.ACTION_UP:
                    long now = System.currentTimeMillis();
                    storiesProgressView.resume(); // <- resume progress
                    return limit < now - pressTime;
            }
            return false;
        }
    };

    /**
     * Clears both lists and refills them in listFiles order with each entry whose path ends in the
     * exact, case-sensitive suffix .mp4, so a .MP4 file is left out.
     */
    public void getVideos() {
        vNames.removeAll(vNames);      //clear list
        vImageUrls.removeAll(vImageUrls);      //clear list
        File targetDirector = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
        if (targetDirector.exists()) {
            File[] files = targetDirector.listFiles();
            for (int i = 0; i < files.length; i++) {
                // The path always contains the dot of ".Statuses", so lastIndexOf never returns -1
                // here. A file named foo yields ".Statuses/foo" and is rejected.
                String extension = files[i].getAbsolutePath().substring(files[i].getAbsolutePath().lastIndexOf("."));
                if (files.length > 0 && files[i].exists() && extension.equals(".mp4")) {
                    Uri path = Uri.fromFile(new File(files[i].toString()));
                    vImageUrls.add(path);
                    vNames.add(files[i].getName().toString());

                }
            }
        }
    }

    /**
     * Copies sourceDirectory/SourceFileName into destinationFolder under the same name,
     * overwriting any existing file, in 1 KB chunks. Any failure is logged, and the result tells
     * the caller whether the copy was made.
     */
    private boolean copyFile(File sourceDirectory,String SourceFileName ,String destinationFolder) {
        try {
            // folder to copy into
            File destinationDir = new File(destinationFolder);
            if(!destinationDir.exists())
                destinationDir.mkdirs();

            InputStream in = new FileInputStream(sourceDirectory + "/" + SourceFileName);
            OutputStream out = new FileOutputStream(destinationFolder + "/" + SourceFileName);

            // Copies up to 1024 bytes per read until read returns -1. A 2500-byte file usually
            // takes reads of 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
            return true;

        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        // Reached only after an exception was caught and logged under the tag "tag".
        return false;
    }

    /**
     * With an ad loaded, the ad is shown and its onAdClosed later finishes the activity. Otherwise
     * the activity finishes here, first restarting playback and clearing isOpen if a share had
     * paused it.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (isOpen) {

            videoView.resume();
            storiesProgressView.resume();
            isOpen = false;
            finish();
            super.onBackPressed();

        } else {
            finish();
            super.onBackPressed();
        }

    }

    public void showinterstitialAd() {
        interstitialAd = new InterstitialAd(VideoViewActivity.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onAdClosed() {
                finish();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
    /**
     * Also runs just after onCreate, so start and resume are called on a video already playing.
     * After a share, isOpen is cleared here.
     */
    @Override
    protected void onResume() {
        if (isOpen) {
           videoView.start();
            storiesProgressView.resume();
            isOpen = false;
        } else if (!isOpen) {
            videoView.start();
            storiesProgressView.resume();
        }

        super.onResume();
    }

}
