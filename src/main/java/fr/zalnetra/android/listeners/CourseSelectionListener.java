package fr.zalnetra.android.listeners;

import com.calleto.helpmelib.objects.Course;

/**
 * Reçoit le cours choisi dans la liste des formations
 */
public interface CourseSelectionListener {
    void onCourseSelected(Course course);
}
