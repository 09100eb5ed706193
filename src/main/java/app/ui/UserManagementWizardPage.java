/*
 * Collects user names with passwords, using a header with the model's labels, a scrollable list of
 * added users and a username, password and confirm form with an add image. Pressing Enter in any
 * field or clicking the image calls onAddUser, which validates the input, stores the user in the
 * UserMgtOfflinePage model and appends a row. Each row's remove image deletes it again. Both paths
 * call updateScrollSize, which lets the list grow to 200 pixels.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class UserManagementWizardPage extends WizardPage2 implements DisposeListener
{
    private Text usernameText;
    private Text passwordText;
    private Text confirmText;
    private IconProvider ownerIcon;
    private IconProvider publicIcon;
    private IconProvider userIcon;
    private IconProvider addButtonIcon;
    private IconProvider removeIcon;
    private Composite userListContainer;
    private ScrolledComposite scrollArea;
    private Composite rootPane;
    private final InvitableWizard wizard;

    public UserManagementWizardPage(Composite parent, UserMgtOfflinePage model, InvitableWizard wizard)
    {
        super(parent, model);
        this.wizard = wizard;
        buildLayout(parent);
        parent.addDisposeListener(this);
    }

    @Override
    public int getHeight()
    {
        // A fixed height that, unlike NasOfflineSettingsPage and NoDeviceWizardPage, does not add
        // the wizard header height.
        return 630;
    }

    private void buildLayout(Composite parent)
    {
        // FillLayout makes rootPane take the whole parent, and its one-column grid stacks the
        // header, user list and form in the order they are built.
        FillLayout parentLayout = new FillLayout();
        parent.setLayout(parentLayout);

        this.rootPane = new Composite(parent, 0);
        GridLayout contentLayout = new GridLayout(1, false);
        this.rootPane.setLayout(contentLayout);

        buildHeader();
        buildScrollArea();
        buildUserForm();
        // Focus can only be set after buildUserForm has created the username field.
        this.usernameText.forceFocus();
        afterBuild();
    }

    private void buildScrollArea()
    {
        // The scroll area grabs only horizontal space; its height comes from the heightHint that
        // updateScrollSize sets.
        this.scrollArea = new ScrolledComposite(this.rootPane, 512);
        GridData scrollData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.scrollArea.setLayoutData(scrollData);
        GridLayout scrollLayout = new GridLayout(1, false);
        this.scrollArea.setLayout(scrollLayout);

        this.userListContainer = new Composite(this.scrollArea, 4);
        GridData containerData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.userListContainer.setLayoutData(containerData);
        GridLayout containerLayout = new GridLayout(1, false);
        containerLayout.horizontalSpacing = 0;
        containerLayout.verticalSpacing = 0;
        this.userListContainer.setLayout(containerLayout);

        // The container's size is set by hand in updateScrollSize.
        this.scrollArea.setContent(this.userListContainer);
    }

    private void buildUserForm()
    {
        Composite formArea = new Composite(this.rootPane, 0);
        GridData formData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        formArea.setLayoutData(formData);
        // Four columns give two rows, captions over fields, so each caption lines up with the
        // field below it.
        GridLayout formLayout = new GridLayout(4, false);
        // The right margin is one column gap plus 20 pixels, the same 20 that updateScrollSize
        // trims from the list width.
        formLayout.marginRight = 20 + formLayout.horizontalSpacing;
        formArea.setLayout(formLayout);

        Label userLabel = new Label(formArea, 0);
        userLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        userLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOffline.username"));

        Label passLabel = new Label(formArea, 0);
        passLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        passLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOffline.password"));

        Label confirmLabel = new Label(formArea, 0);
        confirmLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        confirmLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOffline.passwordconfirm"));

        // empty cell above the add button
        new Label(formArea, 0);

        this.usernameText = new Text(formArea, SWT.BORDER);
        GridData usernameData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.usernameText.setLayoutData(usernameData);
        this.usernameText.addKeyListener(new UsernameKeyListener(this));

        this.passwordText = new Text(formArea, SWT.BORDER);
        GridData passwordData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.passwordText.setLayoutData(passwordData);
        this.passwordText.setEchoChar('*');
        this.passwordText.addKeyListener(new PasswordKeyListener(this));

        this.confirmText = new Text(formArea, SWT.BORDER);
        GridData confirmData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.confirmText.setLayoutData(confirmData);
        this.confirmText.setEchoChar('*');
        this.confirmText.addKeyListener(new ConfirmPasswordKeyListener(this));

        this.addButtonIcon = IconFactory.addUserIcon().create();
        Label addLabel = new Label(formArea, 0);
        addLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        addLabel.setImage(this.addButtonIcon.getImage());
        addLabel.addMouseListener(new AddUserMouseListener(this));
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty username, password shorter
     * than AccountPage.MIN_PASSWORD_LENGTH, mismatch with the confirmation, a name already in the
     * model, then AccountPage.isValidUsername. On any failure the fields keep their text, except
     * that a blank username is emptied.
     */
    final void onAddUser()
    {
        // Surrounding spaces are trimmed, so "  bob " is checked and stored as "bob". A blank-only
        // entry is cleared from the field and no new message is set, though the wizard still
        // refreshes.
        String username = this.usernameText.getText().trim();
        if (username.length() == 0) {
            this.usernameText.setText("");
            showError(null);
            return;
        }
        // The password is not trimmed, so spaces count toward the minimum length and must match
        // the confirmation exactly.
        String password = this.passwordText.getText();
        if (password.length() < AccountPage.MIN_PASSWORD_LENGTH) {
            showError(Messages.getString("CreateNewAccountDialog.PasswordTooShort"));
            return;
        }
        String confirm = this.confirmText.getText();
        if (!password.equals(confirm)) {
            showError(Messages.getString("Error.CreateAccountWizardFacade.6"));
            return;
        }
        // A name that is already listed produces an informational message rather than an error,
        // and nothing is added.
        if (getUserModel().hasUser(username)) {
            String msg = Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.userAlreadyListed", username);
            showMessage(Severity.INFO, msg);
            return;
        }
        if (AccountPage.isValidUsername(username)) {
            // The fields are cleared only after every check has passed.
            this.usernameText.setText("");
            this.passwordText.setText("");
            this.confirmText.setText("");
            getUserModel().addUser(username, password);
            showError(null);
            addUserRow(username);
            this.usernameText.forceFocus();
        } else {
            String errMsg = Messages.getString("DeviceDiscovery.wizard.pageUserMgtOffline.invalidUsername", username);
            showError(errMsg);
        }
    }

    private void addUserRow(String username)
    {
        // Each row is a three-column grid: the user icon, the name filling the middle, and the
        // remove image on the right.
        Composite rowArea = new Composite(this.userListContainer, 0);
        GridData rowData = new GridData(SWT.FILL, SWT.TOP, true, false);
        rowArea.setLayoutData(rowData);
        GridLayout rowLayout = new GridLayout(3, false);
        rowLayout.horizontalSpacing = 3;
        rowLayout.verticalSpacing = 1;
        rowLayout.marginHeight = 0;
        rowArea.setLayout(rowLayout);

        // The icons are created for the first row and shared by all rows; widgetDisposed disposes
        // them only if a row was ever added.
        if (this.userIcon == null) {
            this.userIcon = IconFactory.userIcon().create();
        }
        Label iconLabel = new Label(rowArea, 0);
        iconLabel.setImage(this.userIcon.getImage());
        iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

        Label nameLabel = new Label(rowArea, 0);
        GridData nameData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        nameLabel.setLayoutData(nameData);
        nameLabel.setText(username);

        if (this.removeIcon == null) {
            this.removeIcon = IconFactory.removeUserIcon().create();
        }
        Label removeLabel = new Label(rowArea, 0);
        GridData removeData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        removeLabel.setLayoutData(removeData);
        removeLabel.setImage(this.removeIcon.getImage());
        // The listener keeps this row and its name label, so a remove reads the name shown and
        // disposes just this row.
        removeLabel.addMouseListener(new RemoveUserMouseListener(this, nameLabel, rowArea));

        // The list is resized first so the new row has its place before its y position is read for
        // scrolling.
        updateScrollSize();
        // scroll so the newly added row is visible
        int yPos = rowArea.getLocation().y;
        this.scrollArea.setOrigin(0, yPos);
    }

    /**
     * Shared by add and remove: it sizes the content to its preferred height and caps the visible
     * height at 200.
     */
    final void updateScrollSize()
    {
        // Passing -1 (SWT.DEFAULT) for both hints asks for the preferred size. Only its height is
        // used; the width is the scroll area's width minus 20.
        Point size = this.userListContainer.computeSize(-1, -1);
        this.userListContainer.setSize(this.scrollArea.getSize().x - 20, size.y);
        // the list grows with its rows up to a fixed height, then scrolls
        int maxHeight = 200;
        // For example, rows totalling 150 pixels give a 150-pixel list with no scrolling, while
        // 320 pixels are capped at 200 and the rest scrolls.
        int height = Math.min(maxHeight, size.y);
        this.scrollArea.setSize(this.scrollArea.getSize().x, height);
        GridData scrollData = (GridData) this.scrollArea.getLayoutData();
        // heightHint makes the grid reserve the new height on the next layout, and layout(true)
        // then moves the form below the list.
        scrollData.heightHint = height;
        this.rootPane.layout(true);
    }

    private void showError(String errorMsg)
    {
        showMessage(Severity.ERROR, errorMsg);
    }

    private void showMessage(Severity severity, String message)
    {
        // A null message leaves the wizard's current message in place, but the message and buttons
        // are still refreshed.
        if (message != null) {
            this.wizard.setMessage(severity, message);
        }
        this.wizard.updateMessage();
        this.wizard.updateButtons();
    }

    private void buildHeader()
    {
        Composite headerArea = new Composite(this.rootPane, 0);
        headerArea.setLayout(new GridLayout(2, false));

        Label headerLabel = new Label(headerArea, 0);
        GridData headerData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
        headerData.horizontalSpan = 2;
        headerLabel.setLayoutData(headerData);
        // The description spans both columns and embeds the model's device label; each row below
        // pairs an image with a caption.
        headerLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOffline.description", getUserModel().getDeviceLabel()));

        this.ownerIcon = IconFactory.publicIcon().create();
        new Label(headerArea, 0).setImage(this.ownerIcon.getImage());

        Label ownerLabel = new Label(headerArea, 0);
        ownerLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
        ownerLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.public"));

        this.publicIcon = IconFactory.privateIcon().create();
        new Label(headerArea, 0).setImage(this.publicIcon.getImage());

        Label publicLabel = new Label(headerArea, 0);
        publicLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
        publicLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.private", getUserModel().getUserName()));
    }

    @Override
    public void onUpdate()
    {
        super.onUpdate();
        // Each update copies the three form fields into the model, so the model sees what was
        // typed even if Add was never pressed.
        getUserModel().setNewUserName(this.usernameText.getText());
        getUserModel().setNewPassword(this.passwordText.getText());
        getUserModel().setConfirmPassword(this.confirmText.getText());
        String errorMsg = getUserModel().getErrorMessage();
        // Only a non-null error is shown; it is then cleared from the model and focus returns to
        // the username field.
        if (errorMsg != null) {
            this.wizard.setMessage(Severity.ERROR, errorMsg);
            getUserModel().clearErrorMessage();
            this.wizard.updateMessage();
            this.usernameText.forceFocus();
        }
    }

    private void afterBuild()
    {
    }

    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        // These three icons are always created during build, so they are disposed without checks;
        // the row icons exist only once a row has been added.
        this.ownerIcon.dispose();
        this.publicIcon.dispose();
        this.addButtonIcon.dispose();
        if (this.userIcon != null) {
            this.userIcon.dispose();
        }
        if (this.removeIcon != null) {
            this.removeIcon.dispose();
        }
    }

    public UserMgtOfflinePage getUserModel()
    {
        return (UserMgtOfflinePage) super.getPageModel();
    }

    @Override
    public WizardPageBase getPageModel()
    {
        // getUserModel reads through super, so this override does not call itself.
        return getUserModel();
    }
}
