/*
 * Drives HomeActivity under Robolectric against the SchoolServer that the School rule runs for
 * each test. Most tests first put a student in place, either one signed in from the server's data
 * (signIn with D1001 and E2001) or a free user of plan SMTC (tryFree). They then build the screen
 * and check what it shows and which screens or fragments its controls open. They also check the
 * hints, silent mode, opening hours and tasks behind it. Started screens are read back through
 * TestApp.nextScreen, and clockAt moves the default time zone to fake the day and hour.
 */
package fr.zalnetra.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.calleto.helpmelib.listeners.SilentModeReceiver;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.RSSItem;
import com.calleto.helpmelib.objects.StudentTask;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.objects.Hint;
import com.calleto.tourillon.ui.TourillonSequence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.List;

import com.calleto.helpmelib.functions.HelpMe;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.TestApp;
import fr.zalnetra.android.activities.login.ClufActivity;
import fr.zalnetra.android.activities.login.LoginActivity;
import fr.zalnetra.android.fragments.BookFormationFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final TestApp.School school = new TestApp.School();

    /**
     * setup runs the activity through create, start and resume; idling the main looper then runs
     * whatever it posted meanwhile.
     */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Null when Home started no screen of this app since the last read, because nextScreen
     * consumes the intents it reads.
     */
    private static String screen(HomeActivity home) {
        Intent next = TestApp.nextScreen(home);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startWithoutStudentSendsToLoginWithoutUpWhileThePremiumOneHasIt() {
        // With no student in place, Home's first started screen is the login. That intent carries
        // no becomePremium extra and must give no Up button, while an intent with becomePremium
        // true must show one.
        Intent login = TestApp.nextScreen(home());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        for (Intent intent : new Intent[] {login, new Intent().putExtra("becomePremium", true)}) {
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            int options = screen.getSupportActionBar().getDisplayOptions();
            assertEquals(intent != login, (options & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        }
    }

    @Test
    public void dashboardShowsMarksFeedAndLinks() throws Exception {
        TestApp.signIn("D1001", "E2001");
        HomeActivity home = home();
        // The expected values are those of student E2001 in the server's data.
        assertEquals("15.5/20", text(home, R.id.last_mark));
        assertEquals("2", text(home, R.id.nb_mark));

        ListView feed = home.findViewById(R.id.RssFeed);
        // The feed fills its adapter asynchronously, so the test polls for the adapter before
        // reading items.
        TestApp.waitFor(() -> feed.getAdapter() != null);
        RSSItem first = (RSSItem) feed.getAdapter().getItem(0), second = (RSSItem) feed.getAdapter().getItem(1);
        assertEquals("Rentrée de septembre", first.getTitle());
        assertEquals("http://files.academy.example/covers/tome1.png", first.getThumbnail());
        assertNull(second.getThumbnail());

        home.findViewById(R.id.view_all_marks_button).performClick();
        assertEquals(StudentMarksActivity.class.getName(), screen(home));
        // Starting study opens no activity but replaces the fragment in the container, so the
        // looper is idled to carry out that transaction.
        home.findViewById(R.id.start_study).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof BookFormationFragment);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        TestApp.tryFree("SMTC", "0601020304");
        HomeActivity home = home();
        ListView drawer = (ListView) ((ViewGroup) home.findViewById(R.id.navigation_drawer)).getChildAt(0);
        List<String> screens = new ArrayList<>();
        // Position 0 is left out. Each click either starts an activity, recorded as its short
        // class name followed by its becomePremium extra, or swaps the container's fragment,
        // recorded by the fragment's simple name. The package prefix is stripped before the
        // comparison.
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
            drawer.performItemClick(null, i, i);
            ShadowLooper.idleMainLooper();
            Intent next = TestApp.nextScreen(home);
            screens.add(next != null ? next.getComponent().getShortClassName() + next.getBooleanExtra("becomePremium", false)
                    : home.getFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
        }
        assertEquals("[HomeFragment, BookFormationFragment, .activities.StudentNotesActivityfalse, .activities.StudentTasksActivityfalse,"
                + " .activities.StudentMarksActivityfalse, .activities.NewsActivityfalse, .activities.login.ClufActivityfalse,"
                + " .activities.login.LoginActivitytrue]", screens.toString().replace("fr.zalnetra.android", ""));
    }

    @Test
    public void silentSwitchSilencesForFifteenMinutes() throws Exception {
        TestApp.signIn("D1001", "E2001");
        Context app = RuntimeEnvironment.getApplication();
        // On recent Android versions, switching the ringer to silent needs notification policy
        // access, so that access is granted first.
        Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        HomeActivity home = home();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        SwitchCompat silent = (SwitchCompat) toolbar.getMenu().findItem(R.id.action_silent).getActionView();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Checking the switch silences the ringer and schedules an alarm aimed at
        // SilentModeReceiver. The test reads that alarm's intent and delivers it by hand, which
        // brings the ringer back to normal.
        silent.setChecked(true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = Shadows.shadowOf(Shadows.shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SilentModeReceiver.class.getName(), alarm.getComponent().getClassName());
        new SilentModeReceiver().onReceive(app, alarm);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void pinkButtonWritesAddsAndContacts() throws Exception {
        TestApp.signIn("D1001", "E2001");
        HomeActivity home = home();
        home.findViewById(R.id.fab_memo).performClick();
        assertEquals(NoteActivity.class.getName(), screen(home));
        home.findViewById(R.id.fab_task).performClick();
        assertEquals(TaskActivity.class.getName(), screen(home));

        // On Saturday at 10:00 the teachers' button first shows a dialog, and its negative button
        // leads to an email chooser addressed to the teachers.
        TestApp.clockAt(DayOfWeek.SATURDAY, 10, 0);
        home.findViewById(R.id.fab_profs).performClick();
        AlertDialog closed = ShadowAlertDialog.getLatestAlertDialog();
        closed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser;
        // Other intents started meanwhile are skipped until the chooser comes.
        do chooser = Shadows.shadowOf(home).getNextStartedActivity(); while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.email_profs_culture), mail.getData().getSchemeSpecificPart());

        // Monday at 10:00 falls within opening hours, so the assistance button goes through two
        // confirmation dialogs and then opens the dialer.
        TestApp.clockAt(DayOfWeek.MONDAY, 10, 0);
        home.findViewById(R.id.fab_assist).performClick();
        for (int step = 0; step < 2; step++) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent dial = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void schoolIsOpenOnWeekdaysBetweenItsHours() {
        // Each pair of hour and minute goes with the expected answer at the same index. clockAt
        // adds 30 s, so 9:00 stands for 9:00:30. The expected answers make 9:00, 12:00 and 18:00
        // closed, and 9:01, 11:59, 12:01 and 17:59 open. The assertion message names a failing
        // time, such as "12:0".
        int[][] times = {{9, 0}, {9, 1}, {11, 59}, {12, 0}, {12, 1}, {17, 59}, {18, 0}};
        boolean[] open = {false, true, true, false, true, true, false};
        for (int i = 0; i < times.length; i++) {
            TestApp.clockAt(DayOfWeek.TUESDAY, times[i][0], times[i][1]);
            assertEquals(times[i][0] + ":" + times[i][1], open[i], HelpMe.checkSchoolOpen());
        }
        // A Sunday is closed even within those hours.
        TestApp.clockAt(DayOfWeek.SUNDAY, 10, 0);
        assertFalse(HelpMe.checkSchoolOpen());
    }

    @Test
    public void hintsOfHomeShowInOrderAndAreSavedPerUser() throws Exception {
        TestApp.tryFree("SMTC", "0601020304");
        HomeActivity home = home();
        View bubble = home.findViewById(R.id.assistante_container);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertTrue(text(home, R.id.assistante_hint).startsWith("Bienvenue"));

        home.findViewById(R.id.assistante_ok).performClick();
        assertTrue(text(home, R.id.assistante_hint).startsWith("Commençons"));
        // home_avancement is held back while the current hint is showing, but home_formation goes
        // through and marks home_start done.
        assertFalse(home.handleTourillonLimitedClick("home_avancement"));
        assertTrue(home.handleTourillonLimitedClick("home_formation"));
        assertTrue(Tourillon.yetDoneHint("home_start"));
        // the button of a done hint goes through again, and the current hint waits for its own
        assertTrue(home.handleTourillonLimitedClick("home_formation"));
        assertTrue(text(home, R.id.assistante_hint).startsWith("Pour commencer"));

        // the checked hint was saved for this user and comes back from the preferences, and the
        // next hint is the first unchecked one of the same screen with a higher order
        assertTrue(Tourillon.loadHintsForUser("claire@example.com", home));
        assertTrue(Tourillon.yetDoneHint("home_start"));
        Hint current = Tourillon.getInstance().getCurrentHint(HomeActivity.class.getName());
        assertEquals("formation_start", current.getId());
        assertEquals("chapters_start", Tourillon.getNextHint(current).getId());

        // at a restart (the app's singletons cleared, its preferences kept) Home reads them back
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(text(home(), R.id.assistante_hint).startsWith("Pour commencer"));

        // with no hints at all, none is current and none is done
        Tourillon.getHints().clear();
        assertNull(Tourillon.getInstance().getCurrentHint(HomeActivity.class.getName()));
        assertFalse(Tourillon.yetDoneHint("home_start"));
    }

    @Test
    public void dashboardTasksOpenAndASwipeArchivesThemWithUndo() throws Exception {
        TestApp.signIn("D1001", "E2001");
        HelpMeDbHandler db = new HelpMeDbHandler(RuntimeEnvironment.getApplication());
        // One incomplete task for E2001, so the dashboard agenda has a single row.
        db.saveTask(new StudentTask("E2001", 1, "Lire le chapitre 2", "2027-01-05", "", "", 0));
        // visible attaches the activity's window, so the task list lays out its rows and
        // getChildAt(0) finds one.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView tasks = home.findViewById(R.id.tasks_agenda);
        tasks.getChildAt(0).performClick();
        Intent open = TestApp.nextScreen(home);
        assertEquals(TaskActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Lire le chapitre 2", ((StudentTask) open.getSerializableExtra("task")).getDesc());

        // swipe drags from x 5 to the list's width minus 5, far past the third of the width that
        // dismisses, so the task is archived at once. Child 1 of the snackbar is its undo action,
        // which puts the task back in the list and in the database.
        TestApp.swipe(tasks, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_task).getVisibility());
        assertTrue(db.getIncompleteTasks(-1, "E2001").isEmpty());
        TestApp.snackbar(home).getChildAt(1).performClick();
        assertEquals(1, tasks.getAdapter().getItemCount());
        assertEquals(1, db.getIncompleteTasks(-1, "E2001").size());
    }

    @Test
    public void tourillonDialogAndSequenceShowUntilSeen() throws Exception {
        TestApp.signIn("D1001", "E2001");
        HomeActivity home = home();
        // The dialog is launched with D1001 and the key home; its text and last button come from
        // the two string resources passed in.
        Tourillon.launchDialog(home, "D1001", R.drawable.assistante, R.string.no_task, R.string.search, "home");
        home.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag("tourillonDialog");
        TextView text = dialog.getView().findViewById(com.calleto.tourillon.R.id.tourillon_text_1);
        assertEquals(home.getString(R.string.no_task), text.getText().toString());
        ViewGroup frame = dialog.getView().findViewById(com.calleto.tourillon.R.id.child_view);
        Button end = (Button) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(home.getString(R.string.search), end.getText().toString());
        end.performClick();
        home.getFragmentManager().executePendingTransactions();
        // Once its end button has been pressed, the same dialog is not shown again.
        Tourillon.launchDialog(home, "D1001", R.drawable.assistante, R.string.no_task, R.string.search, "home");
        home.getFragmentManager().executePendingTransactions();
        assertNull(home.getFragmentManager().findFragmentByTag("tourillonDialog"));

        ArrayList<Integer> layouts = new ArrayList<>(List.of(R.layout.activity_tuto0));
        // The first launch, before the sequence is marked as seen, opens TourillonSequence.
        Tourillon.launchSequence("tuto_essai", home, layouts, TourillonSequence.Type.CHECKBOX_DSMA, true, true, NoteActivity.class);
        assertEquals(TourillonSequence.class.getName(), screen(home));
        // With the sequence's preference key set to true, launching it goes straight to the target
        // activity instead of TourillonSequence.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("tuto_essai", true).commit();
        Tourillon.launchSequence("tuto_essai", home, layouts, TourillonSequence.Type.CHECKBOX_DSMA, true, true, NoteActivity.class);
        assertEquals(NoteActivity.class.getName(), screen(home));
    }
}
