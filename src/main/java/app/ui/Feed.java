package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The news of the user: its listeners are told each time the pending notifications change.
 */
public class Feed implements EventBus.Listener {

	private final List listeners = new CopyOnWriteArrayList();

	public Feed() {
		AppContext.getEventBus().addListener(NotificationEvents.NOTIFICATIONS_CHANGED, this);
	}

	public void addListener(FeedListener listener) {
		listeners.add(listener);
	}

	public void removeListener(FeedListener listener) {
		listeners.remove(listener);
	}

	public void onEvent(Object topic, Object[] args) {
		for (Object l : listeners) {
			((FeedListener) l).onRefresh();
		}
	}
}
