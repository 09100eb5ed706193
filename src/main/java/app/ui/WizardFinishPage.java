/*
 * Last registration page. It shows a description naming the device from the RoofRegisterWizard
 * model and, below it, a link that opens the homepage via HomepageLinkListener. The layout is
 * built in the constructor, and the page registers for the parent's dispose event.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class WizardFinishPage extends WizardPageBase2 implements DisposeListener {

	private final RegisterDeviceWizard wizard;

	public WizardFinishPage(Composite parent, FinishPage finishData, RegisterDeviceWizard wizard) {
		super(parent, finishData);
		this.wizard = wizard;
		buildLayout(parent);
		parent.addDisposeListener(this);
	}

	private void buildLayout(Composite parent) {
		// ---------- preparation ----------
		parent.setLayout(new GridLayout(1, false));
		
		// ---------- content ----------
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout(1, false));
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// In the one-column grid, creation order is row order, so the description sits above the
		// link.
		addDescription(content);
		addHomepageLink(content);

		afterLayout();
	}

	private void addHomepageLink(Composite parent) {
		Link homepageLink = WidgetFactory.createLink(parent, SWT.NONE);
		// Grabbing vertical space lets the link take the leftover height, centered within it.
		homepageLink.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
		// The link text is the localized finish message with an external-scope name inserted,
		// passed through Messages.decorate.
		homepageLink.setText(Messages.decorate(Messages.getString("RoofRegisterDevice.wizard.pageFinish.linktext",
							Messages.getScoped(StringScope.EXTERNAL, "wuala"))));
		homepageLink.addSelectionListener(new HomepageLinkListener(this, parent));
	}

	private void addDescription(Composite parent) {
		Label description = new Label(parent, SWT.NONE);
		description.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		// The model's name is inserted into the localized description.
		description.setText(Messages.getString("RoofRegisterDevice.wizard.pageFinish.description",
						((RoofRegisterWizard)wizard.getModel()).getName()));
	}
	
	private void afterLayout() {
	}

	public void widgetDisposed(DisposeEvent e) {
	}

	public FinishPage getFinishData() {
		// Narrows the base model to the FinishPage given to the constructor.
		return (FinishPage)super.getModel();
	}
	
	@Override
	public WizardStep getModel() {
		return getFinishData();
	}
}
