/*
 * Inflates the page, points a WebView at a link read from the app's private preferences, and shows
 * the loading indicator until the nested client reports the page finished. The preference key is
 * an instance field so that a subclass can replace it in its constructor, before onCreateView
 * reads it. The nested client hides the indicator through the fragment's own field, so that field
 * is assigned before the first page load starts.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.velrilio.irctc.railway.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * "Fully" page of the cancelled trains screen: shows the page at the configured link_cancelled in
 * a WebView, with the loading indicator up until the page has finished.
 */
public class FullyCancelledFragment extends Fragment {
    /**
     * The preference holding this page's link; PartiallyCancelledFragment reads another one.
     */
    String linkKey = "link_cancelled";
    WebView webView;
    AVLoadingIndicatorView loadingIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancelled_trains, container, false);
        loadingIndicator = view.findViewById(R.id.progressBar);
        webView = view.findViewById(R.id.webView);
        webView.setWebViewClient(new LoadingWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A missing preference yields an empty link rather than null.
        webView.loadUrl(getActivity().getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE).getString(linkKey, ""));
        // Shown just after loading starts; onPageFinished in the client below hides it again.
        loadingIndicator.setVisibility(View.VISIBLE);
        return view;
    }

    // hides the loading indicator once the page has loaded
    private final class LoadingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingIndicator.setVisibility(View.GONE);
        }
    }
}
