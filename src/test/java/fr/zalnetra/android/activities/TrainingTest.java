/*
 * Robolectric tests of the study path and of the HelpMe rules behind it, signing in a known
 * student or a free user through TestApp and then driving HomeActivity's formation grid. The
 * helpers build on one another: formation() returns a Home already switched to the grid, bookAt
 * and positionOf find a cell, and study taps it and picks an item from the bottom sheet it opens.
 * Each test then checks toasts, dialogs, DownloadManager requests, the next started screen or
 * WebView loads. serve and failed call the WebViewClient callbacks by hand, because Robolectric's
 * WebView fetches nothing. The last three tests call Student, Book and HelpMe rules directly,
 * without any screen.
 */
package fr.zalnetra.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.ui.activities.PDFActivity;
import com.calleto.helpmelib.ui.activities.SuperPracticeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.TestApp;
import fr.zalnetra.android.exos.DetailsActivity;
import fr.zalnetra.android.exos.ExercicesActivity;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    /**
     * JUnit applies this rule around every test; the tests in this class only need it active and
     * never read its fields.
     */
    @Rule
    public final TestApp.School school = new TestApp.School();

    /** The formation screen of Home, as "start_study" opens it. */
    private static HomeActivity formation() {
        // Granted before Home is built so that book actions reach their download or open step; the
        // landscape test below denies it to show that the book then waits for a grant.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // visible() attaches the window, so the RecyclerView lays out its cells and getChildAt has
        // views to return.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Runs the work Home posted while starting before the helper looks at its views.
        ShadowLooper.idleMainLooper();
        // The OK button is pressed only when the assistant panel is showing, so the helper works
        // whether or not Home shows it on this launch.
        if (home.findViewById(R.id.assistante_container).getVisibility() == View.VISIBLE) home.findViewById(R.id.assistante_ok).performClick();
        home.findViewById(R.id.start_study).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * The position is an index among laid-out child views, not an adapter position, so a cell that
     * is not laid out gives null.
     */
    private static View bookAt(HomeActivity home, int position) {
        RecyclerView grid = home.findViewById(R.id.grid_formation);
        return grid.getChildAt(position);
    }

    /**
     * Returns the index of the first laid-out cell whose label equals the title exactly, or -1
     * when none does; passing -1 on to bookAt yields null.
     */
    private static int positionOf(HomeActivity home, String title) {
        RecyclerView grid = home.findViewById(R.id.grid_formation);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(com.calleto.helpmelib.R.id.grid_formation_label);
            if (label.getText().toString().equals(title)) return i;
        }
        return -1;
    }

    /** Taps the book, then the item of the bottom sheet it opens. */
    private static void study(HomeActivity home, int position, int item) {
        bookAt(home, position).performClick();
        // The latest dialog is the bottom sheet that the tap on the book just opened.
        GridView sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            // The sheet item is matched by its menu id, not by its place in the sheet, and is
            // clicked with that id; the loop does not stop, so every item sharing the id would be
            // clicked.
            if (((MenuItem) sheet.getAdapter().getItem(i)).getItemId() == item) sheet.performItemClick(null, i, item);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Answers the WebView's last page as the stand-in does: loaded, or an error for a page it lacks. */
    private static String serve(WebView web) throws Exception {
        // The URL is read before any callback runs, so the caller gets the page the activity asked
        // for, even if the error handler then loads another one.
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // Really requests the URL over HTTP: a 200 finishes the page as a WebView would, and any
        // other code becomes a main-frame error.
        if (((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200) {
            Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url);
        } else {
            failed(web, url, true);
        }
        return url;
    }

    /** The WebView's error for the page itself (main frame) or for one of its resources. */
    private static void failed(WebView web, String url, boolean mainFrame) {
        // Only the URL and the main-frame flag vary between calls; the other request fields are
        // fixed values that the client is not expected to read.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError notFound = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "not found"; }
        };
        // Delivered to the activity's own client, just as a WebView reports a failed load.
        Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, request, notFound);
    }

    /** The exercise menu's two items run the page's buttons through JavaScript. */
    private static void menuRunsThePageScripts(Activity exercise, WebView web) {
        // Each item loads a javascript: URL that clicks a page button by its id, so the last
        // loaded URL is the script itself.
        Shadows.shadowOf(exercise).clickMenuItem(R.id.action_answers);
        assertEquals("javascript:document.getElementById('display_answers').click();", Shadows.shadowOf(web).getLastLoadedUrl());
        Shadows.shadowOf(exercise).clickMenuItem(R.id.action_delete);
        assertEquals("javascript:document.getElementById('delete_answers').click();", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void booksOpenOrStayLockedAsTheRulesSay() throws Exception {
        TestApp.signIn("D1001", "E2001");
        HomeActivity home = formation();
        // two marks: the second book asks for three
        bookAt(home, 1).performClick();
        assertEquals("Vous devez avoir fait 3 devoirs pour avoir accès à ce cours", ShadowToast.getTextOfLatestToast());
        // The first book's homework item answers with an alert titled alertDevoirs_title.
        study(home, 0, R.id.devoirs);
        assertEquals(home.getString(R.string.alertDevoirs_title), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Signing in as a free user of the SMTC plan changes which books are open, so Home is
        // built again.
        TestApp.tryFree("SMTC", "0601020304");
        home = formation();
        // A locked book is drawn at half opacity (0.5) and an open one at full opacity (1).
        assertEquals(0.5f, bookAt(home, 0).findViewById(com.calleto.helpmelib.R.id.grid_formation_image).getAlpha(), 0);
        assertEquals(1f, bookAt(home, 1).findViewById(com.calleto.helpmelib.R.id.grid_formation_image).getAlpha(), 0);
        bookAt(home, 0).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Pour avoir accès à ce cours, il faut être inscrit"));
        // the fourth book is not downloaded yet: the download manager fetches it
        study(home, 1, R.id.cours);
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, for the book's PDF URL.
        assertEquals(1, Shadows.shadowOf(downloads).getRequestCount());
        assertEquals("http://files.academy.example/books/tome4.pdf", Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0)).getUri().toString());
        // once it is downloaded, the completion receiver opens it (a device hands it the activity
        // that registered it), and only for this download, once
        Intent other = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L);
        // The test takes 0 as the id of the one queued request, while 99 stands for a download
        // that this request does not own.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        // Marked successful so that the receiver finds a completed download.
        Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        for (Intent done : new Intent[] {other, complete}) {
            // The unrelated id is broadcast first, so the single opened screen checked below can
            // only come from the matching id.
            for (BroadcastReceiver receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done)) {
                receiver.onReceive(home, done);
            }
        }
        // The first started screen is the PDF viewer, opened on the downloaded file.
        Intent open = TestApp.nextScreen(home);
        assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Tome 4  La gestion du cabinet.pdf", open.getData().getLastPathSegment());
        // No second screen, so the id 99 opened nothing.
        assertNull(TestApp.nextScreen(home));
        // After handling its download, the receiver is no longer registered for completions.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(complete).isEmpty());
        // back on Home, the resume block names the book last opened
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Reprendre la lecture du Tome 4", ((TextView) home.findViewById(R.id.resume_course_headline)).getText().toString());
    }

    @Test
    public void aDownloadedBookOpensInPdfActivityWithItsPageCount() throws Exception {
        TestApp.signIn("D1001", "E2001");
        // on a device the public Download directory is in the external storage
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Points the shadow's external storage at the parent of Downloads, so both the app and the
        // test see the same folder.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        downloads.mkdirs();
        // A two-page PDF is copied under the very file name the app looks for, so the course item
        // opens it without starting a download.
        Files.copy(new File("stubs/server/files/files.academy.example/books/tome1.pdf").toPath(),
                new File(downloads, "Tome 1  Le secrétariat médical.pdf").toPath());
        HomeActivity home = formation();
        study(home, 0, R.id.cours);
        Intent open = TestApp.nextScreen(home);
        assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, open).setup().get();
        // The title is the file name followed by "page / total": 1 / 2 is the first of two pages.
        assertEquals("Tome 1  Le secrétariat médical.pdf 1 / 2", pdf.getTitle().toString());
    }

    @Test
    public void aPracticePageLoadsFromTheStandInAndAMissingOneEndsOnNoExo() throws Exception {
        TestApp.tryFree("SMTC", "0601020304");
        Context app = RuntimeEnvironment.getApplication();
        // The chapter with id 141 is read from the app's data, and its page is expected to exist
        // on the server.
        Intent first = new Intent(app, PracticeActivity.class).putExtra(SuperPracticeActivity.CHAPTER_KEY, HelpMe.getChapterFromId(app, 141));
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class, first).setup().get();
        WebView web = practice.findViewById(com.calleto.helpmelib.R.id.exercice_browser);
        assertEquals("http://exos.academy.example/SMTC/t4/4_1.html", serve(web));
        // The progress bar is hidden once onPageFinished runs.
        assertEquals(View.GONE, practice.findViewById(com.calleto.helpmelib.R.id.progress_bar_webview).getVisibility());
        // an image and a stylesheet of the page that fail to load leave the page
        failed(web, "http://exos.academy.example/SMTC/t4/schema.png", false);
        failed(web, "http://exos.academy.example/SMTC/t4/style.css", false);
        // Errors flagged as not for the main frame leave the loaded page as it is.
        assertEquals("http://exos.academy.example/SMTC/t4/4_1.html", Shadows.shadowOf(web).getLastLoadedUrl());

        Intent second = new Intent(app, PracticeActivity.class).putExtra(SuperPracticeActivity.CHAPTER_KEY, HelpMe.getChapterFromId(app, 142));
        practice = Robolectric.buildActivity(PracticeActivity.class, second).setup().get();
        web = practice.findViewById(com.calleto.helpmelib.R.id.exercice_browser);
        // Chapter 142's page is missing, so this first serve reports a main-frame error, and the
        // activity then loads the URL in exot4c2.
        serve(web);
        // That fallback page fails too, and the second failure makes the activity load the bundled
        // no_exo page.
        assertEquals(practice.getString(R.string.exot4c2), serve(web));
        assertEquals("file:///android_asset/no_exo.html", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "land")
    public void theExercisesOfTheBookMenuListTheirChaptersAndOpenOne() throws Exception {
        TestApp.signIn("D1001", "E2001");
        // An extra book is written for this student; because its grid position depends on the
        // stored order, it is then found by its title.
        new HelpMeDbHandler(RuntimeEnvironment.getApplication()).writeStudentBooks(new Book(31, "E2001", "AUXVET", 1, "Module 1 : L'animal", "",
                "http://files.academy.example/covers/tome1.png", "http://files.academy.example/books/auxvet1.pdf", 0, 0, "AUXVET1"));
        HomeActivity home = formation();
        // without the storage permission, the book waits for the grant
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        study(home, positionOf(home, "Module 1 : L'animal"), R.id.cours);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the grant result with HelpMe's request code lets the waiting book continue to
        // its download.
        home.onRequestPermissionsResult(HelpMe.MY_PERMISSIONS_REQUEST_FILES, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is this book's PDF, so nothing was queued while the permission was denied.
        assertEquals("http://files.academy.example/books/auxvet1.pdf", Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0)).getUri().toString());

        study(home, positionOf(home, "Module 1 : L'animal"), R.id.exercices);
        Intent exercises = TestApp.nextScreen(home);
        assertEquals(ExercicesActivity.class.getName(), exercises.getComponent().getClassName());

        ExercicesActivity chapters = Robolectric.buildActivity(ExercicesActivity.class, exercises).setup().visible().get();
        ListView list = chapters.findViewById(android.R.id.list);
        // The book's exercise list holds 12 chapters.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Chapitre 1", ((TextView) list.getChildAt(0).findViewById(com.calleto.helpmelib.R.id.name)).getText().toString());
        // Clicking the first row loads its page into this activity's browser, with no new screen
        // started.
        list.performItemClick(list.getChildAt(0), 0, 0);
        WebView web = chapters.findViewById(R.id.browser);
        assertEquals("http://exos.academy.example/SMTC/t4/4_1.html", Shadows.shadowOf(web).getLastLoadedUrl());
        menuRunsThePageScripts(chapters, web);
    }

    @Test
    public void inPortraitAChapterOpensInDetailsActivity() throws Exception {
        TestApp.signIn("D1001", "E2001");
        ExercicesActivity chapters = Robolectric.buildActivity(ExercicesActivity.class).setup().visible().get();
        ListView list = chapters.findViewById(android.R.id.list);
        // the list alone shows no page: its menu does nothing
        Shadows.shadowOf(chapters).clickMenuItem(R.id.action_answers);
        assertNull(Shadows.shadowOf((WebView) chapters.findViewById(R.id.browser)).getLastLoadedUrl());
        // The second row starts DetailsActivity, which shows its chapter name as the title and
        // loads its page.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent details = TestApp.nextScreen(chapters);
        DetailsActivity exercise = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        assertEquals("Chapitre 2", exercise.getActionBar().getTitle());
        WebView web = exercise.findViewById(R.id.browser);
        assertEquals("http://exos.academy.example/SMTC/t4/4_2.html", Shadows.shadowOf(web).getLastLoadedUrl());
        menuRunsThePageScripts(exercise, web);
    }

    @Test
    public void openBarRulesAroundTheUnlockDay() {
        // Delays are in days: 30 for the course unlock and 180 for the option unlock.
        Student student = Student.createInstance();
        student.setDelay_one(30);
        student.setDelay_two(180);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar sign = Calendar.getInstance();
        sign.add(Calendar.DATE, -30);
        student.setDate_sign(day.format(sign.getTime()) + " 10:00:00");
        // A sign-in day 30 days back still reads closed; 31 days back reads open.
        assertFalse(HelpMe.isOpenBar(student));
        sign.add(Calendar.DATE, -1);
        student.setDate_sign(day.format(sign.getTime()) + " 10:00:00");
        assertTrue(HelpMe.isOpenBar(student));
        // At 31 days the 180-day option is still closed; after 150 more days, 181 in all, it
        // opens.
        assertFalse(HelpMe.isOptionOpenBar(student));
        sign.add(Calendar.DATE, -150);
        student.setDate_sign(day.format(sign.getTime()) + " 10:00:00");
        assertTrue(HelpMe.isOptionOpenBar(student));

        // The warning names the unlock day, 30 days after the sign-in day, written with the same
        // pattern and the default locale as the expected text.
        student.setDate_sign("2017-02-25 10:00:00");
        HelpMe.warningOpenBar(RuntimeEnvironment.getApplication(), student);
        assertEquals("Ce cours sera accessible à partir du " + new SimpleDateFormat("dd MMMM yyyy").format(java.sql.Date.valueOf("2017-03-27")),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadableAndFreeBooks() {
        Book book = new Book(11, "E2001", "SMTC", 4, "Tome 4", "", "", "http://files.academy.example/books/tome4.pdf", 0, 0, "SMTC4");
        // Downloadable needs a real URL: the text "NULL" is refused, and so is code "LOGM" even
        // when it has a URL.
        assertTrue(HelpMe.isBookDownloadable(book));
        assertFalse(HelpMe.isBookDownloadable(new Book(12, "E2001", "SMTC", 4, "", "", "", "NULL", 0, 0, "SMTC4")));
        assertFalse(HelpMe.isBookDownloadable(new Book(13, "E2001", "SMTC", 4, "", "", "", "http://x/y.pdf", 0, 0, "LOGM")));

        Student student = Student.createInstance();
        student.setPlan_travail("SMTC");
        student.setNum_dossier("claire@example.com");
        // Allowed for the SMTC plan with a mail-like file number on the plan's book 4, but refused
        // for a book 1 with no code.
        assertTrue(HelpMe.isFreeCultureFranceAllowedBook(student, book));
        assertFalse(HelpMe.isFreeCultureFranceAllowedBook(student, new Book(11, "", "SMTC", 1, "", "", "", "", 0, 0, "")));
        student.setNum_dossier("D1001");
        // The same book is refused once the file number is a student file number.
        assertFalse(HelpMe.isFreeCultureFranceAllowedBook(student, book));
        student.setPlan_travail("CAPPE");
        // Under the CAPPE plan, a CAPPE book 1 is allowed.
        assertTrue(HelpMe.isFreeCultureFranceAllowedBook(student, new Book(21, "", "CAPPE", 1, "", "", "", "", 0, 0, "")));
    }

    @Test
    public void practiceProgressIsTheStudentsChapterByChapter() throws Exception {
        TestApp.tryFree("SMTC", "0601020304");
        Context app = RuntimeEnvironment.getApplication();
        // Progress is per user and per chapter: 141 comes first, and once it is marked done for
        // the free user's number, 142 is next.
        assertEquals(141, HelpMe.getNextChapterToPractice(app, "exo", 4).getId_chapter());
        HelpMe.markPracticeAsAchieved(app, "exo", "0601020304", 141);
        assertTrue(HelpMe.isPracticeAchieved(app, "exo", 141));
        assertFalse(HelpMe.isPracticeAchieved(app, "exo", 142));
        assertEquals(142, HelpMe.getNextChapterToPractice(app, "exo", 4).getId_chapter());
    }
}
