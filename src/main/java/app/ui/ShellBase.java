package app.ui;

/**
 * Follows whether a shell is visible.
 */
abstract class ShellBase {

	private volatile boolean visible;

	void updateVisibility(boolean visible) {
		this.visible = visible;
	}

	boolean isVisible() {
		return visible;
	}
}
