package app.ui;

/**
 * What a load of an item is for: it is handed the record once it is there.
 */
public interface LoadTarget {

	void deliver(ChildrenRoot root) throws MissingConfigException;
}
