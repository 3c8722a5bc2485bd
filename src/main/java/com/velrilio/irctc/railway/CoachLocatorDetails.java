/*
 * Shows the coach order of one train, whose number and name arrive in the intent from
 * CoachLocator. onCreate sets the title to the name, loads an adaptive banner and calls
 * checkNetworkAndLoad, which either asks the user to reconnect or starts LoadCoachDetailsTask. The
 * task fetches JSON through ApiClient, using a base URL and a key held in shared preferences. It
 * turns the locomotive string into parallel lists of coach codes and display labels. On the main
 * thread it then fills the origin, destination and coach list, or shows a retry dialog.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import analytics.BundleFactory;
import app.railway.results.ApiClient;
import app.railway.results.CoachAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class CoachLocatorDetails extends AppCompatActivity {

    /**
     * These "null" defaults are replaced in onCreate by the intent extras; getStringExtra yields
     * null when an extra is absent.
     */
    String coachNo = "null";
    ListView coachList;
    String showAd = "0", coachName = "null";
    TextView originText, destinationText;
    AdView adView;
    private FrameLayout adContainer;
    private FirebaseAnalytics analytics;
    /**
     * Shown by onPreExecute and hidden first thing in onPostExecute, whatever the outcome.
     */
    AVLoadingIndicatorView loader;
    /**
     * Opens the same preferences file as CoachLocator; here it supplies the request URL base and
     * the API key.
     */
    SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_coach_locator_details);

        coachNo = getIntent().getStringExtra("coach_no");
        coachName = getIntent().getStringExtra("coach_name");
        prefs = this.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);

        this.analytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(coachName);
        adContainer = findViewById(R.id.adContainerView);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.small_ad_id));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp for the adaptive size. For example, 1080 px
        // at density 3.0 gives 360; the cast drops any fraction.
        int adWidth = (int) (widthPixels / density);
        AdSize adSize =
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        loader = findViewById(R.id.progressBar7);

        showAd = getIntent().getStringExtra("showad");

        originText = findViewById(R.id.show_source);
        destinationText = findViewById(R.id.show_destination);
        coachList = findViewById(R.id.result_list);

        // Called last, so every view the task touches has already been found.
        checkNetworkAndLoad();
    }

    /**
     * Treats the device as online only when the mobile or wifi network reports connected. A
     * missing ConnectivityManager, or missing info for either type, counts as offline.
     */
    public final void checkNetworkAndLoad() {
        boolean connected;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean mobileConnected = mobileNetInfo != null? mobileNetInfo.isConnected() : false;
            boolean wifiConnected = wifiNetInfo != null? wifiNetInfo.isConnected() : false;
            connected = mobileConnected || wifiConnected;
        } else {
            connected = false;
        }
        // When offline, Yes calls this method again, so the dialog reappears while the device is
        // still offline, and No closes the screen. The return keeps the task from starting.
        if (!connected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int id) {
                    checkNetworkAndLoad();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            builder.create().show();
            return;
        }
        // Runs on the shared thread pool rather than the serial default executor. The single empty
        // argument is never read by doInBackground.
        new CoachLocatorDetails.LoadCoachDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen the same way as back.
            case android.R.id.home:
                if (showAd.equalsIgnoreCase("1")) {
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void onBackPressed() {
        if (showAd.equalsIgnoreCase("1")) {
        }
        super.onBackPressed();
    }

    /**
     * Runs one fetch. doInBackground fills the fields below off the main thread and onPostExecute
     * reads them afterwards. codes and names always stay the same length, one entry per kept coach
     * code, and divisibilty gets one entry per name.
     */
    final class LoadCoachDetailsTask extends AsyncTask<String, Void, String> {
        final CoachLocatorDetails details = CoachLocatorDetails.this;
        /**
         * Set on a null response or on any exception; it switches onPostExecute to the error
         * dialog.
         */
        boolean have_error = false;
        ArrayList<String> codes = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> divisibilty = new ArrayList<>();
        String originName = "", destinationName = "";

        @Override
        protected final String doInBackground(String... params) {
            String urlString = "";
            try {
                // For example, a stored base of BASE and coachNo 19037 give
                // BASE/19037?languageCode=en.
                urlString = prefs.getString("train_igo_details_Info", "") + "/" + coachNo + "?languageCode=" + "en";

                String igoKey = prefs.getString("header_igo_api", "");

                // A null result is handled in the else branch below. A malformed body or a missing
                // field throws and lands in the catch.
                String result = ApiClient.fetchWithApiKey(CoachLocatorDetails.this, urlString, igoKey);

                if (result != null) {
                    JSONObject train_result = new JSONObject(result);
                    // Origin and destination each read data, then info, then origin or
                    // destination, then localName; any missing level throws JSONException.
                    originName = train_result.getJSONObject("data").getJSONObject("info").getJSONObject("origin").getString("localName");
                    destinationName = train_result.getJSONObject("data").getJSONObject("info").getJSONObject("destination").getString("localName");
                    String locomotive = train_result.getJSONObject("data").getJSONObject("info").getString("locomotive");
                    // Each comma token is split on colons and only its first part is kept. A
                    // one-part token is kept as is, a two-part token only when both parts are
                    // non-empty, and three or more parts are dropped. Java's split drops trailing
                    // empty strings, so "En,SL:1,:2,GS:,A:B:C" keeps En, SL and GS.
                    String coach_codes[] = locomotive.split(",");
                    ArrayList<String> coach_codes_array = new ArrayList<>();
                    for (String s : coach_codes) {
                        if (!s.isEmpty()) {
                            String ss[] = s.split(":");
                            if (ss.length == 1) {
                                coach_codes_array.add(ss[0]);
                            }else if (ss.length == 2) {
                                if (!ss[0].isEmpty() && !ss[1].isEmpty()) {
                                    coach_codes_array.add(ss[0]);
                                }
                            }
                        }
                    }
                    // Every kept code adds one entry to codes and one to names, so the two lists
                    // stay index-aligned. Known codes get a readable label, and any other code,
                    // for example "2S", is used as its own label.
                    for (String code : coach_codes_array) {
                        codes.add(code);
                        String coach_names;
                        switch (code) {
                            case "1A":
                                coach_names = "AC One Tier";
                                names.add(coach_names);
                                break;
                            case "2A":
                                coach_names = "AC Two Tier";
                                names.add(coach_names);
                                break;
                            case "3A":
                                coach_names = "AC Three Tier";
                                names.add(coach_names);
                                break;
                            case "3E":
                                coach_names = "Third AC Economy";
                                names.add(coach_names);
                                break;
                            case "CC":
                                coach_names = "AC Chair Car";
                                names.add(coach_names);
                                break;
                            case "HA":
                                coach_names = "Composite AC One Tier/Two Tier";
                                names.add(coach_names);
                                break;
                            case "HB":
                                coach_names = "Composite AC One Tier/Three Tier (rarely observed)";
                                names.add(coach_names);
                                break;
                            case "AB":
                                coach_names = "Composite AC Two Tier/Three Tier";
                                names.add(coach_names);
                                break;
                            case "EOG":
                                coach_names = "End on Generator";
                                names.add(coach_names);
                                break;
                            case "PC":
                                coach_names = "Pantry Car";
                                names.add(coach_names);
                                break;
                            case "SL":
                                coach_names = "Sleeper";
                                names.add(coach_names);
                                break;
                            case "SLR":
                                coach_names = "Seating cum Luggage Rake";
                                names.add(coach_names);
                                break;
                            case "SLRD":
                                coach_names = "Second Class Luggage cum Guard";
                                names.add(coach_names);
                                break;
                            case "En":
                                coach_names = "Engine";
                                names.add(coach_names);
                                break;
                            case "GS":
                                coach_names = "General Sitting (unreserved)";
                                names.add(coach_names);
                                break;
                            default:
                                coach_names = code;
                                names.add(coach_names);
                                break;

                        }
                    }
                    // Only the first coach of each run of equal names keeps its label.
                    String previousName = "";
                    // The comparison ignores case, and previousName starts empty, so the first
                    // coach is always labelled. For example, Engine, Sleeper, Sleeper, AC Two Tier
                    // gives Engine, Sleeper, blank, AC Two Tier.
                    for (int i = 0; i < names.size(); i++){
                        if (!previousName.equalsIgnoreCase(names.get(i))) {
                            divisibilty.add(names.get(i));
                            previousName = names.get(i);
                        } else {
                            divisibilty.add("");
                        }
                    }
                } else {
                    // A null response is logged to analytics with the URL but no error text.
                    have_error = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "ELSE - JSON NULL");
                    bundle.putString("Class", "CoachLocatorDetails");
                    bundle.putString("Url", urlString);
                    analytics.logEvent("device_error", bundle);
                }
            } catch (Exception e) {
                // Any exception from the fetch or the parsing is logged with the URL and its
                // message. The lists may already be partly filled, but onPostExecute ignores them
                // because have_error is set.
                have_error = true;
                Bundle bundle = BundleFactory.create("Type", "CATCH", "Class", "CoachLocatorDetails");
                bundle.putString("Url", urlString);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
            }
            // The return value is unused; results travel through the task's fields.
            return null;
        }

        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any exception while updating views is dropped, leaving the screen as it was once the
            // loader was hidden.
            try {
                loader.setVisibility(View.GONE);
                if (have_error) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CoachLocatorDetails.this);
                    // The Cancel and Retry buttons receive this task through
                    // CoachDialogFinishListener and CoachDialogRetryListener.
                    builder.setTitle(getResources().getString(R.string.there_s_an_error)).setMessage(getResources().getString(R.string.coach_fetch_error)).setIcon(R.drawable.componant_error).setNegativeButton("Cancel", new CoachDialogFinishListener(this)).setPositiveButton("Retry", new CoachDialogRetryListener( this)).create().show();
                } else {
                    originText.setText(originName.trim());
                    destinationText.setText(destinationName.trim());
                    // With no codes the adapter is not set, so the list keeps whatever it showed
                    // before, while origin and destination are still written.
                    if (codes.size() > 0) {
                        BaseAdapter adapter = new CoachAdapter(CoachLocatorDetails.this, codes, divisibilty);
                        coachList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
            }
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts.
            loader.setVisibility(View.VISIBLE);
        }
    }
}
