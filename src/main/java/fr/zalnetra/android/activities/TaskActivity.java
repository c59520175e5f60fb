/*
 * Shows one task for editing, or creates a new one, depending on whether the intent carries a
 * "task" extra. In edit mode, the type spinner, the text and a date picker update the existing
 * StudentTask. The save button writes it with HelpMe.updateMyTask, and onDateSet, the picker's
 * callback, rewrites the term date. In create mode, a new StudentTask is filled on save, its term
 * date is derived from the checked radio button, and it is stored with HelpMe.saveMyTask. The
 * archive menu item archives the current task and opens the task list.
 */
package fr.zalnetra.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.actions.StudentActions;

import com.squareup.picasso.Picasso;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.calleto.helpmelib.functions.Analytics;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.objects.StudentTask;
import com.calleto.helpmelib.objects.StudentTaskType;
import com.calleto.helpmelib.ui.activities.SuperTaskActivity;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import fr.zalnetra.android.AppliCultForm.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TaskActivity extends SuperTaskActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * This is either the task from the intent or, in create mode, a new one. The save handlers,
     * onDateSet and the archive item all act on it.
     */
    StudentTask task;
    TextView deadlineText;
    private RadioGroup stateGroup;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StudentActions.requireLogin(this);

        setContentView(R.layout.activity_task);

        Toolbar toolbar = (Toolbar) findViewById(com.calleto.helpmelib.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        task = (StudentTask) getIntent().getSerializableExtra("task");

        final ImageView taskImage = (ImageView) findViewById(R.id.task_image);
        final Spinner typeSpinner = (Spinner) findViewById(R.id.task_type);
        final EditText text = (EditText) findViewById(R.id.task_content);
        // Kept as a field because onDateSet refreshes it after a date is picked.
        deadlineText = (TextView) findViewById(R.id.task_deadline);
        final ImageButton saveEditButton = (FloatingActionButton) findViewById(R.id.edit_task);
        stateGroup = (RadioGroup) findViewById(R.id.state_task_rg);
        final ImageView changeDateButton = (ImageView) findViewById(R.id.change_term_date);

        if (task != null) {
            /* An existing task was passed in the intent: edit it */
            stateGroup.setVisibility(View.INVISIBLE);
            StudentActions.fillTaskTypes(TaskActivity.this, typeSpinner);
            // Type numbers are 1-based and spinner positions are 0-based, so type 3 selects
            // position 2. The spinner order must therefore match the type numbers.
            typeSpinner.setSelection(task.getType()-1);
            Picasso.with(this).load(R.drawable.ic_task).into(taskImage);
            // The icon is tinted from the selected type's description. The listener below tints it
            // again on each change and copies the new type id into the task.
            HelpMe.tintTaskIconAccordingStringType(this, taskImage, ((StudentTaskType) typeSpinner.getSelectedItem()).getDesc_task_type());
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
                    StudentTaskType taskTypeItem = ((StudentTaskType) typeSpinner.getSelectedItem());
                    HelpMe.tintTaskIconAccordingStringType(TaskActivity.this, taskImage, taskTypeItem.getDesc_task_type());
                    task.setType(taskTypeItem.getId_task_type());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) { }
            });
            saveEditButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                            // The spinner listener and onDateSet have already copied the type and
                            // term date into the task. Only the student and the description are
                            // set here.
                            task.setId_student(HelpMe.getActiveNumEleve(TaskActivity.this));
                            task.setDesc(text.getText().toString());
                            HelpMe.updateMyTask(TaskActivity.this, task);
                            finish();
                }
            });

            deadlineText.setText(task.getElegantTerm_date());
            text.setText(task.getDesc());
            // Places the cursor at the end of the existing text.
            text.setSelection(text.getText().toString().length());

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // term_date must be in the yyyy-MM-dd form. If parsing fails, the exception is
                // printed and the change-date button gets no listener, so the date cannot be
                // changed.
                Date taskDate = formatter.parse(task.getTerm_date());
                Calendar taskCal = Calendar.getInstance();
                taskCal.setTime(taskDate);
                // Calendar.MONTH is zero-based and passed as is; the callback onDateSet adds 1 back when
                // rebuilding the date.
                final DatePickerDialog datePicker = DatePickerDialog.newInstance(TaskActivity.this, taskCal.get(Calendar.YEAR), taskCal.get(Calendar.MONTH), taskCal.get(Calendar.DAY_OF_MONTH), false);
                changeDateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These options are set again on each tap. The picker instance and its
                        // starting date are built only once, from the stored date.
                        datePicker.setVibrate(true);
                        datePicker.setYearRange(1985, 2028);
                        datePicker.setCloseOnSingleTapDay(true);
                        datePicker.show(getSupportFragmentManager(), "datepicker");
                    }
                });
            } catch (Exception e) { e.printStackTrace(); }

        } else {
            // New tasks take their deadline from the radio buttons instead of the date picker.
            changeDateButton.setVisibility(View.INVISIBLE);
            task = new StudentTask();
            stateGroup.setVisibility(View.VISIBLE);
            saveEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StudentTaskType taskTypeItem = ((StudentTaskType) typeSpinner.getSelectedItem());
                    Calendar create_task_cal = Calendar.getInstance();
                    Date currentTime = create_task_cal.getTime();
                    create_task_cal.setTime(currentTime);
                    switch (stateGroup.getCheckedRadioButtonId()) {
                        case R.id.nextWeekEnd:
                            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so adding 8 minus
                            // it lands on the next Sunday, one to seven days ahead. Wednesday (4)
                            // adds 4, Saturday (7) adds 1, and Sunday (1) adds 7.
                            create_task_cal.add(Calendar.DATE, (8 - create_task_cal.get(Calendar.DAY_OF_WEEK)));
                            break;

                        case R.id.twoWeeks:
                            create_task_cal.add(Calendar.DATE, 14);
                            break;

                        case R.id.endMonth:
                            // getActualMaximum gives the length of the current month, for example
                            // 30 in a 30-day month, so the term is that month's last day.
                            int endMonth = create_task_cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                            create_task_cal.set(Calendar.DAY_OF_MONTH, endMonth);
                            break;

                        // With no button checked, or any other id, the term date is today.
                        default:
                            break;
                    }

                    //Create formatted dates from Java Calendar
                    SimpleDateFormat date_sql_format = new SimpleDateFormat("yyyy-MM-dd");
                    // HH is the hour as 00 to 23.
                    SimpleDateFormat sql_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Creation and update times share the same instant, taken before any deadline
                    // shift.
                    String created_date_sql = sql_format.format(currentTime);
                    String update_date_sql = sql_format.format(currentTime);
                    // Only the date part of the term is kept.
                    String term_date_sql = date_sql_format.format(create_task_cal.getTime());

                    //Update task object with new data
                    task.setId_student(HelpMe.getActiveNumEleve(TaskActivity.this));
                    task.setType(taskTypeItem.getId_task_type());
                    task.setDesc(text.getText().toString());
                    task.setCreation_time(created_date_sql);
                    task.setUpdate_time(update_date_sql);
                    task.setTerm_date(term_date_sql);

                    // The task is stored, scored with "stt" and reported before the screen
                    // finishes.
                    HelpMe.saveMyTask(TaskActivity.this, task);
                    StudentActions.addScore("stt", TaskActivity.this);
                    Analytics.sendEvent(TaskActivity.this, Analytics.EVENT_TASK, Analytics.LABEL_CREATE);

                    finish();
                }
            });
            StudentActions.fillTaskTypes(TaskActivity.this, typeSpinner);
            // The icon is tinted once for the initial selection. The create listener only tints
            // again, because the type is read from the spinner at save time.
            HelpMe.tintTaskIconAccordingStringType(this, taskImage, ((StudentTaskType) typeSpinner.getSelectedItem()).getDesc_task_type());
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
                    StudentTaskType taskTypeItem = ((StudentTaskType) typeSpinner.getSelectedItem());
                    HelpMe.tintTaskIconAccordingStringType(TaskActivity.this, taskImage, taskTypeItem.getDesc_task_type());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) { }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.tasks_archive:
                // Archives whichever task is held, then shows the snackbar with position -1 and no
                // adapter.
                HelpMe.archiveTask(this, task);
                HelpMe.showArchiveTaskSnackBar(this, (TaskActivity) this,(FloatingActionButton) findViewById(R.id.edit_task), null, task, -1, null);
                StudentActions.addScore("att", getApplicationContext());
                Analytics.sendEvent(this, Analytics.EVENT_TASK, Analytics.LABEL_COMPLETE);
                Intent intent = new Intent(this, StudentTasksActivity.class);
                // Finishes this screen and starts the task list with FLAG_ACTIVITY_NEW_TASK.
                // finish comes before startActivity, and the list is still launched.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
                startActivity(intent);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        StudentActions.requireLogin(this);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

        //Prepare dates format
        DateFormat inputFormat = new SimpleDateFormat("yyyy-M-d");
        // The input pattern uses single-letter month and day so it can parse the unpadded parts
        // built below.
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat datetime_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // monthOfYear is zero-based, hence the + 1. For example, monthOfYear 2 and dayOfMonth
            // 5 give "-3-5", which date_format writes back as month 03 and day 05.
            String dateString = year + "-" + (monthOfYear + 1 ) + "-" + dayOfMonth;
            Date inputDate = inputFormat.parse(dateString);

            String minDate = date_format.format(inputDate);
            // The update time is the moment the date is picked.
            String updateDate = datetime_format.format(new Date());
            //Update task object
            task.setTerm_date(minDate);
            task.setUpdate_time(updateDate);

            // Shows the new deadline. It is stored only when the save button is pressed.
            deadlineText.setText(task.getElegantTerm_date());

        } catch (Exception e) {
            // A parse failure is printed and the task is left unchanged.
            e.printStackTrace();
        }
    }
}
