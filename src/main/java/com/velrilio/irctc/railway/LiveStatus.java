/*
 * Screen for choosing a train and starting a live-status lookup. onCreate fills the suggestions
 * from the train database and wires both a picked suggestion and the submit button to submit.
 * submit checks the "Name - number" form, records the entry in LiveStatusDb and requests the run
 * dates from the link_livestatus address kept in shared preferences. The history list is rebuilt
 * on every resume and after each submit. openLiveStatusResult packs the train, the date and the
 * three list fields into an intent, while the loading flag blocks repeat submits.
 */
package com.velrilio.irctc.railway;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrilio.irctc.railway.Utility.NonScrollListView;

import adapters.SuggestionAdapter;
import app.history.LiveStatusDb;
import app.network.ApiRequest;
import app.railway.results.ReviewCompleteListener;
import app.traindata.TrainDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Live running status search. A train picked from the suggestions ("Name - number") loads the
 * dates it ran on (link_livestatus + number, a JSON array read by LiveStatusCallback) into the date
 * spinner, and a picked date opens LiveStatusResult. Searched trains are kept in live_status1.
 */
public class LiveStatus extends AppCompatActivity {

    // One entry per run date, in step with dateList minus its "Select Date" hint.
    ArrayList<ArrayList<HashMap<String, String>>> trainData = new ArrayList<>();
    /**
     * Sent to the result screen as data_variables alongside trainData.
     */
    ArrayList<HashMap<String, String>> dataVariables = new ArrayList<>();
    /**
     * Sent as date_array; the spinner's dates are held here.
     */
    ArrayList<String> dateList = new ArrayList<>();

    Spinner spinner;
    View dateContainer;
    View progressBar;
    View submitButton;
    AutoCompleteTextView trainInput;
    NonScrollListView historyList;

    /**
     * Set true by submit before the request; while it is true, further submits return at once.
     */
    boolean loading = false;
    /**
     * Read only by openLiveStatusResult and sent as selected_date.
     */
    String selectedDate;
    String trainNameNumber;

    FirebaseAnalytics analytics;
    SharedPreferences prefs;
    LiveStatusDb history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_status);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.live_status_title));

        analytics = FirebaseAnalytics.getInstance(this);
        // Holds link_livestatus, the base address that submit appends the train number to; a
        // missing key gives an empty base.
        prefs = getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);
        history = new LiveStatusDb(this);

        spinner = findViewById(R.id.live_date_spinner);
        dateContainer = findViewById(R.id.live_date_container);
        progressBar = findViewById(R.id.live_progress);
        submitButton = findViewById(R.id.live_submit);
        historyList = findViewById(R.id.live_history);
        trainInput = findViewById(R.id.live_train_input);
        // Prefills the field from the "src" extra; with no extra the field shows empty.
        trainInput.setText(getIntent().getStringExtra("src"));

        // The database is opened only long enough to read the train names for the suggestion
        // adapter, then closed.
        TrainDataAdapter trainDataAdapter = new TrainDataAdapter(this);
        trainDataAdapter.createDatabase();
        trainDataAdapter.open();
        // A threshold of 1 shows suggestions after the first typed character.
        trainInput.setThreshold(1);
        trainInput.setAdapter(new SuggestionAdapter(this, trainDataAdapter.getTrainNames()));
        trainDataAdapter.close();

        // Picking a suggestion submits at once, without a button press.
        trainInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                submit(view);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(view);
            }
        });

        // Starts an in-app review flow request at startup; its completion goes to
        // ReviewCompleteListener.
        ReviewManagerFactory.create(this).requestReviewFlow().addOnCompleteListener(new ReviewCompleteListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so the list matches the database after returning from the result
        // screen.
        refreshHistory();
    }

    /** The ten newest searches; a tap searches that train again. */
    void refreshHistory() {
        // Each tap writes the tapped train into the field and submits it, so history entries go
        // through the same format check.
        final ArrayList<String> trains = history.getRecentTrainNumbers();
        historyList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trains));
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // trains is final, so the click handler reads the same list the adapter was built
                // from.
                trainInput.setText(trains.get(position));
                submit(view);
            }
        });
    }

    /** Loads the run dates of the entered train; an entry not in the "Name - number" form is refused. */
    public void submit(View view) {
        String entered = trainInput.getText().toString().trim();
        // Example: "Express - 12345" passes, while "12345" alone shows the incorrect-format toast
        // and stops.
        if (!entered.contains(" - ")) {
            Toast.makeText(this, getString(R.string.live_status_incorrect_format), Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked after the format, so a malformed entry still shows the toast during a load.
        if (loading) {
            return;
        }
        trainNameNumber = entered;
        // When refreshTrainStatus returns false the entry is inserted; either way the history list
        // is rebuilt.
        if (!history.refreshTrainStatus(entered)) {
            history.insertTrainNumber(entered);
        }
        refreshHistory();

        // Takes the text after the last hyphen: "Express - 12345" gives "12345".
        String trainNo = entered.substring(entered.lastIndexOf("-") + 1).trim();
        // The button is disabled, the date area hidden and the progress shown until the response
        // is handled.
        loading = true;
        submitButton.setEnabled(false);
        dateContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The address is link_livestatus plus the number; LiveStatusCallback gets this activity
        // and trainNo with the array.
        new ApiRequest<JSONArray>(new ApiRequest.ApiRequestBuilder<JSONArray>(prefs.getString("link_livestatus", "") + trainNo))
                .getAsJsonArray(new LiveStatusCallback(this, trainNo));
    }

    /**
     * Sends the lists as they stand at the call, so trainData must be filled first for the
     * "with_data" type.
     */
    void openLiveStatusResult() {
        Intent intent = new Intent(this, LiveStatusResult.class);
        intent.putExtra("src", trainNameNumber);
        intent.putExtra("selected_date", selectedDate);
        // Without run data the result screen reads the running-status page instead.
        intent.putExtra("type", trainData.isEmpty() ? "without_data" : "with_data");
        intent.putStringArrayListExtra("date_array", dateList);
        // trainData and dataVariables go as Serializable extras, since ArrayList and HashMap are
        // serializable.
        intent.putExtra("data", trainData);
        intent.putExtra("data_variables", dataVariables);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
