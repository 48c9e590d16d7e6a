/*
 * Runs one Task on a dedicated thread and acts as its TaskHolder, tracking a status that begins as
 * null and moves through WAITING, RUNNING and FINISHED or CANCELED. Every status change goes
 * through changeStatus, which notifies the listeners under the holder's lock. The queue calls
 * setWaitingStatus, then isTaskExpired, then start. interrupt may be called at any time: it marks
 * the holder CANCELED and starts a watcher thread that logs if the thread outlives the delay.
 */
package com.zalvetia.android.task;

import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

class TaskThread extends Thread implements TaskHolder {
    private static final long INTERRUPTION_CHECK_DELAY = 5000;
    private static long nextId = 0;

    /**
     * Ids come from a static counter under a class-wide lock, so each TaskThread gets a distinct
     * increasing id.
     */
    private static synchronized long getNextId() {
        return nextId++;
    }

    private final Object lock = new Object();

    private final Task task;
    private final TaskInfo taskInfo;
    private final Collection<TaskListener> listeners;
    private final long id = getNextId();

    private Status status;

    public TaskThread(Task task, TaskInfo taskInfo, TaskListener... listeners) {
        this.task = task;
        this.taskInfo = taskInfo;
        // Listeners are called in array order; TaskSet puts its auto-removal listener first.
        this.listeners = Collections.unmodifiableCollection(Arrays.asList(listeners));
        this.status = null;
    }

    private void callOnTaskStatusChanged(Status oldStatus, Status newStatus) {
        for (TaskListener listener : listeners) {
            try {
                listener.onTaskStatusChanged(this, oldStatus, newStatus);
            } catch (Exception ex) {
                Log.e(TaskManager.TAG, "task listener failure", ex);
            }
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public Task getTask() {
        return task;
    }

    @Override
    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    @Override
    public Status getStatus() {
        synchronized (lock) {
            return status;
        }
    }

    /**
     * Listeners fire only on a real change. With immediately set, they run on the calling thread
     * while it holds this lock; otherwise they run on a new thread after the status is set.
     */
    private void changeStatus(final Status newStatus, boolean immediately) {
        synchronized (this.lock) {
            final Status oldStatus = this.status;
            this.status = newStatus;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (oldStatus != newStatus) {
                        callOnTaskStatusChanged(oldStatus, newStatus);
                    }
                }
            };

            if (immediately) {
                runnable.run();
            } else {
                Thread thread = new Thread(runnable);
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();
            }
        }
    }

    public void setWaitingStatus() {
        synchronized (lock) {
            // A holder cancelled before it was queued stays CANCELED, so the queue drops it.
            if (status != Status.CANCELED) {
                changeStatus(Status.WAITING, true);
            }
        }
    }

    public boolean isTaskExpired() {
        boolean result = false;
        synchronized (lock) {
            // RUNNING is never expired; any other status besides WAITING counts as expired, so the
            // queue discards it.
            switch (status) {
                case RUNNING:
                    break;
                case WAITING:
                    long creationTime = taskInfo.getCreationTime();
                    long expirationTime = taskInfo.getExpirationTime();
                    // An expiration time not after the creation time means no expiry; for example,
                    // creation 1000 and expiration 6000 expire only once uptime passes 6000.
                    if (expirationTime > creationTime && SystemClock.uptimeMillis() > expirationTime) {
                        result = true;
                    }
                    break;
                default:
                    result = true;
                    break;
            }
        }
        return result;
    }

    @Override
    public void run() {
        try {
            synchronized (lock) {
                // A holder cancelled before start returns without sending any notification.
                if (getStatus() != Status.CANCELED) {
                    changeStatus(Status.RUNNING, true);
                } else {
                    return;
                }
            }

            try {
                task.run(this);
            } catch (RuntimeException ex) {
                Log.e(TaskManager.TAG, "task failure", ex);
            }

            synchronized (lock) {
                // Skips FINISHED if interrupt ran during the task, so listeners do not see
                // CANCELED followed by FINISHED.
                if (getStatus() != Status.CANCELED) {
                    changeStatus(Status.FINISHED, true);
                }
            }
        } catch (InterruptedException ex) {
            synchronized (lock) {
                if (getStatus() != Status.CANCELED) {
                    changeStatus(Status.CANCELED, true);
                }
            }
        }
    }

    @Override
    public void interrupt() {
        synchronized (lock) {
            // The listener call is made on another thread, so callers of interrupt do not run
            // listener code while holding this lock.
            changeStatus(Status.CANCELED, false);
            super.interrupt();
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits up to INTERRUPTION_CHECK_DELAY (5000 ms). A thread that never started
                    // is not alive, so no log is written for it.
                    TaskThread.this.join(INTERRUPTION_CHECK_DELAY);
                    if (TaskThread.this.isAlive()) {
                        Throwable throwable = new Throwable();
                        throwable.setStackTrace(TaskThread.this.getStackTrace());
                        Log.e(TaskManager.TAG, "task was canceled but still alive after 5 seconds", throwable);
                    }
                } catch (InterruptedException ignore) {
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }
}
