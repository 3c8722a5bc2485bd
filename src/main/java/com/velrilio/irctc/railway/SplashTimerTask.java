/*
 * Polls the splash screen once a second. It moves on to the main screen when data has loaded, or
 * asks for a key when it has not. Each run increments the splash screen's shared retryCount. On
 * tick five it acts only if dataLoaded is set. On tick seven it either opens the main screen or,
 * if data is still missing and no API call is marked, resets and calls requestKey. Opening the
 * main screen applies the saved language, starts the main activity with a slide animation and
 * finishes the splash.
 */
package com.velrilio.irctc.railway;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import analytics.BundleFactory;

import java.util.Locale;

// Ticks once a second; on the fifth and seventh tick decides whether to open the main screen
final class SplashTimerTask implements Runnable {
    final Splash owner;

    SplashTimerTask(Splash splash) {
        this.owner = splash;
    }

    @Override
    public final void run() {
        // The counter lives on the splash screen and is shared with it. Ticks other than five and
        // seven only count.
        this.owner.retryCount++;
        Log.d("check0111", "run: " + this.owner.retryCount);
        if (this.owner.retryCount == 5) {
            if (this.owner.dataLoaded) {
                this.owner.reset();
                try {
                    try {
                        // Falls back to "en" when no language is saved. A blank value skips the
                        // locale change and keeps the current configuration.
                        String language = this.owner.prefs.getString("lang", "en");
                        if (!language.trim().isEmpty()) {
                            Locale locale = new Locale(language);
                            Locale.setDefault(locale);
                            this.owner.configuration.locale = locale;
                            // Writing the locale into the splash screen's configuration and
                            // pushing it to the base resources makes resources looked up
                            // afterwards use the chosen language.
                            this.owner.getBaseContext().getResources().updateConfiguration(this.owner.configuration, this.owner.getBaseContext().getResources().getDisplayMetrics());
                        }
                        Intent intent = new Intent(this.owner.getApplicationContext(), MainActivity.class);
                        this.owner.reset();
                        this.owner.startActivity(intent);
                        this.owner.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", "CATCH");
                        bundle.putString("Class", "RailwaySplash");
                        bundle.putString("error", e.getMessage());
                        this.owner.analytics.logEvent("device_error", bundle);
                    }
                    this.owner.finish();
                } catch (Throwable th) {
                    this.owner.finish();
                    throw th;
                }
            }
        } else if (this.owner.retryCount == 7) {
            if (!this.owner.dataLoaded) {
                Bundle bundle = BundleFactory.create("Type", " _API_DATA CALLING___ ", "Class", "RailwaySplash");
                this.owner.analytics.logEvent("device_error", bundle);
                // The apiCalled flag stops a key request from being sent when one is already
                // marked as made.
                if (!this.owner.apiCalled) {
                    this.owner.reset();
                    this.owner.requestKey();
                }
            } else {
                this.owner.reset();
                try {
                    try {
                        String language = this.owner.prefs.getString("lang", "en");
                        if (!language.trim().isEmpty()) {
                            Locale locale = new Locale(language);
                            Locale.setDefault(locale);
                            this.owner.configuration.locale = locale;
                            this.owner.getBaseContext().getResources().updateConfiguration(this.owner.configuration, this.owner.getBaseContext().getResources().getDisplayMetrics());
                        }
                        Intent intent = new Intent(this.owner.getApplicationContext(), MainActivity.class);
                        this.owner.reset();
                        this.owner.startActivity(intent);
                        this.owner.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", "CATCH");
                        bundle.putString("Class", "RailwaySplash");
                        bundle.putString("error", e.getMessage());
                        this.owner.analytics.logEvent("device_error", bundle);
                    }
                    this.owner.finish();
                } catch (Throwable th) {
                    this.owner.finish();
                    throw th;
                }
            }
        }
        // The task is reposted one second later after every branch, including those that finished
        // the activity.
        this.owner.handler.postDelayed(this, 1000L);
    }
}
