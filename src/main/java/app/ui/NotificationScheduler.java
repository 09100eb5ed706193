/*
 * Batches incoming notifications and relation requests and shows them in a NotificationBalloon,
 * with a growing delay between balloons. run shows the batch only once nextRunTime has passed,
 * then schedules itself again and doubles the delay; resetDelay goes back to the initial delay.
 * Each method that touches the pending collections is synchronized on this object.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Schedules notifications after they are received
 *
 */
public class NotificationScheduler implements Runnable, Pv, wZ {
    private int delay;
    private long nextRunTime = 0;
    private ArrayList pending;
    private HashMap pendingByKey;

    public NotificationScheduler() {
        // 1800000 ms is the starting interval between balloons, and the value resetDelay restores.
        delay = 1800000;
        pending = new ArrayList();
        pendingByKey = new HashMap();
    }

    public synchronized void addNotifications(Extension... entries) {
        AppContext.getEventBus().post(NotificationEvents.NOTIFICATIONS_CHANGED, this);
        for (Extension se : entries) {
            pending.add(se);
        }
        refresh();
    }

    final synchronized void refresh() {
        // A run is triggered whenever there are pending entries.
        if (!pending.isEmpty()) {
            run();
        }
    }

    public synchronized void run() {
        try {
            long time = Clock.milliTime();
            if (time >= nextRunTime && (!pending.isEmpty())) {
                if (NotificationPopup.isShowingEnabled()) {
                    NotificationBalloon balloon = new NotificationBalloon(this, pending, pendingByKey.values());
                    AppContext.getUi().showNotification(balloon);
                }
                // Example: a run at time t sets the next window to t+1800000, schedules a re-run
                // at t+1801000 to show whatever arrives in the meantime, then doubles the delay to
                // 3600000.
                nextRunTime = time + delay;
                Timers.shared.schedule(delay + 1000, this);
                // Doubling stops once it would overflow an int.
                if (delay <= Integer.MAX_VALUE / 2) {
                    delay *= 2;
                }
                pending.clear();
                pendingByKey.clear();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void stopListening() {
        AppContext.getEventBus().post(NotificationEvents.NOTIFICATIONS_CHANGED, this);
    }

    public void detach(ArrayList pluginIds) {
        AppContext.getEventBus().post(NotificationEvents.NOTIFICATIONS_CHANGED, this);
    }

    public synchronized void resetDelay() {
        nextRunTime = 0;
        delay = 1800000;
        if (!pending.isEmpty()) {
            AppContext.asyncExec(this);
        }
    }

    public void onTick() {
    }


    public synchronized void queueNotification(FolderRef from, RelationRequest req) {
        // Requests are keyed, so a repeated request replaces its earlier message; a refresh is
        // scheduled 3000 later.
        pendingByKey.put(new RelationRequestKey(req), new RelationMessage(from, req));
        Timers.shared.schedule(3000L, new SchedulerRefresher(this));
    }

}
