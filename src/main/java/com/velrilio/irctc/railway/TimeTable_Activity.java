/*
 * Lets the user pick a train by its "name - number" text and keeps a list of past picks in a local
 * table through TimeTableDbHelper. onCreate seeds that table with four sample entries when it is
 * empty, loads a banner ad, wires the live-status and PNR buttons and the clear icon, and fills
 * the autocomplete suggestions on a background thread. submit and a tap on a list row both write
 * the chosen entry to the "traincode" preference before starting TimeTable. submit also re-saves
 * the entry in the table. onResume rebuilds the list through refreshList, so entries saved here
 * show up when the user comes back.
 */
package com.velrilio.irctc.railway;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrilio.irctc.railway.Utility.NonScrollListView;

import adapters.SuggestionAdapter;
import analytics.BundleFactory;
import app.traindata.TrainDataAdapter;
import history.TimeTableDbHelper;
import drawables.DrawableBounds;
import app.util.AdManager;

import java.util.ArrayList;

import org.json.JSONException;

public class TimeTable_Activity
  extends AppCompatActivity
{
  /**
   * Shared by both navigation buttons; each click replaces it with a new Intent before starting
   * the next screen.
   */
  Intent launchIntent;
  AutoCompleteTextView searchField;
  SharedPreferences prefs;
  NonScrollListView trainList;
  TimeTableDbHelper dbHelper;
  LinearLayout emptyView;
  TextView clearAll;
  private FirebaseAnalytics mFirebaseAnalytics;
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_time_table);
    
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    getSupportActionBar().setTitle(getResources().getString(R.string.time_table_title));



    // One private preferences file holds "src5", the last submitted text that is put back into the
    // search field, and "traincode", the entry written just before TimeTable is started.
    prefs = getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);

    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    this.dbHelper = new TimeTableDbHelper(this);

    // The four sample entries are saved only when getSavedTrains returns nothing, so on a first
    // run the list is not empty. The catch covers the JSONException that the helper calls declare.
    try {
      if(this.dbHelper.getSavedTrains().size()>0){

        Log.d("TAG", "onCreate: have data");

      } else {

        this.dbHelper.saveTrain("Avadh Exp - 19037");
        this.dbHelper.saveTrain("Avadh Exp - 19038");
        this.dbHelper.saveTrain("Patna Ranchi Jan Shatabdi Express - 12365");
        this.dbHelper.saveTrain("Kolkata Mail - 12322");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    this.emptyView = ((LinearLayout)findViewById(R.id.empty_view));
    this.clearAll = ((TextView)findViewById(R.id.clear_all));

    // Any failure while loading the ad is caught and printed, so a missing or failing banner does
    // not stop the rest of onCreate from wiring the screen.
    try
    {

      AdView adView = (AdView)findViewById(R.id.adView);
      // Blocking descendant focus keeps the ad's child views from taking keyboard focus away from
      // the search field.
      adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
      adView.loadAd(adRequest);
    }
    catch (Exception e)
    {
      System.out.println("NATIVE AD CATCH:::-- " + e.getMessage());
    }

    LinearLayout live_status = (LinearLayout)findViewById(R.id.live_status_button);
    live_status.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        TimeTable_Activity.this.launchIntent = new Intent(TimeTable_Activity.this, LiveStatus.class);
        TimeTable_Activity.this.launchIntent.putExtra("src", "");
        TimeTable_Activity.this.startActivity(TimeTable_Activity.this.launchIntent);

      }
    });

    LinearLayout pnr = (LinearLayout)findViewById(R.id.pnr_button);
    pnr.setOnClickListener(new View.OnClickListener()
    {

      public void onClick(View v)
      {
        TimeTable_Activity.this.launchIntent = new Intent(TimeTable_Activity.this, PnrStatus.class);
        TimeTable_Activity.this.startActivity(TimeTable_Activity.this.launchIntent);
      }
    });

    this.searchField = ((AutoCompleteTextView)findViewById(R.id.train_no_text));

    // Restores the text from the last submit, or leaves the field empty if nothing was stored.
    searchField.setText(prefs.getString("src5", ""));

    searchField.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        // a tap on the right-hand drawable clears the field
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          float x = event.getX();
          // right is the x where the content area ends, which is where the right compound drawable
          // sits. For example, a width of 600 with right padding of 20 gives 580.
          int right = searchField.getWidth() - searchField.getPaddingRight();

          // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
          // icon.
          Drawable drawable = searchField.getCompoundDrawables()[2];

          // A tap at or to the right of the icon's start clears the text. Returning true consumes
          // the event, so the field's own handling does not also run. For example, if iconStartX
          // gives 532 for right = 580, a tap at x = 560 clears the field, while a tap at x = 500
          // falls through to normal editing.
          if (x >= DrawableBounds.iconStartX(drawable, right)) {


            searchField.getText().clear();
            return true;
          }
        }
        // Moves and releases, and taps left of the icon, return false so the field handles them
        // normally.
        return false;
      }
    });


    try
    {
      // Reads every train name from the bundled train data off the main thread, then attaches the
      // adapter on the main thread in onPostExecute. If anything in doInBackground throws, the
      // exception is swallowed and trainNames stays the empty list it starts as, so the field gets
      // an adapter with no suggestions.
      new AsyncTask<Void, Void, Void>() {
        ArrayList<String> trainNames = new ArrayList();
        protected Void doInBackground(Void... params)
        {
          try
          {
            TrainDataAdapter suggestionSource = new TrainDataAdapter(TimeTable_Activity.this);
            // The data source is created, then opened, then queried, then closed, in that
            // sequence.
            suggestionSource.createDatabase();
            suggestionSource.open();
            trainNames = suggestionSource.getTrainNames();
            suggestionSource.close();
          }
          catch (Exception e)
          {
          }
          return null;
        }

        protected void onPostExecute(Void result)
        {
          super.onPostExecute(result);
          try
          {
            SuggestionAdapter suggestionAdapter = new SuggestionAdapter(TimeTable_Activity.this, trainNames);
            // A threshold of 1 makes suggestions appear after the first typed character.
            searchField.setThreshold(1);
            searchField.setAdapter(suggestionAdapter);
          }
          catch (Exception e) {}
        }
      }.execute();
    }
    catch (Exception e)
    {
      Bundle bundle = BundleFactory.create("Type",
        "CATCH",
        "Class","TimeTable_Activity - onCreate - DataAdapter");
      bundle.putString("error", e.getMessage());
      mFirebaseAnalytics.logEvent("device_error", bundle);
    }
  }
  
  public void submit(View view)
  {

    Intent intent = new Intent(this, TimeTable.class);

    intent.putExtra("showad", "1");

    // Both keys are written before any check, so text that is then rejected is still stored.
    // commit writes synchronously on the calling thread.
    prefs.edit().putString("src5", searchField.getText().toString().trim()).commit();

    prefs.edit().putString("traincode", searchField.getText().toString().trim()).commit();


    // check train name
    if (searchField.getText().toString().length() <= 1) {
      Toast.makeText(TimeTable_Activity.this, getResources().getString(R.string.timetable_check_train_number_popup), Toast.LENGTH_LONG).show();
    }

    // A valid entry has the "Name - Number" form of the seeded values, for example "Avadh Exp -
    // 19037". Text without a "-" only gets a toast: nothing is saved and no screen is opened.
    if (!searchField.getText().toString().trim().contains("-")) {
      Toast.makeText(TimeTable_Activity.this, getResources().getString(R.string.timetable_check_train_hindi_name_popup), Toast.LENGTH_SHORT).show();
    } else {

      // check if have data and data similar
      boolean haveData = true;

      String traincode = searchField.getText().toString().trim();

      // Looks for an exact match on the whole trimmed text, passed as a bound argument.
      Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
        "select * from time_table where train_name_number=?", new String[]{traincode});
      cursor.moveToFirst();

      // When a match exists, only the first matching row is deleted by its sno, and the entry is
      // saved again only if that delete did not throw.
      if (!cursor.isAfterLast()) {
        String sno = cursor.getString(cursor.getColumnIndex("sno"));
        boolean deleteReturn = false;
        try {
          dbHelper.getReadableDatabase().execSQL("delete from time_table where sno = " + sno);
          deleteReturn = true;
        } catch (Exception e) {
          System.out.println("DB=-=- deleteException:: " + e.getMessage());
        }

        // an entry already saved is deleted and saved again
        if (deleteReturn)
        {
          try {

            this.dbHelper.saveTrain(traincode);
          }
          catch (Exception e) {
          }

        }
      } else {
        // No match, so the text is saved below as a new entry. A JSONException from that save is
        // reported to analytics, and the screen is still opened.
        haveData = false;
      }

      if (!haveData) {
        try {
          this.dbHelper.saveTrain(searchField.getText().toString().trim());
        }
        catch (JSONException e) {
          Bundle bundle = BundleFactory.create("Type", "CATCH",
            "Class","TimeTable_Activity - submit");

          bundle.putString("error", e.getMessage());
          mFirebaseAnalytics.logEvent("device_error", bundle);
        }
      }


      // TimeTable is started first, and then the interstitial ad is shown.
      startActivity(intent);

      AdManager.showInterstitial(this);

    }


  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case android.R.id.home:
      finish();
      return true;
    default: 
      return super.onOptionsItemSelected(item);
    }
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  /**
   * Calling refreshList here, rather than only in onCreate, makes the list reflect saves from
   * submit after returning from TimeTable.
   */
  public void onResume()
  {
    super.onResume();
    refreshList();
  }

  private void refreshList() {

    // Declared final so the click listener reads from the same list the adapter displays, and
    // positions line up.
    final ArrayList<String> trainNames = dbHelper.getSavedTrains();
    // The empty view's visibility follows the number of saved entries.
    emptyView.setVisibility(trainNames.size() > 0 ? View.VISIBLE : View.GONE);

    trainList = (NonScrollListView) findViewById(R.id.listTrains);

    ArrayAdapter<String> adapter = new ArrayAdapter<>(
      this,
      R.layout.train_item,
      R.id.firstLine,
      trainNames);

    trainList.setAdapter(adapter);

    // A row tap writes only "traincode". It does not touch "src5" or the saved table.
    trainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(TimeTable_Activity.this, TimeTable.class);
        intent.putExtra("showad", "1");

        prefs.edit().putString("traincode", trainNames.get(position).trim()).commit();

        TimeTable_Activity.this.startActivity(intent);

        AdManager.showInterstitial(TimeTable_Activity.this);
      }
    });

    // This listener is installed again on every refresh. It deletes every row of the table. On
    // success it rebuilds the list; on failure it shows a toast and leaves the list as it was.
    clearAll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        boolean deleteReturn;
        try {
          dbHelper.getReadableDatabase().execSQL("delete from time_table");
          deleteReturn = true;
        } catch (Exception e) {
          System.out.println("DB=-=- deleteException:: " + e.getMessage());
          deleteReturn = false;
        }

        if (!deleteReturn)
        {
          Toast.makeText(TimeTable_Activity.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
        } else {
          refreshList();
        }
      }
    });
  }
  
  protected void onStart()
  {
    super.onStart();
  }
  
  protected void onStop()
  {
    super.onStop();
  }
}
