/*
 * Shows the student's tasks in a RecyclerView in one of two modes, incomplete or achieved, which
 * the shared preference "tasks_archive" tracks. loadTasks queries the database for a mode and
 * rebuilds the adapter, tap handler and swipe handler. onCreate, the archive menu item and
 * reloadTasks all go through it. onCreate always loads the incomplete mode, and onStop resets the
 * preference to false so that the menu icon and reloadTasks agree with it. Swiping an incomplete
 * task archives it, and tapping a task opens TaskActivity and closes this screen.
 */
package fr.zalnetra.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.StudentActions;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.calleto.helpmelib.functions.Analytics;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.listeners.TaskTapListener;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.objects.StudentTask;
import com.calleto.helpmelib.ui.DividerItemDecoration;
import com.calleto.helpmelib.ui.activities.SuperStudentTasksActivity;
import com.calleto.helpmelib.ui.adapters.StudentTaskRecyclerAdapter;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.listeners.RecyclerSwipeListener;

import java.util.ArrayList;

public class StudentTasksActivity extends SuperStudentTasksActivity {

    /**
     * Kept so the swipe callback can pass this activity to the snackbar helper.
     */
    private AppCompatActivity activity;
    private RecyclerView tasksRecycler;
    private StudentTaskRecyclerAdapter tasksAdapter;
    /**
     * This is the list behind the adapter that loadTasks builds. The swipe callback removes items
     * from it by position, so it must be the same list the adapter shows.
     */
    private ArrayList<StudentTask> tasks;
    private SharedPreferences preferences;
    private FloatingActionButton addTaskButton;
    /**
     * These are the mode values passed to loadTasks, which treats any mode other than achievedMode
     * as incomplete.
     */
    private int incompleteMode = 1;
    private int achievedMode = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StudentActions.requireLogin(this);

        activity = this;
        setContentView(R.layout.activity_tasks);

        Toolbar toolbar = (Toolbar) findViewById(com.calleto.helpmelib.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The preference is not read here, so the first load is always the incomplete list.
        loadTasks(getWindow().getDecorView(), -1, incompleteMode);
        addTaskButton = (FloatingActionButton) findViewById(R.id.add_task);
        addTaskButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                StudentActions.showTaskDialog(StudentTasksActivity.this, null, "", -1 , true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_tasks, menu);
        MenuItem archive_switch = menu.findItem(R.id.tasks_archive);
        // The icon shows the other mode: the archived icon while in incomplete mode, and the plain
        // task icon while in achieved mode.
        boolean archive_check = preferences.getBoolean("tasks_archive", false);
        if (!archive_check)
            archive_switch.setIcon(getResources().getDrawable(R.drawable.ic_task_archived_white));
        else
            archive_switch.setIcon(getResources().getDrawable(R.drawable.ic_task_white));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences.Editor editor = preferences.edit();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.tasks_archive:
                boolean archive_check = preferences.getBoolean("tasks_archive", false);
                if (!archive_check) {
                    // commit writes synchronously, so reloadTasks and onCreateOptionsMenu read the
                    // new value at once.
                    editor.putBoolean("tasks_archive", true);
                    editor.commit();

                    item.setIcon(getResources().getDrawable(R.drawable.ic_task_white));

                    //Reload tasks from HelpMe objects depending of archive_check state
                    HelpMeDbHandler handler = new HelpMeDbHandler(this);
                    ArrayList<StudentTask> achievedTasks = handler.getAchievedTasks(-1);
                    handler.close();

                    // This adapter shows at once, but loadTasks below queries again and replaces
                    // it. Clearing the touch listener stops swipe-to-archive, and it also covers
                    // an empty achieved list, where loadTasks leaves the listener untouched.
                    tasksAdapter = new StudentTaskRecyclerAdapter(achievedTasks, false);
                    tasksRecycler.setAdapter(tasksAdapter);
                    tasksRecycler.setOnTouchListener(null);

                    getSupportActionBar().setTitle("Mes réussites");
                    TextView noTasksTextView = (TextView) findViewById(R.id.no_task);
                    // The text is hidden here. If the achieved list is empty, loadTasks shows it
                    // again with the achieved message.
                    noTasksTextView.setVisibility(View.GONE);

                    loadTasks(getWindow().getDecorView(), -1, achievedMode);

                } else {
                    editor.putBoolean("tasks_archive", false);
                    editor.commit();

                    item.setIcon(getResources().getDrawable(R.drawable.ic_task_archived_white));

                    //Reload tasks from HelpMe objects depending of archive_check state
                    HelpMeDbHandler handler = new HelpMeDbHandler(this);
                    ArrayList<StudentTask> incompleteTasks = handler.getIncompleteTasks(-1, HelpMe.getActiveNumEleve(this));
                    handler.close();

                    TextView noTasksTextView = (TextView) findViewById(R.id.no_task);
                    // Visibility is set from this query. loadTasks repeats the query and sets the
                    // message text when the list is empty.
                    if (incompleteTasks.size() > 0) {
                        noTasksTextView.setVisibility(View.GONE);
                    } else {
                        noTasksTextView.setVisibility(View.VISIBLE);
                    }

                    tasksAdapter = new StudentTaskRecyclerAdapter(incompleteTasks, true);
                    tasksRecycler.setAdapter(tasksAdapter);

                    getSupportActionBar().setTitle("Mon agenda");

                    loadTasks(getWindow().getDecorView(), -1, incompleteMode);

                }
                // After the toggle, the item is still passed to the superclass rather than
                // returning true.
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        StudentActions.requireLogin(this);
    }

    @Override
    public void onStop() {
        // The archive flag is cleared whenever the activity stops, so the next onCreateOptionsMenu
        // and reloadTasks treat the screen as incomplete mode.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("tasks_archive", false);
        editor.commit();

        super.onStop();
    }

    /**
     * Reloads the list shown, in its current mode (the add-task dialog calls it as it closes)
     */
    public void reloadTasks() {
        // The empty-state text is hidden first, and loadTasks shows it again only if the reloaded
        // list is empty.
        findViewById(R.id.no_task).setVisibility(View.GONE);
        // The mode follows the preference: true gives achievedMode, and false gives
        // incompleteMode.
        loadTasks(getWindow().getDecorView(), -1, preferences.getBoolean("tasks_archive", false) ? achievedMode : incompleteMode);
    }

    /**
     * Methode de stockage des taches dans un array
     */
    private void loadTasks( View rootView, int type_task_filter, int mode){
        // Each call finds the RecyclerView again and installs a new vertical LinearLayoutManager,
        // so the method can be called repeatedly to switch modes.
        tasksRecycler = (RecyclerView) rootView.findViewById(R.id.tasks_agenda);
        tasksRecycler.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        tasksRecycler.setLayoutManager(llm);

        HelpMeDbHandler handler = new HelpMeDbHandler(this);
        // When no Student singleton is set, the active student is loaded through the handler
        // before the task queries run.
        if (Student.getInstance() == null) {
            handler.loadActiveStudent();
        }

        // type_task_filter goes to the handler unchanged, and every caller here passes -1.
        // Achieved tasks are queried without a student number, and incomplete tasks with the
        // active one.
        if (mode == achievedMode)
            tasks = handler.getAchievedTasks(type_task_filter);
        else
            tasks = handler.getIncompleteTasks(type_task_filter, HelpMe.getActiveNumEleve(this));

        handler.close();
        if(tasks.size() > 0){
            // The second adapter argument is true only in incomplete mode.
            tasksAdapter = new StudentTaskRecyclerAdapter(tasks, mode != achievedMode);
            tasksAdapter.setTaskTapListener(new TaskTapListener() {
                @Override
                public void getTask(StudentTask task) {
                    // The tapped task travels as the "task" extra, which TaskActivity reads to
                    // enter edit mode. This activity then finishes, so it is built from scratch
                    // when it is opened again.
                    Intent taskIntent = new Intent(StudentTasksActivity.this, TaskActivity.class);
                    taskIntent.putExtra("task",task);
                    startActivity(taskIntent);
                    finish();
                }
            });
            // The guard keeps repeated loads from stacking divider decorations on the same
            // RecyclerView.
            if (tasksRecycler.getItemDecorationCount() == 0)
                tasksRecycler.addItemDecoration(new DividerItemDecoration(this));
            tasksRecycler.setAdapter(tasksAdapter);

            RecyclerSwipeListener touchListener = new RecyclerSwipeListener(
                    tasksRecycler,
                    new RecyclerSwipeListener.DismissCallback() {
                        @Override
                        public boolean canDismiss(int position) {
                            // Every row may be swiped.
                            return true;
                        }

                        @Override
                        public void onDismiss(RecyclerView listView, int[] reverseSortedPositions) {
                            StudentTask task = null;
                            int position = 0;
                            // Positions arrive highest first, so removing in order keeps the lower
                            // indices valid. For example, [5, 2] removes 5 and then 2. After the
                            // loop, task and position hold the last, lowest entry. Each one is archived.
                            for (int id : reverseSortedPositions) {
                                position = id;
                                task = (StudentTask) tasks.get(position);
                                tasks.remove(position);
                                HelpMe.archiveTask(StudentTasksActivity.this, task);
                            }
                            tasksAdapter.notifyDataSetChanged();
                            // Snackbar, score and analytics act on the single task left from the
                            // loop.
                            HelpMe.showArchiveTaskSnackBar(StudentTasksActivity.this, activity, addTaskButton, null, task, position, tasksAdapter);
                            StudentActions.addScore("att", StudentTasksActivity.this);
                            Analytics.sendEvent(StudentTasksActivity.this, Analytics.EVENT_TASK, Analytics.LABEL_COMPLETE);
                        }
                    });
            // The achieved tasks are not swiped (archived) again.
            tasksRecycler.setOnTouchListener(mode == achievedMode ? null : touchListener);
            // The scroll listener comes from the same swipe listener and is set in both modes.
            tasksRecycler.setOnScrollListener(touchListener.makeScrollListener());
        } else {
            // With no tasks, the RecyclerView keeps its previous adapter and listeners. Only the
            // empty-state text changes, with a different message for each mode.
            TextView noTasksTextView = (TextView) findViewById(R.id.no_task);
            noTasksTextView.setVisibility(View.VISIBLE);
            if (mode == achievedMode)
                noTasksTextView.setText("Pas de réussite, courage !");
            else
                noTasksTextView.setText("Vous n'avez plus de tâches en cours, bravo !");
        }
    }
}
