/*
 * Hosts a JavaScript-enabled WebView for the "url" extra. Links that UrlController.isHualiaoUri
 * accepts go to UrlController.openUri instead, both for the start URL, which then closes the
 * activity, and for every later navigation the client intercepts.
 */
package com.global.foodpanda.h5;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.net.UrlController;

import com.yxxinglin.xzid159906.R;

/**
 * Shows the "url" extra; hualiao:// links go to UrlController instead of the WebView.
 */
public class WebViewActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (UrlController.isHualiaoUri(url)) {
                    UrlController.openUri(url);
                    // Returning true keeps the WebView from loading the link itself; false lets it
                    // load normally.
                    return true;
                }
                return false;
            }
        });

        String url = getIntent().getStringExtra("url");
        if (UrlController.isHualiaoUri(url)) {
            UrlController.openUri(url);
            // Nothing is shown for such a start URL, so the activity closes at once.
            finish();
        } else {
            webView.loadUrl(url);
        }
    }
}
