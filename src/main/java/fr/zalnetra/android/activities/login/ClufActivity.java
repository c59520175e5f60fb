/*
 * Shows the legal text: the layout's web view loads a bundled HTML page, and the action bar gets a
 * close icon with an empty title.
 */
package fr.zalnetra.android.activities.login;

import android.os.Bundle;
import android.webkit.WebView;

import app.actions.BaseActivity;

import fr.zalnetra.android.AppliCultForm.R;

/**
 * Affiche et gère l'activité contenant le texte légal.
 */
public class ClufActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cluf);
        configureActionBar();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
        getSupportActionBar().setTitle("");
        WebView browser = (WebView) findViewById(R.id.browser);
        browser.loadUrl("file:///android_asset/cluf.html");
    }
}
