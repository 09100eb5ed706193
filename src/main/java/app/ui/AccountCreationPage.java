/*
 * Builds a wizard page where the user either signs in to an existing account or fills in a
 * new-account form, and two radio buttons switch between them. Both forms sit in one StackLayout
 * composite. The radio listeners flip the model's create mode and call refreshLayout, which
 * resizes the shell, copies the shown form's text into the AccountPage model, swaps the top
 * control and runs validate. Field modify listeners write into the same model and call validate,
 * which reports the first failing rule and asks the wizard to update its buttons. The model,
 * reached through getSettings, is the state all of these share.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AccountCreationPage extends WizardPage2 implements DisposeListener {

	/**
	 * Owning wizard; it supplies the header image, shows and clears messages, and updates its
	 * buttons.
	 */
	private final InvitableWizard wizard;

	private Label accountHeaderLabel;

	/**
	 * Package-private, like the text fields below, so the listener classes in this package can
	 * read their state.
	 */
	Button hasAccountButton;
	Button noAccountButton;
	private Composite wualaLoginArea;
	private Composite newAccountArea;
	Text wualaUsernameText;
	Text wualaPasswordText;
	Text promoCodeText;
	Text passwordReminderText;
	Text passwordText;
	Text emailText;
	Text usernameText;
	Text confirmPasswordText;
	private StackLayout stackLayout;

	/**
	 * Shell heights in pixels returned by getHeight: 560 while the new-account form is shown, 420
	 * for the login form.
	 */
	private static int newAccountHeight = 560;
	private static int existingAccountHeight = 420;

	public AccountCreationPage(Composite parent, AccountPage pageModel, InvitableWizard wizard) {
		super(parent, pageModel);

		this.wizard = wizard;

		// The wizard must be assigned before this call, because addHeader asks it for the device
		// image.
		buildLayout(parent);
		parent.addDisposeListener(this);
	}

	@Override
	public int getHeight() {
		// Follows the model's create mode, so the mode must be set before refreshLayout asks for
		// the height.
		if (getSettings().isCreateMode())
			return newAccountHeight;
		else 
			return existingAccountHeight;
	}


	private void buildLayout(Composite parent) {

		parent.setLayout(new GridLayout(1, false));

		Composite formArea = new Composite(parent, SWT.NONE);
		formArea.setLayout(new GridLayout(1, false));
		formArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The header and radio buttons go above the stack, so they stay visible whichever form is
		// on top.
		addHeader(formArea);
		addChoiceButtons(formArea);

		// stack layout composite for the rest
		Composite stack = new Composite(formArea, SWT.NONE);
		// StackLayout shows only its topControl; refreshLayout swaps that control between the two
		// areas.
		stackLayout = new StackLayout();
		stack.setLayout(stackLayout);
		stack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Both areas and all their text fields must exist before refreshLayout runs, since it
		// reads the fields of the current mode and toggles both areas.
		addWualaLoginFields(stack);
		addNewAccountFields(stack);

		// finally, init the stack layout
		refreshLayout();
		// Starts with the login form on top, matching hasAccountButton being selected by default
		// in addChoiceButtons.
		stackLayout.topControl = wualaLoginArea;
	}

	/**
	 * Create fields
	 */
	private void addNewAccountFields(Composite parent) {

		newAccountArea = new Composite(parent, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		newAccountArea.setLayoutData(layoutData);

		// Two-column grid: each row is a label followed by a text field.
		GridLayout layout = new GridLayout(2, false);
		newAccountArea.setLayout(layout);

		// username
		Label label = new Label(newAccountArea, SWT.NONE);
		label.setText(Messages.getString("DeviceDiscovery.wizard.pageAccount.username"));
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// FILL with horizontal grab lets the field take all the width the label column leaves.
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);

		usernameText = new Text(newAccountArea, SWT.BORDER);
		usernameText.setLayoutData(layoutData);
		usernameText.addModifyListener(new UsernameChangeListener(this));

		// email
		label = new Label(newAccountArea, SWT.NONE);
		label.setText(Messages.getString("DeviceDiscovery.wizard.pageAccount.email"));
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		emailText = new Text(newAccountArea, SWT.BORDER);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		emailText.setLayoutData(layoutData);

		emailText.addModifyListener(new EmailChangeListener(this));

		// password
		label = new Label(newAccountArea, SWT.NONE);
		label.setText(Messages.getString("DeviceDiscovery.wizard.pageAccount.choosePassword"));
		layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		// The same 20-pixel indent on the label and on the field keeps the password row aligned
		// and sets it apart from the name and email rows.
		layoutData.verticalIndent = 20;
		label.setLayoutData(layoutData);

		passwordText = new Text(newAccountArea, SWT.BORDER);
		passwordText.setEchoChar('*');
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		layoutData.verticalIndent = 20;
		passwordText.setLayoutData(layoutData);
		passwordText.addModifyListener(new PasswordChangeListener(this));

		// confirm password
		label = new Label(newAccountArea, SWT.NONE);
		label.setText(Messages.getString("DeviceDiscovery.wizard.pageAccount.confirmPassword"));
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		confirmPasswordText = new Text(newAccountArea, SWT.BORDER);
		confirmPasswordText.setEchoChar('*');
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		confirmPasswordText.setLayoutData(layoutData);
		confirmPasswordText.addModifyListener(new HostFieldListener(this));

		// password reminder
		label = new Label(newAccountArea, SWT.NONE);
		label.setText(Messages.getString("DeviceDiscovery.wizard.pageAccount.passwordReminder"));
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		passwordReminderText = new Text(newAccountArea, SWT.BORDER);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		passwordReminderText.setLayoutData(layoutData);
		passwordReminderText.addModifyListener(new PortFieldListener(this));

		// promo code
		label = new Label(newAccountArea, SWT.NONE);
		label.setText(Messages.getString("DeviceDiscovery.wizard.pageAccount.promoCode"));
		layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		// A 40-pixel gap before the promo code row; the footnote below gets the same gap.
		layoutData.verticalIndent = 40;
		label.setLayoutData(layoutData);

		promoCodeText = new Text(newAccountArea, SWT.BORDER);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		layoutData.verticalIndent = 40;
		promoCodeText.setLayoutData(layoutData);
		promoCodeText.addModifyListener(new PathFieldListener(this));
		
		// footnote
		label = new Label(newAccountArea, SWT.NONE);
		layoutData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		// Spans both columns so the footnote is not squeezed into the label column.
		layoutData.horizontalSpan = 2;
		layoutData.verticalIndent = 40;
		label.setLayoutData(layoutData);
		label.setText(Messages.getString("DeviceDiscovery.wizard.pageAccount.footnote"));
		
	}


	private void addWualaLoginFields(Composite parent) {

		wualaLoginArea = new Composite(parent, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		wualaLoginArea.setLayoutData(layoutData);
		// Same two-column label and field layout as the new-account area.
		GridLayout layout = new GridLayout(2, false);
		wualaLoginArea.setLayout(layout);

		// username
		Label label = new Label(wualaLoginArea, SWT.NONE);
		label.setText(Messages.getString("DeviceDiscovery.wizard.pageAccount.accountUsername"));
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		wualaUsernameText = new Text(wualaLoginArea, SWT.BORDER);
		wualaUsernameText.setLayoutData(layoutData);

		wualaUsernameText.addModifyListener(new UsernameFieldListener(this));

		// password
		label = new Label(wualaLoginArea, SWT.NONE);
		label.setText(Messages.getString("DeviceDiscovery.wizard.pageAccount.accountPassword"));
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		wualaPasswordText = new Text(wualaLoginArea, SWT.BORDER);
		wualaPasswordText.setEchoChar('*');
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		wualaPasswordText.setLayoutData(layoutData);

		wualaPasswordText.addModifyListener(new PasswordFieldListener(this));

		// An invisible placeholder fills the label column so the remember-password row lines up
		// under the text fields.
		label = new Label(wualaLoginArea, SWT.NONE);
		label.setVisible(false);

		Composite composite = new Composite(wualaLoginArea, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.LEFT, true, false));
		RowLayout rLayout = new RowLayout();
		composite.setLayout(rLayout);

		Button checkbox = new Button(composite, SWT.CHECK);
		checkbox.addSelectionListener(new CheckboxSelectionListener(this, checkbox));

		label = new Label(composite, SWT.CHECK);
		String styledLabel = Messages.getString("DeviceDiscovery.wizard.pageAccount.rememberPassword");
		label.setText(styledLabel);
	}
	

	private void addHeader(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		// 20 pixels between the device image and the header label.
		gridLayout.horizontalSpacing = 20;
		composite.setLayout(gridLayout);

		// image
		Label label = new Label(composite, SWT.NONE);
		label.setImage(wizard.getDeviceImage());

		// device name
		accountHeaderLabel = new Label(composite, 0);
		accountHeaderLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		Font font = ThemeManager.getInstance().getHeaderFont();
		accountHeaderLabel.setFont(font);

		// Set once here; onUpdate reads it from the model again on each update.
		accountHeaderLabel.setText(getSettings().getDeviceLabel());
	}

	private void addChoiceButtons(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout(1, false);
		composite.setLayout(layout);

		// SWT radio buttons that share a parent composite form one mutually exclusive group.
		hasAccountButton = new Button(composite, SWT.RADIO);
		hasAccountButton.setText(Messages.getString("DeviceDiscovery.wizard.pageAccount.buttonHasAccount"));
		// The login choice is the default, matching the stack's initial top control.
		hasAccountButton.setSelection(true);

		hasAccountButton.addSelectionListener(new ExistingAccountSelectionListener(this));

		noAccountButton = new Button(composite, SWT.RADIO);
		noAccountButton.setText(Messages.getString("DeviceDiscovery.wizard.pageAccount.buttonNoAccount"));

		noAccountButton.addSelectionListener(new NewAccountSelectionListener(this));
	}

	final void refreshLayout() {
		boolean newMode = getSettings().isCreateMode();

		Shell shell = getControl().getShell();
		// Keeps the current width and changes only the height, for example to 560 when switching
		// to create mode.
		shell.setSize(shell.getSize().x, getHeight());

		// remember all current widget settings
		if (newMode) {
			// Copies the fields of the form now being shown into the model, so validate sees what
			// that form holds; username and password are shared model properties and are
			// overwritten on each switch.
			getSettings().setUsername(usernameText.getText());
			getSettings().setEmail(emailText.getText());
			getSettings().setPassword(passwordText.getText());
			getSettings().setConfirmPassword(confirmPasswordText.getText());
			getSettings().setReferral(passwordReminderText.getText());
			getSettings().setReferralCode(promoCodeText.getText());
			stackLayout.topControl = newAccountArea;
		}
		else {
			getSettings().setUsername(wualaUsernameText.getText());
			getSettings().setPassword(wualaPasswordText.getText());
			stackLayout.topControl = wualaLoginArea;
		}

		// exclusion depends on state
		((GridData) wualaLoginArea.getLayoutData()).exclude = newMode ? true : false;
		((GridData) newAccountArea.getLayoutData()).exclude = newMode ? false : true;

		// Runs after the model has been refilled and the layout data updated, and before the areas
		// change visibility.
		validate();

		// toggle visibility
		newAccountArea.setVisible(newMode ? true : false);
		wualaLoginArea.setVisible(newMode ? false : true);

		// Puts the cursor in the username field of whichever form is now visible.
		if (newMode)
			usernameText.forceFocus();
		else
			wualaUsernameText.forceFocus();
	}

	final void validate() {

		// True only in create mode when requiresAccountCheck holds; in login mode no error message
		// is raised here.
		boolean userCheck = (getSettings().isCreateMode() && requiresAccountCheck()) ? true : false;

		// check/validate on demand (not earlier!)
		if (userCheck) {

			// Rules are checked in order (username, then email, then password), and only the first
			// failure produces a message.
			if (!getSettings().isUsernameValid()) {

				wizard.showMessage(Severity.ERROR, Messages.getString("CreateNewAccountDialog.InvalidUsername"));
			}
			else if (getSettings().isCreateMode() && !getSettings().isEmailValid()) {

				wizard.showMessage(Severity.ERROR, Messages.getString("CreateNewAccountDialog.InvalidEmail"));
			}
			else if (!getSettings().isPasswordValid()) {

				// A failed password check is split: too short first, otherwise a mismatch with the
				// confirmation; if neither holds, no message is shown.
				if (getSettings().getPassword().length() < AccountPage.MIN_PASSWORD_LENGTH) {

					wizard.showMessage(Severity.ERROR, Messages.getString("CreateNewAccountDialog.PasswordTooShort"));
				}
				else if (!getSettings().getPassword().equals(getSettings().getConfirmPassword()))

					wizard.showMessage(Severity.ERROR, Messages.getString("Error.CreateAccountWizardFacade.6"));
			}
		}

		// Reached on every path, after any error message; the wizard then recomputes its button
		// states.
		wizard.clearMessages();
		wizard.updateButtons();
	}


	private boolean requiresAccountCheck() {
		// Example: credentials valid and form invalid gives true; every other combination of the
		// two flags gives false.
		boolean credsValid = getSettings().isCredentialsValid();

		if (credsValid && !getSettings().isFormValid())
			return true;
		else
			return false;
	}

	public void widgetDisposed(DisposeEvent event) {}

	@Override
	public void onUpdate() {
		super.onUpdate();

		// The header text is read from the model on every update instead of being kept from build
		// time.
		accountHeaderLabel.setText(getSettings().getDeviceLabel());

		String message = getSettings().getErrorMessage();

		// A pending model error is shown once and then removed from the model, so the next update
		// does not raise it again.
		if (message != null) {
			wizard.showMessage(Severity.ERROR, message);
			getSettings().clearErrorMessage();
			wizard.clearMessages();
		}

		if (getSettings().isCreateMode())
			usernameText.forceFocus();
		else
			wualaUsernameText.forceFocus();
	}

	public AccountPage getSettings() {
		// Calls super.getPageModel because this class's own getPageModel delegates here, and
		// calling it would recurse without end; the cast relies on the AccountPage passed to the
		// constructor.
		return (AccountPage) super.getPageModel();
	}

	@Override
	public WizardPageBase getPageModel() {
		// Narrows the inherited model to the AccountPage type.
		return getSettings();
	}
}
