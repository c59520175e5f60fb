/*
 * Shows one exercise full-screen when the chapter list has no details pane beside it. onCreate
 * sets the action bar title from the extra stored under the key held in the static titleExtra,
 * hides the info_detail placeholder and passes the URL extra to the layout's DetailsFragment. The
 * options menu then drives the loaded page through JavaScript.
 */
package fr.zalnetra.android.exos;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.actions.StudentActions;
import fr.zalnetra.android.AppliCultForm.R;

public class DetailsActivity extends FragmentActivity {
	ActionBar actionBar;
	/**
	 * Used as the extra key for the title. ExercicesActivity writes the title under whatever this
	 * field holds and, in two-pane mode, assigns the title text to it.
	 */
	public static String titleExtra;
	
	  @Override
	  public void onCreate(Bundle bundle) {
	    super.onCreate(bundle);

	    setContentView(R.layout.exercice_details);			    
	    
	    actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getIntent().getStringExtra(DetailsActivity.titleExtra));
		actionBar.setSubtitle("Exercices "+getIntent().getStringExtra(DetailsActivity.titleExtra));
		
	      // The fragment comes from the inflated layout, so it exists once setContentView returns
	      // and showExercise can reach its WebView.
	      DetailsFragment details=(DetailsFragment)
	      getSupportFragmentManager().findFragmentById(R.id.details);
		  findViewById(R.id.info_detail).setVisibility(View.INVISIBLE);

		  details.showExercise(getIntent().getStringExtra("com.commonsware.android.eu4you.EXTRA_URL"));

	  }

	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
		    // Inflate the menu; this adds items to the action bar if it is present.
		    getMenuInflater().inflate(R.menu.menu_exercice, menu);
		    return true;
	  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
		    // Handle item selection
		    switch (item.getItemId()) {
		        // As in ExercicesActivity, both actions click an element of the page through
		        // JavaScript, and the answers action records a score under "det".
		        case R.id.action_answers:
		            ((WebView) findViewById(R.id.browser)).loadUrl("javascript:document.getElementById('display_answers').click();");
		            StudentActions.addScore("det", this);
		            return true;
		        case R.id.action_delete:
		            ((WebView) findViewById(R.id.browser)).loadUrl("javascript:document.getElementById('delete_answers').click();");
		            return true;
		        default:
		            return super.onOptionsItemSelected(item);

		    }
		}
		
	  @Override
	  public void onStart() {
		    super.onStart();
	  }
}
