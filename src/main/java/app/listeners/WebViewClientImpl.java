/*
 * Keeps link navigation inside the bound web view and shows a progress bar while each page loads.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.databinding.WebViewBinding;
import kotlin.jvm.internal.Intrinsics;

public final class WebViewClientImpl extends WebViewClient {
    public final WebViewBinding binding;

    public WebViewClientImpl(WebViewBinding webViewBinding) {
        this.binding = webViewBinding;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Throws NullPointerException for a null URL before any load is attempted.
        Intrinsics.checkNotNull(str);
        // The URL is loaded into the same web view, and the base method's result is returned as
        // the override answer.
        webView.loadUrl(str);
        return super.shouldOverrideUrlLoading(webView, str);
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        // Hides the progress bar when a page finishes. It is shown again when the next page
        // starts.
        this.binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        this.binding.progressBar.setVisibility(View.VISIBLE);
    }
}
