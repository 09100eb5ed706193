/*
 * One slice of a MultiProgress. It keeps its own completed and total, multiplied by a weight, and
 * pushes every change to the parent, which combines all slices. Label, detail and failure go
 * straight through to the parent or its sink.
 */
package app.ui;

public class SubProgress extends AbstractProgress {
    private long completed = 0;
    private long total = 0;
    /**
     * A weight applied to both total and completed; scale 3 makes 10 of 20 count as 30 of 60 in
     * the parent's sums.
     */
    private long scale = 1;
    private boolean done = false;

    final MultiProgress parent;

    public SubProgress(MultiProgress parent) {
        this.parent = parent;
    }

    /**
     * Totals are still recorded on an aborted parent; the abort only surfaces later, from
     * setCompleted or advance.
     */
    public void addTotal(long value) {
        total += value;
        try {
            parent.update();
        } catch (Exception e) {
            // an aborted parent is ignored while totals are added
            if (!(e instanceof AppException)) {
                throw e;
            }
        }
    }

    public void done() {
        done = true;
        parent.finishIfAllDone();
    }

    public void fail(Throwable t) {
        parent.sink.fail(t);
    }

    public void setDetail(String text) {
        parent.setDetail(text);
    }

    public void setLabel(String text) {
        parent.setLabel(text);
    }

    public void setCompleted(long value) {
        completed = value;
        parent.update();
    }

    public void advance(long value) {
        completed += value;
        parent.update();
    }

    public long getTotal() {
        return total * scale;
    }

    public long getCompleted() {
        return completed * scale;
    }

    public boolean isDone() {
        return done;
    }

    public void setScale(long scale) {
        this.scale = scale;
    }

    /**
     * Throws only once this slice is done, not when the parent has aborted.
     */
    public void check() throws AppException {
        if (done) throw new AppException();
    }

    /**
     * Resetting any one slice clears the parent's abort flag and resets the shared sink, but
     * leaves the other slices as they are.
     */
    public void reset() {
        completed = 0;
        done = false;
        parent.aborted = false;
        parent.sink.reset();
    }
}
