/*
 * Plays the WhatsApp status .jpg images as a timed story, starting at the index passed in the
 * launching intent. getImages fills two parallel lists, mImageUrls and mNames, where index i
 * describes the same file, and counter picks the image shown. The StoriesProgressView steps
 * through the same indexes and calls onNext, onPrev and onComplete, which move counter and reload
 * the picture with Picasso. The share button sends the current file through a FileProvider URI,
 * and the download button copies it into a "Status Downloader" folder and broadcasts a media scan
 * for it. Back presses show a loaded interstitial ad first, and closing that ad finishes the
 * activity.
 */
package com.rennoria.administrator.videostatus;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class ImageViewActiviyt extends AppCompatActivity implements StoriesProgressView.StoriesListener {

    private StoriesProgressView storiesProgressView;
    private ImageView image;
    /**
     * Index into mImageUrls and mNames of the image on screen; the progress callbacks move it and
     * the share and download buttons read it.
     */
    public int counter = 0;
    private final long[] durations = new long[]{
            500L, 1000L, 1500L, 4000L, 5000L, 1000L,
    };
    /**
     * These lists belong to this viewer. Each load and each teardown clears them.
     */
    private ArrayList<String> mNames = new ArrayList<>();
    /**
     * Filled only by getImages, which appends to both lists in the same step, so their sizes and
     * indexes stay aligned.
     */
    private ArrayList<Uri> mImageUrls = new ArrayList<Uri>();
    private FloatingActionButton fab_download, fab_share;
    /**
     * Set when the share chooser opens with the bar paused; onResume clears it.
     */
    Boolean isOpen = false;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_activiyt);
        fab_download = findViewById(R.id.fab_download);
        fab_share = findViewById(R.id.fab_share);
        // Starts the interstitial loading at once; onBackPressed shows it only if loading has
        // finished by then.
        showinterstitialAd();
        // The "position" extra arrives as a string and is parsed as an index into the list
        // getImages builds next; a missing or non-numeric extra makes parseInt throw.
        counter = Integer.parseInt(getIntent().getStringExtra("position"));
        // Must run before the story count is set and the first image is loaded, since both read
        // mImageUrls.
        getImages();
        int i = mImageUrls.size();
        storiesProgressView = findViewById(R.id.stories);
        // One segment per image, each lasting 3000 ms, with playback starting at the segment for
        // counter.
        storiesProgressView.setStoriesCount(i);
        storiesProgressView.setStoryDuration(3000L);
        storiesProgressView.setStoriesListener(this);
        storiesProgressView.startStories(counter);

        image = findViewById(R.id.image);
        Picasso.with(this)
                .load(mImageUrls.get(counter))
                .into(image);

        // bind reverse view
        View reverse = findViewById(R.id.reverse);
        // The bar answers reverse() and skip() by calling onPrev or onNext, which move counter and
        // load the image.
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storiesProgressView.reverse();
            }
        });
        // Both tap zones share onTouchListener, so holding either one pauses the story.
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
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "\uD83E\uDD2B \uD83E\uDD2B  इस एप्प का यूज़ कर के आप आसानी से किसी का भी WhatsApp Status अपने मोबाइल में डाउनलोड कर सकते है\n" +
                        "अभी डाउनलोड करें \uD83D\uDC47\uD83D\uDC47\n" +
                        " " + "http://play.google.com/store/apps/details?id=" + getPackageName());
                // Turns the current image's file path into a content URI under the authority made
                // of the package name plus ".provider", so the receiving app gets a content URI
                // rather than a file path.
                Uri fileUri = FileProvider.getUriForFile(ImageViewActiviyt.this, getPackageName() + ".provider", new File(mImageUrls.get(counter).getPath()));
                // The bar stays paused while the chooser is up; isOpen marks that for onResume.
                storiesProgressView.pause();
                isOpen = true;
                share.putExtra(Intent.EXTRA_STREAM, fileUri);
                share.setType("image/*");
                startActivity(Intent.createChooser(share, "Share image via..."));
            }
        });
        fab_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy goes from the statuses folder into "Status Downloader" on external
                // storage, keeping the file name from mNames at counter, so downloading the same
                // status again overwrites the earlier copy.
                File imageDirectory = new File(Environment.getExternalStorageDirectory() + "/Status Downloader");
                File folder = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
                String destinationFile = (new File((Environment.getExternalStorageDirectory() + "/Status Downloader"))).toString();

                // Both branches copy, notify the media scanner and show a toast in the same way;
                // only the first creates the folder beforehand, though copyFile would also create
                // it.
                if (!imageDirectory.exists()) {
                    // Creates the "Status Downloader" folder as the parent of a timestamped file
                    // name; that file itself is never written.
                    new File(Environment.getExternalStorageDirectory() + File.separator + "Status Downloader", "my_sketch_" + System.currentTimeMillis() + ".png").getParentFile()
                            .mkdirs();
                    boolean copied = copyFile(folder, mNames.get(counter), destinationFile);

                    // Tell the media scanner about the downloaded file so that it is immediately available to the user.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File f = new File(imageDirectory, mNames.get(counter));
                        Uri contentUri = Uri.fromFile(f);
                        scanIntent.setData(contentUri);
                        sendBroadcast(scanIntent);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                                .parse(String.valueOf(imageDirectory))));
                    }
                    // The message depends only on copyFile's result; the scan broadcast is sent
                    // either way.
                    Toast toast = Toast.makeText(ImageViewActiviyt.this, copied ? "Image Successfully Downloaded" : "Image Download Failed", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (imageDirectory.exists()) {
                    boolean copied = copyFile(folder, mNames.get(counter), destinationFile);
                    // Tell the media scanner about the downloaded file so that it is immediately available to the user.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File f = new File(imageDirectory, mNames.get(counter));
                        Uri contentUri = Uri.fromFile(f);
                        scanIntent.setData(contentUri);
                        sendBroadcast(scanIntent);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                                .parse(String.valueOf(imageDirectory))));
                    }
                    Toast toast = Toast.makeText(ImageViewActiviyt.this, copied ? "Image Successfully Downloaded" : "Image Download Failed", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public void onNext() {
        // Runs when a segment ends or skip is tapped; moves to the next index and loads that image
        // into the same view.
        counter++;
        Picasso.with(this)
                .load(mImageUrls.get(counter))
                .into(image);
    }

    @Override
    public void onPrev() {
        // At index 0 there is no earlier image, so counter and the picture stay as they are.
        if ((counter - 1) < 0) return;
        counter--;
        Picasso.with(this)
                .load(mImageUrls.get(counter))
                .into(image);
    }

    @Override
    public void onComplete() {
        // The lists are cleared before leaving.
        mNames.removeAll(mNames);
        mImageUrls.removeAll(mImageUrls);
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the lists and stops the progress bar before the activity goes away.
        mNames.removeAll(mNames);
        mImageUrls.removeAll(mImageUrls);
        storiesProgressView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Both branches resume the bar; the first also resets isOpen after a return from the share
        // chooser.
        if (isOpen) {
            storiesProgressView.resume();
            isOpen = false;
        } else if (!isOpen) {
            storiesProgressView.resume();
        }
        super.onResume();
    }

    /**
     * A press pauses the bar and returns false so the click can still fire; on release the bar
     * resumes and the event is consumed when the hold lasted longer than limit, which cancels the
     * click. A 200 ms tap gives 500 < 200, false, so skip or reverse runs; an 800 ms hold gives
     * true and only pauses.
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
                    storiesProgressView.resume();
                    return limit < now - pressTime;
            }
            return false;
        }
    };
    /**
     * pressTime is stamped on ACTION_DOWN; limit is the hold length in milliseconds beyond which a
     * release no longer counts as a tap.
     */
    long pressTime = 0L;
    long limit = 500L;

    /**
     * Rebuilds the lists from the WhatsApp statuses folder. Only names ending exactly in
     * ".jpg" are kept, in listFiles order, which is unspecified.
     */
    public void getImages() {
        // Clearing first keeps repeated calls from appending duplicates.
        mNames.removeAll(mNames);
        mImageUrls.removeAll(mImageUrls);

        File folder = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
        if (folder.exists()) {
            File[] listFile = folder.listFiles();
            for (int c = 0; c < listFile.length; c++) {
                String ext = "";
                // ext is the part of the absolute path from its last dot, e.g. ".jpg" for
                // "a.b.jpg".
                ext = listFile[c].getAbsolutePath().substring(listFile[c].getAbsolutePath().lastIndexOf("."));
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String lastModDate = sdf.format(listFile[c].lastModified());
                if (listFile[c].exists() && ext.equals(".jpg")) {

                    mImageUrls.add(Uri.fromFile(listFile[c]));
                    mNames.add(listFile[c].getName().toString());
                }
            }
        }
    }

    /**
     * Copies picdir/filename to filepath/filename in 1 KB chunks, creating filepath if needed.
     * Failures are logged and not rethrown; the result tells whether the copy was made.
     */
    private boolean copyFile(File picdir, String filename, String filepath) {
        try {
            File dir = new File(filepath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Source and target use the same file name; FileOutputStream replaces any file already
            // at the target.
            InputStream in = new FileInputStream(picdir + "/" + filename);
            OutputStream out = new FileOutputStream(filepath + "/" + filename);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and only len bytes are written because the last
            // chunk may be short; a 2500-byte file goes out as 1024, 1024 and 452.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
            // Reached only after every byte was written and both streams were closed.
            return true;
        } catch (FileNotFoundException fnf) {
            Log.e("tag", fnf.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // With an ad loaded the activity stays open while the ad shows, and its onAdClosed handler
        // finishes it; otherwise the activity finishes at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            this.finish();
            super.onBackPressed();
        }
    }

    public void showinterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);
        // Closing the ad finishes the activity and then requests another ad.
        interstitialAd.setAdListener(new AdListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onAdClosed() {
                finish();
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }
}
