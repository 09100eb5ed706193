/*
 * Shows the lines of a NotificationsPage in a scrolling list in a dialog.
 */
package app.ui;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/**
 * Shows the notifications of the user in a dialog over the window the user works in.
 */
public class PageDialog extends DialogBase {

	public PageDialog(NotificationsPage page) {
		// The dialog's parent is the shell active when it is created.
		super(AppContext.getActiveShell(), page);
	}

	@Override
	protected void buildContent(Composite container, Page model) {
		container.setLayout(new GridLayout());
		List list = new List(container, SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 360;
		data.heightHint = 200;
		list.setLayoutData(data);
		// buildContent is given the page passed to the constructor, which is why this cast holds.
		for (Iterator i = ((NotificationsPage) model).getLines().iterator(); i.hasNext();) {
			list.add((String) i.next());
		}
	}
}
