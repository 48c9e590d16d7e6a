package com.zalvetia.android.task;

/**
 * Listener which reflect task status change events
 */
public interface TaskListener {
    /**
     * Action when status of task is changed
     *
     * @param taskHolder status holder of the task
     * @param oldStatus  previous status
     * @param newStatus  new task status
     */
    void onTaskStatusChanged(TaskHolder taskHolder, TaskHolder.Status oldStatus, TaskHolder.Status newStatus);
}
