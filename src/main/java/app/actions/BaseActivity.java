package app.actions;

import com.calleto.helpmelib.ui.activities.root.RootActionBarActivity;

/**
 * Activité de base des écrans d'identification : configureActionBar() fait de la barre d'outils
 * la barre d'action, et le bouton Up ferme l'écran (voir RootActionBarActivity)
 */
public class BaseActivity extends RootActionBarActivity {
}
