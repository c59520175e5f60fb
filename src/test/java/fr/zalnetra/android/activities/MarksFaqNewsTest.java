/*
 * Robolectric tests for the marks, FAQ card and news screens, run against the data the School rule
 * provides and signed in where a screen needs a student. Each test checks what the views show and
 * what a click produces: a download request, an alert dialog or a page loaded in the browser. The
 * last test calls HelpMe's mark-comment and mark-format helpers directly, with no screen.
 */
package fr.zalnetra.android.activities;

import static org.junit.Assert.assertEquals;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.objects.RSSItem;
import com.calleto.helpmelib.objects.StudentMark;
import com.calleto.helpmelib.ui.activities.SuperBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.TestApp;

@RunWith(RobolectricTestRunner.class)
public class MarksFaqNewsTest {
    /**
     * JUnit requires rule fields to be public; the rule sets up the school data that each test
     * reads.
     */
    @Rule
    public final TestApp.School school = new TestApp.School();

    @Test
    public void marksShowWithTheirCommentAndTheCorrectionDownloads() throws Exception {
        TestApp.signIn("D1001", "E2001");
        StudentMarksActivity marks = Robolectric.buildActivity(StudentMarksActivity.class).setup().get();
        RecyclerView list = marks.findViewById(R.id.marks_list);
        // RecyclerView creates no row views until it is measured and laid out, so laying it out
        // with a tall frame makes getChildAt return rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // The row checked is the child at index 1, so these assertions rely on the adapter placing
        // the French mark there.
        View first = list.getChildAt(1);
        assertEquals("Français", ((TextView) first.findViewById(R.id.material)).getText().toString());
        assertEquals("Bien", ((TextView) first.findViewById(R.id.mark_comment)).getText().toString());

        // The shadow DownloadManager records each queued request, so index 0 is the first one
        // queued in this test, here by the correction link.
        first.findViewById(R.id.correc_url).performClick();
        DownloadManager downloads = (DownloadManager) marks.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://files.academy.example/corrections/francais.doc",
                Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0)).getUri().toString());
        // a mark with no correction says there is no file
        marks.getMarkUrl(new StudentMark("Anglais", "E2001", "", "", "", 12, 0, null, 0));
        // The assertion reads the latest alert dialog, so it must come after the getMarkUrl call
        // on the hand-built mark.
        assertEquals("Erreur", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void faqCardShowsTheEntryOfItsId() throws Exception {
        TestApp.signIn("D1001", "E2001");
        // The FAQ id travels as an int extra named "FAQ_ID", and the card must show the title of
        // entry 1 from the signed-in data.
        FAQCardActivity card = Robolectric.buildActivity(FAQCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FAQCardActivity.class).putExtra("FAQ_ID", 1)).setup().get();
        assertEquals("Comment envoyer un devoir ?", ((TextView) card.findViewById(R.id.faq_title)).getText().toString());
    }

    @Test
    public void newsListsTheFeedsAndOpensAnItemInTheBrowser() throws Exception {
        // This test does not sign in, so the news feeds load without a student session.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView profs = news.findViewById(R.id.news_forum_profs);
        // The feed's adapter is set later, not during setup, so the test waits for it before
        // reading item 0.
        TestApp.waitFor(() -> profs.getAdapter() != null);
        assertEquals("Questions sur le devoir 3", ((RSSItem) profs.getAdapter().getItem(0)).getTitle());

        // A null view and id 0 are enough to reach the list's item listener; the intent it starts
        // is then given to a fresh BrowserActivity to check the loaded link and the title.
        profs.performItemClick(null, 0, 0);
        Intent page = Shadows.shadowOf(news).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        assertEquals("http://forum.academy.example/profs/devoir3",
                Shadows.shadowOf((WebView) browser.findViewById(R.id.browser)).getLastLoadedUrl());
        assertEquals(news.getString(R.string.news_forum_profs), browser.getSupportActionBar().getTitle());
    }

    @Test
    public void markCommentsAndFormatFollowTheirThresholds() {
        TextView note = new TextView(RuntimeEnvironment.getApplication());
        // Marks and expected comments pair by index: "11.9" comes back unchanged; "12" and the
        // comma decimal "13,5" share one comment; and each threshold after that gives its own
        // comment.
        String[] marks = {"11.9", "12", "13,5", "14", "16", "18", "20"};
        String[] comments = {"11.9", "Assez bien", "Assez bien", "Bien", "Très bien !", "Félicitations !", "Parfait, bravo !"};
        for (int i = 0; i < marks.length; i++) {
            assertEquals(marks[i], comments[i], HelpMe.commentMark(marks[i], note));
        }
        // The TextView is shared by every call, so this checks its state after the last mark,
        // "20".
        assertEquals(View.GONE, note.getVisibility());
        // A whole number loses its decimals, so 15.0 gives "15". The comma is replaced for 12.25
        // because the decimal separator may follow the locale.
        assertEquals("15", HelpMe.getMarkFormat(15.0));
        assertEquals("12.25", HelpMe.getMarkFormat(12.25).replace(",", "."));
    }
}
