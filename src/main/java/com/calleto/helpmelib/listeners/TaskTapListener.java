package com.calleto.helpmelib.listeners;

import com.calleto.helpmelib.objects.StudentTask;

/**
 * An interface to take the clicked task and hand it to a listener.
 */
public interface TaskTapListener {
    /**
     * Receives the task that was tapped.
     */
    public void getTask(StudentTask task);
}
