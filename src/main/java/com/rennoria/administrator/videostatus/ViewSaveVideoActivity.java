/*
 * Plays one saved video in the same story-style viewer, with a share button but no download.
 * onCreate parses the "extra_item" extra as a Uri, puts it in a one-entry list, gives the progress
 * bar a single segment as long as the clip and starts the VideoView on it. Touch handling, the
 * onNext, onPrev and onComplete callbacks, the isOpen share flag and the interstitial ad on back
 * press follow the same steps as in VideoViewActivity.
 */
package com.rennoria.administrator.videostatus;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class ViewSaveVideoActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener {
    /**
     * Holds only the Uri from the intent, so 0 is its only valid index.
     */
    private ArrayList<Uri> vImageUrls = new ArrayList<>();

    private StoriesProgressView storiesProgressView;
    private VideoView videoView;
    private FloatingActionButton fab_share;
    private InterstitialAd interstitialAd;

    Boolean isOpen = false;
    public int counter = 0;

    long pressTime = 1;
    long limit = 500;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_save_video);

        showinterstitialAd();
        fab_share = findViewById(R.id.fab_share);

        // A missing extra gives null, on which Uri.parse throws. The text must be a Uri that
        // setVideoPath can play and whose getPath names a file FileProvider can serve.
        String s = getIntent().getStringExtra("extra_item");
        counter =0;
        Uri path = Uri.parse(s);
        // The list is this player's own, so it holds just this Uri and there is one segment.
        vImageUrls.add(path);

        int imgCount = vImageUrls.size();
        storiesProgressView = findViewById(R.id.stories);
        storiesProgressView.setStoriesCount(imgCount); // <- set stories

        // MediaPlayer.create only measures the clip and is released at once.
        MediaPlayer mp = MediaPlayer.create(ViewSaveVideoActivity.this, vImageUrls.get(counter));
        int dur = mp == null ? 0 : mp.getDuration();
        if (mp != null) mp.release();
        // The segment length is this video's duration in milliseconds, 0 if it cannot be played.
        storiesProgressView.setStoryDuration(dur); // <- set a story duration
        storiesProgressView.setStoriesListener(ViewSaveVideoActivity.this); // <- set listener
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
        // Shared with the skip view. A press longer than limit pauses the bar and consumes the
        // release, so no click fires.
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
                Uri uri = FileProvider.getUriForFile(ViewSaveVideoActivity.this, getPackageName() + ".provider", new File(vImageUrls.get(counter).getPath()));
                // Pausing both and setting isOpen lets onResume restart playback when the chooser
                // closes.
                videoView.pause();
                storiesProgressView.pause();
                isOpen=true;
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("video/*");
                startActivity(Intent.createChooser(shareIntent, "Share image via..."));
            }


        });


    }


    /**
     * Called back by StoriesProgressView to advance. It reloads length and clip for the new
     * counter as onCreate did.
     */
    @Override
    public void onNext() {
        counter = counter + 1;
        MediaPlayer mp = MediaPlayer.create(ViewSaveVideoActivity.this, vImageUrls.get(counter));
        int dur = mp == null ? 0 : mp.getDuration();
        if (mp != null) mp.release();
        storiesProgressView.setStoryDuration(dur); // <- set a story duration
        videoView.setVideoPath(String.valueOf(vImageUrls.get(counter)));
        videoView.start();

    }

    @Override
    public void onPrev() {
        // With one entry, counter is 0 here, so this guard returns at once.
        if ((counter - 1) < 0) return;
        counter = counter - 1;
        MediaPlayer mp = MediaPlayer.create(ViewSaveVideoActivity.this, vImageUrls.get(counter));
        int dur = mp == null ? 0 : mp.getDuration();
        if (mp != null) mp.release();
        storiesProgressView.setStoryDuration(dur); // <- set a story duration
        videoView.setVideoPath(String.valueOf(vImageUrls.get(counter)));
        videoView.start();
    }


    /**
     * Leaving goes through onBackPressed, so a loaded ad is shown first.
     */
    @Override
    public void onComplete() {

        // Empties the list before leaving.
        vImageUrls.removeAll(vImageUrls);
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        vImageUrls.removeAll(vImageUrls);
        storiesProgressView.destroy();
        super.onDestroy();

    }

    /**
     * ACTION_DOWN stores the time and pauses the bar, returning false so the click can still run.
     * ACTION_UP resumes the bar and returns true only for a press over limit (500 ms). A 200 ms
     * tap lets reverse or skip fire, while an 800 ms hold consumes the release and only pauses.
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
     * A loaded ad is shown, and its onAdClosed finishes the activity. Without one, the activity
     * finishes here.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
            super.onBackPressed();
        }

    }

    public void showinterstitialAd() {
        interstitialAd = new InterstitialAd(ViewSaveVideoActivity.this);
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
     * Starts playback and resumes the bar on every resume, including the first one after onCreate.
     * isOpen is cleared when a share had set it.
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
