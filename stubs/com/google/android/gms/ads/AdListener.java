// Stand-in for the Google Mobile Ads listener: the stand-in ad is never shown, so it is never called.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the Google Mobile Ads AdListener also has load, failure, open and
 * click callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
