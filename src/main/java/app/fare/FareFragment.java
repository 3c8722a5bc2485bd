/*
 * Shows the fare breakdown for one train, class, quota and journey date passed in the fragment
 * arguments. onCreate reads and reorders those arguments, and onCreateView binds the views and
 * reads stored endpoint settings. onCreateView then either calls loadFare directly or first waits
 * on a Firebase realtime database value that can replace those settings. loadFare checks
 * connectivity, posts a JSON request and hands the reply to FareCallback, which shares this
 * fragment's hasError flag and views and lists the rows through the inner FareAdapter. The refresh
 * button reruns loadFare, and onDestroyView removes the database listener.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velrilio.irctc.railway.R;

import app.traindata.TrainRemoteConfig;
import app.network.ApiRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FareFragment extends Fragment {

    SharedPreferences prefs;
    /**
     * linkSaMmt is the address the fare request is posted to. linkFare is compared in onCreateView
     * and is sent with FareCallback's analytics event when the response is null.
     */
    String linkFare = "", linkSaMmt ="";
    private FirebaseDatabase database;
    /** The listener on link/0, removed in onDestroyView. */
    private ValueEventListener linkListener;
    /**
     * Shared with FareCallback: it is cleared at the start of each request and set by the callback
     * when a response is null or cannot be parsed.
     */
    boolean hasError = false;
    FirebaseAnalytics analytics;
    LinearLayout contentLayout;
    ProgressBar progressBar;
    ImageView refreshButton;
    ListView fareList;
    String trainClass, date, sourceCode, destCode, trainNumber, quota;

    /**
     * The views bound in onCreateView must exist before this runs. Status stays 0, which is
     * treated as offline, when getActivity() is null, when there is no connectivity service, or
     * when neither mobile nor wifi reports connected.
     */
    public void loadFare() {
        int status = 0;
        Context context = getActivity();
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean isMobile = false, isWifi = false;
                if (mobile != null)
                    isMobile = mobile.isConnected();
                if (wifi != null)
                    isWifi = wifi.isConnected();

                if (isMobile || isWifi)
                    status = 1;
            }
        }
        // The content layout is not hidden here, so rows from an earlier load stay visible next to
        // the progress bar until the callback replaces or hides them.
        if (status != 0) {
            progressBar.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
            hasError = false;

            // New lists are created for each request, so a refresh never appends to the rows of a
            // previous response.
            ArrayList<String> itemsArray = new ArrayList<>();
            ArrayList<String> itemsValues = new ArrayList<>();

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("reservationChoice", "99");
                jsonBody.put("trainNumber", trainNumber);
                jsonBody.put("source", sourceCode.trim());
                jsonBody.put("destination", destCode.trim());
                jsonBody.put("class", trainClass);
                // A quota of CK, in any letter case, is sent as TQ, and every other quota passes
                // through unchanged. quota, sourceCode and destCode must be non-null here, or the
                // call throws out of loadFare before any request is made.
                jsonBody.put("quota", (quota.equalsIgnoreCase("CK")) ? "TQ" : quota);
                jsonBody.put("doj", date);
                jsonBody.put("moreThanOneDay", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiRequest.Builder request = new ApiRequest.Builder<>(linkSaMmt);
            request.setJsonBody(jsonBody);
            request.setPriority(4);
            // The callback receives this fragment and both lists, and from then on its result
            // drives every view change.
            new ApiRequest<>(request).getAsJsonObject(new FareCallback(this, itemsArray, itemsValues));
        }
        else {
            // The offline path matches FareCallback's error state: a toast, hidden content, a
            // visible refresh button and no progress bar.
            try {
                Toast.makeText(getActivity(), "Unable to reach network.\n\nplease make sure your device is connected to internet.", Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {}
            contentLayout.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments bundle must be set and must hold these keys, because a missing bundle
        // throws here.
        trainClass = bundle.getString("cls");
        date = bundle.getString("mdy");
        sourceCode = bundle.getString("src_code");
        destCode = bundle.getString("dst_code");
        trainNumber = bundle.getString("train_code");
        quota = bundle.getString("quota");
        // Reverse the order of the dash-separated date parts
        String[] parts = date.split("-");
        // A date written as DD-MM-YYYY becomes YYYYMMDD without dashes. A value with fewer than
        // three parts throws ArrayIndexOutOfBoundsException.
        date = parts[2] + parts[1] +  parts[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fare, container, false);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        progressBar = view.findViewById(R.id.progress_bar);
        fareList = view.findViewById(R.id.fare_list);
        contentLayout = view.findViewById(R.id.content_layout);
        refreshButton = view.findViewById(R.id.refresh_button);

        // The refresh button reruns the whole load, including the connectivity check.
        refreshButton.setOnClickListener(v -> loadFare());

        prefs = getActivity().getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        linkFare = prefs.getString("link_fare", "Mr. John Doe, nahi milega yaha kuch bhi");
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
        // onDataChange below writes link_fare and the xyz keys but never link_sa_mmt, so linkSaMmt
        // always keeps its stored or default value.
        linkSaMmt = prefs.getString("link_sa_mmt","link_sa_mmt");

            // Only when the stored link_fare equals this one fixed address does the fragment wait
            // on the database before loading. Any other value goes straight to the loadFare call
            // at the end.
            if (linkFare.equals("https://api.indianrails.in/v1/fare")){
                try {
                    database = FirebaseDatabase.getInstance();
                    DatabaseReference linkRef = database.getReference("YOUR_FIREBASE_PROJECT_ID");
                    linkRef = database.getReference("link");
                    // addValueEventListener stays registered until onDestroyView, so every change
                    // under link/0 runs this callback again and issues another loadFare.
                    linkListener = linkRef.child("0").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            try {
                                // A null snapshot value or a null link_fare throws here and goes
                                // to the catch, which logs the failure and loads with the current
                                // settings.
                                TrainRemoteConfig trainRemoteConfig = snapshot.getValue(TrainRemoteConfig .class);
                                // Settings are stored only when link_fare contains "http".
                                // Otherwise nothing is saved and this callback starts no load.
                                if (trainRemoteConfig.link_fare.contains("http")){
                                    // Each commit writes synchronously before linkFare is updated
                                    // and loadFare runs, so the stored values are in place when
                                    // the request starts.
                                    prefs.edit().putString("link_fare", trainRemoteConfig.link_fare).commit();
                                    prefs.edit().putString("xyz01", trainRemoteConfig.xyz01).commit();
                                    prefs.edit().putString("xyz02", trainRemoteConfig.xyz02).commit();
                                    prefs.edit().putString("xyz03", trainRemoteConfig.xyz03).commit();
                                    prefs.edit().putString("xyz04", trainRemoteConfig.xyz04).commit();
                                    prefs.edit().putString("xyz05", trainRemoteConfig.xyz05).commit();
                                    prefs.edit().putString("xyz06", trainRemoteConfig.xyz06).commit();
                                    prefs.edit().putString("xyz07", trainRemoteConfig.xyz07).commit();
                                    prefs.edit().putString("xyz08", trainRemoteConfig.xyz08).commit();
                                    prefs.edit().putString("xyz09", trainRemoteConfig.xyz09).commit();
                                    prefs.edit().putString("xyz10", trainRemoteConfig.xyz10).commit();
                                    prefs.edit().putString("xyz11", trainRemoteConfig.xyz11).commit();
                                    linkFare = trainRemoteConfig.link_fare;
                                    loadFare();
                                }
                            }
                            catch (Exception e){
                                Bundle params = new Bundle();
                                params.putString("Type","CATCH");
                                params.putString("Class","Fare Fragment - onCreate 1");
                                params.putString("error", e.getMessage());
                                analytics.logEvent("device_error", params);
                                loadFare();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            // When the read is cancelled, the error is shown and logged, and the
                            // fare is then loaded with the stored settings.
                            Toast.makeText(getActivity(), error.toException().toString(), Toast.LENGTH_LONG).show();
                            Log.w("", "Failed to read value.", error.toException());
                            loadFare();
                        }
                    });
                    // Returning here skips the direct loadFare below, so the first load waits for
                    // onDataChange or onCancelled.
                    return view;
                }
                catch (Exception e){
                    // If setting up the listener throws, the failure is logged and control falls
                    // through to the direct loadFare.
                    Bundle params = new Bundle();
                    params.putString("Type","CATCH");
                    params.putString("Class","Fare Fragment - onCreate 2");
                    params.putString("error", e.getMessage());
                    analytics.logEvent("device_error", params);
                }
            }

        loadFare();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (linkListener != null) {
            // linkListener is assigned only after database in the same try block, so database is
            // non-null whenever this line runs.
            database.getReference("link").child("0").removeEventListener(linkListener);
        }
    }

    /**
     * Lists the label and amount rows built by FareCallback. Both lists must have the same length,
     * because position i is read from each.
     */
    final class FareAdapter extends BaseAdapter {

        private Context context;

        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> amounts = new ArrayList<>();

        FareAdapter(FragmentActivity context, ArrayList<String> items, ArrayList<String> values) {
            this.context = context;
            this.items = items;
            this.amounts = values;
        }

        @Override
        public int getCount() {
            // An empty list still reports one row, so getView shows a placeholder instead of an
            // empty list.
            if (items.size()<=0)
                return 1;
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are never looked up by item or id here: getItem always returns null and every
            // id is 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The ViewHolder is kept in the row's tag, so findViewById runs only once for each
            // inflated row and recycled rows reuse the cached TextViews.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fare_list_item, null);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.item_name);
                holder.valueView = convertView.findViewById(R.id.item_value);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();

            if (items.size()<=0) {
                // getResources here belongs to the enclosing fragment, so it needs the fragment to
                // be attached.
                holder.nameView.setText(getResources().getString(R.string.fare_not_available));
                holder.valueView.setText("Rs. 00");
            }
            else {
                // Colors are set in both branches because a recycled row may still carry the blue
                // Total Fare colors from an earlier position.
                if (items.get(position).equalsIgnoreCase("Total Fare")) {
                    holder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue));
                    holder.valueView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue));
                }
                else {
                    holder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.dark_gray));
                    holder.valueView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray));
                }

                holder.nameView.setText(items.get(position));
                // The amount is shown exactly as received with an "Rs. " prefix, so "525" becomes
                // "Rs. 525".
                String text = "Rs. " + amounts.get(position);
                holder.valueView.setText(text);
            }
            return convertView;
        }

        private final class ViewHolder {
            public TextView nameView, valueView;
        }
    }
}
