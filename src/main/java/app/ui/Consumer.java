package app.ui;

/**
 * An action a ListenerList applies to each of its listeners.
 */
public interface Consumer<T> {
	void accept(T listener);
}
