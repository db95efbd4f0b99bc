/*
 * Shows one web page in a screen built entirely in code. loadURL packs the URL, title and switches
 * into Intent extras and starts this activity. onCreate reads those extras back, builds and
 * configures a WebView, sets up or hides the action bar, and loads the URL. The Up arrow closes
 * the screen.
 */
package com.dalrirex.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * In-app web page: loadURL opens the URL in this screen's WebView, which keeps the links it
 * follows inside the app.
 */
public class MyWebView extends AppCompatActivity {

    /**
     * Extra keys shared by loadURL and onCreate, so both must keep using the same names.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SHOW_ACTION_BAR = "show_action_bar";
    private static final String EXTRA_JAVASCRIPT = "javascript";
    private static final String EXTRA_ZOOM = "zoom";

    /**
     * Opens url in the in-app web screen. A null title shows the URL in the bar.
     */
    public static void loadURL(Activity activity, boolean showActionBar, String title, boolean javaScriptEnabled,
                               String url, boolean zoomEnabled) {
        Intent intent = new Intent(activity, MyWebView.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHOW_ACTION_BAR, showActionBar);
        intent.putExtra(EXTRA_JAVASCRIPT, javaScriptEnabled);
        intent.putExtra(EXTRA_ZOOM, zoomEnabled);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        String title = intent.getStringExtra(EXTRA_TITLE);

        WebView webView = new WebView(this);
        // Setting a plain WebViewClient makes followed links load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript and zoom default to off when their extras are missing.
        webView.getSettings().setJavaScriptEnabled(intent.getBooleanExtra(EXTRA_JAVASCRIPT, false));
        webView.getSettings().setBuiltInZoomControls(intent.getBooleanExtra(EXTRA_ZOOM, false));
        // The WebView is the whole content view; no layout file is inflated.
        setContentView(webView);

        // The bar may be absent, for example with a theme that has none; then both the title and
        // the hide step are skipped.
        if (getSupportActionBar() != null) {
            // A missing extra defaults to showing the bar, while loadURL always sets it
            // explicitly.
            if (intent.getBooleanExtra(EXTRA_SHOW_ACTION_BAR, true)) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // With a null title, the bar shows the URL itself.
                getSupportActionBar().setTitle(title != null ? title : url);
            } else {
                getSupportActionBar().hide();
            }
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled above arrives as android.R.id.home and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
