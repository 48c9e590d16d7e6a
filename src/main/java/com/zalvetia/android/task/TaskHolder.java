package com.zalvetia.android.task;

/**
 * Task status holder
 */
public interface TaskHolder {
    /**
     * Obtains unique id of holded task
     *
     * @return unique id of task
     */
    long getId();

    /**
     * Obtains status of holded task and reflect interruption state of task-thread
     *
     * @return status of holded task
     */
    Status getStatus();

    /**
     * Task for holding
     *
     * @return holded task
     */
    Task getTask();

    /**
     * Obtains info of holded task
     *
     * @return info of holded task
     */
    TaskInfo getTaskInfo();

    /**
     * Interrupt holded task if possible and emulate this behavior otherwise
     */
    void interrupt();

    /**
     * Status of holded task
     */
    enum Status {WAITING, RUNNING, CANCELED, FINISHED}
}
