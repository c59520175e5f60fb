/*
 * Main exercises screen: the ChaptersFragment list reports taps here, and the exercise opens
 * either in the DetailsFragment beside the list or in a separate DetailsActivity. twoPane, fixed
 * in onCreate, selects the route. It also gates the answers and delete menu actions, which click
 * page elements through JavaScript.
 */
package fr.zalnetra.android.exos;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.actions.StudentActions;

import com.calleto.helpmelib.objects.Student;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.ui.TourillonActivity;

import fr.zalnetra.android.AppliCultForm.R;

public class ExercicesActivity extends TourillonActivity implements
		ChapterSelectListener{
		private boolean twoPane=false;
		String url=null;
		
	@Override
	public void onChapterSelected(ChapterItem chapter) {
		// descRes names a string resource holding the exercise URL, which is kept in the url
		// field.
		url=getString(chapter.descRes);

		if (twoPane) {
			((TextView)findViewById(R.id.info_detail)).setVisibility(View.INVISIBLE);
			// Stores the title text in the static field that DetailsActivity and the portrait
			// branch use as an extra key.
			DetailsActivity.titleExtra=getString(chapter.titleRes);
			((DetailsFragment)getSupportFragmentManager().findFragmentById(R.id.details))
			.showExercise(url);
			
		}
		else {
			Intent intent=new Intent(this,DetailsActivity.class);

			intent.putExtra("com.commonsware.android.eu4you.EXTRA_URL",url);
			intent.putExtra(DetailsActivity.titleExtra,getString(chapter.titleRes));
			startActivity(intent); 
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_exercice);
		
		Bundle extras=getIntent().getExtras();
		
		ChaptersFragment themes=(ChaptersFragment)getSupportFragmentManager()
	      .findFragmentById(R.id.exercices);

		themes.setChapterSelectListener(this);
		
		Fragment details=getSupportFragmentManager().findFragmentById(R.id.details);
		
		// Two panes only when the layout contains the details fragment and the device is in
		// landscape; a landscape layout without it still uses DetailsActivity.
		twoPane=(details != null &&
			getResources().getConfiguration().orientation
			==Configuration.ORIENTATION_LANDSCAPE);
	
		if (twoPane) {
			// Single choice keeps the tapped row checked while its exercise shows beside the list.
			themes.enableSingleChoice();
		}
		else if (details != null) {
			// The fragment is present but the screen is portrait, so its view is hidden and taps
			// open DetailsActivity instead.
			details.getView().setVisibility(View.GONE);
		}
	}
	
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_exercice, menu);
    return true;
  }

  @Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		int id = item.getItemId();
		// Without the details pane beside the list (portrait), no exercise is shown here: DetailsActivity
		// handles both actions.
		if (!twoPane && (id == R.id.action_answers || id == R.id.action_delete)) return true;
		switch(id) {
		  case R.id.action_answers:
  			((WebView)findViewById(R.id.browser)).loadUrl
			("javascript:document.getElementById('display_answers').click();");
			StudentActions.addScore("det",this);
			return true;

		  case R.id.action_delete:
			  ((WebView)findViewById(R.id.browser)).loadUrl
			  	("javascript:document.getElementById('delete_answers').click();");
			  return true;

        // Consumed without further action.
        case android.R.id.home:
            return true;
        default:
            return super.onOptionsItemSelected(item);

		  } 
	}
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
		// The superclass receives the bundle built by Tourillon.initActivity from a drawable, the
		// student's getNum_dossier value, the free flag and this class name, not
		// savedInstanceState.
		super.onPostCreate(Tourillon.initActivity(R.drawable.assistante,
				Student.getInstance().getNum_dossier(),
				Student.getInstance().isFree(),
						   ExercicesActivity.class.getName()));
	}

  @Override
  public void onStart() {
	    super.onStart();
  }
}
