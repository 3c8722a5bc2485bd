package com.velrilio.irctc.railway;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import analytics.BundleFactory;

/**
 * Displays a WebView to book train tickets online.
 */

public class BookTicketWebView extends AppCompatActivity {

    private FirebaseAnalytics analytics;
    WebView webView;
    AVLoadingIndicatorView loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_ticket_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_book_ticket_activity));

        // Initializing Local variables
        analytics = FirebaseAnalytics.getInstance(this);

        // Failures here are reported as a device_error analytics event instead of crashing, and
        // the page is then not loaded.
        try {
            // Initializing the WebView
            webView = (WebView) findViewById(R.id.webview);
            loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);
            // The client is attached before loadUrl so the first page's finish reaches
            // onPageFinished and hides the indicator.
            webView.setWebViewClient(new LoadingWebViewClient());

            // Initial scale is set to 150%
            webView.setInitialScale(150);
            // Enable responsive layout
            webView.getSettings().setLoadWithOverviewMode(true);
            // Zoom out if the content width is greater than the width of the webview
            webView.getSettings().setUseWideViewPort(true);
            // Draw scroll bars outside the content, overlaid
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // Disable fading when scrolling through WebView
            webView.setScrollbarFadingEnabled(false);
            // Enable Zoom Controls
            webView.getSettings().setSupportZoom(true);
            // The WebView built-in zoom controls should be active
            webView.getSettings().setBuiltInZoomControls(true);
            // The loaded page runs with JavaScript and DOM storage on. Turning either off changes
            // what the page can do.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            //Lastly load url on the webview
            webView.loadUrl("https://www.irctc.co.in/nget/train-search");

            // Show loading indicator
            loadingIndicator.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // The Class tag reads BookTicketResult - onCreateView, not this activity's name, so
            // match events on that string.
            Bundle bundle = BundleFactory.create("Type", "CATCH", "Class", "BookTicketResult - onCreateView");
            bundle.putString("error", e.getMessage());
            analytics.logEvent("device_error", bundle);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and only leaves the activity when there is nothing
        // left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    // To handle "Back" and "Up" event of the toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The Up arrow arrives as android.R.id.home and finishes at once, without walking the
            // page history the way Back does.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This hides the indicator whenever any page finishes, including later navigations. Nothing
     * here shows it again after the first load.
     */
    private final class LoadingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            //After Loading the page, The loading indicator of WebView will disappear
            loadingIndicator.setVisibility(View.GONE);
        }
    }
}
