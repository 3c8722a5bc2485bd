/*
 * Shows a seven-language picker and, on Continue, saves the chosen language code and a dark theme
 * to shared preferences, switches the locale, and replaces itself with MainActivity. The current
 * choice is stored only as which check-mark image is visible. Tapping a language row shows that
 * row's check and hides the other six, so after any tap exactly one check is visible. The Continue
 * listener reads those visibilities back in a fixed order and shows a toast instead of moving on
 * if none is visible. The preferences handle and the base configuration are captured in onCreate
 * before any listener can run.
 */
package com.velrilio.irctc.railway;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import app.preferences.PreferenceWriter;

public class Lang_Theme extends androidx.appcompat.app.AppCompatActivity {

    private LinearLayout continueButton;
    private LinearLayout englishOption, hindiOption, bengaliOption, gujaratiOption;
    private LinearLayout kannadaOption, marathiOption, teluguOption;
    /**
     * The visibility of these seven images is the whole selection state, since no separate field
     * records the chosen language.
     */
    private ImageView englishCheck, hindiCheck, bengaliCheck, gujaratiCheck;
    private ImageView kannadaCheck, marathiCheck, teluguCheck;
    /**
     * Assigned in onCreate and read only by the Continue listener, which writes the theme,
     * first-run flag and language into it.
     */
    private SharedPreferences prefs;
    /**
     * Holds the base context's live Configuration object, which the Continue listener changes in
     * place and passes back to updateConfiguration.
     */
    Configuration configuration;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Calling getSupportActionBar right after setSupportActionBar relies on the toolbar just
        // installed, so the result is not null-checked.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.lang_theme));

        prefs = getSharedPreferences("com.velrilio.irctc.railway", MODE_PRIVATE);
        configuration = getBaseContext().getResources().getConfiguration();

        TextView privacyPolicy = findViewById(R.id.textView_privacy_policy);
        // Sends an ACTION_VIEW intent for the policy page; if no installed app can handle it,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        privacyPolicy.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy.html"));
            startActivity(browserIntent);
        });

        continueButton = findViewById(R.id.linearLayout_continue);

        englishOption = findViewById(R.id.linearLayout_english);
        hindiOption = findViewById(R.id.linearLayout_hindi);
        bengaliOption = findViewById(R.id.linearLayout_bengali);
        gujaratiOption = findViewById(R.id.linearLayout_gujarati);
        kannadaOption = findViewById(R.id.linearLayout_kannada);
        marathiOption = findViewById(R.id.linearLayout_marathi);
        teluguOption = findViewById(R.id.linearLayout_telugu);

        englishCheck = findViewById(R.id.imageView_english_selected);
        hindiCheck = findViewById(R.id.imageView_hindi_selected);
        bengaliCheck = findViewById(R.id.imageView_bengali_selected);
        gujaratiCheck = findViewById(R.id.imageView_gujarati_selected);
        kannadaCheck = findViewById(R.id.imageView_kannada_selected);
        marathiCheck = findViewById(R.id.imageView_marathi_selected);
        teluguCheck = findViewById(R.id.imageView_telugu_selected);

        // Every row listener follows this pattern: its own check becomes VISIBLE and the other six
        // become INVISIBLE rather than GONE, so the row layouts keep their size.
        englishOption.setOnClickListener(view -> {
            englishCheck.setVisibility(View.VISIBLE);
            hindiCheck.setVisibility(View.INVISIBLE);
            bengaliCheck.setVisibility(View.INVISIBLE);
            gujaratiCheck.setVisibility(View.INVISIBLE);
            kannadaCheck.setVisibility(View.INVISIBLE);
            marathiCheck.setVisibility(View.INVISIBLE);
            teluguCheck.setVisibility(View.INVISIBLE);
        });

        hindiOption.setOnClickListener(view -> {
            englishCheck.setVisibility(View.INVISIBLE);
            hindiCheck.setVisibility(View.VISIBLE);
            bengaliCheck.setVisibility(View.INVISIBLE);
            gujaratiCheck.setVisibility(View.INVISIBLE);
            kannadaCheck.setVisibility(View.INVISIBLE);
            marathiCheck.setVisibility(View.INVISIBLE);
            teluguCheck.setVisibility(View.INVISIBLE);
        });

        bengaliOption.setOnClickListener(view -> {
            englishCheck.setVisibility(View.INVISIBLE);
            hindiCheck.setVisibility(View.INVISIBLE);
            bengaliCheck.setVisibility(View.VISIBLE);
            gujaratiCheck.setVisibility(View.INVISIBLE);
            kannadaCheck.setVisibility(View.INVISIBLE);
            marathiCheck.setVisibility(View.INVISIBLE);
            teluguCheck.setVisibility(View.INVISIBLE);
        });

        gujaratiOption.setOnClickListener(view -> {
            englishCheck.setVisibility(View.INVISIBLE);
            hindiCheck.setVisibility(View.INVISIBLE);
            bengaliCheck.setVisibility(View.INVISIBLE);
            gujaratiCheck.setVisibility(View.VISIBLE);
            kannadaCheck.setVisibility(View.INVISIBLE);
            marathiCheck.setVisibility(View.INVISIBLE);
            teluguCheck.setVisibility(View.INVISIBLE);
        });

        kannadaOption.setOnClickListener(view -> {
            englishCheck.setVisibility(View.INVISIBLE);
            hindiCheck.setVisibility(View.INVISIBLE);
            bengaliCheck.setVisibility(View.INVISIBLE);
            gujaratiCheck.setVisibility(View.INVISIBLE);
            kannadaCheck.setVisibility(View.VISIBLE);
            marathiCheck.setVisibility(View.INVISIBLE);
            teluguCheck.setVisibility(View.INVISIBLE);
        });

        marathiOption.setOnClickListener(view -> {
            englishCheck.setVisibility(View.INVISIBLE);
            hindiCheck.setVisibility(View.INVISIBLE);
            bengaliCheck.setVisibility(View.INVISIBLE);
            gujaratiCheck.setVisibility(View.INVISIBLE);
            kannadaCheck.setVisibility(View.INVISIBLE);
            marathiCheck.setVisibility(View.VISIBLE);
            teluguCheck.setVisibility(View.INVISIBLE);
        });

        teluguOption.setOnClickListener(view -> {
            englishCheck.setVisibility(View.INVISIBLE);
            hindiCheck.setVisibility(View.INVISIBLE);
            bengaliCheck.setVisibility(View.INVISIBLE);
            gujaratiCheck.setVisibility(View.INVISIBLE);
            kannadaCheck.setVisibility(View.INVISIBLE);
            marathiCheck.setVisibility(View.INVISIBLE);
            teluguCheck.setVisibility(View.VISIBLE);
        });

        continueButton.setOnClickListener(view -> {
            String selectedLanguage = null;

            // Checked in a fixed order and the first visible check wins, so if the layout ever
            // showed two checks at once, the one earlier in this chain, English first, would be
            // used.
            if (englishCheck.getVisibility() == View.VISIBLE) {
                selectedLanguage = "en";
            } else if (hindiCheck.getVisibility() == View.VISIBLE) {
                selectedLanguage = "hi";
            } else if (bengaliCheck.getVisibility() == View.VISIBLE) {
                selectedLanguage = "bn";
            } else if (gujaratiCheck.getVisibility() == View.VISIBLE) {
                selectedLanguage = "gu";
            } else if (kannadaCheck.getVisibility() == View.VISIBLE) {
                selectedLanguage = "kn";
            } else if (marathiCheck.getVisibility() == View.VISIBLE) {
                selectedLanguage = "mr";
            } else if (teluguCheck.getVisibility() == View.VISIBLE) {
                selectedLanguage = "te";
            }

            // A null result means no check is visible, for example when Continue is tapped before
            // any language row has been tapped.
            if (selectedLanguage == null) {
                Toast.makeText(Lang_Theme.this, "Please select a Language first.", Toast.LENGTH_LONG).show();
            } else {
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);

                // The theme is always stored as dark, whichever language was picked; the next two
                // writes use commit, which saves synchronously, so they are on disk before
                // MainActivity is started.
                PreferenceWriter.writeString(prefs, "theme", "dark");
                prefs.edit().putBoolean("first_time", true).commit();
                prefs.edit().putString("lang", selectedLanguage).commit();

                // Apply the chosen language to the app's resources before moving on
                Locale locale = new Locale(selectedLanguage);
                // Changes the process-wide default locale, which affects locale-sensitive
                // formatting across the app, not only resource lookup.
                Locale.setDefault(locale);
                // For example, choosing Hindi builds new Locale("hi"), and the base resources then
                // resolve strings against that language.
                configuration.locale = locale;
                getBaseContext().getResources().updateConfiguration(configuration,
                        getBaseContext().getResources().getDisplayMetrics());

                // The transition override has to come right after startActivity, and finish
                // removes this picker so pressing Back from MainActivity does not return to it.
                startActivity(mainIntent);
                overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
                finish();
            }
        });
    }

}
