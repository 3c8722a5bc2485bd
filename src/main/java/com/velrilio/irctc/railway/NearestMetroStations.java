/*
 * Lets the user pick a search radius and find metro stations near their current location. onCreate
 * wires the toolbar, two menu shortcuts, the radius seek bar, a banner ad and a location-settings
 * button, then asks for fine and coarse location permission. onRequestPermissionsResult records
 * whether either was granted. The search button re-reads the location through LocationTracker and,
 * when a provider is available, starts NearestMetroStationInfo with latitude, longitude and radius
 * as extras.
 */
package com.velrilio.irctc.railway;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import app.util.LocationTracker;

public class NearestMetroStations extends AppCompatActivity {

    LocationTracker locationHelper;
    TextView locationMessage;
    TextView radiusText;
    Button settingsButton;
    Button searchButton;
    /**
     * Shared by the two menu listeners, each of which overwrites it before starting its activity.
     */
    Intent intent;
    double latitude;
    double longitude;
    AdView adView;
    private FrameLayout adContainer;
    /**
     * Set only by the seek bar's numeric transformer, so it stays 0 until that transformer has
     * been called.
     */
    int radius;
    /**
     * Starts false and is only ever set to true, by the permission callback, when either location
     * permission is granted.
     */
    public boolean hasLocationPermission = false;
    int permissionRequestCode = 1001;
    String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_stations);
        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.metro_station_menu_name));

        LinearLayout liveStatusMenu = (LinearLayout) findViewById(R.id.live_status_menu);
        liveStatusMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(NearestMetroStations.this, LiveStatus.class);
                intent.putExtra("src", "");
                startActivity(intent);
            }
        });

        LinearLayout pnrStatusMenu = (LinearLayout) findViewById(R.id.pnr_status_menu);
        pnrStatusMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(NearestMetroStations.this, PnrStatus.class);
                startActivity(intent);
            }
        });


        DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBar);
        locationMessage = (TextView) findViewById(R.id.location_message);
        radiusText = (TextView) findViewById(R.id.station_radius);
        settingsButton = (Button) findViewById(R.id.goto_settings);
        searchButton = (Button) findViewById(R.id.find_stations);

        // The transformer serves as a change hook: it records the value as the radius and updates
        // the label, returning the value unchanged, so 5 shows "Station Radius :- 5 KMs" and sets
        // radius to 5.
        discreteSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                radius = value;
                radiusText.setText("Station Radius :- " + radius + " KMs");
                return radius;
            }
        });

        getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);

        // The ad view is created in code, sized to the screen width by getAdSize, and added to the
        // container before loading.
        adContainer = findViewById(R.id.adView);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // Decides whether the settings button shows; the location itself is read again at search
        // time, once the permission asked for below has been granted.
        locationHelper = new LocationTracker(this);
        if (locationHelper.isProviderAvailable()) {
            latitude = locationHelper.getLatitude();
            longitude = locationHelper.getLongitude();
            locationMessage.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
        } else {
            // With no provider the settings button stays visible and opens the system location
            // settings screen.
            locationMessage.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
        }

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });


        // A new LocationTracker is built on each tap so the coordinates are current; they are read
        // before the provider check but used only when it passes.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLocationPermission) {
                    locationHelper = new LocationTracker(NearestMetroStations.this);
                    latitude = locationHelper.getLatitude();
                    longitude = locationHelper.getLongitude();
                    if (locationHelper.isProviderAvailable()) {
                        Intent intent = new Intent(NearestMetroStations.this, NearestMetroStationInfo.class);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("latitude", latitude);
                        // These extra keys are the ones NearestMetroStationInfo reads; the radius
                        // is sent as an int in kilometres.
                        intent.putExtra("seekbar", radius);
                        intent.putExtra("showad", "1");
                        startActivity(intent);
                    } else {
                        Toast.makeText(NearestMetroStations.this, "Your device could not get your location. Please restart the App and try again.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Without a recorded grant the tap only asks again; the user has to tap search
                    // once more after granting.
                    ActivityCompat.requestPermissions(NearestMetroStations.this, locationPermissions, permissionRequestCode);
                    Toast.makeText(NearestMetroStations.this, "Please provide location permissions to access this feature.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // This request, made on every onCreate, triggers the callback that sets
        // hasLocationPermission, including when the permission was granted earlier.
        ActivityCompat.requestPermissions(NearestMetroStations.this, locationPermissions, permissionRequestCode);
    }

    /**
     * Same conversion as in the result screen: screen width in pixels divided by density,
     * truncated to whole dp, for an anchored adaptive banner.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];

            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    hasLocationPermission = true;
                }
            }
            if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    hasLocationPermission = true;
                }
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow finishes the screen, then the call still falls through to the default
            // handler for its return value.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
