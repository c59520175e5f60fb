/*
 * Tests the task agenda. StudentTasksActivity lists open tasks, adds them through a dialog,
 * archives them by swipe with an undo, and switches to achieved tasks from its menu. TaskActivity
 * edits one task, lets the user pick its date, and archives it. The helpers build a visible agenda
 * and run the looper so its list is filled, fill and confirm the add dialog, and compute ISO dates
 * relative to today. Checks go through new HelpMeDbHandler instances, whose results after each
 * action show that the screens write to the same storage.
 */
package fr.zalnetra.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calleto.helpmelib.functions.HelpMeDbHandler;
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

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.TestApp;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    @Rule
    public final TestApp.School school = new TestApp.School();

    /**
     * A new handler is built on each call, and the assertions rely on it seeing the rows the
     * screens just wrote.
     */
    private static HelpMeDbHandler db() {
        return new HelpMeDbHandler(RuntimeEnvironment.getApplication());
    }

    private static StudentTasksActivity agenda() {
        // visible() attaches the window so the RecyclerView is laid out, and the looper then runs
        // pending work so rows exist before getChildAt is called.
        StudentTasksActivity agenda = Robolectric.buildActivity(StudentTasksActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return agenda;
    }

    private static RecyclerView list(StudentTasksActivity agenda) {
        return agenda.findViewById(R.id.tasks_agenda);
    }

    /** Fills and saves the add-task dialog that the agenda's add button opens. */
    private static void addThroughDialog(StudentTasksActivity agenda, String description, int deadline) {
        // The add button's dialog is the latest alert dialog. The deadline is picked by
        // radio-button id, the positive button saves, and the looper then lets the list refresh.
        agenda.findViewById(R.id.add_task).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.task_description)).setText(description);
        ((RadioGroup) dialog.findViewById(R.id.state_task_rg)).check(deadline);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String term(int daysFromToday) {
        // Gives today plus the given days as a yyyy-MM-dd string, the form a task keeps its term
        // in; for example, term(14) is the date two weeks ahead.
        return LocalDate.now().plusDays(daysFromToday).toString();
    }

    @Test
    public void aTaskAddedThroughTheDialogShowsWithItsDeadline() throws Exception {
        TestApp.signIn("D1001", "E2001");
        StudentTasksActivity agenda = agenda();
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.no_task).getVisibility());

        // An empty description is rejected, so nothing reaches the database.
        addThroughDialog(agenda, "", R.id.twoWeeks);
        assertTrue(db().getIncompleteTasks(-1, "E2001").isEmpty());
        // The description is saved with a capital first letter, "Réviser le tome 1", as the row
        // below shows.
        addThroughDialog(agenda, "réviser le tome 1", R.id.twoWeeks);

        // the open agenda lists it at once
        RecyclerView list = list(agenda);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, agenda.findViewById(R.id.no_task).getVisibility());
        // A new agenda reads the task back from storage. The day text uses the default locale's
        // names, and the two-week choice leaves 14 days.
        list = list(agenda());
        View row = list.getChildAt(0);
        assertEquals("Réviser le tome 1", ((TextView) row.findViewById(R.id.task_headline)).getText().toString());
        String day = new SimpleDateFormat("EEEE d MMMM").format(java.sql.Date.valueOf(term(14)));
        assertEquals("Pour le " + day, ((TextView) row.findViewById(R.id.task_deadline)).getText().toString());
        assertEquals("(14 jours)", ((TextView) row.findViewById(R.id.task_deadline_remaining)).getText().toString());
    }

    @Test
    public void aSwipeArchivesATaskTheMenuShowsTheAchievedOnesAndUndoBringsItBack() throws Exception {
        TestApp.signIn("D1001", "E2001");
        // term(3) keeps the deadline ahead of today whatever day the test runs, and the last
        // argument 0 saves the task as not achieved.
        db().saveTask(new StudentTask("E2001", 1, "Lire le chapitre 2", term(3), "2026-12-01 10:00:00", "2026-12-01 10:00:00", 0));
        StudentTasksActivity agenda = agenda();
        RecyclerView list = list(agenda);
        assertEquals(1, list.getAdapter().getItemCount());

        // The swipe moves the task out of the open list and into getAchievedTasks. The snackbar's
        // child 1 is the undo action.
        TestApp.swipe(list, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, db().getAchievedTasks(-1).size());
        ViewGroup bar = TestApp.snackbar(agenda);
        assertEquals("Tâche archivée", ((TextView) bar.getChildAt(0)).getText().toString());
        // Undo restores the task both in the list and as an open task in storage.
        bar.getChildAt(1).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, db().getIncompleteTasks(-1, "E2001").size());

        // Pending work from the undo runs before the task is swiped a second time.
        ShadowLooper.idleMainLooper();
        TestApp.swipe(list, 0);
        // The archive menu item switches between the open and achieved lists and changes the
        // title; the re-archived task now shows among the achievements.
        Shadows.shadowOf(agenda).clickMenuItem(R.id.tasks_archive);
        ShadowLooper.idleMainLooper();
        assertEquals("Mes réussites", agenda.getSupportActionBar().getTitle());
        assertEquals("Lire le chapitre 2", ((StudentTask) list(agenda).getChildAt(0).getTag()).getDesc());
        // an achieved task is not swiped (archived) again
        assertNull(Shadows.shadowOf(list(agenda)).getOnTouchListener());
        // Back on the open list, the agenda is empty because the task stayed achieved.
        Shadows.shadowOf(agenda).clickMenuItem(R.id.tasks_archive);
        assertEquals("Mon agenda", agenda.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.no_task).getVisibility());
    }

    @Test
    public void aTappedTaskOpensInTaskActivityWhereAPickedDateIsSavedAsIsoDate() throws Exception {
        TestApp.signIn("D1001", "E2001");
        db().saveTask(new StudentTask("E2001", 2, "Exercices du tome 1", term(3), "2026-12-01 10:00:00", "2026-12-01 10:00:00", 0));
        StudentTasksActivity agenda = agenda();
        list(agenda).getChildAt(0).performClick();
        Intent open = TestApp.nextScreen(agenda);
        assertEquals(TaskActivity.class.getName(), open.getComponent().getClassName());

        TaskActivity edit = Robolectric.buildActivity(TaskActivity.class, open).setup().get();
        edit.findViewById(R.id.change_term_date).performClick();
        ShadowLooper.idleMainLooper();
        // The picker lives in a support DialogFragment tagged "datepicker". Months count from
        // zero, so month 0 is January, and the saved term must be in ISO form.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("datepicker")).getDialog();
        picker.updateDate(2027, 0, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) edit.findViewById(R.id.task_content)).setText("Exercices 1 à 5");
        edit.findViewById(R.id.edit_task).performClick();

        StudentTask saved = db().getIncompleteTasks(-1, "E2001").get(0);
        assertEquals("2027-01-05", saved.getTerm_date());
        assertEquals("Exercices 1 à 5", saved.getDesc());

        // Reopened with the saved task in its "task" extra, the archive menu item marks the task
        // achieved, so it leaves the open list.
        edit = Robolectric.buildActivity(TaskActivity.class, new Intent().putExtra("task", saved)).setup().get();
        Shadows.shadowOf(edit).clickMenuItem(R.id.tasks_archive);
        assertTrue(db().getIncompleteTasks(-1, "E2001").isEmpty());
    }

    @Test
    public void deadlineChoicesFromASunday() throws Exception {
        TestApp.signIn("D1001", "E2001");
        // ten past midnight: the tasks are created at hour 00 of that day
        TestApp.clockAt(DayOfWeek.SUNDAY, 0, 10);
        StudentTasksActivity agenda = agenda();
        // Each choice is checked from a Sunday: next week end gives 7 days later, two weeks gives
        // 14, end of month gives the month's last day, and achieved gives today, with the task in
        // the achieved list.
        int[] choices = {R.id.nextWeekEnd, R.id.twoWeeks, R.id.endMonth, R.id.achieved};
        for (int choice : choices) {
            addThroughDialog(agenda, "choix " + choice, choice);
        }
        TaskActivity create = Robolectric.buildActivity(TaskActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.task_content)).setText("nouvelle");
        ((RadioGroup) create.findViewById(R.id.state_task_rg)).check(R.id.nextWeekEnd);
        create.findViewById(R.id.edit_task).performClick();
        // Today is read through java.util.Date so it follows the clock set above, and the next
        // line confirms it is that Sunday.
        LocalDate today = LocalDate.parse(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        assertEquals(DayOfWeek.SUNDAY, today.getDayOfWeek());
        ArrayList<StudentTask> open = db().getIncompleteTasks(-1, "E2001");
        ArrayList<String> terms = new ArrayList<>();
        for (StudentTask task : open) {
            terms.add(task.getTerm_date());
            assertTrue(task.getCreation_time(), task.getCreation_time().startsWith(today + " 00:10:"));
        }
        assertTrue(terms.contains(today.plusDays(7).toString()));
        assertTrue(terms.contains(today.plusDays(14).toString()));
        assertTrue(terms.contains(today.with(TemporalAdjusters.lastDayOfMonth()).toString()));
        assertEquals(today.toString(), db().getAchievedTasks(-1).get(0).getTerm_date());
        // TaskActivity's radio group follows the same rule as the dialog, so "nouvelle" gets today
        // plus 7.
        assertEquals(today.plusDays(7).toString(), open.stream().filter(task -> task.getDesc().equals("nouvelle")).findFirst().get().getTerm_date());
    }

    @Test
    public void openTasksArePerStudentSortedByTerm() {
        HelpMeDbHandler db = db();
        // For this student's open tasks, the term order puts "bientôt" before "plus tard". The
        // achieved task and the other student's task are left out.
        db.saveTask(new StudentTask("E2001", 1, "plus tard", "2027-03-01", "", "", 0));
        db.saveTask(new StudentTask("E2001", 1, "bientôt", "2027-01-10", "", "", 0));
        db.saveTask(new StudentTask("E2001", 1, "faite", "2027-01-01", "", "", 1));
        db.saveTask(new StudentTask("E3001", 1, "d'un autre", "2027-01-02", "", "", 0));
        ArrayList<StudentTask> open = db.getIncompleteTasks(-1, "E2001");
        assertEquals(2, open.size());
        assertEquals("bientôt", open.get(0).getDesc());
        assertEquals("plus tard", open.get(1).getDesc());
        // With 1 instead of -1 as the first argument, only one of the two open tasks comes back.
        assertEquals(1, db.getIncompleteTasks(1, "E2001").size());
    }

    @Test
    public void anUpgradeKeepsTheFourTaskTypes() {
        HelpMeDbHandler db = db();
        // An upgrade from 54 to 55 must leave exactly four task types.
        db.onUpgrade(db.getWritableDatabase(), 54, 55);
        assertEquals(4, db.getAllTaskTypes().size());
    }
}
