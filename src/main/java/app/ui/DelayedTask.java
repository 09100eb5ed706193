/*
 * Runnable with a deadline in Clock nanoseconds, ordered by deadline for DelayedTaskThread's
 * priority queue. It records the thread that scheduled it; when it is scheduled from inside a
 * DelayedTaskThread, it records the thread of the task that is running there. A RuntimeException
 * thrown by the task goes to that thread's uncaught exception handler, or to AppContext2 when the
 * thread has none.
 */
package app.ui;

public class DelayedTask implements Comparable, Runnable {
    private long deadline;
    private Runnable runnable;
    private Thread thread;

    public DelayedTask(long millis, Runnable runnable) {
        // For example, 5 ms becomes a deadline 5,000,000 ns past now.
        deadline = Clock.nanoTime() + millis * 1000000;
        this.runnable = runnable;
        thread = Thread.currentThread();
        if (thread instanceof DelayedTaskThread)
            thread = ((DelayedTaskThread) thread).getCurrentTask().getThread();
        assert thread != null;
    }

    public long getRemainingNanos() {
        return deadline - Clock.nanoTime();
    }

    public final void run() {
        try {
            doRun();
        } catch (RuntimeException e) {
            Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
            if (handler == null)
                AppContext2.handle(e);
            else
                handler.uncaughtException(thread, e);
        }
    }

    protected void doRun() {
        runnable.run();
    }

    public int compareDeadline(DelayedTask task) {
        // Compares by the difference of the deadlines and folds the long result to -1, 0 or 1 so
        // it fits an int.
        long result = deadline - task.deadline;
        return result > 0 ? 1 : (result == 0 ? 0 : -1);
    }

    @Override
    public String toString() {
        return "In " + NameFormatter.formatDuration(getRemainingNanos()) + ": " + runnable;
    }

    public Thread getThread() {
        return thread;
    }

    public int compareTo(Object o) {
        return compareDeadline((DelayedTask) o);
    }
}
