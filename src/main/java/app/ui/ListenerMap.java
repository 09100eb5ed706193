package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Listeners grouped by the object they listen to; iterating yields one entry per object, whose value
 * is the collection of its listeners.
 */
public class ListenerMap {
	private final Map map = new LinkedHashMap();

	/** Adds the listener for the key; false when it was there already. */
	public synchronized boolean add(Object key, Object listener) {
		Collection listeners = (Collection) map.get(key);
		if (listeners == null) {
			listeners = new LinkedHashSet();
			map.put(key, listeners);
		}
		return listeners.add(listener);
	}

	public synchronized Collection get(Object key) {
		return (Collection) map.get(key);
	}

	public Iterator iterator() {
		return map.entrySet().iterator();
	}
}
