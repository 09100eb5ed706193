/*
 * Merges several sub-progress slices into one sink that counts in thousandths. Each slice reports
 * to update, which sums the slices' scaled totals and completions and sets the sink to their
 * ratio. The sink is marked done only once every slice is done. An abort signalled by the sink is
 * latched in aborted.
 */
package app.ui;

import lombok.SneakyThrows;

public class MultiProgress {
    final Progress sink;
    private final SubProgress[] subs;
    boolean aborted = false;

    public MultiProgress(int count, Progress sink) {
        this.sink = sink;
        this.subs = new SubProgress[count];
        for (int i = 0; i < count; i++) {
            subs[i] = new SubProgress(this);
        }
        // The sink works in thousandths, so progress values range from 0 to 1000.
        sink.setTotal(1000L);
    }

    public SubProgress getSub(int i) {
        return subs[i];
    }

    @SneakyThrows
    protected void update() {
        try {
            // Once aborted, every update throws without touching the sink until a slice's reset
            // clears the flag.
            if (aborted) throw new AppException();
            long completed = 0;
            long total = 0;
            for (SubProgress sub : subs) {
                total += sub.getTotal();
                completed += sub.getCompleted();
            }
            if (total > 0) {
                // Slices at 30/100 and 20/100 give 50 * 1000 / 200 = 250; a total of zero leaves
                // the sink unchanged.
                sink.setProgress(completed * 1000L / total);
            }
        } catch (AppException e) {
            aborted = true;
            throw e;
        }
    }

    protected void finishIfAllDone() {
        boolean done = true;
        for (SubProgress sub : subs) {
            // With no slices, done stays true and the sink is finished on the first call.
            done &= sub.isDone();
        }
        if (done) {
            sink.done();
        }
    }

    @SneakyThrows
    protected void setDetail(String text) {
        try {
            sink.setSubtitle(text);
        } catch (Exception e) {
            // The exception is rethrown unchanged; only an abort sets the flag.
            if (e instanceof AppException) {
                aborted = true;
            }
            throw e;
        }
    }

    @SneakyThrows
    protected void setLabel(String text) {
        try {
            sink.setTitle(text);
        } catch (Exception e) {
            if (e instanceof AppException) {
                aborted = true;
            }
            throw e;
        }
    }

}
