/*
 * Runs tasks through TaskSet and TaskManager under Robolectric and checks three things. Waiting
 * tasks start in priority order once load frees up; a task cancelled before it starts never runs;
 * a task that ends before execute returns still leaves its set. The execute helper records each
 * task's name in the shared started list when the task begins, and can hold the task open on a
 * latch. waitFor polls a condition, because tasks run on other threads.
 */
package com.zalvetia.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.zalvetia.android.task.TaskHolder.Status;
import com.zalvetia.android.task.TaskInfo.Complexity;
import com.zalvetia.android.task.TaskInfo.Priority;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskManagerTest {

    /**
     * Task threads append to this list while the test thread reads and clears it, hence the
     * synchronized wrapper.
     */
    private final List<String> started = Collections.synchronizedList(new ArrayList<String>());

    private TaskHolder execute(TaskSet set, final String name, Priority priority, Complexity complexity, final CountDownLatch gate) {
        return set.execute(new Task() {
            @Override
            public void run(TaskHolder taskHolder) throws InterruptedException {
                started.add(name);
                // A null gate lets the task end as soon as it has recorded its name.
                if (gate != null) {
                    gate.await();
                }
            }
        }, new TaskInfo(priority, complexity));
    }

    /**
     * Tries the condition up to 500 times, 10 ms apart (about 5 s), then asserts it one last time,
     * so a condition that never holds fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void waitingTasksStartByPriorityWhenLoadAllows() throws Exception {
        TaskSet set = TaskManager.getTaskSet("priority");
        CountDownLatch challengeGate = new CountDownLatch(1);
        CountDownLatch trivialGate = new CountDownLatch(1);
        // A challenge and a trivial task fill the load, so the others wait
        TaskHolder challenge = execute(set, "challenge", Priority.NORMAL, Complexity.CHALLENGE, challengeGate);
        TaskHolder trivial = execute(set, "trivial", Priority.NORMAL, Complexity.TRIVIAL, trivialGate);
        // Waits until both blockers are running before clearing started, so their names stay out
        // of the order check below.
        waitFor(() -> challenge.getStatus() == Status.RUNNING && trivial.getStatus() == Status.RUNNING);
        started.clear();

        TaskHolder low = execute(set, "low", Priority.LOW, Complexity.TRIVIAL, null);
        TaskHolder high = execute(set, "high", Priority.HIGH, Complexity.TRIVIAL, null);
        SystemClock.sleep(1);
        TaskHolder canceled = execute(set, "canceled", Priority.HIGH, Complexity.TRIVIAL, null);
        waitFor(() -> low.getStatus() == Status.WAITING && high.getStatus() == Status.WAITING && canceled.getStatus() == Status.WAITING);
        // The task is cancelled while it is still WAITING, so it never starts.
        canceled.interrupt();
        // A set made with the same token sees the same tasks; the canceled one leaves them
        waitFor(() -> TaskManager.getTaskSet("priority").getTasks().size() == 4);

        // One slot frees: the high task runs first, then the low one; the canceled one never runs
        trivialGate.countDown();
        waitFor(() -> low.getStatus() == Status.FINISHED && high.getStatus() == Status.FINISHED);
        // Only the list order shows that high started before low, because both were queued behind
        // the same freed slot.
        assertEquals(Arrays.asList("high", "low"), started);
        assertEquals(Status.CANCELED, canceled.getStatus());
        // Finished and cancelled tasks have left the set, and only the still-gated challenge task
        // remains.
        waitFor(() -> set.getTasks().equals(Collections.singleton(challenge)));

        challengeGate.countDown();
        waitFor(() -> challenge.getStatus() == Status.FINISHED && set.getTasks().isEmpty());
    }

    @Test
    public void aTaskCanceledRightAfterExecuteNeverRuns() throws Exception {
        TaskSet set = TaskManager.getTaskSet("canceled at once");
        // Twenty rounds make a race between the start of a task and its interrupt more likely to
        // show up.
        for (int i = 0; i < 20; i++) {
            execute(set, "canceled", Priority.HIGH, Complexity.TRIVIAL, null).interrupt();
        }
        waitFor(() -> set.getTasks().isEmpty());
        // The extra 200 ms gives any task that started anyway time to record its name before the
        // assertion.
        Thread.sleep(200);
        assertEquals(Collections.emptyList(), started);
    }

    @Test
    public void aTaskEndingBeforeExecuteReturnsLeavesTheSet() throws Exception {
        final CountDownLatch ended = new CountDownLatch(1);
        // This queue holds execute open until the task has run and 100 ms more, so the task always
        // ends before TaskSet.execute returns. The InterruptedException is wrapped so that the
        // override need not declare it.
        TaskSet set = new TaskSet(new TaskQueue() {
            @Override
            public TaskHolder execute(Task task, TaskInfo taskInfo, TaskListener... listeners) {
                TaskHolder holder = super.execute(task, taskInfo, listeners);
                try {
                    ended.await();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return holder;
            }
        });
        set.execute(taskHolder -> ended.countDown());
        waitFor(() -> set.getTasks().isEmpty());
    }
}
