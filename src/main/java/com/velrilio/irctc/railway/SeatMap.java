/*
 * Lists coach types with their short codes through CoachListAdapter. Tapping a row opens
 * SeatMapImage with that coach's name and list position. An adaptive anchored banner is sized to
 * the screen's width in dp, loaded in onCreate and destroyed in onDestroy.
 */
package com.velrilio.irctc.railway;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import adapters.CoachListAdapter;

public class SeatMap extends AppCompatActivity {
    ListView coachList;
    AdView adView;
    private FrameLayout adContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seatmap_main);
        Toolbar toolbarlayout = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarlayout);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.seatmap));
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        // Create an AdView and set the ad unit ID on it.
        adView = new AdView(this);

        // The ad unit ID has to be set before loadAd is called in loadBanner.
        adView.setAdUnitId(getString(R.string.test_banner));
        adContainer.addView(adView);

        loadBanner();

        coachList = (ListView) findViewById(R.id.coachListView);
        ((AVLoadingIndicatorView) findViewById(R.id.progressIndicator)).setVisibility(View.GONE);
        // Parallel to coachCodes: index i names the same coach in both arrays, and both hold
        // sixteen entries.
        String coaches[] = {"Sleeper", "Third AC", "Second AC", "First AC",
                "Garib Rath", "3 AC Economy", "First Class Non AC", "First AC and Second AC",
                "First AC and Third AC", "Second AC and Third AC",
                "AC Chair Car (Normal Trains)","AC Chair Car (Shatabdi/Douronto)",
                "Second Sitting", "Second Sitting (Jan Shatabdi)","Executive Class (Shatabdi/Douronto)",
                "Double Decker"};
        // Codes repeat (CC twice, 2S twice), so a code alone does not identify a row; the position
        // passed as "pos" does.
        String coachCodes[] = {"SL","3A","2A","1A","GB","3E","FC","HA","HB",
                "AB","CC","CC","2S","2S","EC","DD"};
        CoachListAdapter coachListAdapter = new CoachListAdapter(SeatMap.this,coaches,coachCodes);
        coachList.setAdapter(coachListAdapter);
        coachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SeatMap.this,SeatMapImage.class);
                // The array captured here is the one built above, so i maps straight to the tapped
                // row's name.
                intent.putExtra("coach_name",coaches[i]);
                intent.putExtra("pos",i);
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroying the ad view before super releases its resources while the activity still
        // exists.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * The adaptive size must be set on the view before loadAd starts the request.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the adSize to use.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }


    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Pixel width is divided by density to get dp; for example 1080 px at density 2.625 gives
        // 411.43, which the int cast truncates to 411.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
