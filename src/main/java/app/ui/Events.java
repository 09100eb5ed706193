package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session events of the client core: its listeners, and whether a session is open.
 */
public class Events {

	private final List listeners = new CopyOnWriteArrayList();
	private volatile boolean ready;

	public List getListeners() {
		return listeners;
	}

	public boolean isReady() {
		return ready;
	}

	void fireOpened(Session session, SessionDetails details) {
		ready = true;
		for (Object l : listeners) {
			((UserEventListener) l).onSessionOpened(session, details);
		}
	}

	void fireClosed(Session session) {
		for (Object l : listeners) {
			((UserEventListener) l).onSessionClosed(session);
		}
	}

	/** After a session ended: nothing is open until the next login. */
	public void reset() {
		ready = false;
	}
}
