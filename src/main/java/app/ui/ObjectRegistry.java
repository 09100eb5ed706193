package app.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects the jobs made, by the key of what they are about (e.g. the preview of a file).
 */
public class ObjectRegistry {
	private static final Map<Object, Object> objects = new ConcurrentHashMap<Object, Object>();

	private ObjectRegistry() {
	}

	public static void store(Object key, Object value) {
		objects.put(key, value);
	}

	public static Object get(Object key) {
		return objects.get(key);
	}
}
