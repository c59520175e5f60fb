/*
 * Shows a list of Course objects in a RecyclerView, one row per course, built from the
 * viewholder_course_choice layout. onCreateViewHolder inflates a row and CourseViewHolder looks up
 * its five child views once. onBindViewHolder then fills those views from the course at that
 * position. Selection state comes from Course.isSelected, and a tap on a row hands its course to
 * the listener given through setListener. That listener must be set before any row is tapped.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.calleto.helpmelib.objects.Course;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.listeners.CourseSelectionListener;

import java.util.ArrayList;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

    private CourseSelectionListener listener;
    private Context context;
    private ArrayList<Course> courses;

    /**
     * The list is stored by reference, not copied, so getItemCount and binding always read the
     * caller's current list.
     */
    public CourseAdapter(Context context, ArrayList<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        final Course course = courses.get(position);
        // Tags the row's root view with its course so other code can get the course from the view.
        holder.itemView.setTag(course);
        holder.bind(course);
        holder.title.setText(course.getName());
        holder.description.setText(course.getDescription());
        Picasso.with(context).load(course.getThumbnailId()).into(holder.photo);
        // Keeps the current font family and forces the normal style, because rows are reused.
        holder.title.setTypeface(holder.title.getTypeface(), Typeface.NORMAL);
        if (course.isSelected()) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // between selected and unselected rows.
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }
        // A new click listener is made on each bind, so a reused holder reports the course now at
        // its position rather than an earlier one.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCourseSelected(course);
            }
        });
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.viewholder_course_choice, parent, false);
        return new CourseViewHolder(view, parent.getContext());
    }

    public void setListener(CourseSelectionListener listener) {
        this.listener = listener;
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private TextView title;
        private TextView description;
        private ImageView photo;
        private ImageView selectedMark;

        public CourseViewHolder(final View itemView, Context context) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.course_container);
            title = (TextView) itemView.findViewById(R.id.course_title);
            description = (TextView) itemView.findViewById(R.id.course_description);
            photo = (ImageView) itemView.findViewById(R.id.course_photo);
            selectedMark = (ImageView) itemView.findViewById(R.id.selected_mark);
        }

        public void bind(Course course) {
        }

    }

}
