/*
 * Main screen: it fills the container with a fragment, sets up the navigation drawer when a
 * student is loaded, and wires the floating action menu and the toolbar's search and silent-mode
 * items. The Student singleton is the shared state: onCreate loads it from the database if it is
 * absent, and onPostCreate uses it to key saved hints and to set up the Tourillon layer. Drawer
 * choices and search results either replace the fragment in the container or start another
 * activity. Permission results are passed on to the fragment in the container.
 */
package fr.zalnetra.android.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calleto.helpmelib.functions.Analytics;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.functions.SearchDatabaseHandler;
import com.calleto.helpmelib.objects.SearchResult;
import com.calleto.helpmelib.objects.Student;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.ui.TourillonActivity;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import app.actions.StudentActions;
import app.adapter.SearchResultAdapter;
import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.activities.login.ClufActivity;
import fr.zalnetra.android.activities.login.LoginActivity;
import fr.zalnetra.android.fragments.BookFormationFragment;
import fr.zalnetra.android.fragments.HomeFragment;
import fr.zalnetra.android.fragments.NavigationDrawerFragment;

import java.util.ArrayList;

/**
 * Écran principal : le tableau de bord (HomeFragment) dans le container, le panneau latéral,
 * la barre d'outils (recherche, mode silencieux) et le bouton rose (mémo, tâche, contacts de l'école)
 */
public class HomeActivity extends TourillonActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private FloatingActionsMenu mainFAB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is read only when no student is held yet, so a student already in memory is
        // reused; the check below sees the result of this load.
        if (Student.getInstance() == null) {
            new HelpMeDbHandler(this).loadActiveStudent();
        }
        setContentView(R.layout.activity_home);

        if (Student.getInstance() == null) {
            // Sans élève, le tableau de bord renvoie vers l'identification (le panneau latéral affiche l'élève)
            showFragment(HomeFragment.newInstance());
        } else {
            NavigationDrawerFragment drawer = new NavigationDrawerFragment();
            // executePendingTransactions runs the replace now, so the drawer fragment is attached
            // before setUp is called on it.
            getFragmentManager().beginTransaction().replace(R.id.navigation_drawer, drawer).commit();
            getFragmentManager().executePendingTransactions();
            drawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        }

        mainFAB = (FloatingActionsMenu) findViewById(R.id.mainFAB);
        // Each button closes the floating menu first, then acts only when
        // handleTourillonLimitedClick returns true for that button's own key.
        findViewById(R.id.fab_memo).setOnClickListener(v -> {
            HelpMe.closeIfNecessaryFAM(mainFAB);
            if (handleTourillonLimitedClick("notes_start")) StudentActions.openNotes(this);
        });
        findViewById(R.id.fab_task).setOnClickListener(v -> {
            HelpMe.closeIfNecessaryFAM(mainFAB);
            if (handleTourillonLimitedClick("agenda_start")) StudentActions.openTasks(this);
        });
        findViewById(R.id.fab_profs).setOnClickListener(v -> {
            HelpMe.closeIfNecessaryFAM(mainFAB);
            if (handleTourillonLimitedClick("home_contact_profs")) StudentActions.contactSecretariat(this, getPackageName());
        });
        findViewById(R.id.fab_assist).setOnClickListener(v -> {
            HelpMe.closeIfNecessaryFAM(mainFAB);
            if (handleTourillonLimitedClick("home_contact_assist")) HelpMe.callAssistante(this, getPackageName());
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Student student = Student.getInstance();
        // Les indices déjà validés par l'élève, sous la clé de leur sauvegarde
        if (student != null) Tourillon.loadHintsForUser(student.getNum_dossier(), this);
        // The superclass receives the bundle returned by Tourillon.initActivity instead of
        // savedInstanceState; with no student, it gets an empty id and false for the free flag.
        super.onPostCreate(Tourillon.initActivity(R.drawable.assistante,
                student == null ? "" : student.getNum_dossier(),
                student != null && student.isFree(),
                HomeActivity.class.getName()));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        String[] entries = getResources().getStringArray(R.array.navdrawer_block1);
        // Ligne 0 : bandeau de l'élève ; puis les entrées de navdrawer_block1 ; puis "M'identifier"
        String entry = position == 0 ? "nav_home" : position <= entries.length ? entries[position - 1] : "become_premium";
        // Example: with five block entries, position 0 gives nav_home, position 3 gives
        // entries[2], position 5 gives entries[4], and position 6 gives become_premium.
        switch (entry) {
            // Home and training replace the fragment in the container; the other known entries
            // start an activity on top of this one.
            case "nav_home":
                showFragment(HomeFragment.newInstance());
                break;
            case "nav_formation":
                showFragment(new BookFormationFragment());
                break;
            case "nav_notes":
                startActivity(new Intent(this, StudentNotesActivity.class));
                break;
            case "nav_agenda":
                startActivity(new Intent(this, StudentTasksActivity.class));
                break;
            case "nav_marks":
                startActivity(new Intent(this, StudentMarksActivity.class));
                break;
            case "nav_news":
                startActivity(new Intent(this, NewsActivity.class));
                break;
            case "nav_cluf":
                startActivity(new Intent(this, ClufActivity.class));
                break;
            // Any other string, including become_premium and block entries not listed here, opens
            // LoginActivity with becomePremium set to true.
            default:
                startActivity(new Intent(this, LoginActivity.class).putExtra("becomePremium", true));
        }
    }

    private void showFragment(Fragment fragment) {
        // Replacing rather than adding keeps a single fragment in the container, and
        // onRequestPermissionsResult finds that fragment by this id.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        HelpMe.configureSilentSwitchModeButton(this, menu.findItem(R.id.action_silent));
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showSearchResults(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling, so a search
                // runs only on submit.
                return false;
            }
        });
        return true;
    }

    /**
     * Les résultats de la recherche, du meilleur score au moins bon ; un résultat touché ouvre son élément
     */
    private void showSearchResults(String query) {
        // The query is recorded before searching, and the search database handler is closed as
        // soon as the matches are read.
        Analytics.sendResearch(this, query);
        SearchDatabaseHandler search = new SearchDatabaseHandler(this);
        final ArrayList<SearchResult> results = search.getWordMatches(query);
        search.close();
        // The dialog is titled with the query and shows either the no-result message or the list
        // of matches; touching row which opens results.get(which).
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(query);
        if (results.isEmpty()) builder.setMessage(R.string.no_search_result);
        else builder.setAdapter(new SearchResultAdapter(this, results, query), (dialog, which) -> openSearchResult(results.get(which)));
        builder.show();
    }

    private void openSearchResult(SearchResult result) {
        // Notes open in NoteActivity with the note object as an extra, tasks open in a dialog, and
        // FAQ entries open FAQCardActivity by id; each uses the id of the matched row.
        switch (result.getSearch_type()) {
            case SearchDatabaseHandler.SEARCH_TYPE_NOTE:
                startActivity(new Intent(this, NoteActivity.class).putExtra("note", HelpMe.getNoteFromId(this, result.getSearch_id())));
                break;
            case SearchDatabaseHandler.SEARCH_TYPE_TASK:
                StudentActions.showTaskDialog(this, HelpMe.getTaskFromId(this, result.getSearch_id()), "", -1, false);
                break;
            case SearchDatabaseHandler.SEARCH_TYPE_FAQ:
                startActivity(new Intent(this, FAQCardActivity.class).putExtra("FAQ_ID", result.getSearch_id()));
                break;
            default:
                // Livres et chapitres : l'écran de formation
                showFragment(new BookFormationFragment());
        }
    }

    /**
     * Les demandes de permission sont faites par l'activité : leur réponse est transmise au fragment affiché
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment in the container is told, and the call is skipped when there is none.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
