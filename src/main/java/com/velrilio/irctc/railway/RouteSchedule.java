/*
 * Route schedule search screen where the user picks a train from autocomplete suggestions loaded
 * off the main thread from the bundled train database. submit() validates the entry, saves it to
 * preferences and to the recent-searches table, then opens RouteResult. The chosen train reaches
 * RouteResult only through the "traincode" preference, and the network is checked before each move
 * to results. onResume rebuilds the recent list from the table, and tapping a row also opens
 * RouteResult.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velrilio.irctc.railway.Utility.NonScrollListView;

import java.util.ArrayList;

import org.json.JSONException;

import app.util.AdManager;
import drawables.DrawableBounds;
import app.history.RouteScheduleDb;
import app.theme.StyleableIds;
import adapters.SuggestionAdapter;
import app.traindata.TrainDataAdapter;

public class RouteSchedule extends AppCompatActivity {
	/**
	 * Shared by both shortcut buttons; each click overwrites it with a new intent before starting
	 * it.
	 */
	Intent launchIntent;
	RouteScheduleDb dbHelper;
	AutoCompleteTextView trainInput;
	/**
	 * "src5" keeps the last submitted text so the field can be refilled, and "traincode" carries
	 * the selected train to RouteResult.
	 */
	SharedPreferences prefs;
	LinearLayout scheduleListContainer;
	NonScrollListView scheduleList;
	TextView clearAllButton;

	public void onCreate(Bundle savedInstanceState) {
		AdView adView;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_schedule);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		(getSupportActionBar()).setTitle(this.getResources().getString(R.string.route_sch));

		prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);

		dbHelper = new RouteScheduleDb(this);
		try {
			// Seeds sample rows only when the table is empty, so they appear on a fresh install or
			// on the next onCreate after Clear all.
			if (dbHelper.getRecentTrainNumbers().size() > 0) {
				Log.d("TAG", "onCreate: have data");
			} else {
				dbHelper.insertTrainNumber("Avadh Exp - 19037");
				dbHelper.insertTrainNumber("Avadh Exp - 19038");
				dbHelper.insertTrainNumber("Patna Ranchi Jan Shatabdi Express - 12365");
				dbHelper.insertTrainNumber("Kolkata Mail - 12322");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		scheduleListContainer = findViewById(R.id.news_container);
		clearAllButton = findViewById(R.id.clear_all);

		// Ad failures are caught and logged so they cannot stop the rest of onCreate from wiring
		// up the screen.
		try {
			adView = findViewById(R.id.adView);
			adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
			System.out.println("NATIVE AD CATCH:::-- " + e.getMessage());
		}

		LinearLayout serviceMonitorView = findViewById(R.id.btn_service_monitor);
		serviceMonitorView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchIntent = new Intent(RouteSchedule.this, LiveStatus.class);
				launchIntent.putExtra("src", "");
				startActivity(launchIntent);
			}
		});

		LinearLayout pnrNumberView = findViewById(R.id.btn_pnr_no);
		pnrNumberView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchIntent = new Intent(RouteSchedule.this, PnrStatus.class);
				startActivity(launchIntent);
			}
		});

		trainInput = findViewById(R.id.route_train_no);
		// Restores the last submitted entry; on first run the key is absent and the field starts
		// empty.
		trainInput.setText(prefs.getString("src5", ""));

		// Touching the drawable at the end of the field clears the text
		trainInput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Index 2 of getCompoundDrawables is the end drawable. A press counts as a
					// clear when its x is at or past the start that DrawableBounds.iconStartX
					// works out from that drawable and the content edge (width minus right
					// padding). Returning true consumes the press, while false lets normal text
					// editing handle it.
					if (event.getX() >= DrawableBounds.iconStartX(trainInput.getCompoundDrawables()[2], trainInput.getWidth() - trainInput.getPaddingRight())) {
						trainInput.getText().clear();
						return true;
					}
				}
				return false;
			}
		});

		try {
			// Any exception in the background load leaves trainList as the empty list, so the
			// adapter is built with no suggestions rather than failing.
			new AsyncTask<Void, Integer, Void>() {
				ArrayList<String> trainList = new ArrayList();

				protected Void doInBackground(Void[] params) {
					try {
						TrainDataAdapter trainDataBaseAdapter = new TrainDataAdapter(RouteSchedule.this);
						trainDataBaseAdapter.createDatabase();
						trainDataBaseAdapter.open();
						this.trainList = trainDataBaseAdapter.getTrainNames();
						trainDataBaseAdapter.close();
						return null;
					} catch (Exception e) {
						return null;
					}
				}

				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					try {
						SuggestionAdapter adapter = new SuggestionAdapter(RouteSchedule.this, this.trainList);
						// With threshold 1, suggestions appear after the first typed character.
						trainInput.setThreshold(1);
						trainInput.setAdapter(adapter);
					} catch (Exception e) {
					}
				}
			}.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Invoked with a View, as a layout click handler. With no network it shows the prompt and
	 * returns before any validation or saving.
	 */
	public void submit(View view) {
		boolean isNetworkAvailable = StyleableIds.isNetworkAvailable(this);
		boolean entryExists = false;

		if (!isNetworkAvailable) {
			android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
			alert.setMessage(getResources().getString(R.string.check_internet)).setCancelable(false).setPositiveButton("Yes", new NoOpDialogClickListener()).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			AlertDialog alertDia = alert.create();
			alertDia.show();
			return;
		}

		Intent intent = new Intent(this, RouteResult.class);
		intent.putExtra("showad", "1");

		// This only warns; whether the search goes ahead is decided solely by the dash check
		// below.
		if (trainInput.getText().toString().length() <= 1) {
			Toast.makeText(this, getResources().getString(R.string.train_enter), Toast.LENGTH_LONG).show();
		}

		// Entries follow the "name - number" form of the suggestions and seeded rows, so text
		// without a dash is rejected and nothing is saved or opened.
		if (!trainInput.getText().toString().trim().contains("-")) {
			Toast.makeText(this, getResources().getString(R.string.train_not_valid), Toast.LENGTH_SHORT).show();
		} else {
			// commit() writes synchronously, so "traincode" is stored before RouteResult starts
			// and reads it.
			prefs.edit().putString("src5", trainInput.getText().toString().trim()).commit();
			prefs.edit().putString("traincode", trainInput.getText().toString().trim()).commit();

			String existingTrain = trainInput.getText().toString().trim();
			try {
				String selectQuery = "select * from route_schedule where train_name_number=?";
				Cursor c = dbHelper.getReadableDatabase().rawQuery(selectQuery, new String[]{existingTrain});
				c.moveToFirst();

				// An existing entry is removed and added again so it becomes the latest one
				if (c.isAfterLast() == false) {
					// The row is inserted again only if the delete reports success. entryExists is
					// set either way, so the fallback insert below is skipped for any row that was
					// found.
					if (this.dbHelper.deleteRouteSchedule(c.getString(c.getColumnIndex("sno"))) == true) {
						try {
							this.dbHelper.insertTrainNumber(existingTrain);
						} catch (Exception e) {
						}
					}
					entryExists = true;
				}
				c.close();

			} catch (Exception ex) {
				// If the lookup throws, the entry is treated as new and inserted below, the same
				// as a first search for a train that adds one row.
				entryExists = false;
			}
			if (entryExists == false) {
				try {

					dbHelper.insertTrainNumber(trainInput.getText().toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			startActivity(intent);
			// The interstitial is requested after RouteResult has been started.
			AdManager.showInterstitial(this);
		}
	}

	/**
	 * Runs on every onResume and after Clear all. It reloads rows from the table, hides the
	 * container when there are none, and reattaches the row and Clear all handlers each time.
	 */
	private void refreshScheduleList() {
		final ArrayList<String> trains = this.dbHelper.getRecentTrainNumbers();

		if (trains.size() > 0) {
			scheduleListContainer.setVisibility(View.VISIBLE);
		} else {
			scheduleListContainer.setVisibility(View.GONE);
		}

		scheduleList = findViewById(R.id.schedule_station);

		// Each row shows the stored "name - number" string in R.id.train_tiv1 of listview_row.
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.listview_row, R.id.train_tiv1, trains);

		scheduleList.setAdapter(adapter);
		scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (!StyleableIds.isNetworkAvailable(RouteSchedule.this)) {
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(RouteSchedule.this);
					alert.setMessage(getResources().getString(R.string.check_internet)).setCancelable(false).setPositiveButton("Yes", new NoOpDialogClickListener()).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
					AlertDialog alertDia = alert.create();
					alertDia.show();
					return;
				}

				Intent intent = new Intent(RouteSchedule.this, RouteResult.class);
				intent.putExtra("showad", "1");
				// The tapped row's text is stored as "traincode" as it is; unlike submit(),
				// nothing is validated or reordered in the table.
				prefs.edit().putString("traincode", trains.get(position)).commit();
				startActivity(intent);
				AdManager.showInterstitial(RouteSchedule.this);
			}
		});

		clearAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean deleted;
				try {
					// Deletes every row. On success the list is rebuilt, which hides the now-empty
					// container; on failure the rows stay and a toast asks for a retry.
					dbHelper.getReadableDatabase().execSQL("delete from route_schedule");
					deleted = true;
				} catch (Exception e) {
					System.out.println("DB=-=- deleteException:: " + e.getMessage());
					deleted = false;
				}
				if (!deleted) {
					Toast.makeText(RouteSchedule.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
				} else {
					refreshScheduleList();
				}
			}
		});

	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar's up arrow is handled here, and it simply closes the screen.
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		finish();
		return true;
	}

	protected void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		// Refreshing here means rows added by submit() are shown when the user comes back from
		// RouteResult.
		refreshScheduleList();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}
