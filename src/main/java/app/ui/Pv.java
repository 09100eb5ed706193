package app.ui;

import java.util.ArrayList;

/**
 * Told about notifications as they arrive and go.
 */
public interface Pv {

	void addNotifications(Extension... entries);

	void stopListening();

	void detach(ArrayList pluginIds);
}
