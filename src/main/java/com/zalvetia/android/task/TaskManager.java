package com.zalvetia.android.task;

/**
 * The main entry point to ZalvetiaTaskManager
 * <p/>
 * <p>Use it to get full access to all tasks.</p>
 * <p>If you want to work with your own tasks rather then all existing and future</p>
 * tasks then you should create {@link TaskSet} using {@link #getTaskSet(Object)}
 */
public class TaskManager {
    /**
     * Tag for log-messages
     */
    public static final String TAG = "ZalvetiaTaskManager";

    /**
     * Created eagerly when the class loads, so every caller shares one queue and one root set.
     */
    private final static TaskManager instance = new TaskManager();

    //A whole task set for holded tasks
    private final TaskQueue taskQueue = new TaskQueue();
    /**
     * The root set has no parent and a null token. Every set made by sub() shares this set's lock,
     * queue and association set.
     */
    private final TaskSet taskSet = new TaskSet(taskQueue);

    /**
     * Get singleton of TaskManager
     *
     * @return TaskManager-instance
     */
    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * Obtain new {@link TaskSet} of tasks
     * <p/>
     * <p>{@link TaskSet} gives possibility to get only the tasks which were executed
     * through.</p>
     * <p>{@link TaskHolder} does not owns by one TaskSet and could be available for
     * other tasks.<br />
     * For example:<br />
     * <pre>{@code
     * TaskSet allTasks = TaskManager.getTaskSet();
     * TaskSet firstTasks = allTasks.sub("firstTasks");
     * TaskSet secondTasks = allTasks.sub("secondTasks");
     * TaskSet innerTasks = secondTasks.sub("innerTasks");
     *
     * Task task = new Task() {...};
     *
     * allTasks.execute(task, taskInfo1) //task will be in allTasks
     * firstTasks.execute(task, taskInfo2) //task will be in allTasks and firstTasks
     * secondTasks.execute(task, taskInfo3) //task will be in allTasks and secondTasks
     * innerTasks.execute(task, taskInfo4) //task will be in allTasks, secondTasks and innerTasks
     * }</pre>
     *
     * @return new {@link TaskSet} for managing tasks
     */
    public static TaskSet getTaskSet() {
        // A fresh Object is used as the token, so it can never equal a token held by any other
        // caller.
        return getTaskSet(new Object());
    }

    /**
     * Obtain new {@link TaskSet} of tasks
     * <p/>
     * <p>{@link TaskSet} gives possibility to get only the tasks which were executed
     * through.</p>
     * <p>{@link TaskHolder} does not owns by one TaskSet and could be available for
     * other tasks.<br />
     * For example:<br />
     * <pre>{@code
     * TaskSet allTasks = TaskManager.getTaskSet()
     * TaskSet firstTasks = allTasks.sub("firstTasks");
     * TaskSet secondTasks = allTasks.sub("secondTasks");
     * TaskSet innerTasks = secondTasks.sub("innerTasks");
     *
     * Task task = new Task() { ... };
     *
     * allTasks.execute(task, taskInfo1) //task will be in allTasks
     * firstTasks.execute(task, taskInfo2) //task will be in allTasks and firstTasks
     * secondTasks.execute(task, taskInfo3) //task will be in allTasks and secondTasks
     * innerTasks.execute(task, taskInfo4) //task will be in allTasks, secondTasks and innerTasks
     * }</pre>
     *
     * @param token A token which will be associated with new {@link TaskSet} and it's parent
     * @return new {@link TaskSet} for managing tasks
     */
    public static TaskSet getTaskSet(Object token) {
        // Goes through the root set, so the new set's parent is the root. Tasks executed in the
        // new set therefore also show up in the root set.
        return getInstance().sub(token);
    }

    /**
     * Obtain new {@link TaskSet} of tasks, which will be children
     * of primary {@link TaskSet}
     * <p/>
     * <p>{@link TaskSet} gives possibility to get only the tasks which were executed
     * through.</p>
     * <p>{@link TaskHolder} does not owns by one TaskSet and could be available for
     * other tasks.<br />
     * For example:<br />
     * <pre>{@code
     * TaskSet allTasks = TaskManager.getTaskSet()
     * TaskSet firstTasks = allTasks.sub("firstTasks");
     * TaskSet secondTasks = allTasks.sub("secondTasks");
     * TaskSet innerTasks = secondTasks.sub("innerTasks");
     *
     * Task task = new Task() { ... };
     *
     * allTasks.execute(task, taskInfo1) //task will be in allTasks
     * firstTasks.execute(task, taskInfo2) //task will be in allTasks and firstTasks
     * secondTasks.execute(task, taskInfo3) //task will be in allTasks and secondTasks
     * innerTasks.execute(task, taskInfo4) //task will be in allTasks, secondTasks and innerTasks
     * }</pre>
     *
     * @param token A token which will be associated with new {@link TaskSet}
     * @return new {@link TaskSet} for managing tasks
     */
    public TaskSet sub(Object token) {
        return taskSet.sub(token);
    }

    /**
     * Pushes task for execution with default {@link TaskInfo}
     *
     * @param task      task for execution
     * @param listeners listeners of execution status change
     * @return {@link TaskHolder}
     */
    public TaskHolder execute(Task task, TaskListener... listeners) {
        // Tasks executed here are associated only with the root set's token, not with any subset.
        return this.taskSet.execute(task, listeners);
    }

    /**
     * Pushes task for execution with defined {@link TaskInfo}
     *
     * @param task      task for execution
     * @param taskInfo  info for task
     * @param listeners listeners of execution status change
     * @return {@link TaskHolder}
     */
    public TaskHolder execute(Task task, TaskInfo taskInfo, TaskListener... listeners) {
        return this.taskSet.execute(task, taskInfo, listeners);
    }
}
