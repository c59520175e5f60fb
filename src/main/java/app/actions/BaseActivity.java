package app.actions;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calleto.helpmelib.R;

/**
 * Activité de base des écrans d'identification : la barre d'outils sert de barre d'action,
 * et le bouton Up ferme l'écran
 */
public class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    /**
     * A appeler après setContentView : le layout doit contenir la barre d'outils R.id.toolbar
     */
    protected void configureActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
