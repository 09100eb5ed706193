package app.ui;

/**
 * Hears the changes of items.
 */
public interface StatusEventSink {
	void handleEvent(ChangeInfo changeInfo, Item element);
}
