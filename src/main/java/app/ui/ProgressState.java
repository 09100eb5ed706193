/*
 * A progress record with no listeners. It accumulates total and completion, computes a clamped
 * percentage, and turns a stored failure into an exception on the next check. setDetail, setLabel,
 * setCompleted and advance all call check, so after fail or cancel they throw.
 */
package app.ui;

import lombok.SneakyThrows;

public class ProgressState extends AbstractProgress {
    private long total = 0;
    private long completed = 0;
    private boolean done = false;
    private String label;
    private Throwable problem;

    public void addTotal(long amount) {
        total += amount;
    }

    public void done() {
        done = true;
    }

    public void fail(Throwable problem) {
        this.problem = problem;
    }

    public void setDetail(String value) {
        check();
    }

    @SneakyThrows
    public void check() {
        if (problem != null) {
            throw new AppException(problem);
        }
    }

    public void setLabel(String label) {
        // The label is stored before the check, so it changes even when a failure is pending.
        this.label = label;
        check();
    }

    public void setCompleted(long value) {
        check();
        completed = value;
    }
    public void advance(long value) {
        check();
        completed += value;
    }

    public void cancel() {
        fail(new AppException());
    }
    /**
     * Clamped to 0 to 100: 250 of 1000 gives 25, and a completion at or above the total, including
     * any positive completion with a zero total, returns 100 before any division.
     */
    public byte getPercent() {
        if (completed <= 0) {
            return 0;
        }
        if (completed >= total) {
            return 100;
        }
        return (byte) (completed * 100 / total);
    }

    /**
     * A stored failure survives reset.
     */
    public void reset() {
        completed = 0;
        done = false;
    }

    @Override
    public String toString() {
        return label + " " + "(" + this.getPercent() + "%)";
    }
}
