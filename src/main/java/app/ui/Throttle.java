/*
 * Paces transfers to a byte rate read from the connection config, using the max buffer size in
 * upload mode and the receive buffer size otherwise. Each onProgress call first blocks while
 * paused, then refreshes the rate. It sleeps if the slot for the next 131072-byte block has not
 * come yet, and moves that slot on by one interval.
 */
package app.ui;

import lombok.SneakyThrows;

public class Throttle implements UploadControl {
    private final ConnectionConfig source;
    private final boolean uploadMode;
    /**
     * Earliest nanoTime at which the next block may go.
     */
    private long nextTime = 0;
    /**
     * When onProgress last had to sleep; hasCapacity turns true 5 seconds after it.
     */
    private long lastWait = 0;
    private long totalPauseNanos = 0;
    // Current rate in bytes per second.
    private int rate;
    private boolean paused = false;

    public Throttle(ConnectionConfig source, boolean uploadMode) {
        this.source = source;
        this.uploadMode = uploadMode;
        nextTime = Clock.nanoTime();
        updateRate();
    }

    private void updateRate() {
        if (uploadMode) {
            rate = source.getMaxBufferSize();
        } else {
            rate = source.getReceiveBufferSize();
        }
    }

    public boolean hasCapacity() {
        return Clock.nanoTime() > (lastWait + 5000000000L);
    }

    @SneakyThrows
    public void onProgress(Progress progress) {
        synchronized (this) {
            while (paused) {
                // Waking every 100 ms lets progress.check throw while paused. @SneakyThrows lets
                // its AppException and InterruptedException escape without being declared.
                wait(100);
                progress.check();
            }
        }
        updateRate();
        // Nanoseconds to send one 131072-byte block at the current rate.
        final long intervalNs = 131072000000000L / rate;
        final long now = Clock.nanoTime();
        if (now < nextTime) {
            lastWait = now;
            long pauseNs = (nextTime - now);
            // Example: a 37.4 ms pause gives 37 + 5 = 42, which rounds to a 40 ms sleep.
            Thread.sleep(((pauseNs / 1000000L) + 5) / 10 * 10 /* round to multiples of 10 */);
            totalPauseNanos += pauseNs;
            nextTime += intervalNs;
        } else {
            // Back-dated credit is capped at 30 ms, so after an idle gap only a short burst goes
            // through without sleeping.
            nextTime = Math.max(nextTime, now - 30000000L) + intervalNs;
        }
    }

    @Override
    public String toString() {
        return "Outthrottle at rate " + rate + " B/s, total pause time: "
                + (totalPauseNanos / 1000000L) + ", more capacity: " + hasCapacity();
    }

    public synchronized void setPause(boolean paused) {
        this.paused = paused;
        notifyAll();
    }
}
