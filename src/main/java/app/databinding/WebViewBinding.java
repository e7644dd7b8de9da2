/*
 * Wraps the inflated web-view layout: inflate builds the view tree and the private constructor
 * looks up each child by id once, keeping them in final fields so callers need no further lookups;
 * getRoot hands back the top view to show.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.purple.video.cast.R;

/** View binding of layout activity_web_view (WebViewActivity). */
public final class WebViewBinding {
    public final View root;
    public final WebView webView;
    public final ProgressBar progressBar;
    public final TextView txtTitle;
    public final ImageView btnClose;
    public final ImageView btnBack;
    public final ImageView btnForward;
    public final ImageView btnReload;
    public final ImageView btnHome;

    /**
     * Each lookup searches only root's subtree, so a field is null if the layout lacks that id.
     */
    private WebViewBinding(View root) {
        this.root = root;
        webView = root.findViewById(R.id.webView);
        progressBar = root.findViewById(R.id.progressBar);
        txtTitle = root.findViewById(R.id.txt_web_title);
        btnClose = root.findViewById(R.id.btn_web_close);
        btnBack = root.findViewById(R.id.btn_web_back);
        btnForward = root.findViewById(R.id.btn_web_forward);
        btnReload = root.findViewById(R.id.btn_web_reload);
        btnHome = root.findViewById(R.id.btn_web_home);
    }

    /**
     * With a null parent and false, the view is neither attached nor given parent layout params;
     * the caller must attach getRoot().
     */
    public static WebViewBinding inflate(LayoutInflater inflater) {
        return new WebViewBinding(inflater.inflate(R.layout.activity_web_view, null, false));
    }

    public View getRoot() {
        return root;
    }
}
