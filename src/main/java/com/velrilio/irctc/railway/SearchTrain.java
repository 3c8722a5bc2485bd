/*
 * Train search screen that shows a bouncing loading panel and loads all train names from the
 * bundled train database on a background thread. It then fills a list and attaches a text watcher
 * that filters it. The task finds the views in onPreExecute and loads the names in doInBackground.
 * populateList and the watcher run in onPostExecute, so both the views and the names are set
 * before populateList uses them. An anchored adaptive banner sized to the screen width is built in
 * code, and the header buttons close the screen or clear the search text.
 */
package com.velrilio.irctc.railway;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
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

import java.util.ArrayList;

import app.traindata.TrainDataAdapter;

public class SearchTrain extends AppCompatActivity {
	public static final int INITIAL_INDEX = 0;
	EditText searchInput;
	ArrayAdapter adapter;
	ListView trainList;
	/**
	 * Stays null until the background load assigns it.
	 */
	ArrayList<String> trainNames;
	LinearLayout loadingLayout;
	FirebaseAnalytics analytics;
	private FrameLayout adContainer;
	AdView bannerAd;
	TrainDataAdapter trainDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trains);

		this.loadingLayout = findViewById(R.id.loadingPanel);
		this.loadingLayout.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
		anim.setDuration(500);
		this.loadingLayout.setAnimation(anim);
		this.loadingLayout.animate();
		anim.start();

		this.analytics = FirebaseAnalytics.getInstance(this);

		new AsyncTask<Void, Integer, Void>() {
			protected void onPreExecute() {
				super.onPreExecute();
				SearchTrain.this.trainList = SearchTrain.this.findViewById(R.id.traintable);
				SearchTrain.this.searchInput = SearchTrain.this.findViewById(R.id.search_station_input);
			}

			protected Void doInBackground(Void[] params) {
				try {
					// The adapter is kept in a field, but it is closed again once the names have
					// been read.
					SearchTrain.this.trainDatabase = new TrainDataAdapter(SearchTrain.this);
					SearchTrain.this.trainDatabase.createDatabase();
					SearchTrain.this.trainDatabase.open();
					SearchTrain.this.trainNames = SearchTrain.this.trainDatabase.getTrainNames();
					SearchTrain.this.trainDatabase.close();
					return null;
				} catch (Exception e) {
					return null;
				}
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Any exception here is swallowed, leaving the list empty and the search field
				// without a filter.
				try {
					SearchTrain.populateList(SearchTrain.this);
					SearchTrain.this.searchInput.addTextChangedListener(new SearchTrainFilterWatcher(SearchTrain.this));
				} catch (Exception e) {
				}
			}
		}.execute();

		this.adContainer = findViewById(R.id.ad_view_container);
		this.bannerAd = new AdView(this);
		this.bannerAd.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		this.bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
		// The banner is added to its container before its size and request are set; loadAd comes
		// last.
		this.adContainer.addView(this.bannerAd);
		AdRequest adRequest = new AdRequest.Builder().build();
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Converts the pixel width to dp, the unit the adaptive size call expects; for example,
		// 1080 px at density 2.75 gives 392 dp after truncation.
		int adWidth = (int) (((float) outMetrics.widthPixels) / outMetrics.density);
		AdSize bannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
		this.bannerAd.setAdSize(bannerAdSize);
		this.bannerAd.loadAd(adRequest);

		((ImageView) findViewById(R.id.search_train_back_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SearchTrain.this.finish();
			}
		});

		((ImageView) findViewById(R.id.search_train_clear_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SearchTrain.this.searchInput.getText().clear();
			}
		});
	}

	/**
	 * Takes the screen explicitly and needs its trainList view and trainNames already set, which
	 * the background task ensures before calling it.
	 */
	static void populateList(SearchTrain screen) {
		screen.adapter = new ArrayAdapter(screen, R.layout.listview_row, R.id.train_tiv1, screen.trainNames);
		screen.trainList.setAdapter(screen.adapter);
		screen.trainList.setOnItemClickListener(new SearchTrainItemClickListener(screen));
	}
}
