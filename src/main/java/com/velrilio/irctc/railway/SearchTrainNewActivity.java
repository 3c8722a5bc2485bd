/*
 * Before the train picker can work, onCreate creates five history stores (live status, platform,
 * timetable, coach and route), a shared-preferences handle and a banner ad, and starts filling
 * trains from TrainListDatabase off the UI thread. Search text is passed to trainAdapter.filter,
 * but trainAdapter is not assigned in onCreate, so typing does nothing until it is. The item click
 * handler builds a "name-number" key from the tapped position and records it in the history store
 * for the chosen destination, storing it in preferences for some destinations. It then either
 * returns the key to the caller or starts the matching screen with a transition from
 * TransitionHelper.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;

import app.traindata.TrainListDatabase;
import adapters.TrainFilterAdapter;
import app.history.CoachHistory;
import app.history.LiveStatusHistory;
import app.history.PlatformHistory;
import app.history.RouteHistory;
import app.history.TimeTableHistory;
import model.TrainItem;
import helpers.TransitionHelper;

/**
 * Screen for picking a train: loads trains from TrainListDatabase in the background, lets the
 * adapter filter them as the user types, and routes the tapped train by the "navigateTo" extra.
 */
public class SearchTrainNewActivity extends AppCompatActivity {

    EditText searchInput;
    ListView trainList;
    LinearLayout contentLayout;
    /**
     * Replaced as a whole by the list that getTrains() returns in the background task; the click
     * handler reads it by list position.
     */
    ArrayList<TrainItem> trains;
    TrainFilterAdapter trainAdapter;
    ImageView clearButton, backButton;
    AVLoadingIndicatorView loadingIndicator;
    LiveStatusHistory liveStatusHistory;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the last chosen train under "src5", "traincode" and "src_platform", each stored as a
     * "name-number" string.
     */
    SharedPreferences prefs;
    private FrameLayout adContainer;
    AdView adView;


    PlatformHistory platformHistory;
    TimeTableHistory timeTableHistory;
    /**
     * Starts empty but is reassigned from the launching intent on every click, so it is null when
     * the extra is missing.
     */
    private String navigateTo = "";
    CoachHistory coachHistory;
    /**
     * Each history store is checked and filled with the same "name-number" key, for example
     * "Alpha-101" for a train named "Alpha" numbered "101".
     */
    RouteHistory routeHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_train_new);

        contentLayout = findViewById(R.id.layout1);
        trainList = findViewById(R.id.trainList);
        searchInput = findViewById(R.id.searchInput);

        contentLayout.setVisibility(View.VISIBLE);
        // Slides the content in from the left over 500 ms.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_left);
        anim.setDuration(500);
        contentLayout.setAnimation(anim);
        contentLayout.animate();
        anim.start();

        loadingIndicator = findViewById(R.id.loadingIndicator);
        loadingIndicator.setVisibility(View.VISIBLE);


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.liveStatusHistory = new LiveStatusHistory(this);
        this.platformHistory = new PlatformHistory(this);
        this.timeTableHistory = new TimeTableHistory(this);
        this.coachHistory = new CoachHistory(this);
        this.routeHistory = new RouteHistory(this);
        prefs = getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);


        adContainer = findViewById(R.id.adContainer);
        clearButton = findViewById(R.id.clearButton);
        backButton = findViewById(R.id.backButton);


        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Object> async = new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    TrainListDatabase sqLiteHelper = new TrainListDatabase(SearchTrainNewActivity.this);
                    // createDatabase runs before openDatabase, and getTrains is only reached after
                    // both. An exception from any of the three is logged under the "checkError"
                    // tag, and trains keeps its earlier value.
                    sqLiteHelper.createDatabase();
                    sqLiteHelper.openDatabase();
                    trains = sqLiteHelper.getTrains();
                } catch (Exception e) {
                    Log.e("checkError", "Exception 001: ", e.getCause());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(null);
                // Hands the activity to TrainsLoadedRunnable after the task ends, even if loading
                // failed.
                runOnUiThread(new TrainsLoadedRunnable(SearchTrainNewActivity.this));
            }
        };
        async.execute();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(trainAdapter != null) {
                    // Filtering is left entirely to the adapter; the trains list itself is not
                    // changed here.
                    trainAdapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Set a item click listener on list view
        trainList.setOnItemClickListener((parent, view, position, id) -> {
            // Read at click time; null or any unlisted value falls through to the live status
            // branch at the end.
            navigateTo = getIntent().getStringExtra("navigateTo");
            Intent intent;
            if (Objects.equals(navigateTo, "SearchTrainDetails")) {
                intent = new Intent(SearchTrainNewActivity.this, SearchTrainDetails.class);
                // The position is used to index trains directly.
                intent.putExtra("train_number", trains.get(position).getNumber());
                intent.putExtra("train_name", trains.get(position).getName());
            } else if (Objects.equals(navigateTo, "RouteResult")) {
                intent = new Intent(SearchTrainNewActivity.this, RouteResult.class);
                intent.putExtra("showad", "1");
                // Both keys receive the same "name-number" value. Each edit is saved with
                // commit(), which writes synchronously before the next line runs.
                prefs.edit().putString("src5", trains.get(position).getName() + "-" + trains.get(position).getNumber()).commit();
                prefs.edit().putString("traincode", trains.get(position).getName() + "-" + trains.get(position).getNumber()).commit();
                // The contains check skips keys already in the route history; a JSON failure while
                // adding is printed and the screen still opens.
                if (!routeHistory.contains(trains.get(position).getName() + "-" + trains.get(position).getNumber())) {
                    try {
                        routeHistory.add(trains.get(position).getName() + "-" + trains.get(position).getNumber());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (Objects.equals(navigateTo, "SeatAvailablity")) {
                intent = new Intent();
                intent.putExtra("value", trains.get(position).getName() + "-" + trains.get(position).getNumber());
                setResult(RESULT_OK, intent);
                finish();
                // Returning here skips the shared startActivity at the end, since this screen only
                // hands the key back to its caller.
                return;
            } else if (Objects.equals(navigateTo, "PlatformEnquiryDetails")) {
                if (!platformHistory.contains(trains.get(position).getName() + "-" + trains.get(position).getNumber())) {
                    try {
                        platformHistory.add(trains.get(position).getName() + "-" + trains.get(position).getNumber());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This branch starts its own activity and returns early. Its preference write
                // therefore happens after the platform screen has already been launched.
                intent = new Intent(SearchTrainNewActivity.this, PlatformEnquiryDetails.class);
                intent.putExtra("train_no", trains.get(position).getNumber());
                intent.putExtra("showad", "1");
                intent.putExtra("train_name", trains.get(position).getName() + "-" + trains.get(position).getNumber());
                startActivity(intent);
                TransitionHelper.applyTransition(SearchTrainNewActivity.this);
                prefs.edit().putString("src_platform", trains.get(position).getName() + "-" + trains.get(position).getNumber()).commit();
                return;
            } else if (Objects.equals(navigateTo, "TimeTable")) {
                intent = new Intent(SearchTrainNewActivity.this, TimeTable.class);
                intent.putExtra("showad", "1");
                prefs.edit().putString("src5", trains.get(position).getName() + "-" + trains.get(position).getNumber()).commit();
                prefs.edit().putString("traincode", trains.get(position).getName() + "-" + trains.get(position).getNumber()).commit();
                if (!timeTableHistory.contains(trains.get(position).getName() + "-" + trains.get(position).getNumber())) {
                    try {
                        timeTableHistory.add(trains.get(position).getName() + "-" + trains.get(position).getNumber());
                    } catch (JSONException e) {
                        Bundle param = new Bundle();
                        param.putString("Type", "CATCH");
                        param.putString("Class", "TimeTable_Activity - submit");
                        param.putString("error", e.getMessage());
                        // Inside this lambda, this is the activity, so the failure is logged
                        // through the activity's analytics instance and the timetable screen still
                        // opens.
                        this.mFirebaseAnalytics.logEvent("device_error", param);
                    }
                }
            } else if (Objects.equals(navigateTo, "CoachLocatorDetails")) {
                if (!coachHistory.contains(trains.get(position).getName() + "-" + trains.get(position).getNumber())) {
                    try {
                        coachHistory.add(trains.get(position).getName() + "-" + trains.get(position).getNumber());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Bundle param = new Bundle();
                        param.putString("Type", "CATCH");
                        param.putString("Class", "CoachLocator - submit_coach_no");
                        param.putString("error", e.getMessage());
                        this.mFirebaseAnalytics.logEvent("device_error", param);
                    }
                }
                intent = new Intent(SearchTrainNewActivity.this, CoachLocatorDetails.class);
                // The train number and name are sent separately under coach_no and coach_name
                // instead of as one "name-number" key.
                intent.putExtra("coach_no", trains.get(position).getNumber());
                intent.putExtra("showad", "1");
                intent.putExtra("coach_name", trains.get(position).getName());
            } else {
                // The default destination: live status is opened with an empty dateOfJourney.
                intent = new Intent(SearchTrainNewActivity.this, LiveStatusResult_expandable.class);
                intent.putExtra("train_no", trains.get(position).getNumber());
                intent.putExtra("dateOfJourney", "");
                // this.liveStatusHistory is the activity's field, because a lambda does not rebind
                // this.
                if (!this.liveStatusHistory.contains(trains.get(position).getName() + "-" + trains.get(position).getNumber())) {
                    try {
                        this.liveStatusHistory.add(trains.get(position).getName() + "-" + trains.get(position).getNumber());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                getIntent().getStringExtra("showad");
                intent.putExtra("showad", "1");
            }

            // The shared start for every branch that did not return earlier, followed by the
            // screen transition.
            startActivity(intent);
            TransitionHelper.applyTransition(SearchTrainNewActivity.this);
        });

        adView = new AdView(this);
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.setAdUnitId(getString(R.string.admob_banner_unit_id));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The banner width in dp is pixels divided by density: 720 px at density 2.0 gives 360.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // Back closes the picker without setting a result.
        backButton.setOnClickListener(v -> finish());

        clearButton.setOnClickListener(v -> searchInput.getText().clear());
    }
}
