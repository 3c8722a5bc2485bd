/*
 * Runs the screen where a user picks a train to see its coach order. It offers a text input with
 * autocomplete built from train names read through TrainDataAdapter, a list of recently looked-up
 * trains kept in CoachHistoryDb, and tabs to the live-status and PNR screens. onCreate seeds the
 * history when it is empty, restores the last typed text from shared preferences and fills the
 * suggestions on a background task. onResume rebuilds the recent list each time the screen
 * returns. Submitting text or tapping a recent entry both take the number after the last hyphen
 * and open CoachLocatorDetails with it, the full name and a showad flag of 1.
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrilio.irctc.railway.Utility.NonScrollListView;

import adapters.SuggestionAdapter;
import app.util.AdManager;
import drawables.DrawableBounds;
import analytics.BundleFactory;
import app.history.CoachHistoryDb;
import app.traindata.TrainDataAdapter;
import app.theme.StyleableIds;

import java.util.ArrayList;

import org.json.JSONException;

public class CoachLocator extends AppCompatActivity {

    /**
     * Shared by every click handler below; each navigation replaces it with a new Intent before
     * starting an activity.
     */
    Intent intent;
    AutoCompleteTextView coachInput;
    /**
     * Holds the last submitted input text under the key src_coach. submit_coach_no writes it and
     * onCreate reads it back into the input.
     */
    SharedPreferences prefs;
    private FirebaseAnalytics analytics;
    /**
     * Created once in onCreate and reused by submit_coach_no and refreshRecentList for the
     * coach_loactor table, so onCreate must run before either of them.
     */
    CoachHistoryDb dbHelper;
    NonScrollListView recentListView;
    TextView clearButton;
    /**
     * Hidden by refreshRecentList when the history is empty, so no empty recent section is shown.
     */
    LinearLayout recentListContainer;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_coach_locator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_coach_locator));

        prefs = this.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        this.analytics = FirebaseAnalytics.getInstance(this);
        dbHelper = new CoachHistoryDb(this);
        // Seeds four sample entries only when the history is empty. This also happens on the next
        // creation after the clear button has emptied the table. A JSONException from either call
        // is only printed.
        try {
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

        recentListContainer = findViewById(R.id.container5);
        clearButton = findViewById(R.id.clear_recent);

        try {
            AdView adView = findViewById(R.id.adView);
            // Blocking descendant focus keeps the banner's child views from taking focus. Any
            // failure while finding or loading the ad is printed, and the screen carries on
            // without it.
            adView.setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            System.out.println("NATIVE AD CATCH:::-- " + e.getMessage());
        }
        LinearLayout liveStatusTab = findViewById(R.id.container1);
        liveStatusTab.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                intent = new Intent(CoachLocator.this, LiveStatus.class);
                intent.putExtra("src", "");
                startActivity(intent);
            }
        });

        LinearLayout pnrStatusTab = findViewById(R.id.container4);
        pnrStatusTab.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                intent = new Intent(CoachLocator.this, PnrStatus.class);
                startActivity(intent);
            }
        });

        coachInput = findViewById(R.id.location_src);
        // Restores the text saved by the last submit; if the key has never been written, the field
        // starts empty.
        coachInput.setText(prefs.getString("src_coach", ""));
        // Clears the input when the right-hand drawable is tapped.
        coachInput.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables() is the right drawable (order left, top, right,
                // bottom). A press at or past the x from DrawableBounds.iconStartX clears the text
                // and consumes the event; other touches fall through.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= DrawableBounds.iconStartX(coachInput.getCompoundDrawables()[DRAWABLE_RIGHT],
                            coachInput.getWidth() - coachInput.getPaddingRight())) {
                        coachInput.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        try {
            // Loads the suggestion list off the main thread. doInBackground collects train names,
            // and onPostExecute attaches them to the input on the main thread. If the load throws,
            // the exception is dropped and names stays an empty list, so the adapter is still set
            // but offers nothing.
            new AsyncTask<Void, Void, Void>(){
                ArrayList<String> names = new ArrayList<>();
                protected final Void doInBackground(Void[] params) {
                    try {
                        // createDatabase is called before open, and close only after the names
                        // have been copied out.
                        TrainDataAdapter stationsDataSource = new TrainDataAdapter(CoachLocator.this);
                        stationsDataSource.createDatabase();
                        stationsDataSource.open();
                        names = stationsDataSource.getTrainNames();
                        stationsDataSource.close();
                    } catch (Exception unused) {
                    }
                    return null;
                }

                protected final void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    try {
                        SuggestionAdapter adapter = new SuggestionAdapter(CoachLocator.this, names);
                        // A threshold of 1 shows suggestions as soon as one character is typed.
                        coachInput.setThreshold(1);
                        coachInput.setAdapter(adapter);
                    } catch (Exception unused) {
                    }
                }
            }.execute(new Void[0]);
        } catch (Exception e) {
            Bundle errorBundle = BundleFactory.create("Type", "CATCH", "Class", "CoachLocator - onCreate");
            errorBundle.putString("error", e.getMessage());
            analytics.logEvent("device_error", errorBundle);
        }
    }

    /**
     * Validates the typed text, records it in the history and opens the details screen. Empty
     * input shows one toast and text without a hyphen shows another. In every case the current
     * text is saved to src_coach at the end.
     */
    public void submit_coach_no(View view) {
        String coachNo = "";
        String coachName = coachInput.getText().toString().trim();
        Toast toast;
        if (coachName.trim().isEmpty()) {
            toast = Toast.makeText(CoachLocator.this, getResources().getString(R.string.enter_coach_name_lable_toast), Toast.LENGTH_LONG);
            toast.show();
        }else if (coachName.contains("-")) {
            // Takes everything after the last hyphen: "Avadh Exp - 19037" gives " 19037", which is
            // trimmed to 19037 when put in the intent. Text ending in a hyphen gives an empty
            // number.
            coachNo = coachName.substring(coachName.lastIndexOf("-") + 1, coachName.length());
            boolean deleteStatus = false, exists = false;
            // Looks up an exact match on the full trimmed text, so a name that differs in any
            // character is stored as a separate entry.
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                    "select * from coach_loactor where train_name_number=?", new String[]{coachName});
            cursor.moveToFirst();
            // moveToFirst on an empty result leaves the cursor after the last row, so this branch
            // runs only when a matching row exists. Only the first match is handled.
            if (!cursor.isAfterLast()) {
                // An existing entry is deleted and inserted again.
                String id = cursor.getString(cursor.getColumnIndex("sno"));
                exists = true;
                try {
                    String query = "delete from coach_loactor where sno = " + id;
                    dbHelper.getReadableDatabase().execSQL(query);
                    deleteStatus = true;
                } catch (Exception e) {
                    System.out.println("DB=-=- deleteException:: " + e.getMessage());
                }
                // Re-insertion depends on the delete succeeding. If the delete throws, the old row
                // is kept and no new one is added. Because exists is already true, the insert
                // below is skipped as well.
                if (deleteStatus) {
                    try {
                        dbHelper.insertTrainNumber(coachName);
                    } catch (Exception unused) {
                    }
                }
            }
            cursor.close();
            // Only names not already in the table are inserted here. A JSONException is printed
            // and reported to analytics, and navigation still goes ahead.
            if(!exists){
                try {
                    dbHelper.insertTrainNumber(coachName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Bundle errorBundle = new Bundle();
                    errorBundle.putString("Type", "CATCH");
                    errorBundle.putString("Class", "CoachLocator - submit_coach_no");
                    errorBundle.putString("error", e.getMessage());
                    analytics.logEvent("device_error", errorBundle);
                }
            }
            intent = new Intent(CoachLocator.this, CoachLocatorDetails.class);
            intent.putExtra("coach_no", coachNo.trim());
            // CoachLocatorDetails reads this extra into its showAd field.
            intent.putExtra("showad", "1");
            intent.putExtra("coach_name", coachName.trim());
            startActivity(intent);
            AdManager.showInterstitial(this);
        }else{
            toast = Toast.makeText(CoachLocator.this, getResources().getString(R.string.enter_coach_name_vaild_toast), Toast.LENGTH_SHORT);
            toast.show();
        }
        // Runs for every call, including empty and rejected input. commit writes synchronously
        // before returning.
        prefs.edit().putString("src_coach", coachInput.getText().toString()).commit();
    }

    public final void onBackPressed() {
        super.onBackPressed();
    }

    protected final void onDestroy() {
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, simply closes this screen.
     */
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilding here, and not only in onCreate, picks up an entry added by a submit once the
        // user comes back from the details screen.
        refreshRecentList();
    }

    /**
     * Reads the history, shows or hides its container, and rebinds the list adapter, the item
     * listener and the clear listener each time it runs. Both onResume and the clear handler call
     * it.
     */
    private void refreshRecentList() {
        // The item listener below captures this list, so a tapped position always indexes the same
        // list that was bound to the adapter.
        ArrayList<String> recentTrains = dbHelper.getRecentTrainNumbers();

        if(recentTrains.size()>0){
            recentListContainer.setVisibility(View.VISIBLE);
        }else{
            recentListContainer.setVisibility(View.GONE);
        }

        recentListView = findViewById(R.id.listView5);

        // The third argument is the TextView inside the list item layout
        // to which each string is applied (R.id.recent_tv).
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.list_item,
                R.id.recent_tv,
                recentTrains);
        recentListView.setAdapter(adapter);
        recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Without a network the tap only shows a dialog. Yes dismisses it through
                // NoOpDialogClickListener, and No finishes this activity; nothing is opened in
                // either case.
                if (!StyleableIds.isNetworkAvailable(CoachLocator.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CoachLocator.this);
                    builder.setMessage(getResources().getString(R.string.cant_reach_network_warning))
                            .setCancelable(false)
                            .setPositiveButton("Yes", new NoOpDialogClickListener())
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    builder.create().show();
                } else {
                    String selectedTrain = recentTrains.get(i);
                    // Uses the same number extraction as submit_coach_no, but the chosen entry is
                    // not re-inserted in the history.
                    String coachNo = selectedTrain.substring(selectedTrain.lastIndexOf("-") + 1, selectedTrain.length());

                    intent = new Intent(CoachLocator.this, CoachLocatorDetails.class);
                    intent.putExtra("coach_no", coachNo.trim());
                    intent.putExtra("showad", "1");
                    intent.putExtra("coach_name", selectedTrain.trim());
                    startActivity(intent);
                    AdManager.showInterstitial(CoachLocator.this);
                }

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean success;
                try {
                    // Removes every history row. On success the list is rebuilt, and its container
                    // is hidden because the table is now empty. On failure the list stays as it
                    // was and a toast is shown.
                    dbHelper.getReadableDatabase().execSQL("delete from coach_loactor");
                    success = true;
                } catch (Exception e) {
                    System.out.println("DB=-=- deleteException:: " + e.getMessage());
                    success = false;
                }
                if(!success){
                    Toast toast = Toast.makeText(CoachLocator.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG);
                    toast.show();
                }else{
                    refreshRecentList();
                }
            }
        });
    }

    protected final void onStart() {
        super.onStart();
    }

    protected final void onStop() {
        super.onStop();
    }

}
