package app.ui;

/**
 * What an action acts on when it is not the selection of its window: a node and its section.
 */
public interface ActionHost {

	Node getProvided();

	NavSection getDescription();
}
