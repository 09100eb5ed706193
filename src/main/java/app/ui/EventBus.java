package app.ui;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries events to the listeners of their topic: an event object posted alone goes to the
 * listeners of its class, others are posted under a topic with their arguments.
 */
public class EventBus {

	private static final Logger log = LoggerFactory.getLogger(EventBus.class);

	private static final EventBus DEFAULT = new EventBus();

	/** Told about the events of the topics it was added for. */
	public interface Listener {
		void onEvent(Object topic, Object[] args);
	}

	private final Map listeners = new ConcurrentHashMap();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	/** Posts the event to the listeners of its class. */
	public static void post(Object event) {
		DEFAULT.publish(event.getClass(), new Object[] { event });
	}

	/** Posts the arguments under the topic; a null topic reaches the listeners of all topics. */
	public void post(Object topic, Object... args) {
		publish(topic, args);
	}

	public void addListener(Object topic, Listener listener) {
		((List) listeners.computeIfAbsent(topic == null ? ALL : topic, k -> new CopyOnWriteArrayList())).add(listener);
	}

	public void removeListener(Object topic, Listener listener) {
		List list = (List) listeners.get(topic == null ? ALL : topic);
		if (list != null) {
			list.remove(listener);
		}
	}

	private static final Object ALL = new Object();

	private void publish(Object topic, Object[] args) {
		deliver((List) listeners.get(ALL), topic, args);
		if (topic != null) {
			deliver((List) listeners.get(topic), topic, args);
		}
	}

	private static void deliver(List list, Object topic, Object[] args) {
		if (list == null) {
			return;
		}
		for (Object o : list) {
			try {
				((Listener) o).onEvent(topic, args);
			} catch (RuntimeException e) {
				log.warn("Event listener failed on " + topic, e);
			}
		}
	}
}
