package app.ui;

/**
 * Told when a side panel's model changes or is shown or hidden.
 */
public interface PanelModelListener {

	void onModelUpdate();

	void onVisibilityChanged();
}
