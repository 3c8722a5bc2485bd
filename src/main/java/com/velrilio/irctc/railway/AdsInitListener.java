/*
 * Passed to MobileAds.initialize as its completion callback, and ignores the reported
 * initialization status.
 */
package com.velrilio.irctc.railway;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class AdsInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
