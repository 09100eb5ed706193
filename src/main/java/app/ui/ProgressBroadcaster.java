/*
 * Fans progress calls out to a set of listener progresses, while keeping its own copy of total,
 * completion, label, detail, done and failure. Each mutator updates that state under the object
 * lock, then calls the listeners outside the lock using a snapshot of the array. A listener added
 * late is replayed the current state. Once done, label, detail and completion updates throw the
 * abort exception. When one listener aborts, every other listener is marked done.
 */
package app.ui;

import lombok.SneakyThrows;

public class ProgressBroadcaster extends AbstractProgress {
    /**
     * The array is only ever replaced, never written in place, so a snapshot taken under the lock
     * stays stable while it is iterated.
     */
    private Progress[] listeners = new Progress[0];
    private long total;
    private long completed;
    private String label;
    private String detail;
    private boolean done;
    private Throwable problem;

    public void removeListener(Progress sub) {
        synchronized (this) {
            if (ArrayUtils.contains(listeners, sub)) {
                // The contains check guards the one-shorter target array.
                listeners = (Progress[]) ArrayUtils.remove(listeners, sub, new Progress[listeners.length - 1]);
            }
        }
    }

    public void addListener(Progress listener) {
        long total;
        long completed;
        String label;
        String detail;
        boolean done;
        try {
            synchronized (this) {
                total = this.total;
                completed = this.completed;
                label = this.label;
                detail = this.detail;
                done = this.done;
                // A recorded failure is rethrown so the new listener is not added. If that failure
                // is an abort it is swallowed; anything else is passed to the listener's fail.
                if (problem != null) throw problem;
                listeners = (Progress[]) ArrayUtils.append(listeners, listener, new Progress[listeners.length + 1]);
            }
            // The replay runs outside the lock, in the order title, total, subtitle, progress,
            // done.
            if (label != null) listener.setTitle(label);
            listener.setTotal(total);
            if (detail != null) listener.setSubtitle(detail);
            listener.setProgress(completed);
            if (done) listener.done();
        } catch (AppException e) {
        } catch (Throwable e) {
            listener.fail(e);
        }
    }

    public void addTotal(long value) {
        Progress[] listeners = null;
        synchronized (this) {
            listeners = this.listeners;
            total += value;
        }
        for (Progress p : listeners) {
            p.setTotal(value);
        }
    }

    /**
     * Marks this broadcaster done and finishes every listener except the one that aborted.
     */
    private void abortOthers(Progress source, AppException e) {
        Progress[] listeners = null;
        synchronized (this) {
            done = true;
            listeners = this.listeners;
        }
        for (Progress p : listeners) {
            if (source != p) p.done();
        }
    }

    public void done() {
        Progress[] listeners = null;
        synchronized (this) {
            done = true;
            listeners = this.listeners;
        }
        for (Progress p : listeners) {
            p.done();
        }
    }

    /**
     * Stores the failure so that later addListener calls report it, then forwards it to the
     * current listeners.
     */
    public void fail(Throwable t) {
        Progress[] listeners = null;
        synchronized (this) {
            problem = t;
            listeners = this.listeners;
        }
        for (Progress p : listeners) {
            p.fail(t);
        }
    }

    @SneakyThrows
    public void setLabel(String text) {
        Progress[] listeners;
        synchronized (this) {
            // Once done, setting a label aborts the caller instead.
            if (done) throw new AppException();
            listeners = this.listeners;
            label = text;
        }
        for (Progress s : listeners) {
            try {
                s.setTitle(text);
            } catch (Exception e) {
                if (e instanceof AppException) {
                    abortOthers(s, (AppException) e);
                }
                // The loop stops at the first listener that throws, so the listeners after it do
                // not get the value, and the exception reaches the caller.
                throw e;
            }
        }
    }

    @SneakyThrows
    public void setDetail(String text) {
        Progress[] listeners = null;
        synchronized (this) {
            if (done) throw new AppException();
            listeners = this.listeners;
            detail = text;
        }
        for (Progress s : listeners) {
            try {
                s.setSubtitle(text);
            } catch (Exception e) {
                if (e instanceof AppException) {
                    abortOthers(s, (AppException) e);
                }
                throw e;
            }
        }
    }

    @SneakyThrows
    public void advance(long value) {
        Progress[] listeners = null;
        synchronized (this) {
            if (done) throw new AppException();
            listeners = this.listeners;
            completed += value;
        }
        for (Progress s : listeners) {
            try {
                s.advance(value);
            } catch (Exception e) {
                if (e instanceof AppException) {
                    abortOthers(s, (AppException) e);
                }
                throw e;
            }
        }
    }

    @SneakyThrows
    public void setCompleted(long value) {
        Progress[] listeners = null;
        synchronized (this) {
            if (done) throw new AppException();
            listeners = this.listeners;
            completed = value;
        }
        for (Progress s : listeners) {
            try {
                s.setProgress(value);
            } catch (Exception e) {
                if (e instanceof AppException) {
                    abortOthers(s, (AppException) e);
                }
                throw e;
            }
        }
    }

    @SneakyThrows
    public void check() {
        synchronized (this) {
            if (done) {
                throw new AppException();
            }
        }
    }

    public Throwable getProblem() {
        synchronized (this) {
            return problem;
        }
    }

    /**
     * Clears done and completion, but keeps total, label, detail and any recorded failure.
     */
    public void reset() {
        Progress[] listeners;
        synchronized (this) {
            listeners = this.listeners;
            done = false;
            completed = 0;
        }
        for (Progress s : listeners) {
            s.reset();
        }
    }

}
