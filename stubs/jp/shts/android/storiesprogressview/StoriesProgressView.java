// Stand-in for the StoriesProgressView library, which no registry here serves: a small working
// replacement written from this app's calls. A row of segments fills one after another.
package jp.shts.android.storiesprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class StoriesProgressView extends LinearLayout {
    private static final int FULL = 1000;

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private long storyDuration = 2000L;
    private StoriesListener storiesListener;
    private ValueAnimator animator;
    private int current = -1;

    /**
     * Only the constructor used when inflating from XML is here; the library also builds the view
     * from a Context alone.
     */
    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int storiesCount) {
        removeAllViews();
        for (int i = 0; i < storiesCount; i++) {
            // Segments are plain platform horizontal ProgressBars with a max of 1000, not the
            // library's own pausable bars, so they look different.
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(FULL);
            addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** The length of each segment started from now on. */
    public void setStoryDuration(long duration) {
        storyDuration = duration;
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    public void startStories() {
        startStories(0);
    }

    /** Shows the segments before from as full and runs from. */
    public void startStories(int from) {
        for (int i = 0; i < getChildCount(); i++) {
            segment(i).setProgress(i < from ? FULL : 0);
        }
        run(from);
    }

    /** Ends the running segment at once, as if it had filled. */
    public void skip() {
        if (animator != null) animator.end();
    }

    /** Clears the running segment and runs the one before it, if there is one. */
    public void reverse() {
        if (animator == null) return;
        segment(current).setProgress(0);
        if (current > 0) current--;
        if (storiesListener != null) storiesListener.onPrev();
        run(current);
    }

    public void pause() {
        if (animator != null) animator.pause();
    }

    public void resume() {
        if (animator != null) animator.resume();
    }

    public void destroy() {
        stop();
    }

    private ProgressBar segment(int index) {
        return (ProgressBar) getChildAt(index);
    }

    private void stop() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.cancel();
        }
    }

    private void run(final int index) {
        stop();
        // Running past the last segment just stops, with no callback, where the library's bounds
        // handling may differ.
        if (index >= getChildCount()) return;
        current = index;
        final ProgressBar bar = segment(index);
        animator = ValueAnimator.ofInt(0, FULL);
        animator.setDuration(storyDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bar.setProgress(FULL);
                animator = null;
                if (index + 1 < getChildCount()) {
                    // The listener goes first, so a duration it sets applies to the next segment.
                    if (storiesListener != null) storiesListener.onNext();
                    run(index + 1);
                } else if (storiesListener != null) {
                    storiesListener.onComplete();
                }
            }
        });
        animator.start();
    }
}
