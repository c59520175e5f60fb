package fr.zalnetra.android;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseInstallation;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import bolts.Task;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.actions.ApiService;
import app.sync.LoadStudentDataTask;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.Student;
import fr.zalnetra.android.activities.login.LoginActivity;
import org.robolectric.RuntimeEnvironment;

import school.SchoolServer;

/** Helpers shared by the tests. */
public class TestApp {

    /** The stand-in for the school's servers, on port 80 (where stubs/hosts sends its hosts) for each test. */
    public static class School extends ExternalResource {
        public SchoolServer server;
        // clockAt moves the default time zone; each test gets it back
        private final TimeZone zone = TimeZone.getDefault();

        @Override
        protected void before() throws Exception {
            server = new SchoolServer(80).start();
            // The app's start-up save of its installation (its push channel) ran before the server was
            // up and retries; Parse's saveEventually at sign-in can deadlock with it while it runs
            // (seen in the SDK's threads), so each test begins once it is done.
            Task<Void> save = ParseInstallation.getCurrentInstallation().saveInBackground();
            waitFor(save::isCompleted);
        }

        @Override
        protected void after() {
            server.stop();
            TimeZone.setDefault(zone);
        }
    }

    /** Runs the main looper until the condition holds (background tasks and the stand-in server answer meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The next activity of this app that the given one started (other intents are skipped). */
    public static Intent nextScreen(Activity activity) {
        Intent intent;
        while ((intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }

    /** Signs a student of the stand-in in as LoginActivity does (LoadStudentDataTask) and loads it. */
    public static void signIn(String dossier, String eleve) throws InterruptedException {
        String[] status = new String[1];
        LoadStudentDataTask task = new LoadStudentDataTask(RuntimeEnvironment.getApplication(), dossier, eleve, false);
        task.listener = s -> status[0] = s;
        task.execute();
        waitFor(() -> status[0] != null);
        Student.deleteInstance();
        new HelpMeDbHandler(RuntimeEnvironment.getApplication()).loadActiveStudent();
    }

    /** A free user of the plan, as the course choice and the contact form submit it, synchronised. */
    public static void tryFree(String plan, String phone) throws InterruptedException {
        Student student = Student.createInstance();
        student.setPlan_travail(plan);
        student.setNum_eleve(phone);
        student.setNum_dossier("claire@example.com");
        String[] status = new String[1];
        ApiService.submitProspect(s -> status[0] = s, "APP", student);
        waitFor(() -> LoginActivity.prospectDownloaded.equals(status[0]));
    }

    /** Drags the row at the position across the whole list, as a finger does. */
    public static void swipe(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        View.OnTouchListener listener = Shadows.shadowOf(list).getOnTouchListener();
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, list.getWidth() - 5}}) {
            listener.onTouch(list, MotionEvent.obtain(now, now, step[0], step[1], y, 0));
        }
    }

    /** The snackbar shown at the bottom of the activity (its text, then its action button). */
    public static ViewGroup snackbar(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /** Local clock on the given day and time (plus 30 s), through the default time zone (School restores it). */
    public static void clockAt(DayOfWeek day, int hour, int minute) {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        LocalDateTime local = now.toLocalDate().with(TemporalAdjusters.nextOrSame(day)).atTime(hour, minute, 30);
        TimeZone.setDefault(new SimpleTimeZone((int) Duration.between(now, local).toMillis(), "school"));
    }
}
