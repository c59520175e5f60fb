/*
 * Tests the search over books, chapters, FAQ entries, notes and tasks held by
 * SearchDatabaseHandler. The tests cover direct queries, the toolbar search on HomeActivity (whose
 * results appear in an alert dialog), the index reset on upgrade, and HelpMe's scoring and
 * stop-word rules. Signing in fills the index from the school data, and saving a note or task
 * through HelpMe adds it. The last test shows that results come back ordered by score.
 */
package fr.zalnetra.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.SearchDatabaseHandler;
import com.calleto.helpmelib.objects.Note;
import com.calleto.helpmelib.objects.SearchResult;
import com.calleto.helpmelib.objects.StudentTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final TestApp.School school = new TestApp.School();

    /**
     * Opens a new handler on the application context for each query, reading the index that
     * sign-in and the HelpMe save calls fill.
     */
    private static ArrayList<SearchResult> search(String query) {
        return new SearchDatabaseHandler(RuntimeEnvironment.getApplication()).getWordMatches(query);
    }

    /**
     * Submits the query in the toolbar's SearchView as if search were pressed, then runs the
     * looper so the dialog exists. The dialog returned is the latest one, which may hold a
     * no-result message instead of a list.
     */
    private static AlertDialog searchFromHome(HomeActivity home, String query) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theToolbarSearchFindsABookAndANoteAndOpensTheNote() throws Exception {
        TestApp.signIn("D1001", "E2001");
        HelpMe.saveMyNote(RuntimeEnvironment.getApplication(), new Note("E2001", 11, 102, "2026-12-01", "Le sourire, un sourire et encore un sourire à l'accueil", ""));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Two rows come back for two words: first the book whose title holds "secrétariat", then
        // the note holding "sourire".
        AlertDialog results = searchFromHome(home, "secrétariat sourire");
        ListAdapter rows = results.getListView().getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals(SearchDatabaseHandler.SEARCH_TYPE_BOOK, ((SearchResult) rows.getItem(0)).getSearch_type());
        assertEquals(11, ((SearchResult) rows.getItem(0)).getSearch_id());
        View book = rows.getView(0, null, results.getListView());
        TextView title = book.findViewById(R.id.serp_title);
        assertEquals("Tome 1 : Le secrétariat médical", title.getText().toString());
        // the book's row, used again for the note, shows the note's whole snippet, each match in bold
        TextView snippet = rows.getView(1, book, results.getListView()).findViewById(R.id.serp_snippet);
        // The three StyleSpans checked below match the three occurrences of "sourire" in the
        // snippet.
        assertEquals(View.VISIBLE, snippet.getVisibility());
        assertEquals("Le sourire, un sourire et encore un sourire à l'accueil", snippet.getText().toString());
        assertEquals(3, ((Spanned) snippet.getText()).getSpans(0, snippet.length(), StyleSpan.class).length);
        assertEquals("Le sourire, un sourire et encore un sourire à l'accueil", ((SearchResult) rows.getItem(1)).getSearch_content());
        // Clicking the note row opens NoteActivity, with the whole Note passed as a serializable
        // "note" extra.
        Shadows.shadowOf(results).clickOnItem(1);
        Intent note = TestApp.nextScreen(home);
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("Le sourire, un sourire et encore un sourire à l'accueil", ((Note) note.getSerializableExtra("note")).getContent_note());

        // This query finds nothing, so the dialog carries the no-result message and not a list.
        AlertDialog nothing = searchFromHome(home, "le de mes");
        assertEquals(home.getString(R.string.no_search_result), Shadows.shadowOf(nothing).getMessage().toString());
    }

    @Test
    public void signInIndexesBooksChaptersAndFaqAndSavedTasksAreIndexedWithTheirType() throws Exception {
        TestApp.signIn("D1001", "E2001");
        // Sign-in alone indexes FAQ entries and chapters: an FAQ entry is the top match for
        // "devoir" and chapter 102 is the top match for "patient".
        assertEquals(SearchDatabaseHandler.SEARCH_TYPE_FAQ, search("devoir").get(0).getSearch_type());
        assertEquals(102, search("patient").get(0).getSearch_id());
        HelpMe.saveMyTask(RuntimeEnvironment.getApplication(), new StudentTask("E2001", 1, "Réviser la terminologie", "2027-01-05", "", "", 0));
        SearchResult task = search("terminologie").stream()
                .filter(result -> result.getSearch_type().equals(SearchDatabaseHandler.SEARCH_TYPE_TASK)).findFirst().get();
        // The expected content reuses getElegantTerm_date, so the test follows StudentTask's own
        // date format and does not restate it.
        assertEquals("Cours (pour le " + new StudentTask("", 1, "", "2027-01-05", "", "", 0).getElegantTerm_date() + ")", task.getSearch_content());

        // a second student's index holds none of the first one's notes
        HelpMe.saveMyNote(RuntimeEnvironment.getApplication(), new Note("E2001", 11, 102, "2026-12-01", "Accueillir avec le sourire", ""));
        // After tryFree switches to another user, the earlier student's note no longer matches.
        TestApp.tryFree("SMTC", "0612345678");
        assertTrue(search("sourire").isEmpty());
    }

    @Test
    public void anUpgradedIndexIsCreatedAgain() {
        SearchDatabaseHandler index = new SearchDatabaseHandler(RuntimeEnvironment.getApplication());
        // No sign-in happens here, and after the upgrade from 3 to 4 even a common word finds
        // nothing, so the index is recreated empty.
        index.onUpgrade(index.getWritableDatabase(), 3, 4);
        assertTrue(index.getWordMatches("cours").isEmpty());
    }

    @Test
    public void scoresWeighTitleTypeAndContentAndAddUpPerItem() throws Exception {
        SearchResult book = new SearchResult(1, "aaa bb", "aa", "book", 0);
        // title 2 x 3 (overlapping), content 1 x 1, book boost 2
        assertEquals(9, HelpMe.qualityScore("aa", book));
        // With no match anywhere, only the book boost of 2 is left.
        assertEquals(2, HelpMe.qualityScore("zz", book));
        // The title "x" does not match, so the title weight plays no part in this total.
        assertEquals(1 + 2 + 1, HelpMe.qualityScore("chap", new SearchResult(1, "x", "chap", "chapter", 0)));
        // Matching is case sensitive and a note gets no boost, so "Aa" against "aa" scores 0.
        assertEquals(0, HelpMe.qualityScore("Aa", new SearchResult(1, "aa", "", "note", 0)));

        // The stop-word check is exact and case sensitive: "des" is listed, while "les" and "Le"
        // are not.
        assertTrue(HelpMe.isStopWord("des"));
        assertFalse(HelpMe.isStopWord("les"));
        assertFalse(HelpMe.isStopWord("Le"));

        TestApp.signIn("D1001", "E2001");
        // both words of the chapter's title add up: (3 + 1) x 2; the second book has "médical" in
        // its title and description: 3 + 1 + 2
        ArrayList<SearchResult> found = search("cabinet médical");
        // Results are sorted by score, highest first: chapter 101 with 8, then book 12 with 6.
        assertEquals(101, found.get(0).getSearch_id());
        assertEquals(8, found.get(0).getSearch_score());
        assertEquals(12, found.get(1).getSearch_id());
        assertEquals(6, found.get(1).getSearch_score());
    }
}
