/*
 * Hosts the app's main screen. On creation it applies the saved language, initializes ads, checks
 * Play for app updates, requests an integrity token, logs analytics, starts a background
 * train-data refresh, and shows MenuFragment inside a toolbar-driven navigation drawer with bottom
 * navigation. Update checks run twice: onCreate may start a new update flow, while onResume
 * resumes one in progress or offers a restart after a download. The back button either closes the
 * drawer, launches an in-app review or a fallback rate dialog while the "rate" flag is true, or
 * asks to exit. The private store named after the package holds "lang", "rate" and
 * "train_version", and the default store holds PREF_REMINDER_TIME.
 */
package com.velrilio.irctc.railway;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.fare.MenuFragment;
import analytics.BundleFactory;
import helpers.UpdateCheckFailureListener;
import app.railway.results.ApiClient;
import app.preferences.PreferenceWriter;
import app.util.AdManager;
import app.util.TrainDataUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Private preferences assigned first in onCreate. Back handling, the rate dialog, the language
     * picker and the train-data task all read or write it, so none of them may run before
     * onCreate.
     */
    private SharedPreferences prefs;
    /**
     * The base context's resource configuration, captured in onCreate. The language picker changes
     * this same object before reapplying it.
     */
    Configuration configuration;
    com.google.android.play.core.review.ReviewManager reviewManager;
    /**
     * Stays null until requestReviewFlow succeeds in storeReviewInfo. onBackPressed passes
     * whatever is here to launchReviewFlow, and falls back to its own rate dialog only when that
     * call throws.
     */
    ReviewInfo reviewInfo;
    private com.google.firebase.analytics.FirebaseAnalytics analytics;
    /**
     * MenuFragment created lazily and reused when the menu tab is reselected. It is a different
     * instance from the one onCreate shows first, so the first reselection swaps in a new
     * fragment.
     */
    MenuFragment fragment = null;
    /**
     * Assigned at the end of onCreate; it handles both buttons of the fallback rate dialog.
     */
    private RateDialogListener dialogListener;
    /**
     * Used as the nonce of the integrity token request in onCreate; nothing in this class assigns
     * it another value.
     */
    String configKey = "";
    /**
     * Created in onCreate and reached by the static update helpers through the activity reference,
     * so those helpers and onResume depend on onCreate having run.
     */
    private com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager;

    // Starts an immediate update, or a flexible one, when an update is available.
    public static void startUpdateIfAvailable(MainActivity activity, com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
        // Acts only when updateAvailability() is UPDATE_AVAILABLE. An immediate update is tried
        // first and a flexible one is the fallback; if isUpdateTypeAllowed accepts neither, nothing
        // starts.
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            int updateType = AppUpdateType.IMMEDIATE;
            if (!updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                updateType = AppUpdateType.FLEXIBLE;
                if (!updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    return;
                }
            }
            try {
                // The task returned by startUpdateFlow is not observed here; only an exception
                // thrown synchronously reaches the log.
                activity.appUpdateManager.startUpdateFlow(updateInfo, activity, com.google.android.play.core.appupdate.AppUpdateOptions.newBuilder(updateType).build());
            } catch (Exception e) {
                Log.e("UpdateFlow", "Error starting update flow", e);
            }
        }
    }

    // Resumes an update in progress and offers to install an already downloaded one.
    public static void checkPendingUpdate(MainActivity activity, com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
        // This runs on every resume, so an update already in progress re-enters the flow each time
        // the user returns.
        if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // Resumes the flow as an immediate update with request code 0; the result of the
                // flow is not examined in this method.
                activity.appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, activity, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.e("UpdateFlow", "onSuccess: ", e);
            }
        }
        // When installStatus() reports DOWNLOADED, a snackbar on the drawer layout lets the user
        // call completeUpdate.
        if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            // LENGTH_INDEFINITE keeps the snackbar on screen until the user acts, because a
            // downloaded update installs only once completeUpdate runs.
            Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.drawer_layout), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RESTART", view -> completeUpdate(activity));
            snackbar.setActionTextColor(activity.getResources().getColor(R.color.snackbar_action));
            snackbar.show();
        }
    }

    /**
     * Asks the update manager to install the downloaded update, which restarts the app; only the
     * snackbar action above calls it.
     */
    public static void completeUpdate(MainActivity activity) {
        activity.appUpdateManager.completeUpdate();
    }

    // Handles a selection in the navigation drawer.
    public boolean onNavigationItemSelected(MenuItem item) {
        // Stays empty for both share items, so their analytics event records an empty "Class"
        // value.
        String action = "";
        int id = item.getItemId();

        // Each matched branch starts its screen and records a name for the analytics event below;
        // nav_about opens PnrStatus.
        if (id == R.id.nav_about) {
            Intent intent = new Intent(MainActivity.this, PnrStatus.class);
            startActivity(intent);
            action = "PnrStatus";
        } else if (id == R.id.nav_qna) {
            Intent intent = new Intent(MainActivity.this, Train_QNA.class);
            startActivity(intent);
            action = "Train_QNA";

        } else if (id == R.id.nav_Booking) {

            Intent intent = new Intent(MainActivity.this, BookingTips.class);
            startActivity(intent);
            action = "BookingTips";

        } else if (id == R.id.nav_Wifi) {

            Intent intent = new Intent(MainActivity.this, RailwayWiFi.class);
            startActivity(intent);
            action = "RailwayWiFi";

        } else if (id == R.id.nav_Contact) {

            Intent intent = new Intent(MainActivity.this, RailwayHelpline.class);
            startActivity(intent);
            action = "RailwayHelpline";

        } else if (id == R.id.nav_share) {
            String shareBody = "http://play.google.com/store/apps/details?id=com.indian.railway.live.train.running.pnr.status.enquiry";
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Hi,\nTry this awesome Live Train status App\n\n" + shareBody);

            // The chooser lets the user pick any app that accepts plain text.
            startActivity(Intent.createChooser(sharingIntent, "Share"));

        } else if (id == R.id.nav_whatsapp) {
            try {
                String whatsapp = "com.whatsapp";
                String shareBody = "http://play.google.com/store/apps/details?id=com.indian.railway.live.train.running.pnr.status.enquiry";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // setPackage limits the intent to that one package, so startActivity throws
                // ActivityNotFoundException when WhatsApp is absent, and the catch turns that into
                // a toast.
                sharingIntent.setPackage(whatsapp);

                sharingIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Hi,\nTry this awesome Live Train status App\n\n" + shareBody);
                startActivity(sharingIntent);

            } catch (ActivityNotFoundException ex) {
                Toast.makeText(MainActivity.this, "Whatsapp is not installed.", Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.nav_rateus) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.indian.railway.live.train.running.pnr.status.enquiry");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
            action = "Rate Us";

        } else if (id == R.id.nav_privacy) {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://policy.example/policy.html"));
            startActivity(i);
            action = "Privacy";

        }

        // Logged for every item, including unmatched ids, after the target screen has already been
        // started.
        Bundle params = BundleFactory.create("Type", "Opened from Navigation View", "Class", action);
        analytics.logEvent("device_data", params);

        // The drawer is closed and true is returned whichever branch ran, so the item always
        // counts as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onBackPressed() {
        // Order matters here. An open drawer is closed first. The review or rate prompt shows only
        // while "rate" is true, which is also the default when the key is unset. The exit dialog
        // shows only when neither applies.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (prefs.getBoolean("rate", true)) {
            try {
                // Once the review flow completes, whether or not it succeeded, the exit dialog
                // follows through onReviewFlowFinished. This path never clears "rate", so every
                // later back press prompts again.
                reviewManager.launchReviewFlow(MainActivity.this, reviewInfo).addOnCompleteListener(task -> onReviewFlowFinished(MainActivity.this));
            } catch (Exception e) {
                // This fallback dialog appears only when launching the review flow throws, and
                // both of its buttons go to RateDialogListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(getResources().getString(R.string.Rate_us));
                String message = "If you like Live Train status App please rate us!";
                builder.setMessage(Html.fromHtml(message));
                builder.setPositiveButton("OK", dialogListener);
                builder.setNegativeButton("Not now", dialogListener);
                builder.setCancelable(true);
                Dialog rateDialog = builder.create();
                // Skipped while the activity is finishing, so no dialog window is attached to an
                // activity that is going away.
                if (!isFinishing())
                    rateDialog.show();
            }
        } else {
            showExitDialog();
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Private store named after the package, assigned before anything in onCreate reads it.
        prefs = getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE);
        // The stored language is applied before the layout inflates, as the picker below does.
        Locale.setDefault(new Locale(prefs.getString("lang", "en")));
        configuration = getBaseContext().getResources().getConfiguration();
        configuration.locale = Locale.getDefault();
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, new AdsInitListener());

        appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(getApplicationContext());

        // Checks for an update on launch. Success may start the Play update flow, and a failure
        // goes to UpdateCheckFailureListener.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(updateInfo -> startUpdateIfAvailable(MainActivity.this, updateInfo)).addOnFailureListener(new UpdateCheckFailureListener());

        com.google.android.play.core.integrity.IntegrityManager configManager = com.google.android.play.core.integrity.IntegrityManagerFactory.create(getApplicationContext());

        com.google.android.play.core.integrity.IntegrityTokenRequest.Builder builder = com.google.android.play.core.integrity.IntegrityTokenRequest.builder();
        builder.setNonce(configKey);
        com.google.android.play.core.integrity.IntegrityTokenRequest info = builder.build();
        configManager.requestIntegrityToken(info);

        analytics = FirebaseAnalytics.getInstance(this);
        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.main_toolbar);
        // setSupportActionBar must come first; otherwise getSupportActionBar has no toolbar-backed
        // bar to give a title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        AdManager.loadInterstitial(MainActivity.this);
        try {
            // Runs only on API 23 and below. It logs Chrome's version name, the device maker, the
            // model and the SDK level under the "error" key. If Chrome is missing, getPackageInfo
            // throws NameNotFoundException, and the empty catch lets startup continue.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
                PackageInfo chromeInfo = this.getPackageManager().getPackageInfo("com.android.chrome", 0);

                String android_chrome_version = chromeInfo.versionName;
                String android_manufacturer = android.os.Build.MANUFACTURER;
                String android_model = android.os.Build.MODEL;
                int android_version = android.os.Build.VERSION.SDK_INT;
                Bundle params = new Bundle();
                params.putString("Type", "Version Info");
                params.putString("Class", "MainActivity");
                params.putString("error", "PackageInfo: " + android_chrome_version + ", Manufacturer: " + android_manufacturer + ", Model: " + android_model + ", Version: " + android_version);
                analytics.logEvent("device_data", params);
            }
        } catch (Exception ex) {
        }

        String file_path = "";
        // The task ignores its argument, so the empty path only satisfies execute. doInBackground
        // runs off the main thread while onCreate carries on.
        TrainDataUpdateTask updateTask = new TrainDataUpdateTask();
        updateTask.execute(file_path);

        BottomNavigationView bottomNavigationMenuView = (BottomNavigationView)
                findViewById(R.id.navigation);

        // Only reselecting a tab is handled here. For the menu tab, the cached fragment is put
        // into content_frame.
        bottomNavigationMenuView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(MenuItem item) {
                androidx.fragment.app.FragmentTransaction transaction;
                transaction = getSupportFragmentManager().beginTransaction();

                MenuFragment f = null;
                if (item.getItemId() == R.id.navigation_menus) {
                    if (fragment == null) {
                        fragment = new MenuFragment();
                    }
                    f = fragment;
                }

                transaction.replace(R.id.content_frame, f);
                transaction.commit();
            }
        });

        final ImageView langSelect = findViewById(R.id.image_langselect);

        langSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(MainActivity.this);
                builderSingle.setIcon(R.mipmap.ic_launcher);
                builderSingle.setTitle(MainActivity.this.getResources().getString(R.string.SelectLanguage));
                // These labels must match the strings compared below, ignoring case, because a
                // choice is mapped back to a code by its label rather than its position.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        MainActivity.this,
                        android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add("English");
                arrayAdapter.add("Hindi (हिंदी)");
                arrayAdapter.add("Bengali (বাঙালি)");
                arrayAdapter.add("Gujarati (ગુજરાતી)");
                arrayAdapter.add("Kannada (ಕನ್ನಡ)");
                arrayAdapter.add("Marathi (मराठी)");
                arrayAdapter.add("Telugu (తెలుగు)");

                builderSingle.setNegativeButton("Cancel",
                        new DismissClickListener());

                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the row index in arrayAdapter. For example, 1 gives "Hindi
                        // (हिंदी)", which maps to the code "hi".
                        String strName = arrayAdapter.getItem(which).trim();
                        String code = "";
                        Locale locale = null;

                        if (strName.equalsIgnoreCase("English")) {
                            code = "en";
                            locale = new Locale(code);
                        } else if (strName.equalsIgnoreCase("Hindi (हिंदी)")) {
                            code = "hi";
                            locale = new Locale(code);
                        } else if (strName.equalsIgnoreCase("Bengali (বাঙালি)")) {
                            code = "bn";
                            locale = new Locale(code);
                        } else if (strName.equalsIgnoreCase("Gujarati (ગુજરાતી)")) {
                            code = "gu";
                            locale = new Locale(code);
                        } else if (strName.equalsIgnoreCase("Kannada (ಕನ್ನಡ)")) {
                            code = "kn";
                            locale = new Locale(code);
                        } else if (strName.equalsIgnoreCase("Marathi (मराठी)")) {
                            code = "mr";
                            locale = new Locale(code);
                        } else if (strName.equalsIgnoreCase("Telugu (తెలుగు)")) {
                            code = "te";
                            locale = new Locale(code);
                        } else {
                            // An unmatched label leaves the locale and the preferences untouched.
                            return;
                        }

                        // Sets the default locale and the shared configuration, and stores the
                        // code under "lang" so onCreate reapplies it on the next launch. It then
                        // finishes and restarts this activity with its own intent, so every view
                        // inflates again in the new language.
                        Locale.setDefault(locale);

                        configuration.locale = locale;
                        getBaseContext().getResources().
                                updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                        PreferenceWriter.writeString(prefs, "lang", code);
                        finish();
                        startActivity(getIntent());
                    }
                });

                builderSingle.show();
                // Logged when the picker opens, whether or not a language is then chosen.
                Bundle params = new Bundle();
                params.putString("Type", "Change Language");
                analytics.logEvent("device_data", params);
            }
        });

        // Initial content, shown before any tab is reselected.
        MenuFragment menuFragment = new MenuFragment();

        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, menuFragment);
        transaction.commit();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState aligns the icon
        // with the drawer's current open or closed state.
        androidx.appcompat.app.ActionBarDrawerToggle mActionBarDrawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this,
                drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer items are handled by onNavigationItemSelected in this activity.
        navigationView.setNavigationItemSelectedListener(this);
        reviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(this);
        // Review info is requested up front, so a later back press can launch the flow without
        // waiting.
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> storeReviewInfo(MainActivity.this, task));
        dialogListener = new RateDialogListener();
    }

    // Keeps the review info once the review request has succeeded.
    public static void storeReviewInfo(MainActivity activity, com.google.android.gms.tasks.Task task) {
        // A failed request leaves reviewInfo unchanged, which is null unless an earlier request
        // succeeded.
        if (task.isSuccessful()) {
            activity.reviewInfo = (ReviewInfo) task.getResult();
        }
    }

    public static void onReviewFlowFinished(MainActivity activity) {
        activity.showExitDialog();
    }

    /**
     * Resets PREF_REMINDER_TIME in the default preferences to 0. commit writes synchronously, so a
     * read right after this sees the zero.
     */
    static void clearReminderTime(MainActivity activity) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(activity);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong("PREF_REMINDER_TIME", 0);
        editor.commit();
    }

    private void showExitDialog() {
        // OK finishes the activity. Cancel uses NoOpDialogClickListener, and because the dialog is
        // cancelable, back or a tap outside also dismisses it.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getResources().getString(R.string.Exit_Today));
        String message = getResources().getString(R.string.exitApp);
        builder.setMessage(Html.fromHtml(message));
        builder.setCancelable(true);

        builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.Cancel), new NoOpDialogClickListener());
        builder.setCancelable(true);
        Dialog exitDialog = builder.create();
        if (!isFinishing())
            exitDialog.show();
    }

    /**
     * Treats the argument as minutes from now, casts it to int, adds it to the current time, and
     * stores the resulting epoch milliseconds under PREF_REMINDER_TIME. For example, 30 stores now
     * plus 30 minutes. The only caller in this class passes 0, which stores the current time.
     */
    public void scheduleReminder(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();

        long currentTimeInMillis = calendar.getTimeInMillis();

        calendar.add(Calendar.MINUTE, (int) timeInMillis);

        timeInMillis = calendar.getTimeInMillis();

        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong("PREF_REMINDER_TIME", timeInMillis);
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so an interrupted immediate update or a finished download is
        // picked up when the user returns.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(updateInfo -> checkPendingUpdate(MainActivity.this, updateInfo));
    }

    /**
     * Handles the fallback rate dialog. OK sets "rate" to false so the prompt stops, then opens
     * the Play listing. Not now stores a reminder time.
     */
    private final class RateDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("rate", false);
                    editor.commit();
                    // The market URI opens the store listing for this app's own package name.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));

                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    clearReminderTime(MainActivity.this);
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

                    // Reads back the 0 just stored, so scheduleReminder adds zero minutes and
                    // stores the current time.
                    long reminderTime = pref.getLong("PREF_REMINDER_TIME", 0);

                    scheduleReminder(reminderTime);

                // The negative case has no break and continues into this case, so Not now also
                // finishes the activity after storing the reminder time.
                case DialogInterface.BUTTON_NEUTRAL:
                    finish();
                    break;
            }
        }
    }

    /**
     * Runs once per onCreate, off the main thread. Progress and post-execute only call super, and
     * doInBackground always returns null, so the task's only effects are the files it writes and
     * the stored version.
     */
    private class TrainDataUpdateTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String updateUrl = "https://updates.example/trains/update.json";
                // The response must be JSON with a "train_verison" field holding an integer
                // string. Any network, JSON or number-format error lands in the catch, and the
                // stored version stays as it was.
                String result = ApiClient.fetchWithAuth(MainActivity.this, updateUrl);
                JSONObject jsonObject = new JSONObject(result);

                String trainversionPrev = jsonObject.getString("train_verison");
                System.out.println("train version:::" + trainversionPrev);

                File filesDir = TrainDataUtils.getOrCreateFilesDir(MainActivity.this);
                final String fileName = "trains.zip";
                // Defaults to 0, so on a first run any positive remote version triggers a
                // download.
                int existingversion = prefs.getInt("train_version", 0);

                // Example: a remote "12" against a stored 11 downloads and unzips trains.zip,
                // while an equal or lower version skips the download.
                if (Integer.parseInt(trainversionPrev) > existingversion) {
                    if (TrainDataUtils.downloadZipFile(filesDir.getAbsolutePath() + File.separator + fileName)) {
                        System.out.println("file successfully uploaded apth");
                        if (TrainDataUtils.unzipFile(filesDir.getAbsolutePath() + File.separator + fileName)) {
                            File json_file = new File(filesDir.getAbsolutePath() + File.separator + "trains.json");
                            // The version is stored only after trains.zip has downloaded and
                            // unzipped and trains.json exists, so if any step fails the download
                            // is tried again on the next launch.
                            if (json_file.exists()) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("train_version", Integer.parseInt(trainversionPrev));
                                editor.commit();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                System.out.println("database zip fetching error:::" + ex.toString());
            }
            return null;
        }
    }
}
