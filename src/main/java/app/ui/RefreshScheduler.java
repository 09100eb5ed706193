package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Coalesces refresh requests for one ListingView. updatePending guards the immediate path and
 * delayedPending guards the 200 ms path. Each task clears its flag before it refreshes.
 */
public abstract class RefreshScheduler {

   private static final Logger log = LoggerFactory.getLogger(RefreshScheduler.class);

   private ListingView listener;

   volatile boolean updatePending, delayedPending;

   // set the listener; a different non-null listener may not replace an existing one
   public void setListener(ListingView listener) {
      // Replacing a listener needs clearListener() or setListener(null) first; replaceListener
      // skips this check.
      assert this.listener == null || listener == null || this.listener == listener : this.listener + " "
               + listener;
      assert listener == null || listener.getControl() != null : "control on listener must be non-null";
      this.listener = listener;
   }

   // set a listener without any checks
   public void replaceListener(ListingView newListener) {
      listener = newListener;
   }

   // get the current listener
   public ListingView getListener() {
      return listener;
   }

   // remove the current listener
   public void clearListener() {
      listener = null;
   }

   // refresh now on any thread
   public void fireRefresh() {
      try {
         if (listener != null && !listener.isDisposed()) {
            listener.refreshView();
         }
      } catch (SWTException e) {
         // A widget disposed during the refresh means the view has gone, so it is only logged;
         // other SWT errors propagate.
         if (e.code == SWT.ERROR_WIDGET_DISPOSED) {
            // swallow dispose exceptions
            log.error("", e);
         } else {
            throw e;
         }
      }
   }

   // schedule a refresh  (does nothing if a refresh was already scheduled)
   public void scheduleRefresh() {
      ListingView l = getListener();
      // A delayed refresh is not queued while either kind is pending, because the pending one will
      // refresh anyway.
      if (l != null && !updatePending && !delayedPending && !l.getControl().isDisposed()) {
         delayedPending = true;
         AppContext.runLater(l.getControl(), new DelayedRefreshTask(this),
                  200);
      }
   }

   protected void runOnControl(ListingView l, Runnable r) {
      try {
         if (l != null && !l.getControl().isDisposed()) {
            AppContext.runAsync(l.getControl(), r);
         }
      } catch (SWTException e) {
         // A disposed display or widget means there is nothing left to refresh, so the task is
         // dropped silently.
         if (e.code != SWT.ERROR_DEVICE_DISPOSED && e.code != SWT.ERROR_WIDGET_DISPOSED) {
            throw e;
         }
      }
   }

   // refresh asap
   public void requestRefresh() {
      ListingView l = getListener();
      // Only the immediate flag is checked, so an immediate refresh can still be queued while a
      // delayed one waits.
      if (l != null && !updatePending && !l.getControl().isDisposed()) {
         updatePending = true;
         runOnControl(l, new RefreshTask(this));
      }
   }

}
