// Stand-in for Google Mobile Ads' AdView: there is no ad service here, so the banner is an empty
// FrameLayout that shows nothing, whatever it is asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Requests nothing and calls no listener, unlike Google Mobile Ads, which fetches and shows an
     * ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
