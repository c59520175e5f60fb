/*
 * Opens the page named by the EXTRA_URL extra in a WebView with JavaScript on, under the title
 * given by the EXTRA_LABEL extra.
 */
package fr.zalnetra.android.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calleto.helpmelib.ui.activities.SuperBrowserActivity;

import fr.zalnetra.android.AppliCultForm.R;

/**
 * Navigateur intégré : affiche la page de l'extra EXTRA_URL, avec pour titre l'extra EXTRA_LABEL
 */
public class BrowserActivity extends SuperBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        configureActionBar();
        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_LABEL));

        WebView browser = (WebView) findViewById(R.id.browser);
        browser.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links that are touched load inside this WebView instead of
        // going to another app.
        browser.setWebViewClient(new WebViewClient());
        browser.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
