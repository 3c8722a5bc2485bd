/*
 * Shows a searchable list of stations read from the bundled station_list.json asset and hands the
 * picked station on according to the "navigateTo" extra. onCreate builds the screen, loads a
 * banner ad, starts a background task that fills the shared stations list, and attaches a text
 * watcher that filters that same list into stationAdapter. stationAdapter is not assigned in the
 * shown code, so typing has no effect until it is set. A tap arrives through onStationClick. It
 * either opens the station status screen and records the station in search history, or returns a
 * "name-code" string to the calling activity.
 */
package com.velrilio.irctc.railway;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;

import util.StationClickListener;
import adapters.StationPickerAdapter;
import app.history.StationStatusHistory;
import model.Station;

public class SearchStationNewActivity extends AppCompatActivity implements StationClickListener {
  StationPickerAdapter stationAdapter;
  EditText searchInput;
  LinearLayout contentLayout;
  ListView stationList;
  ImageView clearButton;
  ImageView backButton;
  private FrameLayout adContainer;
  AdView adView;
  AVLoadingIndicatorView loadingIndicator;
  /**
   * Starts empty but is overwritten from the launching intent on every tap, so it becomes null
   * when that extra is absent.
   */
  private String navigateTo = "";
  private FirebaseAnalytics mFirebaseAnalytics;
  /**
   * Filled once by the background loader and only read by the text watcher, which copies matches
   * into a new list and never removes entries from this one.
   */
  ArrayList<Station> stations;
  StationStatusHistory searchHistory;

  public SearchStationNewActivity() {
    this.stations = new ArrayList();
  }

  @Override
  public final void onStationClick(Station station) {
    // The extra is read at tap time; any value other than the three handled below, including null,
    // makes the tap do nothing.
    this.navigateTo = getIntent().getStringExtra("navigateTo");
    Intent intent;
    if (Objects.equals(this.navigateTo, "StationStatusResult")) {
      intent = new Intent(this, StationStatusResult.class);
      // The key joins name and code with a hyphen: a station whose getName() is "Alpha" and
      // getCode() is "ALP" is passed as "Alpha-ALP".
      intent.putExtra("src", station.getName() + "-" + station.getCode());
      intent.putExtra("showad", "1");
      // The contains check keeps the same key from being stored twice. A failure while adding is
      // sent as a "device_error" analytics event and does not stop the status screen from opening.
      if (!this.searchHistory.contains(station.getName() + "-" + station.getCode())) {
        try {
          this.searchHistory.add(station.getName() + "-" + station.getCode());
        } catch (Exception e) {
          Bundle param = new Bundle();
          param.putString("Type", "CATCH");
          param.putString("Class", "StationStatus - submit 1");
          param.putString("error", e.getMessage());
          this.mFirebaseAnalytics.logEvent("device_error", param);
          e.printStackTrace();
        }
      }
      startActivity(intent);
    } else if (Objects.equals(this.navigateTo, "SeatAvailablity")) {
      intent = new Intent();
      intent.putExtra("value", station.getName() + "-" + station.getCode());
      // The caller reads the "name-code" string from "value", and this screen closes.
      setResult(RESULT_OK, intent);
      finish();
    } else if (Objects.equals(this.navigateTo, "FindTrain")) {
      intent = new Intent();
      intent.putExtra("value", station.getName() + "-" + station.getCode());
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_station_new);
    this.searchHistory = new StationStatusHistory(this);
    this.contentLayout = (LinearLayout) findViewById(R.id.layout1);
    this.stationList = (ListView) findViewById(R.id.stationList);
    this.searchInput = (EditText) findViewById(R.id.searchInput);
    this.contentLayout.setVisibility(View.VISIBLE);
    // Slides the content in from the left over 500 ms.
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_left);
    animation.setDuration(500);
    this.contentLayout.setAnimation(animation);
    this.contentLayout.animate();
    animation.start();
    this.loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);
    this.loadingIndicator.setVisibility(View.VISIBLE);
    this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);
    this.adContainer = (FrameLayout) findViewById(R.id.adContainer);
    this.clearButton = (ImageView) findViewById(R.id.clearButton);
    this.backButton = (ImageView) findViewById(R.id.backButton);
    this.adView = new AdView(this);
    // Keeps focus from moving into the ad's child views.
    this.adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    this.adView.setAdUnitId(getString(R.string.admob_banner_unit_id));
    this.adContainer.addView(this.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);
    // The adaptive banner takes the screen width in dp, which is pixels divided by density. For
    // example, 1080 px at density 2.75 gives 392.7, and the cast truncates it to 392.
    AdSize adaptiveBannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
    this.adView.setAdSize(adaptiveBannerAdSize);
    this.adView.loadAd(adRequest);
    backButton.setOnClickListener(v -> {
      finish();
    });
    clearButton.setOnClickListener(v -> {
      searchInput.getText().clear();
    });
    try {
      AsyncTask<Void, Void, Object> async = new AsyncTask<Void, Void, Object>() {
        @Override
        protected final Object doInBackground(Void... params) {
          try {
            // Runs off the UI thread. The whole asset is read into a buffer sized by available(),
            // then decoded as UTF-8 and parsed as one JSON array of strings.
            InputStream input = SearchStationNewActivity.this.getAssets().open("station_list.json");
            int available = input.available();
            byte[] buffer = new byte[available];
            input.read(buffer);
            input.close();
            JSONArray jsonArray = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < jsonArray.length(); i++) {
              // Each entry is split on "-", and the first two pieces go to Station in reverse
              // order, so "A-B" becomes new Station("B", "A"). Any exception, such as from an
              // entry with no "-", ends the loop silently, and the stations added so far are kept.
              String[] parts = jsonArray.getString(i).split("-");
              stations.add(new Station(parts[1], parts[0]));
            }
          } catch (Exception e) {
          }
          return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
          super.onPostExecute(result);
          // Hands the activity to StationsLoadedRunnable once the task ends, whether or not
          // loading succeeded.
          runOnUiThread(new StationsLoadedRunnable(SearchStationNewActivity.this));
        }
      };
      async.execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing is ignored while the adapter is null.
        if (stationAdapter != null) {
          String query = s.toString();
          query = query.toLowerCase();
          ArrayList<Station> matches = new ArrayList<>();
          for (Station station : stations) {
            // A case-insensitive substring test on code or name: the query "alp" matches the code
            // "ALP" and also the name "Alpha".
            if (station.getCode().toLowerCase().contains(query) || station.getName().toLowerCase().contains(query)) {
              matches.add(station);
            }
          }
          if (!matches.isEmpty()) {
            stationAdapter.setStations(matches);
          } else {
            // no match: show the full list
            stationAdapter.setStations(stations);
          }
        }
      }

      @Override
      public final void afterTextChanged(Editable s) {
      }
    });
  }
}
