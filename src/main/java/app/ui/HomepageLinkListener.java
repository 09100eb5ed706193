/*
 * Selection listener for the finish page's link. It opens a fixed homepage URL through the app's
 * BrowserService, on the display of the composite given at construction.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class HomepageLinkListener extends SelectionAdapter {
	final WizardFinishPage page;
	private final Composite composite;
		HomepageLinkListener(WizardFinishPage page, Composite composite) {
			this.page = page;
			this.composite = composite;
		}

	@Override
	public void widgetSelected(SelectionEvent e) {
		BrowserService browser = AppContext.getService(BrowserService.class);
		browser.launchUrl(composite.getDisplay(), "http://www.skyvault.example");
	}
}
