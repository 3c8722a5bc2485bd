// Stand-in for Google Mobile Ads' InitializationStatus: the state MobileAds.initialize reports;
// with no ad networks here it holds nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
