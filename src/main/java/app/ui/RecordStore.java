package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one item per key, made by the element factory registered for the key's element type, and
 * the session of the logged-in user.
 */
public class RecordStore {

	private final Map items = new HashMap();
	private final Map factories = new HashMap();
	private volatile Session2 session = new Session2(null);

	/** Adds a factory for the element types it lists. */
	public synchronized void addFactory(ElementFactory factory) {
		for (byte type : factory.elementTypes()) {
			factories.put(Byte.valueOf(type), factory);
		}
	}

	/** The item of the key, made when there is none yet. */
	public synchronized Item getItem(Asn1Reader key) {
		Item item = (Item) items.get(key);
		if (item == null) {
			ElementFactory factory = (ElementFactory) factories.get(Byte.valueOf(key.getElementType()));
			if (factory == null) {
				throw new IllegalPerspective("No element factory for " + key);
			}
			item = factory.createElement(key);
			items.put(key, item);
		}
		return item;
	}

	/** The item of the key if there is one. */
	public synchronized Item findItem(Asn1Reader key) {
		return (Item) items.get(key);
	}

	/** An item with that key, whoever it belongs to. */
	public synchronized Item findItem(FolderRef key) {
		for (Object o : items.values()) {
			if (((Item) o).getKey().equals(key)) {
				return (Item) o;
			}
		}
		return null;
	}

	public synchronized List getItems() {
		return new ArrayList(items.values());
	}

	public Session2 getSession() {
		return session;
	}

	/**
	 * Forgets every item: after a logout the next fetch of a key makes a new item, which loads for
	 * the user then logged in. The session stays, with its listeners.
	 */
	public synchronized void clear() {
		items.clear();
	}
}
