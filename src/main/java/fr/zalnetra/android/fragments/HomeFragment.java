/*
 * Builds a home dashboard screen for the active student. onCreateView takes the student from the
 * Student singleton, or loads it from the database. With no student it shows a toast, starts
 * LoginActivity and returns no view. Otherwise it inflates the layout, starts the RSS feed task,
 * fills the mark statistics, wires the navigation and social buttons and loads the task list.
 * onResume later refreshes the "resume reading" shortcut and reloads the tasks. Both depend on the
 * views and on studentNumber that onCreateView stored in fields, so a null rootView is the signal
 * to skip them.
 */
package fr.zalnetra.android.fragments;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.StudentActions;
import app.sync.RssFeedTask;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.calleto.helpmelib.functions.Analytics;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.listeners.TaskTapListener;
import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.objects.StudentTask;
import com.calleto.helpmelib.ui.BorderFrameLayout;
import com.calleto.helpmelib.ui.adapters.StudentTaskRecyclerAdapter;
import com.calleto.tourillon.ui.TourillonActivity;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.activities.PracticeActivity;
import fr.zalnetra.android.activities.StudentMarksActivity;
import fr.zalnetra.android.activities.StudentTasksActivity;
import fr.zalnetra.android.activities.login.LoginActivity;
import fr.zalnetra.android.listeners.RecyclerSwipeListener;

import java.util.ArrayList;

public class HomeFragment extends Fragment {
    /**
     * Stays null when onCreateView finds no student; onResume tests it before touching any view.
     */
    View rootView;
    /**
     * Host activity cast in onCreateView; the click handlers use it to gate each action through
     * handleTourillonLimitedClick.
     */
    private TourillonActivity activity;
    /**
     * Copied from student.getNum_eleve() in onCreateView; loadTasks passes it to the task query,
     * so it must be set before the first loadTasks call.
     */
    private String studentNumber;
    Student student;
    /**
     * Set by updateShortcuts and read at click time by the course shortcut and by
     * onRequestPermissionsResult, so a download always uses the book found by the most recent
     * refresh.
     */
    private Book lastBook;
    ScrollView homeScrollView = null;
    RelativeLayout courseShortcut, practiceShortcut;
    Button startStudyButton;
    /**
     * Screen density used to turn dp sizes into pixels; taskItemHeight and extraHeight feed the
     * minimum height of the task list.
     */
    float density;
    int taskItemHeight;
    int extraHeight;
    private RecyclerView tasksRecyclerView;
    private Button noTaskButton;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public HomeFragment() {

    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Shows the course shortcut only when a student exists and HelpMe reports a last opened book
     * with a usable id or article code. Every other case hides both shortcut blocks.
     */
    private void updateShortcuts() {
        // When the singleton already exists, the student field set in onCreateView is kept as it
        // is.
        if (Student.getInstance() == null) {
            HelpMeDbHandler dbHandler = new HelpMeDbHandler(getActivity());
            dbHandler.loadActiveStudent();
            student = Student.getInstance();
            dbHandler.close();
        }

        Log.d("joyPAD", (student == null) + " ? Student == null");

        if (student != null) {
            lastBook = HelpMe.getLastOpenedBook(getActivity());
            startStudyButton.setText("Accéder à ma formation");
            if (lastBook != null) {
                Log.d("joyPAD", "update shortcuts, lastBook = " + lastBook.getId_book()+" ; codeArticle "+lastBook.getCode_article());
                // A book counts as usable when either test passes: id 0 with article code "" hides
                // the shortcut, while id 0 with a non-empty code shows it.
                if (lastBook.getId_book() > 0 || !lastBook.getCode_article().isEmpty()) {
                    TextView courseHeadline = (TextView) rootView.findViewById(R.id.resume_course_headline),
                            courseSubHeadline = (TextView) rootView.findViewById(R.id.resume_course_subheadline);
                    courseHeadline.setText("Reprendre la lecture du Tome "+lastBook.getOrder());
                    courseSubHeadline.setText(lastBook.getTitle());
                    courseShortcut.setVisibility(View.VISIBLE);
                    // The listener reads the lastBook field when clicked, not when created, so
                    // each onResume refresh changes the book it opens.
                    courseShortcut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // gestion des fréquences limitées Tourillon
                            com.google.firebase.crashlytics.FirebaseCrashlytics crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
                            // Nothing at all happens, score included, unless the host activity
                            // accepts this click.
                            if (activity.handleTourillonLimitedClick("pouic")) {
                                Analytics.sendLecture(getActivity(), lastBook.getTitle());
                                // From Android 6.0, storage permission is checked at run time. If
                                // it is missing, the user either gets a toast explaining the
                                // reason or sees a request with code 1, the code that
                                // onRequestPermissionsResult handles.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                        // Should we show an explanation?
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                            Toast.makeText(getActivity(), "Modifiez vos autorisations de sécurité pour permettre à l'application de télécharger les livres", Toast.LENGTH_LONG).show();

                                        } else {

                                            // No explanation needed, we can request the permission.
                                            ActivityCompat.requestPermissions(getActivity(),
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    1);
                                        }
                                    } else {
                                        // An IllegalArgumentException from downloadURL is turned
                                        // into a toast so the click does not crash the screen.
                                        try {
                                            HelpMe.downloadURL(getActivity(), lastBook, R.drawable.ic_launcher_push, PracticeActivity.class, -1);
                                        } catch (IllegalArgumentException e) {
                                            Toast.makeText(getActivity(), "Impossible d'ouvrir ce livre depuis cet endroit.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    // Below Android 6.0 the permission is granted at install, so
                                    // the download starts directly, and a failure is also logged
                                    // to Crashlytics with the book URL.
                                    try {
                                        HelpMe.downloadURL(getActivity(), lastBook, R.drawable.ic_launcher_push, PracticeActivity.class, -1);
                                    } catch (IllegalArgumentException e) {
                                        crashlytics.log("invalidURL : lastBook.url = "+lastBook.getUrl()+" ; "+e.getLocalizedMessage());
                                        Toast.makeText(getActivity(), "URL invalide", Toast.LENGTH_LONG).show();
                                    }
                                }
                                // Reached after every branch of the permission check, so the score
                                // is added even when the download only waits for permission.
                                StudentActions.addScore("oct", getActivity());
                            }
                        }
                    });

                    TextView practiceHeadline = (TextView) rootView.findViewById(R.id.resume_practice_headline),
                            practiceSubHeadline = (TextView) rootView.findViewById(R.id.resume_practice_subheadline);
                    // The practice shortcut stays hidden even when the course shortcut is shown.
                    practiceShortcut.setVisibility(View.GONE);

                    Log.d("LastBook-GetIdBook", String.valueOf(lastBook.getId_book()));
                } else {
                    Log.d("joyPAD", "on masque le raccourci cours depuis ligne 331 par sécurité");
                    courseShortcut.setVisibility(View.GONE);
                    practiceShortcut.setVisibility(View.GONE);
                }
            } else {
                Log.d("joyPAD", "on masque le raccourci cours depuis ligne 337 par sécurité");
                courseShortcut.setVisibility(View.GONE);
                practiceShortcut.setVisibility(View.GONE);
            }
        } else {
            courseShortcut.setVisibility(View.GONE);
            practiceShortcut.setVisibility(View.GONE);
        }
    }

    /**
     * Pour ouvrir Twitter (appli ou navigateur)
     */
    public void openTwitter() {
        // Tries the Twitter app scheme first; if startActivity throws because nothing handles it,
        // the web profile opens instead, and that second call is not guarded.
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleAccount"));
            startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/ExampleAccount"));
            startActivity(intent);
        }
    }

    /**
     * Runs after onCreateView, so it restores the student from the bundle only when onCreateView
     * found none; the key matches onSaveInstanceState.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null && student == null) {
            student = (Student) savedInstanceState.getSerializable("student");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Precondition: the host must be a TourillonActivity, otherwise this cast throws.
        activity = ((TourillonActivity) getActivity());

        student = Student.getInstance();
        if (student == null) {
            HelpMeDbHandler db = new HelpMeDbHandler(getActivity());
            db.loadActiveStudent();
            student = Student.getInstance();
            db.close();
        }

        // Without a student, nothing below is inflated and the method returns null further down.
        if (student == null) {
            Toast.makeText(getActivity(), "Session expirée, veuillez vous reconnecter", Toast.LENGTH_LONG).show();
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            density = getActivity().getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.0, 48 dp
            // gives 96.5 → 96 px and 32 dp gives 64.5 → 64 px.
            taskItemHeight = (int) (48 * density + 0.5f); /* On convertit 48 en dp en px */
            extraHeight = (int) (32 * density + 0.5f); /* On convertit 32 en dp en px */

            rootView = inflater.inflate(R.layout.fragment_home, container, false);

            homeScrollView = (ScrollView) rootView.findViewById(R.id.home_scrollview);
            ListView rssFeed = (ListView) rootView.findViewById(R.id.RssFeed);
            // The list sits inside the home ScrollView, so on each touch it asks its parent not to
            // intercept, letting the list scroll itself; returning false leaves the event to the
            // list.
            rssFeed.setOnTouchListener(new ListView.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            // The list height is set from its current children before the feed task starts; the
            // task also receives homeScrollView.
            HelpMe.setListViewHeightBasedOnChildren(rssFeed);
            RssFeedTask rssFeedTask = new RssFeedTask((TourillonActivity) getActivity(), rssFeed, getResources().getString(R.string.blog_rss_url), homeScrollView);
            rssFeedTask.execute();
            HelpMeDbHandler dbHandler = new HelpMeDbHandler(getActivity());
            TextView lastMark = (TextView) rootView.findViewById(R.id.last_mark),
                    averageMark = (TextView) rootView.findViewById(R.id.average_mark),
                    nbMark = (TextView) rootView.findViewById(R.id.nb_mark);
            studentNumber = student.getNum_eleve();
            // CALCUL ET AFFICHAGE MOYENNE NOTES
            if (dbHandler.getLastMark(studentNumber).floatValue() == -1) {
                lastMark.setText("-");
                averageMark.setText("-");
            } else {
                // The default locale may format decimals with a comma, so it is swapped for a dot:
                // an average of 14.56 gives "14,6/20" in French, shown as "14.6/20".
                lastMark.setText((HelpMe.getMarkFormat(dbHandler.getLastMark(studentNumber).floatValue()) + "/20").replace(",", "."));
                averageMark.setText((String.format("%.1f", dbHandler.getAverageMark(studentNumber)) + "/20").replace(",", "."));
            }
            // A count of 0 shows "-" rather than "0".
            if (dbHandler.getNbMarks(studentNumber) == 0) {
                nbMark.setText("-");
            } else {
                nbMark.setText(String.valueOf(dbHandler.getNbMarks(studentNumber)));
            }
            // Closed only after every mark query above has run.
            dbHandler.close();

            BorderFrameLayout bannerLL = (BorderFrameLayout) rootView.findViewById(R.id.tablet_block);
            courseShortcut = (RelativeLayout) rootView.findViewById(R.id.resume_course);
            practiceShortcut = (RelativeLayout) rootView.findViewById(R.id.resume_practice);
            startStudyButton = (Button) rootView.findViewById(R.id.start_study);

            // The banner is hidden only when both are true: the student is blacklisted and not
            // free.
            if (HelpMe.isBlacklisted(student) && !student.isFree()) {
                bannerLL.setVisibility(View.GONE);
            } else {
                bannerLL.setVisibility(View.VISIBLE);
            }
            // Replaces the main container with BookFormationFragment and adds the change to the
            // back stack, so Back returns to this dashboard.
            startStudyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity.handleTourillonLimitedClick("home_formation")) {
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.container, new BookFormationFragment(), "Formation")
                                .addToBackStack("Dashboard_to_Formation_TAG")
                                .commit();
                    }
                }
            });

            /* Affichage des tâches */
            tasksRecyclerView = (RecyclerView) rootView.findViewById(R.id.tasks_agenda);
            noTaskButton = (Button) rootView.findViewById(R.id.no_task);

            // Passes 3 as the task count to getIncompleteTasks; onResume reloads with the same
            // count.
            loadTasks(3);

            /* Bouton "Voir toutes mes notes" */
            LinearLayout viewAllMarksButton = (LinearLayout) rootView.findViewById(R.id.view_all_marks_button);
            viewAllMarksButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity.handleTourillonLimitedClick("home_avancement")) {
                        Intent studentMarksIntent = new Intent(getActivity(), StudentMarksActivity.class);
                        startActivity(studentMarksIntent);
                    }
                }
            });

            /* Bouton "Voir tout l'agenda" */
            LinearLayout viewAllTasksButton = (LinearLayout) rootView.findViewById(R.id.view_all_tasks_button);
            viewAllTasksButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity.handleTourillonLimitedClick("agenda_start")) {
                        Intent studentTasksIntent = new Intent(getActivity(), StudentTasksActivity.class);
                        startActivity(studentTasksIntent);
                    }
                }
            });
        }

        // Sans élève, rien n'a été inflaté : l'écran d'identification est déjà lancé
        if (student == null) return null;

        /* Boutons réseaux sociaux sur la page d'accueil */
        Button facebook_btn = (Button) rootView.findViewById(R.id.facebook_btn),
                twitter_btn = (Button) rootView.findViewById(R.id.twitter_btn),
                instagram_btn = (Button) rootView.findViewById(R.id.instagram_btn);

        // Each social button opens its network's app when installed, or a web page otherwise.
        facebook_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFacebook();
            }
        });

        twitter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTwitter();
            }
        });

        instagram_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInstagram();
            }
        });

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1, used by the course shortcut, is handled; others are ignored.
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, as when the request is cancelled, counts as a
                // refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Downloads whatever book lastBook holds now; unlike the click path, no
                    // IllegalArgumentException is caught here.
                    HelpMe.downloadURL(getActivity(), lastBook, R.drawable.ic_launcher_push, PracticeActivity.class, -1);
                } else {
                    Toast.makeText(getActivity(), "Impossible de télécharger le livre à cause des restrictions de sécurité de votre appareil", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sans élève, la vue n'a pas été inflatée (voir onCreateView)
        if (rootView == null) return;
        // Refreshes on every resume, for example after returning from the reader or the task
        // screens; both calls need the views found in onCreateView.
        updateShortcuts();
        loadTasks(3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null student is saved, so the bundle may lack the "student" key.
        if (student != null) {
            outState.putSerializable("student", student);
        }
    }

    @Override
    public void onViewStateRestored(Bundle outState) {
        super.onViewStateRestored(outState);

    }

    public void openFacebook() {
        Uri uri = Uri.parse("fb://page/100000000000000");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package makes startActivity throw when the Facebook app is missing; the
        // catch then opens the web page.
        intent.setPackage("com.facebook.katana");
        try {
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleorganisation/")));
        }
    }

    // AFFICHE LE FLUX INSTAGRAM
    public void openInstagram() {
        Uri uri = Uri.parse("https://www.instagram.com/example_organisation/");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // Same URL as the fallback, but pinned to the Instagram app; only
        // ActivityNotFoundException triggers the browser fallback.
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_organisation/")));
        }
    }

    /**
     * Affichage des tâches
     */
    private void loadTasks(int nbTasks) {
        tasksRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tasksRecyclerView.setLayoutManager(layoutManager);
        final HelpMeDbHandler dbHandler = new HelpMeDbHandler(getActivity());
        // The database is closed right after this query, before the adapter is built, since only
        // the returned list is used later.
        final ArrayList<StudentTask> tasks = dbHandler.getIncompleteTasks(nbTasks, studentNumber);
        dbHandler.close();
        final StudentTaskRecyclerAdapter adapter = new StudentTaskRecyclerAdapter(tasks, true);

        adapter.setTaskTapListener(new TaskTapListener() {
            @Override
            public void getTask(StudentTask task) {
                StudentActions.showTaskDialog(getActivity(), task, "", -1, false);
            }
        });

        tasksRecyclerView.setAdapter(adapter);

        // With no task, the "no task" button replaces the list and the minimum height is cleared.
        if (adapter.getItemCount() == 0) {
            noTaskButton.setVisibility(View.VISIBLE);
            tasksRecyclerView.setMinimumHeight(0);
            noTaskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudentActions.openTasks(getActivity());
                }
            });
        } else {
            noTaskButton.setVisibility(View.GONE);
            // Reserves one row height per task plus an extra margin: 3 tasks at density 2.0 give
            // 96 × 3 + 64 = 352 px.
            tasksRecyclerView.setMinimumHeight((taskItemHeight * adapter.getItemCount()) + extraHeight);
        }

        // Each call sets a new listener in place of the previous one through setOnTouchListener.
        RecyclerSwipeListener touchListener = new RecyclerSwipeListener(tasksRecyclerView,
                new RecyclerSwipeListener.DismissCallback() {
                    @Override
                    public void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions) {
                        StudentTask task = null;
                        int positionMem = 0;
                        // Positions arrive in descending order, so each remove leaves the lower
                        // indices still untouched. After the loop, task and positionMem hold the
                        // last one removed, which is the lowest position. Each one is archived.
                        for (int position : reverseSortedPositions) {
                            positionMem = position;
                            task = tasks.get(position);
                            tasks.remove(position);
                            HelpMe.archiveTask(getActivity(), task);
                        }
                        // Only the empty case changes the layout here; while items remain, the
                        // minimum height set by loadTasks stays unchanged.
                        adapter.notifyDataSetChanged();
                        if (adapter.getItemCount() == 0) {
                            tasksRecyclerView.setMinimumHeight(0);
                            noTaskButton.setVisibility(View.VISIBLE);
                        }
                        // Final copies for the snackbar call; with an empty positions array, null
                        // and 0 are passed.
                        final StudentTask taskToArchive = task;
                        final int positionToUnarchive = positionMem;
                        FloatingActionsMenu mainFAB = (FloatingActionsMenu) getActivity().findViewById(R.id.mainFAB);
                        // The removed task, its former position and the adapter are handed to the
                        // snackbar.
                        HelpMe.showArchiveTaskSnackBar(getActivity(), getActivity(), null, mainFAB, taskToArchive, positionToUnarchive, adapter);
                        // Adds one score entry for each dismiss callback, whatever the number of
                        // tasks removed.
                        StudentActions.addScore("att", getActivity()); // Archivage d'une tâche
                    }

                    @Override
                    public boolean canDismiss(int position) {
                        // Every row can be swiped away.
                        return true;
                    }
                });
        // The same object also supplies the scroll listener below, so the swipe detection and the
        // scroll state are linked.
        tasksRecyclerView.setOnTouchListener(touchListener);
        // Setting this scroll listener is required to ensure that during scrolling,
        // we don't look for swipes.
        tasksRecyclerView.setOnScrollListener(touchListener.makeScrollListener());
    }
}
