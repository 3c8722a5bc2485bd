/*
 * Shows a static Wi-Fi information screen with a toolbar, an adaptive anchored banner ad and a
 * header image. onCreate builds the AdView in code, places it in the ad_container frame, sizes it
 * to the screen width in dp and loads it. On narrow screens it then replaces the header image with
 * a downsampled bitmap. The up arrow finishes the activity.
 */
package com.velrilio.irctc.railway;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class RailwayWiFi extends AppCompatActivity {
    private FrameLayout adContainer;
    /**
     * Created in onCreate rather than inflated; its ad unit id and size are both set before
     * loadAd.
     */
    AdView adView;

    //  Runs when the activity is starting
    public void onCreate(Bundle savedInstanceState) {
        //allow to do any activation needed default initialization actions
        super.onCreate(savedInstanceState);
        //inflate file into screen
        setContentView(R.layout.railway_wifi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_railway_wifi));
        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        adView = new AdView(this);

        adView.setAdUnitId(getString(R.string.footer_id));

        adContainer.addView(adView);

        // The request is built with no options. The ad size has to be set on the view before
        // loadAd is called, which the order below keeps.
        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp for the adaptive size call. For example, 1080 px at density 3.0
        // gives 360, and the int cast drops any fraction.
        int adWidth  = (int)(widthPixels / density);


        // Use the screen width in dp as the ad width.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        // Set the adaptive ad size on the ad view.

        adView.setAdSize(adSize);


        // end admob

        // Call the AdView loadAd method to load an ad.
        adView.loadAd(adRequest);

        // Width is read again, this time through the application context's window service and in
        // raw pixels, for the image decision below.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);
        int width = metrics.widthPixels;
        ImageView imageView = (ImageView) findViewById(R.id.bannerImage);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Downsample the banner on narrow screens
        if(width<900){
            try {
                options.inSampleSize = 2;
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wifi_banner, options));
            }
            catch (Exception e){
                // A failed decode is only printed to standard output, and the image view is left
                // as inflated.
                System.out.println("error::::::::::"+e.getMessage());}
        }

    }

    /**
     * The up arrow closes the screen; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        finish();
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}
