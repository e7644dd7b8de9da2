/*
 * Reloads the web screen's page when clicked, by loading the activity's url into the bound web
 * view.
 */
package app.listeners;

import android.view.View;

import com.valtara.cast.image.smarttv.activities.WebViewActivity;

import app.databinding.WebViewBinding;

public final class WebViewReloadListener implements View.OnClickListener {
    public final WebViewBinding binding;
    public final WebViewActivity activity;

    public WebViewReloadListener(WebViewBinding webViewBinding, WebViewActivity webViewActivity) {
        this.binding = webViewBinding;
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = WebViewActivity.DEFAULT_FLAG;
        WebViewBinding webViewBinding = this.binding;
        WebViewActivity webViewActivity = this.activity;
        // The url is read at click time, so a url changed on the activity after construction is
        // the one that loads.
        webViewBinding.webView.loadUrl(webViewActivity.url);
    }
}
