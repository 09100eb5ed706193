package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Stops the navigation from following the session, groups, roster and devices once its window
 * goes away.
 */
class ParentDisposeListener implements DisposeListener {

	final NavigationPanel panel;

	ParentDisposeListener(NavigationPanel panel) {
		this.panel = panel;
	}

	public void widgetDisposed(DisposeEvent e) {
		// The navigation panel stops following the session here, outside the try, so this always
		// runs first.
		QueryDispatcher.getSession().getListeners().remove(panel.actionPaneListener);
		// If the registry or the client session cannot be reached, the exception is ignored.
		// Removing the roster and device listeners below still runs.
		try {
			QueryDispatcher.getRegistry().getListeners().remove(panel.actionPaneListener);
			AppContext.getInstance().getClientSession().getGroupManager().removeListener(panel.changeListener);
		} catch (StorageException2 ignored) {
		} catch (AuthenticationException ignored) {
		} catch (AccessException loggedOut) {
		}
		AppContext.getInstance().getRoster().removeListener(panel.itemListener);
		// The device listener is removed only when device support is enabled.
		if (AppContext.isDeviceSupportEnabled()) {
			AppContext.getDeviceService().removeListener(panel);
		}
	}
}
