/*
 * Lets the user choose a station and opens StationStatusResult to look up live status for it.
 * onCreate fills the StationDatabase store with four default stations when it is empty. It then
 * restores the last submitted text from shared preferences and loads autocomplete suggestions from
 * a bundled JSON asset on a background AsyncTask. submit and a tap on a recent-list row both check
 * connectivity first, then start StationStatusResult with the extras "src" and "showad". submit
 * also adds new stations to the store and saves the field text under "src4", and onResume rebuilds
 * the recent list each time the screen comes back.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrilio.irctc.railway.Utility.NonScrollListView;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import adapters.SuggestionAdapter;
import app.history.StationDatabase;
import app.theme.StyleableIds;
import app.util.AdManager;

public class StationStatus extends AppCompatActivity {

    /**
     * Shared by the two navigation click handlers; it only ever holds the intent built by the most
     * recent tap.
     */
    Intent launchIntent;

    AutoCompleteTextView searchField;

    /**
     * Opened in onCreate on the same preference file StationStatusResult reads; the key "src4"
     * holds the text last passed to submit.
     */
    SharedPreferences prefs;
    /**
     * Filled on a background thread by the asset loader and handed to the suggestion adapter only
     * in onPostExecute, after loading has finished.
     */
    ArrayList<String> stationNames = new ArrayList<>();
    private FirebaseAnalytics analytics;
    /**
     * Created in onCreate, which runs before onResume, so refreshRecentList can rely on it.
     */
    StationDatabase dbHelper;
    NonScrollListView recentList;
    /**
     * Hidden by refreshRecentList whenever the store holds no stations, so an empty history shows
     * no header or list.
     */
    LinearLayout recentContainer;
    TextView clearHistoryView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_station);


        Window window = getWindow();
        // Status bar colouring needs translucency cleared and system-bar backgrounds enabled
        // before setStatusBarColor has any effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary_dark));

        prefs = getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.live_train_status_title));

        analytics = FirebaseAnalytics.getInstance(this);

        // Opens LiveStatus with an empty "src" extra, so that screen starts with no station filled
        // in.
        LinearLayout liveStatusLayout = (LinearLayout) findViewById(R.id.ladd);
        liveStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchIntent = new Intent(StationStatus.this, LiveStatus.class);
                launchIntent.putExtra("src", "");

                StationStatus.this.startActivity(launchIntent);
            }
        });


        LinearLayout pnrStatusLayout = (LinearLayout) findViewById(R.id.lcon);
        pnrStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchIntent = new Intent(StationStatus.this, PnrStatus.class);
                StationStatus.this.startActivity(launchIntent);
            }
        });


        // Any failure while loading the banner is swallowed, so a missing or broken ad view does
        // not stop the rest of the screen from building.
        try {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            // FOCUS_BLOCK_DESCENDANTS keeps the ad's child views from taking focus away from the
            // search field.
            mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }catch (Exception ee){}




        dbHelper = new StationDatabase(StationStatus.this);

        try {
            // Seeding runs only when the store is empty at onCreate, so after the history is
            // cleared the next creation of this screen adds the four defaults again. The
            // JSONException catch covers the store's calls made here.
            if(dbHelper.getAllStations().size()>0){

                Log.d("TAG", "onCreate: have data");

            }else {
                // Seed the recent list with a few default stations
                dbHelper.addStation("NEW DELHI - NDLS");
                dbHelper.addStation("BANDRA TERMINUS - BDTS");
                dbHelper.addStation("HOWRAH JN - HWH");
                dbHelper.addStation("JAIPUR - JP");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        recentContainer = (LinearLayout) findViewById(R.id.lay_station);
        clearHistoryView = (TextView) findViewById(R.id.clear_data_station);



        // STATION NAME AUTO COMPLETE
        searchField = (AutoCompleteTextView) findViewById(R.id.srcst);
        // Restores the text saved under "src4" at the end of submit; on first run the field is
        // empty.
        searchField.setText(prefs.getString("src4", ""));

        searchField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN is tested. A touch in the right-hand padding area, which holds
                // the drawable, clears the text and is consumed. For example, with width 600 and
                // total right padding 80, a tap at x ≥ 520 clears the field. Any other touch
                // returns false, so normal typing and the dropdown still work.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touch on the right-hand drawable clears the field
                    if (event.getX() >= (searchField.getWidth() - searchField.getTotalPaddingRight())) {

                        searchField.getText().clear();

                        return true;
                    }
                }
                return false;
            }
        });

        try {
            // Reads and parses the asset off the main thread. onPostExecute then attaches the
            // adapter on the main thread, where view calls are allowed.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {


                    try {
                        InputStream rasInputStream = getAssets().open("station_list.json");
                        // The buffer is sized from available() and filled with a single read
                        // before being decoded as UTF-8.
                        int rasSize = rasInputStream.available();
                        byte[] buffer = new byte[rasSize];
                        rasInputStream.read(buffer);
                        rasInputStream.close();

                        String json_string = new String(buffer, "UTF-8");

                        JSONArray json_array = new JSONArray(json_string);

                        // Each array element is taken as a string suggestion. A parse error is
                        // swallowed and leaves whatever was added before it, so the adapter can
                        // still be attached with a partial or empty list.
                        for (int i = 0; i < json_array.length(); i++) {
                            stationNames.add(json_array.getString(i));
                        }

                    } catch (Exception ex) {

                    }



                    return null;
                }

                @Override
                protected void onPostExecute(Void requestResult) {
                    super.onPostExecute(requestResult);


                    try {

                        SuggestionAdapter stationNameAdapter = new
                                SuggestionAdapter(StationStatus.this, stationNames);
                        // A threshold of 1 shows suggestions after the first typed character.
                        searchField.setThreshold(1);
                        searchField.setAdapter(stationNameAdapter);



                    } catch (Exception ex) {

                    }

                }
            }.execute();
        } catch (Exception ex) {

            // This catch only sees failures from creating or starting the task. doInBackground and
            // onPostExecute catch their own exceptions.
            Bundle params = new Bundle();
            params.putString("Type", "CATCH");
            params.putString("Class", "StationStatus - onCreate - DataAdapter 1");
            params.putString("error", ex.getMessage());
            analytics.logEvent("device_error", params);

            ex.printStackTrace();

        }


    }


    /**
     * When offline, shows a dialog whose No button finishes this activity. When online, a lookup
     * starts only if the trimmed text contains '-', as in "HOWRAH JN - HWH", because
     * StationStatusResult takes the station code from after the last '-'.
     */
    public void submit(View view) {
        try {

            if (!StyleableIds.isNetworkAvailable(this)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(getResources().getString(R.string.internet_connection_turn_on)).setCancelable(false).setPositiveButton("Yes", new NoOpDialogClickListener()).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {


                Intent intent = new Intent(StationStatus.this, StationStatusResult.class);
                if (searchField.getText().toString().length() < 2) {
                    Toast.makeText(StationStatus.this, getResources().getString(R.string.invalid_station), Toast.LENGTH_LONG).show();
                }

                if (!searchField.getText().toString().trim().contains("-")) {
                    Toast.makeText(StationStatus.this, getResources().getString(R.string.enter_valid_source_station), Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("src", searchField.getText().toString().trim());
                    intent.putExtra("showad", "1");

                    // The station is added only when hasStation reports it absent. A failed insert
                    // is logged to analytics but does not block the lookup.
                    if(!dbHelper.hasStation(searchField.getText().toString())){
                        try {
                            dbHelper.addStation(searchField.getText().toString());
                        }catch (Exception ee){
                            Bundle params = new Bundle();
                            params.putString("Type", "CATCH");
                            params.putString("Class", "StationStatus - submit 1");
                            params.putString("error", ee.getMessage());
                            analytics.logEvent("device_error", params);

                            ee.printStackTrace();
                        }
                    }

                    startActivity(intent);
                    // Runs after startActivity, on the same path that launched the result screen.
                    AdManager.showInterstitial(this);


                }
            }
        } catch (Exception ex) {

            Bundle params = new Bundle();
            params.putString("Type", "CATCH");
            params.putString("Class", "StationStatus - submit 2");
            params.putString("error", ex.getMessage());
            analytics.logEvent("device_error", params);

        }
        // Sits outside the try, so it runs on every path, including offline and rejected input.
        // commit() writes synchronously.
        prefs.edit().putString("src4", searchField.getText().toString()).commit();
    }

    /**
     * Reloads all stored stations and binds them to a fresh adapter; onResume and a successful
     * clear both call it. The row listener captures this call's list, so a tapped position indexes
     * exactly the rows shown.
     */
    private void refreshRecentList() {
        ArrayList<String> stations = dbHelper.getAllStations();
        if (stations.size() > 0) {
            recentContainer.setVisibility(View.VISIBLE);
        } else {
            recentContainer.setVisibility(View.GONE);
        }

        recentList = (NonScrollListView) findViewById(R.id.station_data_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.row_recent_station, R.id.stationNme, stations);
        recentList.setAdapter(adapter);
        recentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!StyleableIds.isNetworkAvailable(StationStatus.this)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(StationStatus.this);
                    alertDialogBuilder.setMessage(getResources().getString(R.string.internet_connection_turn_on)).setCancelable(false).setPositiveButton("Yes", new NoOpDialogClickListener()).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    Intent intent = new Intent(StationStatus.this, StationStatusResult.class);
                    // The stored text is passed unchanged as "src", in the same "NAME - CODE" form
                    // that submit saves.
                    intent.putExtra("src", stations.get(position).toString());
                    intent.putExtra("showad", "1");

                    startActivity(intent);
                }
                // Runs after either branch, so it is reached whether or not the result screen was
                // started.
                AdManager.showInterstitial(StationStatus.this);
            }
        });

        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean deleteStatus;
                try {
                    // Deletes every row of the station_status table through raw SQL. On success
                    // the refresh finds no stations and hides the recent container.
                    dbHelper.getReadableDatabase().execSQL("delete from station_status");
                    deleteStatus = true;
                } catch (Exception e) {
                    System.out.println("DB=-=- deleteException:: " + e.getMessage());
                    deleteStatus = false;
                }
                if (!deleteStatus) {

                    Toast.makeText(StationStatus.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    refreshRecentList();
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow closes this screen the same way Back does.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here makes stations added by submit appear when the user returns from the
        // result screen.
        refreshRecentList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
