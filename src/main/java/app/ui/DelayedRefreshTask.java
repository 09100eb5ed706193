/*
 * Runs a delayed refresh: clears both of the scheduler's pending flags, then fires the refresh.
 */
package app.ui;

class DelayedRefreshTask implements Runnable {
   final RefreshScheduler scheduler;
   DelayedRefreshTask(RefreshScheduler _scheduler) {
      this.scheduler = _scheduler;
   }
   
   public void run() {
      scheduler.updatePending = false;
      scheduler.delayedPending = false;
      scheduler.fireRefresh();
   }
}
