package com.zalvetia.android.task;

import java.util.Iterator;
import java.util.Set;

/**
 * Interface of restricted set of tasks with blackjack and subsets
 */
public class TaskSet implements Iterable<TaskHolder> {
    /**
     * Shared by the root set and every subset created from it.
     */
    private final Object lock;
    private final TaskQueue taskQueue;

    private final AssociationSet<TaskHolder> associationSet;

    private final TaskSet parent;
    private final Object token;

    TaskSet(TaskQueue taskQueue) {
        this(new Object(), taskQueue, new AssociationSet<TaskHolder>(), null, null);
    }

    private TaskSet(Object lock, TaskQueue taskQueue, AssociationSet<TaskHolder> associationSet, TaskSet parent, Object token) {
        this.lock = lock;
        this.taskQueue = taskQueue;
        this.associationSet = associationSet;
        this.parent = parent;
        this.token = token;
    }

    /**
     * Get subset of tasks
     *
     * <p>All tasks which are pushed into the subset
     * are also associated with this set and its parents</p>
     * <p>For more information look at {@link TaskManager#getTaskSet()}</p>
     *
     * @param token token for subset
     * @return created subset
     */
    public TaskSet sub(Object token) {
        // The subset's token pairs this set with the given token, and this set becomes its parent.
        return new TaskSet(lock, taskQueue, associationSet, this, new Pair(this, token));
    }

    /**
     * Pushes task for execution with default {@link TaskInfo}
     *
     * @param task      task for execution
     * @param listeners listeners of execution status change
     * @return {@link TaskHolder}
     */
    public TaskHolder execute(Task task, TaskListener... listeners) {
        return execute(task, null, listeners);
    }

    /**
     * Pushes task for execution with defined {@link TaskInfo}
     *
     * @param task      task for execution
     * @param taskInfo  info for task
     * @param listeners listeners of execution status change
     * @return {@link TaskHolder}
     */
    public TaskHolder execute(final Task task, final TaskInfo taskInfo, final TaskListener... listeners) {
        TaskListener[] listenerList = listeners;
        if (listeners == null) {
            listenerList = new TaskListener[0];
        }

        // The auto-removal listener goes first, so a FINISHED or CANCELED holder has already left
        // the association set when the caller's listeners are notified.
        TaskListener[] listenersWithAutoRemoval = new TaskListener[listenerList.length + 1];
        listenersWithAutoRemoval[0] = new TaskListener() {
            @Override
            public void onTaskStatusChanged(final TaskHolder taskHolder, final TaskHolder.Status oldStatus, TaskHolder.Status newStatus) {
                switch (newStatus) {
                    case FINISHED:
                    case CANCELED:
                        synchronized (lock) {
                            associationSet.remove(taskHolder);
                        }
                        break;
                }
            }
        };
        System.arraycopy(listenerList, 0, listenersWithAutoRemoval, 1, listenerList.length);

        // Called under the lock, so a task that finishes at once cannot run the auto-removal
        // listener before its holder is associated.
        TaskHolder taskHolder;
        synchronized (lock) {
            taskHolder = taskQueue.execute(task, taskInfo, listenersWithAutoRemoval);
            associationSet.add(taskHolder);

            //calculate all parents
            TaskSet ts = TaskSet.this;
            // Associates the holder with this set's token and each ancestor's token, up to the
            // root's null token.
            while (ts != null) {
                associationSet.associate(taskHolder, ts.token);
                ts = ts.parent;
            }
        }

        return taskHolder;
    }

    /**
     * Get actual task list
     *
     * @return actual task list
     */
    @SuppressWarnings("unchecked")
    public Set<TaskHolder> getTasks() {
        synchronized (lock) {
            return associationSet.getAssociated(token);
        }
    }

    /**
     * Get iterator {@link Iterable} for task list
     *
     * @return Iterator {@link Iterable} for task list
     */
    @Override
    public Iterator<TaskHolder> iterator() {
        return new Iterator<TaskHolder>() {
            private final Iterator<TaskHolder> iterator = getTasks().iterator();
            private TaskHolder taskHolder;

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public TaskHolder next() {
                return taskHolder = iterator.next();
            }

            @Override
            public void remove() {
                // Removing through the iterator also interrupts the task.
                iterator.remove();
                taskHolder.interrupt();
            }
        };
    }

    /**
     * Interrupt all tasks in set
     */
    public void interrupt() {
        // Removes and interrupts every task that getTasks() returns at the time of the call.
        Iterator<TaskHolder> i = iterator();
        while (i.hasNext()) {
            i.next();
            i.remove();
        }
    }
}
