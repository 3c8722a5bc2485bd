/*
 * Fills the app's stored settings at launch and then keeps them in step with a remote database
 * node. onCreate writes default strings into a private preferences file and makes sure the history
 * tables exist. It then calls checkConnectionAndFetch, which needs prefs, analytics and handler to
 * be set already. With no network, that method shows a Retry dialog and stops; otherwise it posts
 * a SplashTimerTask once and attaches a listener to link/0 in the Firebase Realtime Database,
 * whose values overwrite the defaults. reset and onDestroy clear the retry state, and onDestroy
 * also detaches the listener; requestKey is a separate path that sends the key request through
 * ApiRequest and passes the reply to SplashConfigHandler.
 */
package com.velrilio.irctc.railway;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.history.HistoryDatabaseHelper;
import app.network.ApiRequest;
import app.preferences.PreferenceWriter;
import app.traindata.TrainRemoteConfig;

import java.security.SecureRandom;

public class Splash extends Activity {
    /**
     * The private preferences file named after the package, opened in onCreate; both the defaults
     * and the remote values are stored here.
     */
    SharedPreferences prefs;
    FirebaseAnalytics analytics;
    Configuration configuration;
    /**
     * Request URL used by requestKey.
     */
    String keyUrl = "https://www.railapp.example/indian-railways-api/getkey.php";
    String tokenPrefix = "token=";
    String dataUrl = "https://www.railapp.example/indian-railways-api/getdata1.php?";
    String serverKeyParam = "&serverKey=";
    /**
     * Set by requestKey before the request is built, and cleared again in onCreate.
     */
    boolean apiCalled = false;
    /**
     * Set back to 0 by reset and by onDestroy.
     */
    int retryCount = 0;
    /**
     * Created in onCreate on the main thread, so the delayed SplashTimerTask runs there; reset and
     * onDestroy use it to cancel that task.
     */
    Handler handler;
    /**
     * True while a SplashTimerTask posted by checkConnectionAndFetch may still be pending; it
     * keeps repeated calls from posting a second task until reset or onDestroy clears it.
     */
    private boolean retryScheduled = false;
    /**
     * Kept so that removeCallbacks can cancel the exact task that was posted.
     */
    private Runnable retryRunnable;
    /** The listener on link/0, removed in onDestroy. */
    private ValueEventListener linkListener;

    /**
     * Marks apiCalled first, then sends the request with a SplashConfigHandler bound to this
     * activity, which receives the JSON reply, and logs a device_error analytics event tagged as
     * an API call. Exceptions are only logged, and by then apiCalled is already set.
     */
    void requestKey() {
        // Fetch the key from the server
        try {
            apiCalled = true;

            ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder<>(keyUrl);
            new ApiRequest<>(builder).getAsJsonObject(new SplashConfigHandler(this));


            Bundle bundle = new Bundle();
            bundle.putString("Type", "API CALLING ");
            bundle.putString("Class", "SPLASH");
            analytics.logEvent("device_error", bundle);



        } catch (Exception e) {
            e.printStackTrace();
            Log.d("check910", "Exception: printStackTrace " + e.getMessage());
        }
    }

    @Override
    protected final void onDestroy() {
        // Cancels the pending SplashTimerTask and detaches the link/0 listener, so no timer or
        // database callback runs against this activity after it is gone.
        super.onDestroy();
        retryScheduled = false;
        handler.removeCallbacks(retryRunnable);
        retryCount = 0;
        if (linkListener != null) {
            FirebaseDatabase.getInstance().getReference("link").child("0").removeEventListener(linkListener);
        }
    }

    /**
     * Cancels the pending timer task and clears retryScheduled, so the next
     * checkConnectionAndFetch call posts a fresh task; unlike onDestroy, it leaves the database
     * listener attached.
     */
    void reset() {
        retryScheduled = false;
        handler.removeCallbacks(retryRunnable);
        retryCount = 0;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for a 32-bit RGBA surface for this window.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }


    public Splash() {
        new SecureRandom();
    }

    /**
     * Cleared in onCreate and at the start of each fetch, and set only after onDataChange has
     * stored every remote value without an exception.
     */
    boolean dataLoaded = false;

    /**
     * Checks connectivity, schedules the timer task once and attaches the link/0 listener. It also
     * runs again from onCancelled, so each step below has to cope with being repeated.
     */
    final void checkConnectionAndFetch() {



        // Check network connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the test on the next
        // line treats that as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected here, so the fetch can start
        // before the link is fully up.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (!isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Please Switch on Internet.");
            builder.setMessage("Please Connect Your Device to Internet or Wifi.");
            builder.setPositiveButton("Retry", new SplashRetryDialogListener(this));
            Dialog dialog = builder.create();
            // With cancelling turned off, the back key and taps outside the dialog cannot dismiss
            // it, which leaves the Retry button as the way out.
            dialog.setCancelable(false);
            dialog.show();
            // Returning here skips both the timer and the listener, so nothing is scheduled while
            // offline.
            return;
        }

        // schedule Handler
        if (!retryScheduled) {
            // For example, if onCancelled retries while the first task is still pending,
            // retryScheduled is already true, so no second SplashTimerTask is posted.
            retryScheduled = true;
            retryRunnable = new SplashTimerTask(this);
            // The task runs one second (1000 ms) after a connection is found, on the handler's
            // main thread.
            handler.postDelayed(retryRunnable, 1000);
        }

        // Listen for the link configuration in Firebase
        dataLoaded = false;
        // dataLoaded was cleared just before the listener is attached, so it only turns true for a
        // snapshot delivered after this call.
        try {
            DatabaseReference fbref = FirebaseDatabase.getInstance().getReference("link");

            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    Log.d("check910", "FirebaseDatabase: ch11 ");

                    try {
                                // Maps the link/0 snapshot onto the fields of TrainRemoteConfig;
                                // any failure from this point on goes to the catch below.
                                TrainRemoteConfig cl = snapshot.getValue(TrainRemoteConfig.class);
                                Log.d("check910", "FirebaseDatabase: link_search_train " + cl.livestatus_mmt);
                                // The link_* fields and livestatus_mmt_url are stored only when
                                // they contain "http"; an empty string, for example, fails
                                // contains, so the default written in onCreate stays.
                                if (cl.link_search_train.contains("http")) {
                                    // Each write uses its own editor and commit(), which writes to
                                    // disk synchronously, one key at a time.
                                    prefs.edit().putString("link_search_train", cl.link_search_train).commit();
                                }

                                if (cl.link_livestatus.contains("http")) {
                                    prefs.edit().putString("link_livestatus", cl.link_livestatus).commit();
                                }
                                if (cl.link_seat_avail .contains("http")) {
                                    prefs.edit().putString("link_seat_avail", cl.link_seat_avail).commit();
                                }


                                // These three values and the xyz keys below have no http check, so
                                // whatever the node holds replaces the default.
                                prefs.edit().putString("train_igo_details_Info", cl.train_igo_details_Info).commit();
                                prefs.edit().putString("train_igo_btwn_search", cl.train_igo_btwn_search).commit();
                                prefs.edit().putString("train_igo_AvlNow", cl.train_igo_AvlNow).commit();

                        prefs.edit().putString("xyz01", cl.xyz01).commit();
                        prefs.edit().putString("xyz02", cl.xyz02).commit();
                        prefs.edit().putString("xyz03", cl.xyz03).commit();
                        prefs.edit().putString("xyz04", cl.xyz04).commit();
                        prefs.edit().putString("xyz05", cl.xyz05).commit();
                        prefs.edit().putString("xyz06", cl.xyz06).commit();
                        prefs.edit().putString("xyz07", cl.xyz07).commit();
                        prefs.edit().putString("xyz08", cl.xyz08).commit();
                        prefs.edit().putString("xyz09", cl.xyz09).commit();
                        prefs.edit().putString("xyz10", cl.xyz10).commit();
                        prefs.edit().putString("xyz11", cl.xyz11).commit();
                        prefs.edit().putString("xyz12", cl.xyz12).commit();



                                if (cl.link_timetable.contains("http")) {
                                    prefs.edit().putString("link_timetable", cl.link_timetable).commit();
                                }

                                if (cl.link_pnr.contains("http")) {
                                    prefs.edit().putString("link_pnr", cl.link_pnr).commit();
                                }
                                if (cl.link_pnr2.contains("http")) {
                                    prefs.edit().putString("link_pnr2", cl.link_pnr2).commit();
                                }

                                if (cl.link_fare.contains("http")) {
                                    prefs.edit().putString("link_fare", cl.link_fare).commit();
                                }

                                if (cl.link_station.contains("http")) {
                                    prefs.edit().putString("link_station", cl.link_station).commit();
                                }

                                if (cl.link_coach.contains("http")) {
                                    prefs.edit().putString("link_coach", cl.link_coach).commit();
                                }

                                if (cl.link_platform.contains("http")) {
                                    prefs.edit().putString("link_platform", cl.link_platform).commit();
                                }
                                if (cl.link_cancelled.contains("http")) {
                                    prefs.edit().putString("link_cancelled", cl.link_cancelled).commit();
                                }
                                if (cl.link_reshedule.contains("http")) {
                                    prefs.edit().putString("link_reshedule", cl.link_reshedule).commit();
                                }
                                if (cl.link_diverted.contains("http")) {
                                    prefs.edit().putString("link_diverted", cl.link_diverted).commit();
                                }

                                if (cl.link_partially.contains("http")) {
                                    prefs.edit().putString("link_partially", cl.link_partially).commit();
                                }
                                if (cl.link_newlivestatus.contains("http")) {
                                    prefs.edit().putString("link_newlivestatus", cl.link_newlivestatus).commit();
                                }
                                if (cl.livestatus_mmt_url.contains("http")) {
                                    prefs.edit().putString("livestatus_mmt_url", cl.livestatus_mmt_url).commit();
                                }



                                prefs.edit().putString("header_igo_api", cl.header_igo_api).commit();
                                // String.valueOf stores these fields as text whatever their
                                // declared type, so readers fetch them with getString.
                                prefs.edit().putString("flag_traindetails", String.valueOf(cl.flag_traindetails)).commit();
                                prefs.edit().putString("flag_train_btwn_search", String.valueOf(cl.flag_train_btwn_search)).commit();
                                prefs.edit().putString("header_igo_cid", String.valueOf(cl.header_igo_cid)).commit();
                                prefs.edit().putString("header_ak", String.valueOf(cl.header_ak)).commit();
                                prefs.edit().putString("header_mmt_ac", String.valueOf(cl.header_mmt_ac)).commit();
                                prefs.edit().putString("header_mmt_cc", String.valueOf(cl.header_mmt_cc)).commit();
                                prefs.edit().putString("header_new_igo_cid", String.valueOf(cl.header_new_igo_cid)).commit();
                                prefs.edit().putString("link_cnf_getRoute", String.valueOf(cl.link_cnf_getRoute)).commit();
                                prefs.edit().putString("link_mmt_getRoute", String.valueOf(cl.link_mmt_getRoute)).commit();
                                prefs.edit().putString("link_train_new_search_igo", String.valueOf(cl.link_train_new_search_igo)).commit();
                                prefs.edit().putString("link_cnf_ls", String.valueOf(cl.link_cnf_ls)).commit();
                                prefs.edit().putString("link_ix_ls", String.valueOf(cl.link_ix_ls)).commit();
                                prefs.edit().putString("link_ix_ls_new", cl.link_ix_ls_new).commit();
                                prefs.edit().putString("live_status_red_url", String.valueOf(cl.live_status_red_url)).commit();
                                prefs.edit().putString("auth_header", cl.auth_header).commit();
                                prefs.edit().putString("livestatus_mmt", String.valueOf(cl.livestatus_mmt)).commit();
                                Log.d("check910", "FirebaseDatabase: link_search_train " + cl.livestatus_mmt);

                                prefs.edit().putString("livestatus_exp", String.valueOf(cl.livestatus_exp)).commit();
                                prefs.edit().putString("livestatus_exp_new", String.valueOf(cl.livestatus_exp_new)).commit();
                                prefs.edit().putString("livestatus_exp_new_5", String.valueOf(cl.livestatus_exp_new_5)).commit();
                        prefs.edit().putString("link_ls_mmt", cl.link_ls_mmt).commit();
                        prefs.edit().putString("link_sa_mmt", cl.link_sa_mmt).commit();
                        // link_pnr2 is written a second time here without the http check, so the
                        // node's value is what remains even when the guarded write above was
                        // skipped.
                        prefs.edit().putString("link_pnr2", cl.link_pnr2).commit();
                        prefs.edit().putString("red_pnr", cl.red_pnr).commit();
                        // PNR_flag is the only value stored as an int, so it has to be read with
                        // getInt.
                        prefs.edit().putInt("PNR_flag", cl.PNR_flag).commit();

                                // Reached only when every write above succeeded; an exception
                                // partway through leaves the keys already committed in place and
                                // dataLoaded false.
                                dataLoaded = true;



                            }catch (Exception e) {
                        // A bad snapshot is logged to analytics as a device_error with the
                        // exception message; the listener stays attached, so the next change at
                        // link/0 runs onDataChange again.
                        Log.d("check910", "FirebaseDatabase: e: " + e.getMessage());
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", "CATCH");
                        bundle.putString("Class", "MainActivity - onCreate 1");
                        bundle.putString("error", e.getMessage());
                        analytics.logEvent("device_error", bundle);

                    }
                }

                // Runs when the read is refused or fails; the retry is posted to the main looper,
                // so the Toast and checkConnectionAndFetch run on the UI thread.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.d("check910", "onCancelled: FirebaseDatabase " + databaseError.getMessage());

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable retry = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Splash.this, "Network Error ,Please Wait...", Toast.LENGTH_SHORT).show();
                            // This call checks the network again, skips the timer if
                            // retryScheduled is still true, and attaches a further listener whose
                            // reference replaces linkListener.
                            checkConnectionAndFetch();
                        }
                    };
                    mainHandler.post(retry);
                }
            };

            // addValueEventListener keeps listening, so a later change at link/0 runs onDataChange
            // again and rewrites the preferences, until onDestroy removes the listener.
            linkListener = fbref.child("0").addValueEventListener(valueEventListener);
        } catch (Exception e) {
            // Errors from getting the reference or attaching the listener are logged to analytics
            // and are not retried.
            Log.d("check910", "FirebaseException: Exception: " + e.getMessage());
            Bundle bundle = new Bundle();
            bundle.putString("Type", "CATCH");
            bundle.putString("Class", "MainActivity");
            bundle.putString("error", e.getMessage());
            analytics.logEvent("device_error", bundle);

        }
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen_layout);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // A Handler built with no arguments binds to the looper of the calling thread, which here
        // is the main thread.
        handler = new Handler();
        dataLoaded = false;
        apiCalled = false;
        prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(this);
        // The defaults go in before the listener is attached, so remote values that arrive later
        // replace them, and any URL key whose remote value lacks "http" keeps its default.
        PreferenceWriter.writeString(prefs, "link_search_train", "http://sanewfindtrains1.appspot.com/api/findtrains");
        PreferenceWriter.writeString(prefs, "link_livestatus", "http://runningstatus.in/status/");
        PreferenceWriter.writeString(prefs, "link_newlivestatus", "https://api.indianrails.in/v1/newlivestatus");
        PreferenceWriter.writeString(prefs, "livestatus_mmt_url", "https://api.indianrails.in/v1/newlivestatus");
        PreferenceWriter.writeString(prefs, "link_train_new_search_igo", "https:/api.indianrails.in/v1/newlivestatus");
        PreferenceWriter.writeString(prefs, "live_status_red_url", "https:/api.indianrails.in/v1/wtoking");
        PreferenceWriter.writeString(prefs, "livestatus_mmt", "Ravi");
        PreferenceWriter.writeString(prefs, "link_ls_mmt", "");
        PreferenceWriter.writeString(prefs, "link_sa_mmt", "");
        PreferenceWriter.writeString(prefs, "livestatus_exp", "");
        PreferenceWriter.writeString(prefs, "livestatus_exp_new", "");
        PreferenceWriter.writeString(prefs, "header_ak", "");
        PreferenceWriter.writeString(prefs, "header_mmt_ac", "");
        PreferenceWriter.writeString(prefs, "header_mmt_cc", "");
        PreferenceWriter.writeString(prefs, "link_cnf_getRoute", "http://google.co.in");
        PreferenceWriter.writeString(prefs, "link_cnf_ls", "http://google.co.in");
        PreferenceWriter.writeString(prefs, "link_ix_ls", "http://google.co.in");
        PreferenceWriter.writeString(prefs, "link_mmt_getRoute", "http://google.co.in");
        PreferenceWriter.writeString(prefs, "link_seat_avail", "https://api.indianrails.in/v1/seat");
        PreferenceWriter.writeString(prefs, "xyz01", "xyz01");
        PreferenceWriter.writeString(prefs, "xyz02", "xyz02");
        PreferenceWriter.writeString(prefs, "xyz03", "xyz03");
        PreferenceWriter.writeString(prefs, "xyz04", "xyz04");
        PreferenceWriter.writeString(prefs, "xyz05", "xyz05");
        PreferenceWriter.writeString(prefs, "xyz06", "xyz06");
        PreferenceWriter.writeString(prefs, "xyz07", "xyz07");
        PreferenceWriter.writeString(prefs, "xyz08", "xyz08");
        PreferenceWriter.writeString(prefs, "xyz09", "xyz09");
        PreferenceWriter.writeString(prefs, "xyz10", "xyz10");
        PreferenceWriter.writeString(prefs, "xyz11", "xyz11");
        PreferenceWriter.writeString(prefs, "xyz12", "xyz12");
        PreferenceWriter.writeString(prefs, "train_igo_details_Info", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(prefs, "train_igo_btwn_search", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(prefs, "train_igo_AvlNow", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(prefs, "header_igo_api", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(prefs, "flag_traindetails", "1");
        PreferenceWriter.writeString(prefs, "flag_train_btwn_search", "1");
        PreferenceWriter.writeString(prefs, "link_timetable", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(prefs, "link_pnr", "https://www.trainspnrstatus.com/pnrformcheck.php");
        PreferenceWriter.writeString(prefs, "link_pnr2", "https://www.trainspnrstatus.com/pnrformcheck.php");
        PreferenceWriter.writeString(prefs, "link_fare", "https://api.indianrails.in/v1/fare");
        PreferenceWriter.writeString(prefs, "link_station", "https://enquiry.indianrail.gov.in/mntes/q?opt=LiveStation&subOpt=show");
        PreferenceWriter.writeString(prefs, "link_coach", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(prefs, "link_platform", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(prefs, "link_cancelled", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=EC");
        PreferenceWriter.writeString(prefs, "link_partially", "https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show");
        PreferenceWriter.writeString(prefs, "link_reshedule", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ER");
        PreferenceWriter.writeString(prefs, "link_diverted", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ED");

        // auth_header is written with a direct commit rather than through PreferenceWriter;
        // onDataChange later overwrites it without any check.
        prefs.edit().putString("auth_header", "YOUR_AUTH_KEY::4.3.7").commit();


        // getWritableDatabase is called for each statement below; SQLiteOpenHelper keeps the
        // database it opened, so all of them run on the same connection.
        HistoryDatabaseHelper dbHelper = new HistoryDatabaseHelper(this);

        // IF NOT EXISTS makes every launch leave existing tables and their rows alone, and a
        // column added to one of these statements does not reach a table that already exists.
        dbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS seat_availability (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text, train_name_number text, quota text, class text)");
        dbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS time_table (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        dbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS live_status1 (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        dbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS pnr_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, pnr text)");
        dbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, train_name_number text)");
        dbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS station_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, station_name text)");
        dbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS route_schedule (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        dbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS coach_loactor (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        dbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS platform_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        this.configuration = this.getBaseContext().getResources().getConfiguration();

        // Runs last because it needs prefs, analytics and handler, which are set above.
        checkConnectionAndFetch();
    }
}
