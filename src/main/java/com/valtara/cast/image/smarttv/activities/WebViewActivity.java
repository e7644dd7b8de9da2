/*
 * Shows a page in a WebView with JavaScript on and the title from the "name" extra. Each toolbar
 * button gets its own listener built on the binding or the activity. Back walks the page history
 * before leaving the screen.
 */
package com.valtara.cast.image.smarttv.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.databinding.WebViewBinding;
import app.listeners.ActionClickListener;
import app.listeners.ActivityClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.ClickDispatcher2;
import app.listeners.WebViewClientImpl;
import app.listeners.WebViewReloadListener;

/**
 * The games / quiz page (links from the remote config): extras "name" (title) and "url".
 * Back, forward, reload, home (the first url again) and close.
 */
public final class WebViewActivity extends AppCompatActivity {
    public static int DEFAULT_FLAG = 0;
    public static int code = 0;

    public String url;
    public WebViewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Read once at creation; when the extra is missing, url stays null and no page is loaded
        // below.
        url = getIntent().getStringExtra("url");
        binding.txtTitle.setText(getIntent().getStringExtra("name"));
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new WebViewClientImpl(binding));
        binding.btnBack.setOnClickListener(new ClickDispatcher(binding, 0));
        binding.btnForward.setOnClickListener(new ClickDispatcher2(binding, 1));
        binding.btnReload.setOnClickListener(new ActivityClickListener(binding, 2));
        binding.btnHome.setOnClickListener(new WebViewReloadListener(binding, this));
        binding.btnClose.setOnClickListener(new ActionClickListener(this, 2));
        if (url != null) {
            binding.webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The WebView's own history is used up first, so Back only closes the screen after the
        // first page of the history has been reached.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
