package com.pelririx.gotravel;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page whose address comes in the extra "url".
 */
public class BrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        WebView webView = findViewById(R.id.webView);
        // Links inside the page stay in this view instead of leaving for another browser.
        webView.setWebViewClient(new WebViewClient());
        // Pages run their scripts in this view. The only page ever opened comes from the "url"
        // extra below.
        webView.getSettings().setJavaScriptEnabled(true);
        // TicketActivity puts the gate's booking link under this same key. The two names must
        // match for any page to load.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
