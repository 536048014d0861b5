package core;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvirix.tv.TrailerActivity;

/**
 * Keeps the trailer WebView on YouTube: navigation to youtube.com or its subdomains stays in the
 * view; any other link is not opened.
 */
public final class YouTubeWebViewClient extends WebViewClient {
    public final TrailerActivity activity;

    public YouTubeWebViewClient(TrailerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return !TrailerActivity.isYouTubeHost(this.activity, request.getUrl().getHost());
    }
}
