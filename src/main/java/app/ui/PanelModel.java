package app.ui;

/**
 * What a side panel shows: whether it is visible, the list at its top and its sections.
 */
public interface PanelModel {

	void addListener(PanelModelListener listener);

	boolean isVisible();

	boolean isFooterVisible();

	Object getListModel();

	Object getSectionModel(int index);

	Object getCurrentValue();

	Object getShownValue();

	void select(Object value, boolean open);

	void dispose();
}
