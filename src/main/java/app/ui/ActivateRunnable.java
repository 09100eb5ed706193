/*
 * Re-activates the popup's parent shell while pendingShow is raised, which
 * ShellDeactivationListener checks before hiding the popup.
 */
package app.ui;

/*package*/ class ActivateRunnable implements Runnable {
	final OutsideClickListener handler;
				/*package*/ActivateRunnable(OutsideClickListener handler) {
					this.handler = handler;
				}
				public void run() {
					handler.owner.pendingShow = true;
					handler.owner.parentShell.setActive();
					handler.owner.pendingShow = false;
				}
			}
