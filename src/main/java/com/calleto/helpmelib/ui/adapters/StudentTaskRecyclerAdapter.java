/*
 * Shows StudentTask items in a RecyclerView: onCreateViewHolder inflates one row per holder, and
 * onBindViewHolder fills its icon, headline, deadline and remaining-days label from the task at
 * that position. The adapter holds the caller's ArrayList by reference, so addTask changes that
 * same list. A row tap reaches the TaskTapListener only when one is set and taps are enabled.
 */
package com.calleto.helpmelib.ui.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.listeners.TaskTapListener;
import com.calleto.helpmelib.objects.StudentTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class StudentTaskRecyclerAdapter extends RecyclerView.Adapter<StudentTaskViewHolder>  {

    private ArrayList<StudentTask> taskList;
    /**
     * Used by the two-argument constructor; a replacement layout must contain the view ids
     * StudentTaskViewHolder looks up.
     */
    private int resourceLayout = R.layout.list_item_task;
    private TaskTapListener tapListener;
    private Boolean enabledTap;
    /**
     * Cap on the description text after its first character; longer text is cut and ends with an
     * ellipsis.
     */
    protected final int limit = 30;

    public StudentTaskRecyclerAdapter(ArrayList<StudentTask> taskList, Boolean enabledTap ) {
        this.taskList = taskList;
        this.enabledTap = enabledTap;
    }

    public StudentTaskRecyclerAdapter(ArrayList<StudentTask> taskList , int resource , Boolean enabledTap) {
        this.taskList = taskList;
        this.resourceLayout = resource;
        this.enabledTap = enabledTap;
    }

    /**
     * Position must be from 0 to the list size, or ArrayList.add throws before any notification;
     * inserting first lets the view read the new size.
     */
    public void addTask (StudentTask studentTask , int position ) {
        taskList.add(position , studentTask );
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    public void setTaskTapListener(TaskTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public void onBindViewHolder(StudentTaskViewHolder holder, int pos ) {
        final StudentTask st = taskList.get(pos);
        holder.bindStudentTask(st);

        // Type codes 1 to 4 each pick a background and an icon; any other code leaves the icon
        // view as it was.
        switch (st.getType())
        {
            case 1:
                holder.taskType.setBackgroundResource(R.drawable.action_book);
                holder.taskType.setImageResource(R.drawable.action_book_image);
                break;
            case 2:
                holder.taskType.setBackgroundResource(R.drawable.action_exo);
                holder.taskType.setImageResource(R.drawable.action_exo_image);
                break;
            case 3:
                holder.taskType.setBackgroundResource(R.drawable.action_devoir);
                holder.taskType.setImageResource(R.drawable.action_devoir_image);
                break;
            case 4:
                holder.taskType.setBackgroundResource(R.drawable.action_viescolaire);
                holder.taskType.setImageResource(R.drawable.ic_home);
                break;
            default:
                break;
        }

        // For a 40-character description the text after the first character is 39 long, over the
        // limit, so the headline is the uppercased first character, characters 1 to 29 and '...'.
        // A one-character description gives just its uppercased letter; an empty one leaves the
        // headline unchanged.
        String shortenedString="";
        if (st.getDesc().length()>1) {
            shortenedString = st.getDesc().substring(1);
        }
        if (shortenedString.length()>limit) {
            String lastString = st.getDesc().substring(0,1).toUpperCase()+st.getDesc().substring(1,limit)+ "...";
            holder.taskHeadline.setText(lastString.replaceAll("\\r\\n|\\r|\\n", " "));
        } else {
            if (st.getDesc().length() > 0) {
                String lastString = st.getDesc().substring(0, 1).toUpperCase() + shortenedString;
                holder.taskHeadline.setText(lastString.replaceAll("\\r\\n|\\r|\\n", " "));
            }
        }
        // The term date must be in year-month-day form; a string that fails to parse is caught
        // below and leaves both deadline texts unchanged.
        SimpleDateFormat readableDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat readableDateForTextView = new SimpleDateFormat("EEEE d MMMM");
        try {
            Date date = readableDate.parse(st.getTerm_date());
            String readDate = readableDateForTextView.format(date);
            holder.taskDeadline.setText("Pour le "+readDate);

            Date todayDate = new Date();
            // One is added to the day difference before choosing a label: 2 gives 3 days ahead, -1
            // gives 0 and the bold today label, and -3 gives -2, shown as a delay of 3 days.
            float days = HelpMe.getDateDiff(todayDate ,date, TimeUnit.DAYS)+1;
            int daysInt = (int)days;
            String remaining;
            if (daysInt==0) {
                remaining = "(aujourd'hui)";
                holder.taskDeadlineRemaining.setTypeface(null, Typeface.BOLD);
            } else if (daysInt>0) {
                remaining = "("+daysInt+" jours)";
                holder.taskDeadlineRemaining.setTypeface(null, Typeface.NORMAL);
            } else {
                int delai = Math.abs(daysInt)+1;
                remaining = "(retard de "+delai+" jours)";
                holder.taskDeadlineRemaining.setTypeface(null, Typeface.BOLD);
            }
            holder.taskDeadlineRemaining.setText(remaining);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Bind the task object with the view holder

        holder.itemView.setTag(st);

        // The listener and enabled flag are read at click time, so a listener set after binding
        // still gets taps.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ( (tapListener != null) && (enabledTap) ) {
                    tapListener.getTask(st);
                }
            }
        };

        holder.taskRowItem.setOnClickListener(onClickListener);

    }


    @Override
    public StudentTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view  = LayoutInflater.from(parent.getContext()).inflate(resourceLayout, parent, false);
        StudentTaskViewHolder viewHolder = new StudentTaskViewHolder(view, parent.getContext());
        return viewHolder;
    }
}
