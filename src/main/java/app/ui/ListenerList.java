package app.ui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that may be added and removed while an event is being delivered to them.
 */
public class ListenerList<T> {
	private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();

	public void add(T listener) {
		listeners.addIfAbsent(listener);
	}

	public void remove(T listener) {
		listeners.remove(listener);
	}

	/**
	 * Applies the action to every listener registered when delivery starts.
	 */
	public void fire(Consumer<? super T> action) {
		for (T listener : listeners)
			action.accept(listener);
	}
}
