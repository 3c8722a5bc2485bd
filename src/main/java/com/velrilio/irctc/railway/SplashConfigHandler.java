/*
 * Runs the splash screen's two-step remote configuration load and then opens MainActivity. The
 * first JSON response supplies a token and serverKey, which are joined with URL parts held by the
 * Splash into a second request; the first object of that response's link array is copied key by
 * key into splash.prefs. Only when every key has been read and committed does it set dataLoaded,
 * apply the saved language, start MainActivity and finish the splash. A missing field, parse
 * failure or network error at either step stops the chain with a log entry, so the splash is not
 * finished.
 */
package com.velrilio.irctc.railway;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import errors.NetworkError;
import listeners.JsonResponseListener;
import app.network.ApiRequest;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the first request; it reads URL parts, prefs, configuration and analytics from the
 * Splash it is built with.
 */
final class SplashConfigHandler implements JsonResponseListener {
    /**
     * The splash activity every step reads from; it is also the Context used to build the
     * MainActivity intent.
     */
    final Splash splash;

    SplashConfigHandler(Splash splash) {
        this.splash = splash;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        try {
            // Both values must be present: getString throws JSONException on a missing key, which
            // the outer catch logs, and then no second request is sent.
            String token = response.getString("token");
            String serverKey = response.getString("serverKey");
            Log.d("check910", "ApiCall: ApiCall-> " + this.splash.dataUrl);
            // The second URL is plain concatenation in this order: dataUrl, tokenPrefix, token,
            // serverKeyParam, serverKey; no separators are added here, so the Splash fields must
            // already carry them.
            ApiRequest.ApiRequestBuilder requestBuilder = new ApiRequest.ApiRequestBuilder<>(this.splash.dataUrl + this.splash.tokenPrefix + token + this.splash.serverKeyParam + serverKey);
            // The config response is handled in this nested listener, whose catch blocks take any
            // Exception, so its parse failures are handled inside it rather than by the
            // JSONException catch below.
            new ApiRequest<>(requestBuilder).getAsJsonObject(new JsonResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Only the link array is read from this response; other top-level fields
                        // are ignored.
                        JSONArray link = response.getJSONArray("link");
                        // Everything from here to finish() is one try: if a key is absent or has
                        // the wrong type, keys already committed stay in prefs, later ones are not
                        // written and navigation never happens. An empty link array fails at the
                        // first getJSONObject(0) and lands here too.
                        try {
                            // Each key gets its own editor and commit(), which writes
                            // synchronously; the boolean commit returns is not checked. PNR_flag
                            // is the one value stored with putInt, so readers must use getInt for
                            // it.
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putInt("PNR_flag", link.getJSONObject(0).getInt("PNR_flag")).commit();
                            // The logged PNR_flag is read again from the JSON, not from prefs.
                            Log.d("check910", "PNR_flag: PNR_flag " + link.getJSONObject(0).getInt("PNR_flag"));
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("auth_header", link.getJSONObject(0).getString("auth_header")).commit();
                            // These two flags are read as JSON ints but stored as strings through
                            // String.valueOf, so a value of 1 is saved as "1" and must be read
                            // back with getString.
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("flag_train_btwn_search", String.valueOf(link.getJSONObject(0).getInt("flag_train_btwn_search"))).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("flag_traindetails", String.valueOf(link.getJSONObject(0).getInt("flag_traindetails"))).commit();
                            // The header_ and link_ values are copied verbatim as strings under
                            // the same names they have in the JSON, so each pref key matches its
                            // source field.
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("header_ak", link.getJSONObject(0).getString("header_ak")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("header_igo_api", link.getJSONObject(0).getString("header_igo_api")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("header_igo_cid", link.getJSONObject(0).getString("header_igo_cid")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("header_mmt_ac", link.getJSONObject(0).getString("header_mmt_ac")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("header_mmt_cc", link.getJSONObject(0).getString("header_mmt_cc")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("header_new_igo_cid", link.getJSONObject(0).getString("header_new_igo_cid")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_cancelled", link.getJSONObject(0).getString("link_cancelled")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_cnf_getRoute", link.getJSONObject(0).getString("link_cnf_getRoute")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_cnf_ls", link.getJSONObject(0).getString("link_cnf_ls")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_coach", link.getJSONObject(0).getString("link_coach")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_diverted", link.getJSONObject(0).getString("link_diverted")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_fare", link.getJSONObject(0).getString("link_fare")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_ix_ls", link.getJSONObject(0).getString("link_ix_ls")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_ix_ls_new", link.getJSONObject(0).getString("link_ix_ls_new")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_livestatus", link.getJSONObject(0).getString("link_livestatus")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_ls_mmt", link.getJSONObject(0).getString("link_ls_mmt")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_mmt_getRoute", link.getJSONObject(0).getString("link_mmt_getRoute")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_newlivestatus", link.getJSONObject(0).getString("link_newlivestatus")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_partially", link.getJSONObject(0).getString("link_partially")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_platform", link.getJSONObject(0).getString("link_platform")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_pnr", link.getJSONObject(0).getString("link_pnr")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_pnr2", link.getJSONObject(0).getString("link_pnr2")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_reshedule", link.getJSONObject(0).getString("link_reshedule")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_sa_mmt", link.getJSONObject(0).getString("link_sa_mmt")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_search_train", link.getJSONObject(0).getString("link_search_train")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_seat_avail", link.getJSONObject(0).getString("link_seat_avail")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_station", link.getJSONObject(0).getString("link_station")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_timetable", link.getJSONObject(0).getString("link_timetable")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("link_train_new_search_igo", link.getJSONObject(0).getString("link_train_new_search_igo")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("live_status_red_url", link.getJSONObject(0).getString("live_status_red_url")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("livestatus_exp", link.getJSONObject(0).getString("livestatus_exp")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("livestatus_exp_new", link.getJSONObject(0).getString("livestatus_exp_new")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("livestatus_exp_new_4", link.getJSONObject(0).getString("livestatus_exp_new_4")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("livestatus_exp_new_5", link.getJSONObject(0).getString("livestatus_exp_new_5")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("livestatus_mmt", link.getJSONObject(0).getString("livestatus_mmt")).commit();
                            Log.d("check910", "livestatus_mmt: livestatus_mmt " + link.getJSONObject(0).getString("livestatus_mmt"));
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("livestatus_mmt_url", link.getJSONObject(0).getString("livestatus_mmt_url")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("red_pnr", link.getJSONObject(0).getString("red_pnr")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("train_igo_AvlNow", link.getJSONObject(0).getString("train_igo_AvlNow")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("train_igo_btwn_search", link.getJSONObject(0).getString("train_igo_btwn_search")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("train_igo_details_Info", link.getJSONObject(0).getString("train_igo_details_Info")).commit();
                            // The xyz keys are stored verbatim like the rest; nothing here reads
                            // or checks their contents.
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz01", link.getJSONObject(0).getString("xyz01")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz02", link.getJSONObject(0).getString("xyz02")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz03", link.getJSONObject(0).getString("xyz03")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz04", link.getJSONObject(0).getString("xyz04")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz05", link.getJSONObject(0).getString("xyz05")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz06", link.getJSONObject(0).getString("xyz06")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz07", link.getJSONObject(0).getString("xyz07")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz08", link.getJSONObject(0).getString("xyz08")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz09", link.getJSONObject(0).getString("xyz09")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz10", link.getJSONObject(0).getString("xyz10")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz11", link.getJSONObject(0).getString("xyz11")).commit();
                            SplashConfigHandler.this.splash.prefs.edit()
                                    .putString("xyz12", link.getJSONObject(0).getString("xyz12")).commit();
                            Log.d("check910", "xyz12: xyz12 " + link.getJSONObject(0).getString("xyz12"));
                            // dataLoaded is set only after every key above has been committed.
                            SplashConfigHandler.this.splash.dataLoaded = true;
                            // The language code saved under lang defaults to en when absent; a
                            // blank value skips the locale change and keeps the current
                            // configuration.
                            String languageToLoad = SplashConfigHandler.this.splash.prefs.getString("lang", "en");
                            if (!languageToLoad.trim().isEmpty()) {
                                // The stored string is used as the language alone, so "hi" gives a
                                // locale with language hi and no country.
                                Locale locale = new Locale(languageToLoad);
                                Locale.setDefault(locale);
                                SplashConfigHandler.this.splash.configuration.locale = locale;
                                // Setting the default Locale and pushing splash.configuration into
                                // the base context's resources both happen before MainActivity
                                // starts, so the default Locale is already the chosen one when it
                                // launches.
                                SplashConfigHandler.this.splash.getBaseContext().getResources().updateConfiguration(SplashConfigHandler.this.splash.configuration, SplashConfigHandler.this.splash.getBaseContext().getResources().getDisplayMetrics());
                            }
                            // The intent is built from the application context and names
                            // MainActivity explicitly.
                            Intent mainIntent = new Intent(SplashConfigHandler.this.splash.getApplicationContext(), MainActivity.class);
                            SplashConfigHandler.this.splash.reset();
                            // overridePendingTransition takes effect only when called right after
                            // startActivity or finish, so these calls must stay together.
                            SplashConfigHandler.this.splash.startActivity(mainIntent);
                            // enter and exit animation resources
                            SplashConfigHandler.this.splash.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            // finish() removes the splash from the back stack, so Back from
                            // MainActivity does not return to it.
                            SplashConfigHandler.this.splash.finish();
                        } catch (Exception e) {
                            // Failures inside the inner try are logged and also sent as a
                            // device_error analytics event with Type CATCH, the fixed Class label
                            // below and the exception message; the user stays on the splash.
                            Log.d("check910", "Exception: Exception " + e.getMessage());
                            Bundle params = new Bundle();
                            params.putString("Type", "CATCH");
                            params.putString("Class", "MainActivity - onCreate 1");
                            params.putString("error", e.getMessage());
                            SplashConfigHandler.this.splash.analytics.logEvent("device_error", params);
                        }
                    } catch (Exception e) {
                        // Reached when link is missing or is not an array; this path logs and
                        // prints the stack trace but sends no analytics event.
                        Log.d("check910", "Exception: e " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(NetworkError anError) {
                    // A failed second request only logs the detail; prefs keep their previous
                    // values and dataLoaded is not set here.
                    Log.d("check910", "Exception: ANError " + anError.getDetail());
                }
            });
        } catch (JSONException e) {
            Log.d("check910", "Exception: JSONException " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(NetworkError anError) {
        // A failure of the first request only logs; no config request follows and nothing
        // navigates away from the splash.
        Log.d("check910", "anError: anError " + anError.getDetail());
    }
}
