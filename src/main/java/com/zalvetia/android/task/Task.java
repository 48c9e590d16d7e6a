package com.zalvetia.android.task;

/**
 * A task which should be run asynchronously
 */
public interface Task {
    /**
     * Method in which asynchronous operation is performed
     *
     * @param taskHolder state and info holder
     * @throws InterruptedException if the task is interrupted via {@link TaskHolder#interrupt()}
     */
    void run(TaskHolder taskHolder) throws InterruptedException;
}
