/*
 * Dialog that loads the model's URL in an embedded browser with JavaScript enabled. Above the
 * browser, a status label shows load progress; BrowserProgressListener updates that label and
 * removes it from the layout when loading completes. The generic buildContent casts the Page model
 * and forwards to the typed version.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Login page containing a browser widget that shows
 * the login page at the model's URL
 */
public class LoginBrowserPage extends DialogBase {

	/**
	 * Package-visible so BrowserProgressListener can update and hide it.
	 */
	Label statusLabel;
	
	public LoginBrowserPage(Shell parent, DeviceBrowserFacade facade) {
		super(parent, facade);
	}

	protected void buildContent(final Composite composite, DeviceBrowserFacade model) {
		composite.setLayout(new GridLayout(1, false));
		((GridData)composite.getLayoutData()).minimumHeight = 550;
		((GridData)composite.getLayoutData()).minimumWidth = 580;
		
		statusLabel = WidgetFactory.createLabel(composite, SWT.NONE);
		statusLabel.setText(Messages.getString("LoginFacade.13"));
		GridData g = new GridData(SWT.CENTER, SWT.FILL, true, false);
		g.verticalIndent = 5;
		statusLabel.setLayoutData(g);
		
		Browser browser = new Browser(composite, SWT.NONE);
		GridData browserGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The browser asks for at least 1000 by 740 pixels, more than the 580 by 550 minimum set
		// on the composite.
		browserGD.minimumHeight = 740;
		browserGD.minimumWidth = 1000;
		browser.setLayoutData(browserGD);
	
		browser.setJavascriptEnabled(true);
		// The listener is added before setUrl so progress from the first load reaches the label.
		browser.addProgressListener(new BrowserProgressListener(this, composite));
		
		browser.setUrl(((DeviceBrowserFacade)getModel()).getUrl());
	}

	// delegates to the typed overload
	@Override
	protected void buildContent(Composite composite, Page model) {
		buildContent(composite, (DeviceBrowserFacade)model);
	}
}
