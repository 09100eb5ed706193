/*
 * Shows the login browser's load progress in the page's status label. When loading completes, it
 * hides the label, excludes it from the grid layout and lays out the composite again, so the
 * browser takes the freed space.
 */
package app.ui;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

class BrowserProgressListener implements ProgressListener {

	final LoginBrowserPage page;
	private final Composite parentComposite;

	BrowserProgressListener(LoginBrowserPage page, Composite composite) {
		this.page = page;
		this.parentComposite = composite;
	}
	public void completed(ProgressEvent e) {
		// Progress events can still arrive after the page is gone, so a disposed label is left
		// alone.
		if (page.statusLabel.isDisposed()) return;
		page.statusLabel.setVisible(false);
		((GridData)page.statusLabel.getLayoutData()).exclude = true;
		parentComposite.layout();
	}
	public void changed(ProgressEvent e) {
		if (page.statusLabel.isDisposed()) return;
		String statusString = "";
		// A non-positive total shows a dash and avoids dividing by zero. Otherwise the percentage
		// is computed with integers, multiplying first: 30 of 120 gives 30*100/120 = 25%.
		if (e.total <= 0) {
			statusString = " - ";
		} else {
			statusString = e.current * 100 / e.total + "%";
		}
		page.statusLabel.setText(statusString);
	}
}
