/*
 * Provides the student-side actions: opening the task and note screens, contacting the
 * secretariat, adding a task through a dialog, and scoring free users. openTasks and openNotes
 * each record a score through addScore before starting their activity. addScore changes something
 * only for a free student: it keeps a running total in default shared preferences and sends that
 * total through ApiService when the device is online. showTaskDialog relies on fillTaskTypes to
 * fill the spinner, whose listener writes the chosen type into the static selectedTaskTypeId that
 * the save button later reads.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.objects.StudentTask;
import com.calleto.helpmelib.objects.StudentTaskType;
import com.calleto.helpmelib.ui.activities.root.RootActionBarActivity;
import com.calleto.helpmelib.ui.adapters.StudentTaskTypeSpinnerAdapter;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.activities.NoteActivity;
import fr.zalnetra.android.activities.StudentTasksActivity;
import fr.zalnetra.android.activities.TaskActivity;
import fr.zalnetra.android.activities.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StudentActions {

    /**
     * Scores the visit under "ctt" (4 points for a free student), then opens TaskActivity. From
     * Lollipop on, the intent also gets FLAG_ACTIVITY_NEW_DOCUMENT and an extra holding a new
     * counter value from HelpMe.incrementAndGet().
     */
    public static void openTasks(Context context) {
        addScore("ctt", context);
        Intent intentTask = new Intent(context, TaskActivity.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            intentTask.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intentTask.putExtra("KEY_EXTRA_NEW_DOCUMENT_COUNTER", HelpMe.incrementAndGet());
        }
        context.startActivity(intentTask);
    }

    /**
     * Follows the same flow as openTasks, but opens NoteActivity and scores the visit as "cnt" (2
     * points). setFlags replaces all flags with FLAG_GRANT_READ_URI_PERMISSION, and the document
     * flag is added after it on Lollipop and later.
     */
    public static void openNotes(Context context) {
        addScore("cnt", context);
        Intent intentNote = new Intent(context, NoteActivity.class);
        intentNote.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            intentNote.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intentNote.putExtra("KEY_EXTRA_NEW_DOCUMENT_COUNTER", HelpMe.incrementAndGet());
        }
        context.startActivity(intentNote);
    }

    /**
     * On a GSM phone while HelpMe.checkSchoolOpen() holds, shows two chained dialogs. The
     * student-number notice's "C'est noté" button opens the call-choice dialog, and that dialog's
     * "Appelez" button opens the dialer prefilled with the R.string.secretariat_profs number.
     * ACTION_DIAL only fills in the number; the user still places the call. Any other phone type,
     * or a closed school, goes to HelpMe.alertContactPhone with the student number, the same
     * secretariat number and login_id.
     */
    public static void contactSecretariat(final Context context, String login_id) {
        final Student student = Student.getInstance();
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM &&
                HelpMe.checkSchoolOpen()) {
            AlertDialog.Builder builder = HelpMe.infoStudentNum(context);
            builder.setPositiveButton("C'est noté", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog.Builder builder = HelpMe.infoChoiceCall(context, 2);
                    builder.setPositiveButton("Appelez", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse(
                                    "tel:" + context.getResources().getString(R.string.secretariat_profs)));
                            context.startActivity(callIntent);
                        }
                    });
                    builder.show();
                }
            });

            builder.show();

        } else {
            HelpMe.alertContactPhone(context, student.getNum_eleve(),
                    context.getResources().getString(R.string.secretariat_profs), login_id);
        }
    }

    /**
     * Builds the add-task dialog only when isProspect is true; otherwise it opens TaskActivity
     * with task passed as the "task" extra. In the dialog, description prefills the text unless it
     * is empty, and state is applied as a spinner position unless it is -1. A non-null task then
     * overrides both. description must not be null, because equals is called on it.
     */
    public static void showTaskDialog(final Context context, StudentTask task, String description, int state, boolean isProspect) {
        final EditText desc;

        LayoutInflater lf = LayoutInflater.from(context);

        if (isProspect) {
            View view = lf.inflate(R.layout.dialog_add_task, null);
            AlertDialog.Builder adb = new AlertDialog.Builder(context);
            if (view != null) {
                adb.setView(view);
            }
            final AlertDialog ad;

            desc = (EditText) view.findViewById(R.id.task_description);

            // Hides the soft keyboard when the description field loses focus, using that field's
            // window token.
            desc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (view.getId() == R.id.task_description) {
                        if (!hasFocus) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
            });

            final Spinner spinner = (Spinner) view.findViewById(R.id.task_type);

            // Filled before the setSelection calls below, so their positions index into the loaded
            // task types.
            fillTaskTypes(context, spinner);

            if (!description.equals("")) {
                desc.setText(description);
            }

            if (state != -1) {
                spinner.setSelection(state);
            }

            // gestion des radio button pour l'échéance
            final RadioGroup rg = (RadioGroup) view.findViewById(R.id.state_task_rg);

            if (isProspect) {
                adb.setTitle("Ajouter une nouvelle tâche");
            }

            adb.setCancelable(true);
            adb.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            // Saving with an empty description stores nothing, yet the dialog still closes. The
            // task type comes from the static selectedTaskTypeId, so it holds the last selection
            // made in any spinner filled by fillTaskTypes.
            adb.setPositiveButton("Enregistrer", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (desc.getText().toString().length() > 0) {
                        Date now = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(now);
                        int taskState = 0;

                        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so 8 - day lands on the
                        // next Sunday: Wednesday (4) +4, and Sunday (1) +7. endMonth uses the real
                        // month length, e.g. February 29 in a leap year. With "achieved" or
                        // nothing checked, the deadline stays today, and only "achieved" sets
                        // taskState to 1.
                        switch (rg.getCheckedRadioButtonId()) {
                            case R.id.nextWeekEnd:
                                calendar.add(Calendar.DATE, 8 - calendar.get(Calendar.DAY_OF_WEEK));
                                break;
                            case R.id.twoWeeks:
                                calendar.add(Calendar.DATE, 14);
                                break;
                            case R.id.endMonth:
                                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                                break;
                            case R.id.achieved:
                                taskState = 1;
                            default:
                                break;
                        }

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // HH counts hours 00–23. Both formats use the default time zone.
                        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        // created and updated hold the same instant, while to_end keeps only the
                        // date part of the deadline computed above.
                        String created = dateTimeFormat.format(now);
                        String updated = dateTimeFormat.format(now);
                        String to_end = dateFormat.format(calendar.getTime());

                        StudentTask task = new StudentTask(
                                Student.getInstance().getNum_eleve(),
                                selectedTaskTypeId,
                                desc.getText().toString(),
                                to_end,
                                created,
                                updated,
                                taskState);
                        HelpMe.saveMyTask(context, task);
                    }
                }
            });

            ad = adb.create();
            ad.show();

            // The listener is attached after show() and runs on every dismissal, including
            // Annuler, back, or a touch outside, since the dialog is cancelable. context must be a
            // StudentTasksActivity for the cast to succeed.
            ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The open agenda, this dialog's caller, lists the task just added
                    ((StudentTasksActivity) context).reloadTasks();
                }
            });

            // Runs after the dialog is shown, so an existing task's text replaces the description
            // argument. Task types are offset by one from spinner positions: type 3 selects
            // position 2.
            if (task != null) {
                desc.setText(task.getDesc());
                spinner.setSelection(task.getType() - 1);
            }
        } else {
            Intent intent = new Intent(context, TaskActivity.class);
            intent.putExtra("task", task);
            context.startActivity(intent);
        }
    }

    /**
     * One value shared by every dialog in the process. Only the spinner listener set in
     * fillTaskTypes writes it.
     */
    private static int selectedTaskTypeId;

    /**
     * Loads all task types from HelpMeDbHandler into a StudentTaskTypeSpinnerAdapter. Each
     * selection stores the item's id_task_type, not its position, in selectedTaskTypeId.
     * onNothingSelected leaves the previous value in place.
     */
    public static void fillTaskTypes(Context context, Spinner spinner) {
        HelpMeDbHandler handler = new HelpMeDbHandler(context);
        final ArrayList<StudentTaskType> taskTypes = handler.getAllTaskTypes();

        final StudentTaskTypeSpinnerAdapter adapter = new StudentTaskTypeSpinnerAdapter(context, taskTypes);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTaskTypeId = ((StudentTaskType) adapter.getItem(position)).getId_task_type();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Adds the points for action code type to the free student's stored score, kept under "score_"
     * plus the file number. For example, a stored total of 5 plus "ctt" gives 9. An unrecognised
     * code adds 0 but still rewrites the stored value and resends it. Nothing happens when there
     * is no current student or the student is not free.
     */
    public static void addScore(String type, Context context) {
        float number = 0;
        float oldValue = 0;
        Student student = Student.getInstance();
        if (student != null) {
            if (student.isFree()) {
                if (type.equals("oct")) {
                    number = 3;
                } else if (type.equals("det")) {
                    number = 4;
                } else if (type.equals("cnt")) {
                    number = 2;
                } else if (type.equals("ctt")) {
                    number = 4;
                } else if (type.equals("stt")) {
                    number = 2;
                } else if (type.equals("snt")) {
                    number = 2;
                } else if (type.equals("att")) {
                    number = 1;
                } else if (type.equals("sat")) {
                    number = 0.5f;
                } else if (type.equals("oct")) {
                    number = 3;
                }

                // The default for a missing key is 0, so the first scored action starts the total
                // from its own points.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                oldValue = prefs.getFloat("score_" + student.getNum_dossier(), 0);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putFloat("score_" + student.getNum_dossier(), oldValue + number);
                // commit writes synchronously, so the new total is stored before it is sent.
                edit.commit();

                // Sends the new total, not the increment, together with the plan code, and only
                // when HelpMe.isConnected reports a connection. Offline, the change stays local.
                if (HelpMe.isConnected(context)) {
                    ApiService.sendProspectScore(getPlanCode(student.getPlan_travail()), student, oldValue + number);
                }
            }
        }
    }


    /**
     * Maps a work-plan name to its code: "SMTC" gives "1753", "CAPPE" gives "1800", and anything
     * else gives "0". plan must not be null, because equals is called on it.
     */
    private static String getPlanCode(String plan) {
        String code = "0";

        if (plan.equals("SMTC")) {
            code = "1753";
        } else if (plan.equals("CAPPE")) {
            code = "1800";
        }

        return code;
    }

    /**
     * When the activity's shouldLogAgain flag is set, opens LoginActivity and finishes the current
     * activity so back does not return to it. Otherwise it does nothing.
     */
    public static void requireLogin(RootActionBarActivity activity) {
        if (activity.shouldLogAgain) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }

}
