/*
 * Requests seat availability for one train, class, quota and route from a journey date, and lets
 * the user page through the returned days together with AvailabilityResponseHandler. onCreate
 * reads the query from the fragment arguments. onCreateView binds the views and reads request
 * addresses from SharedPreferences, then either calls fetchAvailability at once or first waits for
 * the database node link/0 to deliver a TrainRemoteConfig. fetchAvailability checks connectivity,
 * builds the JSON body and hands the reply to a new handler, which writes back into this
 * fragment's views, journeyDate, availableDates and hasError. The retry image and the paging
 * buttons re-enter fetchAvailability, so it can run many times over the fragment's life.
 */
package app.fare;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

import com.velrilio.irctc.railway.R;
import app.network.ApiRequest;
import app.traindata.TrainRemoteConfig;

public class SeatAvailFragment extends Fragment {
    /**
     * These package-private fields are read and written directly by AvailabilityResponseHandler,
     * so renaming them or making them private breaks that class.
     */
    ProgressBar progressBar ;
    ListView resultList;
    LinearLayout resultLayout;
    /**
     * journeyDate starts in the joined form built in onCreate and is replaced by the paging
     * buttons with a dashed day-month-year form; fetchAvailability sends whichever is current as
     * doj.
     */
    String journeyDate, trainClass, quota, trainNumber,sourceCode,destinationCode;
    CardView nextButton, previousButton;
    ImageView retryImage;
    /**
     * Every day received across all responses, in arrival order with no duplicates; both paging
     * buttons read its last element, and the previous button also trims it.
     */
    LinkedHashSet<String> availableDates = new LinkedHashSet<>();
    WebView webView;
    boolean hasError = false;
    private FirebaseAnalytics analytics;

    private FirebaseDatabase database ;
    /** The listener on link/0, removed in onDestroyView. */
    private ValueEventListener linkListener;
    /**
     * seatAvailUrl decides in onCreateView whether to wait for the database, while mmtLink is the
     * address every request from fetchAvailability is sent to.
     */
    String seatAvailUrl = "", mmtLink = "";
    SharedPreferences prefs;

    public SeatAvailFragment() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must be non-null, and a missing "mdy" throws on the split just below.
        trainClass = bundle.getString("cls");
        journeyDate = bundle.getString("mdy");
        sourceCode = bundle.getString("src_code");
        destinationCode = bundle.getString("dst_code");
        trainNumber = bundle.getString("train_code");
        quota = bundle.getString("quota");
        // the dash-separated date parts are joined in reverse order
        journeyDate = journeyDate.split("-")[2] + journeyDate.split("-")[1] + journeyDate.split("-")[0];
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seat_avail_result_fragment, container, false);
        analytics = FirebaseAnalytics.getInstance(getActivity());

        progressBar = view.findViewById(R.id.progress_bar);
        resultList = view.findViewById(R.id.result_list);
        resultLayout = view.findViewById(R.id.result_layout);
        nextButton = view.findViewById(R.id.next_button);
        previousButton = view.findViewById(R.id.previous_button);
        retryImage = view.findViewById(R.id.retry);
        webView = view.findViewById(R.id.web_view);
        // Retrying repeats the request with the current fields, including a journeyDate already
        // changed by paging.
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAvailability();
            }
        });
        // mmtLink is read only here, so the request address is fixed for this view even if the
        // listener later stores new preferences.
        prefs = getActivity().getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        seatAvailUrl = prefs.getString("link_seat_avail", "Mr. Arun Mehta, nahi milega yaha kuch bhi");
        prefs.getString("xyz01", "xyz01");
        prefs.getString("xyz02", "xyz02");
        prefs.getString("xyz03", "xyz03");
        prefs.getString("xyz04", "xyz04");
        prefs.getString("xyz05", "xyz05");
        prefs.getString("xyz06", "xyz06");
        prefs.getString("xyz07", "xyz07");
        prefs.getString("xyz08", "xyz08");
        prefs.getString("xyz09", "xyz09");
        prefs.getString("xyz10", "xyz10");
        prefs.getString("xyz11", "xyz11");
        mmtLink = prefs.getString("link_sa_mmt", "link_sa_mmt");
        // Only an exact match of the stored link with this value leads to waiting on the database;
        // any other value, including the default used when the key is absent, starts the request
        // immediately.
        if(seatAvailUrl.equals("https://api.indianrails.in/v1/seat")) {
            try {
                database = FirebaseDatabase.getInstance();
                database.getReference("live-train-status-4d30d");
                DatabaseReference linkRef = database.getReference("link");

                // The listener stays registered until onDestroyView, so the first read and every
                // later change under link/0 each rewrite the preferences and start another request.
                linkListener = linkRef.child("0").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            // A null snapshot value makes remoteConfig null, so the contains call
                            // throws into the catch, which logs a device_error event and still
                            // fetches.
                            TrainRemoteConfig remoteConfig = dataSnapshot.getValue(TrainRemoteConfig.class);
                            // A link without "http" changes nothing and starts no request.
                            if (remoteConfig.link_seat_avail.contains("http"))
                            {
                                // Each key is written with its own editor and a synchronous
                                // commit, all before the fetch below starts.
                                prefs.edit().putString("link_seat_avail", remoteConfig.link_seat_avail).commit();
                                prefs.edit().putString("xyz01", remoteConfig.xyz01).commit();
                                prefs.edit().putString("xyz02", remoteConfig.xyz02).commit();
                                prefs.edit().putString("xyz03", remoteConfig.xyz03).commit();
                                prefs.edit().putString("xyz04", remoteConfig.xyz04).commit();
                                prefs.edit().putString("xyz05", remoteConfig.xyz05).commit();
                                prefs.edit().putString("xyz06", remoteConfig.xyz06).commit();
                                prefs.edit().putString("xyz07", remoteConfig.xyz07).commit();
                                prefs.edit().putString("xyz08", remoteConfig.xyz08).commit();
                                prefs.edit().putString("xyz09", remoteConfig.xyz09).commit();
                                prefs.edit().putString("xyz10", remoteConfig.xyz10).commit();
                                prefs.edit().putString("xyz11", remoteConfig.xyz11).commit();
                                prefs.edit().putString("header_igo_api", remoteConfig.header_igo_api).commit();
                                prefs.edit().putString("flag_traindetails", String.valueOf(remoteConfig.flag_traindetails)).commit();
                                prefs.edit().putString("flag_train_btwn_search", String.valueOf(remoteConfig.flag_train_btwn_search)).commit();
                                seatAvailUrl = remoteConfig.link_seat_avail;
                                fetchAvailability();
                            }
                        } catch (Exception e) {
                            Bundle params = new Bundle();
                            params.putString("Type", "CATCH");
                            params.putString("Class", "Seat Avail Fragment - onCreate 1");
                            params.putString("error", e.getMessage());
                            analytics.logEvent("device_error", params);
                            // Any failure while reading or storing the config still falls through
                            // to a request using the current field values.
                            fetchAvailability();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Failed to read value
                        Toast.makeText(getActivity() , databaseError.toException().toString() , Toast.LENGTH_LONG).show();
                        Log.w("" , "Failed to read value." , databaseError.toException());
                        // A cancelled read also falls back to an immediate request, so the screen
                        // does not wait for data that will not come.
                        fetchAvailability();
                    }
                });
            } catch (Exception e) {
                Bundle params = new Bundle();
                params.putString("Type", "CATCH");
                params.putString("Class", "Seat Avail Fragment - onCreate 2");
                params.putString("error", e.getMessage());
                analytics.logEvent("device_error", params);
                // Errors from getting the database or registering the listener are logged the same
                // way and also fall back to fetching at once.
                fetchAvailability();
            }
        } else {
            fetchAvailability();
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // linkListener is non-null only after database was assigned earlier in the same try, so
        // database is set whenever this reference call runs.
        if (linkListener != null) {
            database.getReference("link").child("0").removeEventListener(linkListener);
        }
    }

    public final void fetchAvailability() {
        boolean network = false;
        // getActivity is null once the fragment is detached, which leaves network false and takes
        // the offline path.
        Context context = getActivity();
        if (context != null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Only mobile and Wi-Fi are checked, so any other connection type leaves network
                // false and shows the offline message.
                NetworkInfo mobileInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean is3g = (mobileInfo != null) ? mobileInfo.isConnected() : false;
                boolean isWifi = (wifiInfo != null) ? wifiInfo.isConnected() : false;
                if (is3g || isWifi)
                    network = true;
            }
        }
        if (!network) {
            try {
                Toast.makeText(getActivity(), "Unable to reach network.\n\nplease make sure your device is connected to internet.", Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
            resultLayout.setVisibility(View.GONE);
            retryImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // The early return creates no handler, so the retry image is the way to try again.
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        retryImage.setVisibility(View.GONE);
        // Fresh lists for each call go to the handler, so each response's adapter holds only that
        // response's days.
        final ArrayList<String> dates = new ArrayList<>();
        final ArrayList<String> availability = new ArrayList<>();
        JSONObject requestData = new JSONObject();
        try{
            requestData.put("reservationChoice", "99");
            requestData.put("trainNumber", trainNumber);
            requestData.put("source", sourceCode.trim());
            requestData.put("destination", destinationCode.trim());
            requestData.put("class", trainClass);
            // A "CK" quota in any letter case is sent as "TQ", e.g. "ck" becomes "TQ", while "GN"
            // passes through unchanged.
            requestData.put("quota", quota.equalsIgnoreCase("CK")?"TQ":quota);
            requestData.put("doj", journeyDate);
            requestData.put("moreThanOneDay", true);
        } catch (JSONException e) {
            // The exception is only printed, so the request still goes out with whatever fields
            // were set before the failure.
            e.printStackTrace();
        }
        ApiRequest.Builder apiRequest = new ApiRequest.Builder(mmtLink);
        apiRequest.setJsonBody(requestData);
        apiRequest.setPriority(4);
        // The handler keeps this fragment and both lists, updates the views when the reply
        // arrives, and may call fetchAvailability again through the paging buttons.
        new ApiRequest(apiRequest).getAsJsonObject(new AvailabilityResponseHandler(this, dates, availability));
    }

}
