/*
 * Builds a wizard page with a device header, an editable device-name field, a read-only admin
 * login name and two masked password fields. The name listener writes the name into the
 * SettingsPage model and, when that model allows proceeding, into the wizard's RoofRegisterWizard
 * model. Both password listeners call applyPasswordMatch, which stores the password in the model
 * only when the two fields agree and stores null otherwise. Each of these changes ends with the
 * wizard updating its buttons.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DeviceSettingsPage extends WizardPageBase2 implements DisposeListener {

	/**
	 * Package-private so NameChangeListener can reach the wizard's model and buttons.
	 */
	final RegisterDeviceWizard wizard;

	/**
	 * Package-private so NameChangeListener can read the typed name.
	 */
	Text nameText;
	private Text userNameText;
	private Text password1Text;
	private Text password2Text;

	public DeviceSettingsPage(Composite parent, SettingsPage pageModel, RegisterDeviceWizard wizard) {
		super(parent, pageModel);

		this.wizard = wizard;

		// The wizard must be assigned first, because addHeader asks it for the device image.
		buildLayout(parent);
		parent.addDisposeListener(this);
	}

	private void buildLayout(Composite parent) {
		
		parent.setLayout(new GridLayout(1, false));
		
		Composite formArea = new Composite(parent, SWT.NONE);
		formArea.setLayout(new GridLayout(1, false));
		formArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		addHeader(formArea);

		Composite form = new Composite(formArea, SWT.NONE);
		// Grabs width but not height, so the form keeps its natural height under the header.
		form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 10;
		form.setLayout(layout);

		// In a two-column grid, cells fill left to right, so this order decides the rows: name
		// first, then credentials, then the footnote.
		addNameField(form);
		addCredentialFields(form);
		addFootnote(form);

		onInitComplete();
	}

	private void addFootnote(Composite parent) {

		Label footnote = new Label(parent, SWT.NONE);
		// Spans both columns of the form and one row.
		GridData layoutData = new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1);
		layoutData.verticalIndent = 5;
		footnote.setLayoutData(layoutData);

		footnote.setFont(ThemeManager.getInstance().getFootnoteFont());
		footnote.setText(Messages.getString("RoofRegisterDevice.wizard.pageSettings.footnote"));
	}

	private void addCredentialFields(Composite form) {

		Label label = new Label(form, SWT.NONE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		label.setText(Messages.getString("RoofRegisterDevice.wizard.pageSettings.adminLoginLabel"));

		userNameText = new Text(form, SWT.BORDER);
		userNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Prefilled from the model and made read-only, so the login name cannot be edited here.
		userNameText.setText(getSettings().getUserName());
		userNameText.setEditable(false);

		label = new Label(form, SWT.NONE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		label.setText(Messages.getString("RoofRegisterDevice.wizard.pageSettings.password1Label"));

		password1Text = new Text(form, SWT.BORDER);
		password1Text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		password1Text.setEchoChar('*');

		label = new Label(form, SWT.NONE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		label.setText(Messages.getString("RoofRegisterDevice.wizard.pageSettings.password2Label"));

		password2Text = new Text(form, SWT.BORDER);
		password2Text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		password2Text.setEchoChar('*');

		// Both password fields feed applyPasswordMatch, so an edit in either one rechecks the
		// pair.
		password2Text.addModifyListener(new PasswordConfirmListener(this));

		this.password1Text.addModifyListener(new PasswordEntryListener(this));
	}

	final void applyPasswordMatch() {
		// Example: "abc" and "abc" store "abc", while "abc" and "abd" store null; two empty fields
		// count as equal.
		String password = password1Text.getText();
		String password2 = password2Text.getText();

		if (password.equals(password2))
			getSettings().setPassword(password);
		else
			getSettings().setPassword(null);

		wizard.updateButtons();
	}

	private void addNameField(Composite form) {

		Label label = new Label(form, SWT.NONE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		label.setText(Messages.getString("RoofRegisterDevice.wizard.pageSettings.nameLabel"));

		nameText = new Text(form, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Prefills the model's default label, then focuses and selects it so typing replaces the
		// whole name.
		nameText.setText(getSettings().getDefaultLabel());
		nameText.forceFocus();
		nameText.selectAll();
		
		// Added after setText, so the prefill does not fire the listener.
		nameText.addModifyListener(new NameChangeListener(this));

	}

	private void addHeader(Composite content) {

		Composite header = new Composite(content, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 20;
		header.setLayout(gridLayout);

		Image image = wizard.getDeviceImage();
		Label deviceImage = new Label(header, SWT.NONE);
		deviceImage.setImage(image);

		Label deviceName = new Label(header, SWT.NONE);
		deviceName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		Font font = ThemeManager.getInstance().getHeaderFont();
		deviceName.setFont(font);

		// The header shows the default label from build time; later edits to the name field do not
		// change it.
		deviceName.setText(getSettings().getDefaultLabel());
	}

	private void onInitComplete() {}

	public void widgetDisposed(DisposeEvent event) {}

	public SettingsPage getSettings() {
		// Calls super.getModel because this class's getModel delegates here; the cast relies on
		// the SettingsPage passed to the constructor.
		return (SettingsPage) super.getModel();
	}

	@Override
	public WizardStep getModel() {
		return getSettings();
	}

}
