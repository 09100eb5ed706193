package app.ui;

/**
 * Lifecycle states of a component.
 */
public enum LifecycleState {
    /**
     * Declaration order fixes ordinal() and compareTo, so reordering the constants changes both.
     */
    STARTING,
    READY,
    SHUTDOWN
}
