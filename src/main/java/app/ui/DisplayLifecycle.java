package app.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The hooks Main calls on the service provider around the display: the main window is created in
 * initView.
 */
public interface DisplayLifecycle {

	void initView(Display display);

	void onDisplayReady(Display display);

	Shell getMainShell();

	void onDisplayDisposed(Display display);

	boolean hasNoShells();

	void onActivate();

	void onDeactivate();
}
