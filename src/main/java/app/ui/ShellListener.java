package app.ui;

/**
 * Told when a shell is shown or hidden, or activated or deactivated.
 */
interface ShellListener {

	void onChanged(boolean visible, boolean active);
}
