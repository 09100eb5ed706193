/*
 * Runs an immediate refresh: clears the scheduler's update flag, then fires the refresh.
 */
package app.ui;

class RefreshTask implements Runnable {
   final RefreshScheduler scheduler;
   RefreshTask(RefreshScheduler _scheduler) {
      this.scheduler = _scheduler;
   }
   
   public void run() {
      scheduler.updatePending = false;
      scheduler.fireRefresh();
   }
}
