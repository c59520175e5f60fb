/*
 * Hosts the WebView that displays an exercise page; callers hand it a URL through showExercise
 * once its view exists.
 */
package fr.zalnetra.android.exos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import fr.zalnetra.android.AppliCultForm.R;

public class DetailsFragment extends Fragment {
	WebView webView; 
	
	public DetailsFragment() {
		
	}

	/**
	 * Needs onCreateView to have run, since it finds the WebView through getView(); the settings
	 * are applied again on every call before the page loads.
	 */
	public void showExercise(String url) {
			
		webView= (WebView) getView().findViewById(R.id.browser);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/fr.zalnetra.android.AppliCultForm/databases");
		webView.getSettings().setDomStorageEnabled(true);
		webView.loadUrl(url);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		return(inflater.inflate(R.layout.exercice_details_fragment, container,false));
	}
}
