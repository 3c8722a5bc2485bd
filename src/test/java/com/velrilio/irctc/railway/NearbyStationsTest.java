/*
 * Tests the nearest stations flow by setting location providers and permissions on Robolectric
 * shadows. NearestMetroStations takes a radius from its seek bar and starts
 * NearestMetroStationInfo, which lists stations within that radius of the position; each row opens
 * StationStatusResult. The second test covers a search without permission and a device with no
 * enabled provider, then opens the list screen straight from extras. The helpers switch providers,
 * build a Location and turn list rows into 'name distance' strings for comparison.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NearbyStationsTest {

    /**
     * Fine and coarse location in this order; the requested permissions are compared against this
     * exact array.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void stationsWithinTheChosenKilometresAreListedAndOpenTheirStatus() {
        MainActivity main = TestSupport.startApp();
        // Providers are enabled before the screen starts, so it offers the search controls instead
        // of the location message.
        ShadowLocationManager locations = locations(true);
        main.findViewById(R.id.menu_nearest_stations).performClick();
        NearestMetroStations screen = TestSupport.next(main, NearestMetroStations.class);
        // The user allows location in the system dialog the screen opened; a fix comes after that.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // With this last known network position, New Delhi comes first in the list at 0.12 km.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(28.6440, 77.2190));
        // Robolectric shows no permission dialog, so the result callback is called directly with
        // request code 1001 and both permissions granted.
        screen.onRequestPermissionsResult(1001, LOCATION, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(5);
        // The label repeats the progress value in kilometres, so progress 5 means a 5 km radius.
        assertEquals("Station Radius :- 5 KMs", ((TextView) screen.findViewById(R.id.station_radius)).getText().toString());
        screen.findViewById(R.id.find_stations).performClick();

        NearestMetroStationInfo nearby = TestSupport.next(screen, NearestMetroStationInfo.class);
        ListView list = waitForList(nearby);
        // Only stations within 5 km appear, nearest first here. The trailing space belongs to the
        // distance text, because rows() joins with a single space.
        assertEquals(Arrays.asList("New Delhi 0.12 ", "Delhi S Rohilla 3.88 "), rows(list));
        list.getAdapter().getView(0, null, list).findViewById(R.id.view_container).performClick();
        Intent status = shadowOf(nearby).getNextStartedActivity();
        assertEquals(StationStatusResult.class.getName(), status.getComponent().getClassName());
        // The status screen receives the 'name - code' form as its 'src' extra.
        assertEquals("New Delhi - NDLS", status.getStringExtra("src"));
    }

    @Test
    public void withoutPermissionItAsksWithoutProviderItOffersSettingsAndTheLastStationCounts() {
        TestSupport.startApp();
        locations(true);
        // Built directly and before any grant, so the screen has no location permission yet.
        NearestMetroStations asking = Robolectric.buildActivity(NearestMetroStations.class).setup().get();
        asking.findViewById(R.id.find_stations).performClick();
        assertEquals("Please provide location permissions to access this feature.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(shadowOf(asking).getLastRequestedPermission().requestedPermissions));
        // Every intent started here must be the system permission request; the loop also empties
        // the queue.
        for (Intent started; (started = shadowOf(asking).getNextStartedActivity()) != null; ) {
            assertTrue(started.getAction().endsWith("REQUEST_PERMISSIONS"));
        }

        // With both providers off, a new screen shows the location message and a button to the
        // system location settings.
        locations(false);
        NearestMetroStations off = Robolectric.buildActivity(NearestMetroStations.class).setup().get();
        assertEquals(View.VISIBLE, off.findViewById(R.id.location_message).getVisibility());
        off.findViewById(R.id.goto_settings).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(off).getNextStartedActivity().getAction());

        // Raw extras open the list screen without the search screen. A radius of 10 around these
        // coordinates gives a single station.
        Intent farEast = new Intent().setClassName("com.velrilio.irctc.railway", NearestMetroStationInfo.class.getName())
                .putExtra("longitude", 94.90).putExtra("latitude", 27.48).putExtra("seekbar", 10).putExtra("showad", "1");
        assertEquals(Arrays.asList("Dibrughar 1.39 "), rows(waitForList(TestSupport.open(farEast, NearestMetroStationInfo.class))));
    }

    /**
     * Switches GPS and network together and returns the shadow, so a test can then add a last
     * known location.
     */
    private static ShadowLocationManager locations(boolean enabled) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowLocationManager shadow = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
        return shadow;
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static ListView waitForList(NearestMetroStationInfo nearby) {
        // The list is looked up again on every check, because it is absent until loading ends.
        TestSupport.waitFor(() -> nearby.findViewById(R.id.nearby_stations_list) != null, 20000);
        return nearby.findViewById(R.id.nearby_stations_list);
    }

    /** Each row as the user reads it: station name, then distance. */
    private static java.util.List<String> rows(ListView list) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // station_code holds the station name as shown, and distance_text holds the
            // kilometres.
            rows.add(StationStatusTest.text(row, R.id.station_code) + " " + StationStatusTest.text(row, R.id.distance_text));
        }
        return rows;
    }
}
