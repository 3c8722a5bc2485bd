/*
 * Shows a refund-rules document in a WebView, with a spinner while it loads. onCreate sets up the
 * WebView for zoomable, fit-to-width viewing, loads a remote PDF through a web document viewer,
 * and shows the spinner. The inner RefundWebViewClient hides the spinner when a page finishes
 * loading. Back steps through the WebView's history before leaving the screen.
 */
package com.velrilio.irctc.railway;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.wang.avi.AVLoadingIndicatorView;

public class RefundBookTicket  extends AppCompatActivity{
    WebView webView;
    AVLoadingIndicatorView loadingIndicator;

    /**
     * Back first pops WebView history, for example after following a link inside the viewer, and
     * only closes the activity when there is no history left.
     */
    @Override
    public void onBackPressed() {
        if(webView.canGoBack())
        {
            webView.goBack(); // Return to the previous page
        }else
        {
            super.onBackPressed(); // Allow back press default behavior
        }
    }


    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund_book_ticket);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.new_refund_rules));

        // Any exception in this block is swallowed, so every step after the one that failed is
        // skipped silently.
        try{
            webView = (WebView) findViewById(R.id.webview_refund);
            loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);
            // The client is attached after loadingIndicator is assigned, so its onPageFinished
            // always finds the field set.
            webView.setWebViewClient(new RefundWebViewClient());
            // Opens at 150 percent. Overview mode with a wide viewport then fits the page to the
            // width, and the zoom controls let the user enlarge the text.
            webView.setInitialScale(150);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // The PDF is passed as a url parameter to an embedding viewer page, so the WebView
            // renders an HTML page rather than the PDF file itself.
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=http://contents.irctc.co.in/en/REFUND%20RULES%20wef%2012-Nov-15.pdf");
            // loadUrl returns at once, so showing the spinner here keeps it visible for the whole
            // load until the callback hides it.
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        catch (Exception e){}

    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        finish();
        return true;
    }



    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * An inner class so it can reach the activity's loadingIndicator. It can run once for each
     * finished page, including pages reached by back navigation, and hiding a view that is already
     * gone has no effect.
     */
    private class RefundWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Hide the loading indicator once the page has loaded.

            super.onPageFinished(view, url);
            loadingIndicator.setVisibility(View.GONE);
        }
    }

}
