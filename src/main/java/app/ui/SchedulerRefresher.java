/*
 * A Runnable that calls NotificationScheduler.refresh, so a timer can trigger a batch check later.
 */
package app.ui;

class SchedulerRefresher implements Runnable {
    final NotificationScheduler scheduler;

    SchedulerRefresher(NotificationScheduler notificationScheduler) {
        this.scheduler = notificationScheduler;
    }

    public void run() {
        scheduler.refresh();
    }
}
