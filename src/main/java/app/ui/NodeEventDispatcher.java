package app.ui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one browse node: those told about every change, and those that only follow
 * updates of its content. A change reaches both.
 */
public class NodeEventDispatcher {
	private final CopyOnWriteArrayList<NodeListener> listeners = new CopyOnWriteArrayList<NodeListener>();
	private final CopyOnWriteArrayList<NodeListener> updateListeners = new CopyOnWriteArrayList<NodeListener>();

	public void addListener(NodeListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(NodeListener listener) {
		listeners.remove(listener);
	}

	public void addUpdateListener(NodeListener listener) {
		updateListeners.addIfAbsent(listener);
	}

	public void removeUpdateListener(NodeListener listener) {
		updateListeners.remove(listener);
	}

	public void dispatchChange(BrowseNode source, ChangeType type, Object data) {
		for (NodeListener l : listeners)
			l.onNodeChanged(source, type, data);
		for (NodeListener l : updateListeners)
			l.onNodeChanged(source, type, data);
	}
}
