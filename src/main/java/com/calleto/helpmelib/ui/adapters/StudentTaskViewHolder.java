/*
 * Holds the views of one task row, looked up once when the holder is created so each bind by the
 * adapter writes to them directly.
 */
package com.calleto.helpmelib.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.objects.StudentTask;

public class StudentTaskViewHolder extends RecyclerView.ViewHolder  {

    public ImageView taskType;
    public TextView taskHeadline;
    public TextView taskDeadline;
    public TextView taskDeadlineRemaining;
    public RelativeLayout taskRowItem;
    private StudentTask sTask;
    protected Context context;

    public StudentTaskViewHolder(View v, Context c) {

        super(v);

        context = c;

        // Each id must exist in the inflated row layout, otherwise findViewById returns null for
        // that field.
        taskRowItem = (RelativeLayout) v.findViewById(R.id.task_row_item);
        taskType = (ImageView) v.findViewById(R.id.task_icon);
        taskHeadline = (TextView) v.findViewById(R.id.task_headline);
        taskDeadline = (TextView) v.findViewById(R.id.task_deadline);
        taskDeadlineRemaining = (TextView) v.findViewById(R.id.task_deadline_remaining);
    }

    /**
     * Only records the task; the adapter sets the row's views itself after this call.
     */
    public void bindStudentTask(StudentTask studentTask) {
        this.sTask = studentTask;

    }


}
