/*
 * Seeds the app's shared preferences with endpoint links, header values and flags, makes sure the
 * search-history tables exist in the SQLite database, and then hands off to MainActivity. All of
 * that setup runs on the UI thread in onCreate before the background thread starts. After a
 * three-second wait, that thread applies the stored language to the base context's configuration,
 * starts MainActivity with a slide animation and finishes this activity. The preferences and
 * configuration are held in fields so the thread can reach them. Any exception in the delayed step
 * is reported to Firebase Analytics as a "device_error" event.
 */
package com.velrilio.irctc.railway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.preferences.PreferenceWriter;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.history.HistoryDatabaseHelper;

import java.util.Locale;

public class RailwaySplash extends Activity {
    /**
     * Context.MODE_PRIVATE, so only this app can read the preference file opened below; other code
     * opening the same file should use this same mode.
     */
    public static final int defaultMode = Context.MODE_PRIVATE;

    /**
     * Filled at the end of onCreate from the base context's resources; the handoff thread changes
     * its locale and pushes it back into those resources.
     */
    private Configuration configuration;
    private FirebaseAnalytics analytics;
    /**
     * Written on the UI thread during onCreate, then read by the handoff thread for the "lang"
     * key.
     */
    private SharedPreferences preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView on the next lines, or Android
        // throws at runtime.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The mask and value are both FLAG_FULLSCREEN, so only that one flag bit changes and every
        // other window flag keeps its current state.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.splash_screen_layout);
        // Every key below lives in this named file, so any reader must open the same name to see
        // these values.
        this.preferences = this.getSharedPreferences("com.velrilio.irctc.railway", defaultMode);
        this.analytics = FirebaseAnalytics.getInstance(this);

        // These values are rewritten on each onCreate, including when the activity is recreated,
        // so the values set here are what later screens read after any launch.
        PreferenceWriter.writeString(this.preferences, "link_search_train", "http://backend.example/api/search");
        PreferenceWriter.writeString(this.preferences, "link_livestatus", "http://runningstatus.in/status/");
        PreferenceWriter.writeString(this.preferences, "link_newlivestatus", "https://api.indianrails.in/v1/newlivestatus");
        PreferenceWriter.writeString(this.preferences, "livestatus_mmt_url", "https://api.indianrails.in/v1/newlivestatus");
        PreferenceWriter.writeString(this.preferences, "live_status_red_url", "https://api.indianrails.in/v1/newlivestatus");
        PreferenceWriter.writeString(this.preferences, "link_train_new_search_igo", "https://api.indianrails.in/v1/newlivestatus");
        PreferenceWriter.writeString(this.preferences, "livestatus_mmt", "");
        PreferenceWriter.writeString(this.preferences, "link_ls_mmt", "");
        PreferenceWriter.writeString(this.preferences, "link_sa_mmt", "");
        PreferenceWriter.writeString(this.preferences, "livestatus_exp", "");
        // Unlike the neighbouring keys, this flag is stored as an int, so readers must use getInt;
        // commit writes to disk synchronously before the next line runs.
        this.preferences.edit().putInt("PNR_flag", 1).commit();
        PreferenceWriter.writeString(this.preferences, "red_pnr", "");
        PreferenceWriter.writeString(this.preferences, "livestatus_exp_new", "");
        PreferenceWriter.writeString(this.preferences, "livestatus_exp_new_4", "");
        PreferenceWriter.writeString(this.preferences, "header_ak", "");
        PreferenceWriter.writeString(this.preferences, "header_igo_cid", "");
        PreferenceWriter.writeString(this.preferences, "header_mmt_ac", "");
        PreferenceWriter.writeString(this.preferences, "header_mmt_cc", "");
        PreferenceWriter.writeString(this.preferences, "link_cnf_getRoute", "http://google.co.in");
        PreferenceWriter.writeString(this.preferences, "link_cnf_ls", "http://google.co.in");
        PreferenceWriter.writeString(this.preferences, "link_ix_ls", "http://google.co.in");
        PreferenceWriter.writeString(this.preferences, "link_ix_ls_new", "http://google.co.in");
        PreferenceWriter.writeString(this.preferences, "link_mmt_getRoute", "http://google.co.in");
        PreferenceWriter.writeString(this.preferences, "link_seat_avail", "https://api.indianrails.in/v1/seat");
        PreferenceWriter.writeString(this.preferences, "xyz01", "xyz01");
        PreferenceWriter.writeString(this.preferences, "xyz02", "xyz02");
        PreferenceWriter.writeString(this.preferences, "xyz03", "xyz03");
        PreferenceWriter.writeString(this.preferences, "xyz04", "xyz04");
        PreferenceWriter.writeString(this.preferences, "xyz05", "xyz05");
        PreferenceWriter.writeString(this.preferences, "xyz06", "xyz06");
        PreferenceWriter.writeString(this.preferences, "xyz07", "xyz07");
        PreferenceWriter.writeString(this.preferences, "xyz08", "xyz08");
        PreferenceWriter.writeString(this.preferences, "xyz09", "xyz09");
        PreferenceWriter.writeString(this.preferences, "xyz10", "xyz10");
        PreferenceWriter.writeString(this.preferences, "xyz11", "xyz11");
        PreferenceWriter.writeString(this.preferences, "xyz12", "xyz12");
        PreferenceWriter.writeString(this.preferences, "train_igo_details_Info", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(this.preferences, "train_igo_btwn_search", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(this.preferences, "train_igo_AvlNow", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(this.preferences, "header_igo_api", "https://api.indianrails.in/v1/newtrainschedule");
        // These two flags are stored as the string "1", not as ints like PNR_flag, so readers must
        // use getString and compare text.
        PreferenceWriter.writeString(this.preferences, "flag_traindetails", "1");
        PreferenceWriter.writeString(this.preferences, "flag_train_btwn_search", "1");
        PreferenceWriter.writeString(this.preferences, "link_timetable", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(this.preferences, "link_pnr", "https://www.trainspnrstatus.com/pnrformcheck.php");
        PreferenceWriter.writeString(this.preferences, "link_pnr2", "");
        PreferenceWriter.writeString(this.preferences, "link_fare", "https://api.indianrails.in/v1/fare");
        PreferenceWriter.writeString(this.preferences, "link_station", "https://enquiry.indianrail.gov.in/mntes/q?opt=LiveStation&subOpt=show");
        PreferenceWriter.writeString(this.preferences, "link_coach", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(this.preferences, "link_platform", "https://api.indianrails.in/v1/newtrainschedule");
        PreferenceWriter.writeString(this.preferences, "link_cancelled", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=EC");
        PreferenceWriter.writeString(this.preferences, "link_partially", "https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show");
        PreferenceWriter.writeString(this.preferences, "link_reshedule", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ER");
        PreferenceWriter.writeString(this.preferences, "link_diverted", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ED");
        // Written straight through the editor with a synchronous commit rather than through
        // PreferenceWriter.
        this.preferences.edit().putString("auth_header", "YOUR_AUTH_KEY::4.3.7").commit();

        // SQLiteOpenHelper caches the database once it is opened, so each getWritableDatabase call
        // below reuses one connection instead of opening a new one.
        SQLiteOpenHelper helper = new HistoryDatabaseHelper(this);
        // IF NOT EXISTS makes every statement safe to repeat on each launch, and the tables exist
        // regardless of what the helper creates itself; the date is kept as three separate text
        // columns.
        helper.getWritableDatabase().execSQL("create table IF NOT EXISTS seat_availability (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text, train_name_number text, quota text, class text)");
        helper.getWritableDatabase().execSQL("create table IF NOT EXISTS time_table (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        helper.getWritableDatabase().execSQL("create table IF NOT EXISTS live_status1 (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        helper.getWritableDatabase().execSQL("create table IF NOT EXISTS pnr_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, pnr text)");
        helper.getWritableDatabase().execSQL("create table IF NOT EXISTS fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, train_name_number text)");
        helper.getWritableDatabase().execSQL("create table IF NOT EXISTS station_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, station_name text)");
        helper.getWritableDatabase().execSQL("create table IF NOT EXISTS route_schedule (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        helper.getWritableDatabase().execSQL("create table IF NOT EXISTS coach_loactor (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        helper.getWritableDatabase().execSQL("create table IF NOT EXISTS platform_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");

        // This is the resources' own Configuration object, so later changes to its locale field
        // act on that shared instance.
        this.configuration = this.getBaseContext().getResources().getConfiguration();

        // Show the splash for a while, apply the saved language, then open the main screen.
        new Thread() {
            @Override
            public final void run() {
                try {
                    // Waits 3000 ms, which is three seconds; an interrupt during the wait throws
                    // InterruptedException, which skips to the catch block, so MainActivity is not
                    // started.
                    sleep(3000);
                    // Falls back to "en" when no language has been saved; a saved code such as
                    // "hi" becomes new Locale("hi") below.
                    String language = preferences.getString("lang", "en");
                    // A blank or whitespace-only value skips the locale change, so the device's
                    // current locale stays in effect instead of an empty Locale being set.
                    if (!language.trim().isEmpty()) {
                        Locale locale = new Locale(language);
                        Locale.setDefault(locale);
                        configuration.locale = locale;
                        // Applies the changed locale to the base context's resources together with
                        // the current display metrics.
                        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                    }

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    // Must come right after startActivity so the slide_in and slide_out animations
                    // replace the default transition.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "CATCH");
                    bundle.putString("Class", "RailwaySplash");
                    // getMessage can be null, in which case the "error" entry is stored with a
                    // null value.
                    bundle.putString("error", e.getMessage());
                    analytics.logEvent("device_error", bundle);
                } finally {
                    // Runs in finally, so the splash closes whether or not MainActivity was
                    // started, and Back from the next screen does not return here.
                    finish();
                }
            }
        }.start();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for a 32-bit RGBA surface once the window is attached, so the splash draws with
        // full colour depth and alpha.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
    }
}
