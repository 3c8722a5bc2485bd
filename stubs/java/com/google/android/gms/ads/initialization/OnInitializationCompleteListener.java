// Stand-in for Google Mobile Ads' OnInitializationCompleteListener: told by MobileAds.initialize
// that start-up is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
