package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * A window holding a tool bar whose buttons open dialogs over it.
 */
public interface ToolbarHost {

	Shell getShell();
}
