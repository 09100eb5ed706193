/*
 * Process-wide single list of session listeners; unregistering also detaches a listener from its
 * folder.
 */
package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the sessions that are open.
 */
public class SessionRegistry {

	private static final SessionRegistry INSTANCE = new SessionRegistry();

	private final List listeners = new CopyOnWriteArrayList();

	public static SessionRegistry getInstance() {
		return INSTANCE;
	}

	public void register(SessionListener listener) {
		listeners.add(listener);
	}

	public void unregister(SessionListener listener) {
		// Detaches only a listener that was registered; null or unknown ones are ignored.
		if (listener != null && listeners.remove(listener)) {
			listener.detach();
		}
	}

	public List getListeners() {
		return listeners;
	}
}
