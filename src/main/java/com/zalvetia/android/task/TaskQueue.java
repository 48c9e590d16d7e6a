/*
 * Runs tasks on their own threads, admitting them from a waiting list only while the summed
 * complexity of running tasks is below a fixed ceiling. execute wraps each task in a TaskThread
 * and enqueues it from a helper thread, and both the enqueue and the end of every task call
 * checkTaskQueue. checkTaskQueue drops expired or cancelled waiters and starts at most one waiter,
 * picked by the least-loaded priority and then the newest creation time. Both lists are guarded by
 * one lock.
 */
package com.zalvetia.android.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class TaskQueue {
    /**
     * A waiter is started only while the complexity total of the started tasks is strictly below
     * this sum.
     */
    private static final int MAX_COMPLEXITY_VALUE = TaskInfo.Complexity.TRIVIAL.getValue() + TaskInfo.Complexity.CHALLENGE.getValue();

    /**
     * This lock guards both lists: waitingList holds queued TaskThreads, and startedList holds
     * those started but not yet returned from run.
     */
    private final Object lock = new Object();
    private final List<TaskThread> waitingList = new ArrayList<>();
    private final List<TaskThread> startedList = new ArrayList<>();

    /**
     * Each call starts a new thread, and nothing waits for it to finish.
     */
    private static void runMaxPriority(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * A null taskInfo becomes a default TaskInfo, and null listeners become an empty array, so
     * TaskThread always gets a non-null array to wrap.
     */
    public TaskHolder execute(Task task, TaskInfo taskInfo, TaskListener... listeners) {
        if (taskInfo == null) {
            taskInfo = new TaskInfo();
        }

        if (listeners == null) {
            listeners = new TaskListener[0];
        }

        // The finally block runs even when the task throws, so a finished thread always leaves
        // startedList and frees its complexity for another waiter.
        final TaskThread taskThread = new TaskThread(task, taskInfo, listeners) {
            @Override
            public void run() {
                try {
                    super.run();
                } finally {
                    synchronized (lock) {
                        startedList.remove(this);
                        checkTaskQueue();
                    }
                }
            }
        };

        // Enqueueing happens on another thread, so this method returns at once. Until this runs,
        // the returned holder's status is null, or CANCELED if it was interrupted meanwhile.
        runMaxPriority(new Runnable() {
            @Override
            public void run() {
                taskThread.setWaitingStatus();

                synchronized (lock) {
                    waitingList.add(taskThread);
                    checkTaskQueue();
                }
            }
        });

        return taskThread;
    }

    /**
     * Each call starts at most one task, so the queue advances by one per enqueue and one per
     * finished task.
     */
    private void checkTaskQueue() {
        synchronized (lock) {
            //removing expired tasks
            Iterator<TaskThread> i = waitingList.iterator();
            while (i.hasNext()) {
                TaskThread taskThread = i.next();
                // TaskThread.isTaskExpired also reports CANCELED and FINISHED holders, so
                // cancelled waiters are dropped here as well.
                if (taskThread.isTaskExpired()) {
                    taskThread.interrupt();
                    i.remove();
                }
            }

            //counting load factor
            int complexity = 0;
            HashMap<TaskInfo.Priority, Double> priorityMap = new HashMap<>();
            for (TaskInfo.Priority priority : TaskInfo.Priority.values()) {
                priorityMap.put(priority, 0d);
            }

            // Each running task adds 1/value to its priority's load; for example, with a priority
            // value of 2, three running tasks give a load of 1.5.
            for (TaskThread taskThread : startedList) {
                TaskInfo taskInfo = taskThread.getTaskInfo();
                TaskInfo.Priority priority = taskInfo.getPriority();
                //priority would reduce the load in reverse proportion
                priorityMap.put(priority, priorityMap.get(priority) + 1d / priority.getValue());
                complexity += taskInfo.getComplexity().getValue();
            }

            TaskThread taskThread = null;
            if (complexity < MAX_COMPLEXITY_VALUE) {
                //Choose most free priority
                List<android.util.Pair<TaskInfo.Priority, Double>> priorityList = new ArrayList<>();
                for (TaskInfo.Priority priority : TaskInfo.Priority.values()) {
                    priorityList.add(new android.util.Pair<>(priority, priorityMap.get(priority)));
                }
                Collections.sort(priorityList, new Comparator<android.util.Pair<TaskInfo.Priority, Double>>() {
                    @Override
                    public int compare(android.util.Pair<TaskInfo.Priority, Double> lhs, android.util.Pair<TaskInfo.Priority, Double> rhs) {
                        // Sorts loads in ascending order; on equal loads the priority with the
                        // larger value comes first.
                        int res = new Double(lhs.second).compareTo(rhs.second);
                        if (res == 0) {
                            res = new Integer(rhs.first.getValue()).compareTo(lhs.first.getValue());
                        }
                        return res;
                    }
                });
                // Holds one candidate per priority: the non-blocked waiter with the greatest
                // creation time.
                HashMap<TaskInfo.Priority, TaskThread> recentMap = new HashMap<>();
                for (TaskThread recentCandidate : waitingList) {
                    TaskInfo taskInfo = recentCandidate.getTaskInfo();
                    if (taskInfo.isBlocked()) {
                        continue;
                    }

                    TaskInfo.Priority priority = taskInfo.getPriority();
                    TaskHolder currentRecent = recentMap.get(priority);
                    // The comparison is strict, so on equal creation times the waiter that comes
                    // first in waitingList is kept.
                    if (currentRecent == null || currentRecent.getTaskInfo().getCreationTime() < taskInfo.getCreationTime()) {
                        //choose the most recent by priority
                        recentMap.put(priority, recentCandidate);
                    }
                }

                // The first priority in load order that has a candidate wins, so an idle priority
                // with no waiters does not stop other priorities from being served.
                for (android.util.Pair<TaskInfo.Priority, Double> candidatePair : priorityList) {
                    TaskThread candidate = recentMap.get(candidatePair.first);
                    if (candidate != null) {
                        taskThread = candidate;
                        break;
                    }
                }
            }

            // Moves the chosen thread between the lists before starting it, so its finally block
            // finds it in startedList.
            if (taskThread != null) {
                waitingList.remove(taskThread);
                startedList.add(taskThread);
                taskThread.start();
            }
        }
    }
}
