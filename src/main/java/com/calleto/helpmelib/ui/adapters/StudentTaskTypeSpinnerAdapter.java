/*
 * Supplies StudentTaskType items to a Spinner, showing each type's description both in the closed
 * spinner and in its drop-down. getView inflates spinner_task_type and writes to tasktypename,
 * while getDropDownView uses the platform's simple drop-down row and its text1 view.
 */
package com.calleto.helpmelib.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.objects.StudentTaskType;

import java.util.ArrayList;

public class StudentTaskTypeSpinnerAdapter extends ArrayAdapter<StudentTaskType> {

    protected Context context;

    public StudentTaskTypeSpinnerAdapter(Context context, ArrayList<StudentTaskType> studentTaskType)
    {
        // The resource id is 0 because both view methods inflate their own layouts instead of the
        // base adapter's.
        super(context, 0, studentTaskType);

    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        StudentTaskType taskType = getItem(position);

        // A recycled row is reused as is; only its text is reset for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView taskTypeName = (TextView) convertView.findViewById(android.R.id.text1);
        taskTypeName.setText(taskType.getDesc_task_type());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StudentTaskType taskType = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.spinner_task_type, parent, false);
        }

        TextView taskTypeName = (TextView) convertView.findViewById(R.id.tasktypename);
        taskTypeName.setText(taskType.getDesc_task_type());

        return convertView;
    }

}
