/*
 * Shows a rescheduled-trains web page from a fixed address in a WebView, with a loading indicator
 * on top. onCreate colours the status bar, sets up the toolbar and WebView settings, starts the
 * load and shows the indicator. LoadingWebViewClient hides the indicator once a page finishes.
 * Back steps through the WebView's history before leaving, and any exception while setting up the
 * WebView is reported to analytics.
 */
package com.velrilio.irctc.railway;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import analytics.BundleFactory;

public class TrainRescheduled extends AppCompatActivity {
    WebView webView;
    AVLoadingIndicatorView loadingIndicator;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * NewApi is suppressed because Window.setStatusBarColor needs API 21.
     */
    @SuppressLint({"NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_rescheduled);

        Window window = getWindow();
        // The status bar colour only takes effect once the translucent flag is cleared and the
        // window is set to draw system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary_dark));

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.rescheduled_title));

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        loadingIndicator = (AVLoadingIndicatorView)findViewById(R.id.progressBar);

        this.webView = (WebView)findViewById(R.id.webView);

        try {
            this.webView.setWebViewClient(new LoadingWebViewClient());
            // The page opens at 150% scale. The overview and wide-viewport settings fit the page's
            // layout width to the screen.
            this.webView.setInitialScale(150);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            this.webView.setScrollbarFadingEnabled(false);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            // JavaScript and DOM storage are enabled so the page's scripts can run and keep local
            // state.
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.loadUrl("https://enquiry.indianrail.gov.in/xyzabc/RescheduledTrains?scrnSize=&langFile=props.hi-in");
            // The indicator is shown only after loadUrl returns without throwing, and it stays
            // until onPageFinished hides it.
            this.loadingIndicator.setVisibility(View.VISIBLE);
        } catch (Exception e) {

            Bundle bundle = BundleFactory.create("Type",
                    "CATCH",
                    "Class","TrainRescheduled - onCreate");
            bundle.putString("error", e.getMessage());
            mFirebaseAnalytics.logEvent("device_error", bundle);
        }
    }

    public void onBackPressed() {
        // Back walks the page history first, and closes the screen only when there is no earlier
        // page.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    // hides the loading indicator once the page has loaded
    private final class LoadingWebViewClient extends WebViewClient {
        LoadingWebViewClient() {
        }

        /**
         * Setting GONE is harmless if this callback runs more than once during one load.
         */
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            TrainRescheduled.this.loadingIndicator.setVisibility(View.GONE);
        }
    }
}
