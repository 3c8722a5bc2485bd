/*
 * Keeps one preloaded interstitial ad in a static field that the whole process shares.
 * loadInterstitial requests an ad for the unit id in the app's string resources, and its callback
 * stores the result, or null on failure. showInterstitial shows whatever ad is stored and then
 * always starts the next load, so a first load has to finish before any show can display an ad.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velrilio.irctc.railway.R;

public final class AdManager {

    /**
     * Null until a load succeeds and again after a failed load; written by the load callback and
     * read by showInterstitial.
     */
    public static InterstitialAd mInterstitialAd;

    public static void loadInterstitial(final Context context) {


        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, context.getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        try {
                            mInterstitialAd = interstitialAd;
                            System.out.println("mInterstitialAd:::::::::::SHOW  ");
                        } catch (Exception e) {
                            System.out.println("mInterstitialAd:::::::::::ERROR  " + e.toString());
                            mInterstitialAd = null;
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        System.out.println("mInterstitialAd:::::::::::LoadAdError  " + loadAdError.getMessage());
                    }
                });

    }


    public static void showInterstitial(Context context) {
        if (mInterstitialAd != null) {
            // The context is cast here, so it must be an Activity whenever an ad is stored, or a
            // ClassCastException is thrown.
            mInterstitialAd.show((Activity) context);

        }
        loadInterstitial(context);
    }
}
