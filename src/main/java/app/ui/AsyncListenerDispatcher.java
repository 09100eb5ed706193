/*
 * Keeps listeners, either held directly or through weak references, in a copy-on-write list. It
 * hands events to one static single-thread executor that all instances share, so events run one at
 * a time in the order they were submitted. Each event goes to the listeners present at the moment
 * it was fired.
 */
package app.ui;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The listeners of an item. Events reach them on one shared dispatch thread, in the order they were
 * fired, never while the item's lock is held.
 */
public class AsyncListenerDispatcher {

	private static final Logger log = LoggerFactory.getLogger(AsyncListenerDispatcher.class);

	/**
	 * A daemon thread, so pending dispatch does not keep the JVM from exiting.
	 */
	private static final ExecutorService DISPATCH = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "item-events");
		t.setDaemon(true);
		return t;
	});

	private final List listeners = new CopyOnWriteArrayList();

	public void add(ActionPaneListener listener) {
		// Duplicates are found by identity across strong and weak entries, so a listener added
		// both ways is kept once.
		if (!contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Kept only as long as something else holds the listener. */
	public void addWeakListener(ActionPaneListener listener) {
		if (!contains(listener)) {
			listeners.add(new WeakReference(listener));
		}
	}

	private boolean contains(ActionPaneListener listener) {
		for (Object o : listeners) {
			if (resolve(o) == listener) {
				return true;
			}
		}
		return false;
	}

	private static ActionPaneListener resolve(Object o) {
		return (ActionPaneListener) (o instanceof WeakReference ? ((WeakReference) o).get() : o);
	}

	public void remove(ActionPaneListener listener) {
		for (Object o : listeners) {
			ActionPaneListener l = resolve(o);
			// Cleared weak entries are dropped too; removing while looping is allowed because the
			// copy-on-write iterator walks a snapshot.
			if (l == listener || l == null) {
				listeners.remove(o);
			}
		}
	}

	public void removeListener(ActionPaneListener listener) {
		remove(listener);
	}

	public int size() {
		return listeners.size();
	}

	public void onEvent(final Item item, final ChangeType type, final Object data) {
		if (listeners.isEmpty()) {
			return;
		}
		// Snapshot taken at fire time: a listener added afterwards misses this event, and one
		// removed afterwards still gets it.
		final Object[] targets = listeners.toArray();
		DISPATCH.execute(() -> {
			for (Object o : targets) {
				ActionPaneListener l = resolve(o);
				if (l == null) {
					// Weak entries whose listener was collected are pruned here, during dispatch.
					listeners.remove(o);
					continue;
				}
				try {
					l.onEvent(item, type, data);
				} catch (RuntimeException e) {
					log.warn("Listener failed on " + type + " of " + item.getKey(), e);
				}
			}
		});
	}
}
