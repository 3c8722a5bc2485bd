/*
 * Lets the user pick a train as "name - number" text and opens its platform details. Autocomplete
 * suggestions come from a bundled train database, loaded off the main thread. Recent searches live
 * in a local SQLite table that is seeded on first use and redrawn on every resume. On submit, the
 * text is saved to the table, or re-recorded by deleting its row and inserting it again. The part
 * after the last hyphen is sent as the train number to PlatformEnquiryDetails. The last entered
 * text is kept in shared preferences and restored when the screen is created.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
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

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velrilio.irctc.railway.Utility.NonScrollListView;

import adapters.SuggestionAdapter;
import app.history.PlatformEnquiryDb;
import app.theme.StyleableIds;
import app.traindata.TrainDataAdapter;
import drawables.DrawableBounds;
import app.util.AdManager;

import java.util.ArrayList;

import org.json.JSONException;

public class PlatformEnquiry extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Autocomplete field for the train; its text is the single source for both submission and the
     * saved preference.
     */
    AutoCompleteTextView sourceInput;
    SharedPreferences prefs;
    PlatformEnquiryDb dbHelper;
    /**
     * Both are set in submit_train_no: enteredTrain holds the trimmed field text and trainNo the
     * number parsed from it.
     */
    String enteredTrain, trainNo;
    /**
     * Reused by the two shortcut buttons; each click replaces it with a new intent.
     */
    Intent lastIntent;

    TextView clearAllButton;
    LinearLayout savedTrainContainer;
    NonScrollListView savedTrainList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.platform_enquiry);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar toolbarActionBar = getSupportActionBar();
        toolbarActionBar.setDisplayHomeAsUpEnabled(true);
        toolbarActionBar.setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_platform));

        // Same preferences file that PlatformEnquiryDetails reads; here it only stores the
        // "src_platform" key.
        prefs = getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);

        // Ad loading is wrapped so that a missing view or load error is only printed and never
        // stops the screen from opening.
        try {
            AdView adView = findViewById(R.id.adView);
            adView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            System.out.println("NATIVE AD CATCH:::-- " + e.getMessage());
        }

        LinearLayout liveStatusbtn = findViewById(R.id.train_status_button);
        liveStatusbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lastIntent = new Intent(PlatformEnquiry.this, LiveStatus.class);
                // The live status screen gets an empty "src" extra, so it opens with no preset
                // station.
                lastIntent.putExtra("src","");
                startActivity(lastIntent);
            }
        });

        LinearLayout pnrbtn = findViewById(R.id.btn_train_pnr);
        pnrbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lastIntent = new Intent(PlatformEnquiry.this, PnrStatus.class);
                startActivity(lastIntent);
            }
        });


        dbHelper = new PlatformEnquiryDb(PlatformEnquiry.this);
        try {
            // When the history table is empty, four sample entries are inserted so a first launch
            // still shows recent trains; the checked JSONException from these helper calls is only
            // printed.
            ArrayList<String> stringArrayList = dbHelper.getRecentTrainNumbers();
            if (stringArrayList.size() > 0) {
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

        savedTrainContainer = findViewById(R.id.saved_train_layout);
        clearAllButton = findViewById(R.id.clear_all);

        sourceInput = findViewById(R.id.source);
        // Restores the text from the previous submit; with no saved value the field starts empty.
        sourceInput.setText(prefs.getString("src_platform",""));

        sourceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A press counts as a tap on the clear icon when its x position is at or right of
                // where the right-hand drawable starts, measured from the inner right edge (width
                // minus right padding). Returning true consumes that press; every other touch
                // returns false so normal editing goes on.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // index 2 is the right-hand compound drawable, used as a clear icon
                    if (event.getX() >= DrawableBounds.iconStartX(sourceInput.getCompoundDrawables()[2], sourceInput.getWidth() - sourceInput.getPaddingRight())) {

                        sourceInput.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        try {
            // Suggestions load in the background: create the database, open it, read the names,
            // close it, in that order. Any failure is swallowed, and the adapter is then built
            // from the empty initial list.
            new AsyncTask<Void, Void, Void>() {

                ArrayList<String> trainNames = new ArrayList<>();

                @Override
                protected Void doInBackground(Void... voids) {

                    try {
                        TrainDataAdapter trainDataAdapter = new TrainDataAdapter(PlatformEnquiry.this);
                        trainDataAdapter.createDatabase();
                        trainDataAdapter.open();
                        trainNames = trainDataAdapter.getTrainNames();
                        trainDataAdapter.close();
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void param) {
                    super.onPostExecute(param);

                    try {
                        SuggestionAdapter adapter = new SuggestionAdapter(PlatformEnquiry.this, trainNames);
                        // A threshold of 1 shows suggestions after the first typed character.
                        sourceInput.setThreshold(1);
                        sourceInput.setAdapter(adapter);
                    } catch (Exception e) {
                    }

                }

            }.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Has the signature a layout's android:onClick handler needs. Reads the field, updates
     * history, and opens the details screen.
     */
    public void submit_train_no(View view) {
        // With no network, the dialog's Yes only dismisses it and No closes this screen. The early
        // return skips saving both history and the preference.
        if (!StyleableIds.isNetworkAvailable(PlatformEnquiry.this)) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getResources().getString(R.string.internet_connectivity)).setCancelable(false).setPositiveButton(
                    "Yes", new NoOpDialogClickListener()).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    PlatformEnquiry.this.finish();

                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return;
        }

        enteredTrain = sourceInput.getText().toString().trim();

        System.out.println("Coach Name::: " + enteredTrain);
        Intent moveToActivity;
        boolean userDataDeleted = false;

        // Empty text gives a toast. Text without a hyphen gives the format toast, since the number
        // is taken from after the last hyphen; for example "Avadh Exp - 19037" passes this check.
        if (enteredTrain.trim().isEmpty()) {
            Toast.makeText(PlatformEnquiry.this, getResources().getString(R.string.no_train_number), Toast.LENGTH_LONG).show();
        } else if (enteredTrain.contains("-")) {

            // first delete if present , and then insert in db
            String sqlQuery = "select * from platform_enquiry where train_name_number=?";
            // Looks up the exact text. If a row exists, it is deleted by its sno and inserted
            // again. userDataDeleted is then forced true so the insert below does not add a second
            // copy. New text skips this block and is inserted once below.
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sqlQuery, new String[]{enteredTrain});
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {

                String value_serial = cursor.getString(cursor.getColumnIndex("sno"));
                try {
                    String queryString = "delete from platform_enquiry where sno = " + value_serial;
                    dbHelper.getReadableDatabase().execSQL(queryString);
                    userDataDeleted = true;
                } catch (Exception e) {
                    System.out.println("DB=-=- deleteException:: " + e.getMessage());
                }

                if (userDataDeleted) {
                    try {
                        // insert again
                        dbHelper.insertTrainNumber(enteredTrain);

                    } catch (Exception e) {
                    }
                }
                userDataDeleted = true;
            }
            cursor.close();

            if (!userDataDeleted) {
                try {
                    dbHelper.insertTrainNumber(enteredTrain);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Uses the last hyphen so names that contain hyphens still parse. For example, "Patna
            // Ranchi Jan Shatabdi Express - 12365" yields " 12365", which trims to "12365".
            trainNo = enteredTrain.substring(enteredTrain.lastIndexOf("-") + 1, enteredTrain.length()).trim();

            System.out.println("Coach Number::: " + trainNo.trim());

            moveToActivity = new Intent(PlatformEnquiry.this, PlatformEnquiryDetails.class);
            moveToActivity.putExtra("train_no",trainNo.trim());
            // Marks that this navigation came with an ad; the details screen stores the value.
            moveToActivity.putExtra("showad","1");
            moveToActivity.putExtra("train_name",enteredTrain.trim());
            startActivity(moveToActivity);
            // The interstitial is requested after the details activity has started.
            AdManager.showInterstitial(PlatformEnquiry.this);

        }else {
            Toast.makeText(PlatformEnquiry.this, getResources().getString(R.string.incorrect_format), Toast.LENGTH_LONG).show();
        }

        // remember the entered train
        prefs.edit().putString("src_platform",sourceInput.getText().toString()).commit();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar up arrow simply finishes this screen.
        if (id == android.R.id.home) {

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {

        super.onPause();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows or hides the saved-train section based on the current rows. It then rebinds the list
     * adapter, the item click handler and the Clear All handler, so every call picks up fresh
     * data.
     */
    private void refreshList() {

        final ArrayList<String> stringArrayList = dbHelper.getRecentTrainNumbers();
        if (stringArrayList.size() > 0) {
            savedTrainContainer.setVisibility(View.VISIBLE);
        } else {
            savedTrainContainer.setVisibility(View.GONE);
        }

        // list view
        savedTrainList = findViewById(R.id.saved_cities_list);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.custom_saved_cities_list_item,R.id.city_name,stringArrayList);
        savedTrainList.setAdapter(arrayAdapter);

        savedTrainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Same offline dialog as submit; the selected entry is not opened until a network
                // is available.
                if (!StyleableIds.isNetworkAvailable(PlatformEnquiry.this)) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PlatformEnquiry.this);
                    alertDialogBuilder.setMessage(getResources().getString(R.string.internet_connectivity)).setCancelable(false).setPositiveButton(
                            "Yes", new NoOpDialogClickListener()).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            PlatformEnquiry.this.finish();

                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    return;
                }

                // The captured list matches the adapter contents, so position i maps straight to
                // an entry. The number is parsed the same way as on submit, from after the last
                // hyphen.
                String userEnteredTrainNameAndNumber = stringArrayList.get(i).toString();
                String train_No = userEnteredTrainNameAndNumber.substring(userEnteredTrainNameAndNumber.lastIndexOf("-") + 1, userEnteredTrainNameAndNumber.length()).trim();
                Intent moveToActivity = new Intent(PlatformEnquiry.this, PlatformEnquiryDetails.class);
                moveToActivity.putExtra("train_no",train_No.trim());
                moveToActivity.putExtra("showad","1");
                moveToActivity.putExtra("train_name",userEnteredTrainNameAndNumber.trim());
                startActivity(moveToActivity);
                AdManager.showInterstitial(PlatformEnquiry.this);
            }
        });


        // Clear All
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // user wants to delete all records
                boolean userDataDeleted = false;

                try {
                    String queryString = "delete from platform_enquiry";
                    // Removes every history row. On success, refreshList runs again, and the empty
                    // result hides the saved-train section.
                    dbHelper.getReadableDatabase().execSQL(queryString);
                    userDataDeleted = true;
                } catch (Exception e) {
                    System.out.println("DB=-=- deleteException:: " + e.getMessage());
                }

                // On failure the list is left as it was and only a toast is shown.
                if (!userDataDeleted) {
                    Toast.makeText(PlatformEnquiry.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    refreshList();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here shows entries added by submit when the user returns from the details
        // screen.
        refreshList();
    }
}
