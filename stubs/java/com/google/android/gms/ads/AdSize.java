// Stand-in for Google Mobile Ads' AdSize: the size asked for a banner; the AdView stand-in shows
// nothing, so it carries no numbers.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private AdSize() {
    }

    /**
     * Both arguments are ignored and the size carries no width or height, unlike Google Mobile
     * Ads, which gives an adaptive banner size for the given width.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
