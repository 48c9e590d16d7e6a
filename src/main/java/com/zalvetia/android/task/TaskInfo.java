package com.zalvetia.android.task;

import android.os.SystemClock;

/**
 * Scheduling info of a task: its priority, complexity, creation and expiration times
 */
public class TaskInfo {
    /**
     * Priority of a task. Each started task adds 1/value to the load of its priority, and the
     * queue starts a task of the least loaded priority, of the bigger value on a tie
     */
    public enum Priority {
        LOW(1), NORMAL(2), HIGH(4);

        private final int value;

        Priority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Complexity of a task. The queue starts tasks while the complexities of the started ones sum
     * to less than TRIVIAL plus CHALLENGE
     */
    public enum Complexity {
        TRIVIAL(1), NORMAL(2), CHALLENGE(4);

        private final int value;

        Complexity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Priority priority;
    private final Complexity complexity;
    private final long creationTime;
    private final long expirationTime;
    private volatile boolean blocked;

    /**
     * Creates info with normal priority and complexity which never expires
     */
    public TaskInfo() {
        this(Priority.NORMAL, Complexity.NORMAL);
    }

    public TaskInfo(Priority priority, Complexity complexity) {
        this(priority, complexity, 0);
    }

    /**
     * @param priority   priority of the task
     * @param complexity complexity of the task
     * @param timeout    milliseconds the task may wait before it expires, zero for never
     */
    public TaskInfo(Priority priority, Complexity complexity, long timeout) {
        this.priority = priority;
        this.complexity = complexity;
        // Both times are on the uptime clock, which TaskThread compares them with.
        this.creationTime = SystemClock.uptimeMillis();
        this.expirationTime = creationTime + Math.max(timeout, 0);
    }

    public Priority getPriority() {
        return priority;
    }

    public Complexity getComplexity() {
        return complexity;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    /**
     * A blocked task stays in the queue but is not started
     */
    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
