/*
 * Daemon thread, started by its own constructor, that runs DelayedTasks in deadline order from a
 * PriorityQueue guarded by its monitor. enqueue wakes the thread only when the new task becomes
 * the earliest. run waits until the head task is due within 20 ms, then runs it outside the lock.
 * shutdown stops the loop; on exit the queue is cleared and any waiters are woken.
 */
package app.ui;

import java.util.PriorityQueue;

public class DelayedTaskThread extends Thread {
    private PriorityQueue queue;
    private boolean running;
    private DelayedTask current;

    public DelayedTaskThread(String name) {
        super(name);
        running = true;
        queue = new PriorityQueue();
        setDaemon(true);
        start();
    }

    public DelayedTask schedule(long millis, Runnable runnable) {
        DelayedTask task = new DelayedTask(millis, runnable);
        enqueue(task);
        return task;
    }

    public synchronized void enqueue(DelayedTask task) {
        // After shutdown, new tasks are dropped without notice.
        if (running) {
            DelayedTask first = (DelayedTask) queue.peek();
            queue.offer(task);
            if (first == null || task.compareDeadline(first) < 0)
                notifyAll();
        }
    }

    public DelayedTask getCurrentTask() {
        return current;
    }

    @Override
    public void run() {
        try {
            while (running && !isInterrupted()) {
                // current is cleared before waiting, so getCurrentTask returns null while the
                // thread is idle.
                current = null;
                synchronized (this) {
                    DelayedTask task = (DelayedTask) queue.peek();
                    long nanos = 0;
                    // run a task once it is due within 20 ms
                    while (task == null || (nanos = task.getRemainingNanos()) > 20000000L) {
                        // On the first pass with an empty queue, nanos is still 0 and wait(0)
                        // blocks until notified; otherwise the thread waits the remaining time in
                        // milliseconds, for example 150 ms for 150,000,000 ns.
                        wait(nanos / 1000000);
                        task = (DelayedTask) queue.peek();
                    }
                    current = (DelayedTask) queue.poll();
                    // Waiters are notified once the queue has just drained.
                    if (queue.isEmpty())
                        notifyAll();
                }
                current.run();
            }
        } catch (InterruptedException e) {
            // Sets the interrupt flag again after an interrupted wait.
            interrupt();
        } finally {
            synchronized (this) {
                queue.clear();
                notifyAll();
            }
        }
    }

    public void shutdown() {
        running = false;
        interrupt();
    }
}
