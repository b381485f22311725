/*
 * Shows one saved image as a single timed story. onCreate parses the image URI from the launching
 * intent, loads it with Picasso and starts a StoriesProgressView whose listener callbacks (onNext,
 * onPrev, onComplete) move counter and reload the image. When the 3-second story ends, onComplete
 * goes back, and onBackPressed shows an interstitial ad if one is loaded; in that case the ad's
 * close callback finishes the activity. The share button pauses the progress and sets isOpen so
 * that onResume can resume it after the chooser returns.
 */
package com.rennoria.administrator.videostatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class ViewSavedImagesActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener{
    private StoriesProgressView storiesProgressView;
    private ImageView image;
    /**
     * This viewer's own list, so it starts with only its own image; onComplete and onDestroy clear
     * it.
     */
    private ArrayList<Uri> mImageUrls = new ArrayList<>();
    /**
     * Index into mImageUrls of the image being shown; the progress view's callbacks move it, so it
     * must stay within the list's bounds.
     */
    public int counter = 0;
    private FloatingActionButton fab_share;
    private FloatingActionButton fab_del;
    private InterstitialAd interstitialAd;
    /**
     * Set when the share chooser opens; onResume clears it.
     */
    Boolean isOpen=false;
    private final long[] durations = new long[]{
            500L, 1000L, 1500L, 4000L, 5000L, 1000L
    };
    long pressTime = 0L;
    /**
     * Press length in milliseconds beyond which ACTION_UP is consumed.
     */
    long limit = 500L;

    // Pauses the stories while pressed; a long press consumes the event so it isn't treated as a click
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
                    storiesProgressView.resume();
                    // A 700 ms hold gives 500 < 700, so the release is consumed and reverse or
                    // skip doesn't fire; a 300 ms tap returns false and the click runs.
                    return limit < now - pressTime;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_saved_images);
        fab_share=findViewById(R.id.fab_share);
        showinterstitialAd();


        // The image URI arrives as a string extra under "jdoe", and Uri.parse needs it to be
        // present.
        String raees=getIntent().getStringExtra("jdoe");
        counter=0;
        Uri st_uri=Uri.parse(raees);
            // The list is this viewer's own, so this is the only entry and size is 1.
            mImageUrls.add(st_uri);
        int size=mImageUrls.size();
        storiesProgressView = findViewById(R.id.stories);
        storiesProgressView.setStoriesCount(size);
        // With a single story, the view runs for 3000 ms and then calls onComplete.
        storiesProgressView.setStoryDuration(3000L);
        storiesProgressView.setStoriesListener(this);
        storiesProgressView.startStories(counter);
        image = findViewById(R.id.image);
        Picasso.with(this)
                .load(mImageUrls.get(counter))
                .into(image);
        // bind reverse view
        View reverse = findViewById(R.id.reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storiesProgressView.reverse();
            }
        });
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
            public void onClick(View v) {
                // Pausing keeps the story from completing, and so the activity from closing, while
                // the chooser is up.
                storiesProgressView.pause();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(android.content.Intent.EXTRA_TEXT,"\uD83E\uDD2B \uD83E\uDD2B  इस एप्प का यू\u095B कर के आप आसानी से किसी का भी WhatsApp Status अपने मोबाइल में डाउनलोड कर सकते है\n" +
                        "अभी डाउनलोड करें \uD83D\uDC47\uD83D\uDC47\n http://play.google.com/store/apps/details?id="+getPackageName());
                String path = mImageUrls.get(counter).getPath();
                storiesProgressView.pause();
                isOpen=true;
                // FileProvider only maps files under the paths configured for this authority; a
                // path outside them makes getUriForFile throw IllegalArgumentException.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ViewSavedImagesActivity.this, getPackageName() + ".provider", new File(path)));
                share.setType("image/*");
                startActivity(Intent.createChooser(share, "Share image via..."));
            }
        });

    }
    @Override
    public void onNext() {
        // Advances before loading, so it relies on the progress view calling onNext only while
        // another entry exists in the list.
        ++counter;
        Picasso.with(this)
                .load(mImageUrls.get(counter))
                .into(image);
    }

    @Override
    public void onPrev() {
        // Guards the first image, so index 0 stays put.
        if ((counter - 1) < 0) return;
        --counter;
        Picasso.with(this)
                .load(mImageUrls.get(counter))
                .into(image);
    }
    @Override
    public void onComplete() {
        mImageUrls.removeAll(mImageUrls);
        // Goes through onBackPressed so the interstitial can show before the activity closes.
        onBackPressed();
    }
    @Override
    protected void onDestroy() {
        mImageUrls.removeAll(mImageUrls);
        // Tells the progress view to stop its stories before the activity goes away.
        storiesProgressView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When an ad shows, finishing waits for onAdClosed; otherwise the activity closes now.
        if (interstitialAd.isLoaded()) interstitialAd.show();
        else {
            finish();
            super.onBackPressed();
        }
    }
    public void showinterstitialAd(){
        // Runs from onCreate, so interstitialAd is set before any back press reaches
        // onBackPressed.
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        AdRequest adRequest1=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onAdClosed() {
                // Closing the ad ends this viewer; the new request that follows only preloads on
                // this instance.
                finish();
                AdRequest adRequest=new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }



    @Override
    protected void onResume() {
        // Both branches resume the stories paused by a touch or by the share button; isOpen only
        // records that the chooser was opened.
        if(isOpen){storiesProgressView.resume();isOpen=false;}else if (!isOpen){
            storiesProgressView.resume();
        }
        super.onResume();
    }
}
