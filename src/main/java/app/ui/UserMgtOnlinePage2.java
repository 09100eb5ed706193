/*
 * Lets the user build a list of people to add, by contact name or e-mail address, below a row
 * showing the public and private choices. buildUi stacks the public/private row, a scrollable list
 * and an input row with autocompletion from the session's contacts. submitUser checks the typed
 * text, records accepted names in the session and in listedUsers, and appends a row. report passes
 * messages to the InvitableWizard and refreshes its message and buttons. Icons are created either
 * at build or on first use, and widgetDisposed frees the ones that exist.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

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

public class UserMgtOnlinePage2 extends WizardPage2 implements DisposeListener {
    private final InvitableWizard listener;
    private Text userInput;
    private IconProvider publicIcon;
    private IconProvider privateIcon;
    private IconProvider userIcon;
    private IconProvider addIcon;
    private IconProvider removeIcon;
    private Composite listContent;
    private Composite rootContent;
    private ScrolledComposite scrollArea;
    /**
     * Names already shown in the list; submitUser checks this set so the same name is not listed
     * twice.
     */
    Set listedUsers = new HashSet();

    @Override
    public int getHeight() {
        return 630;
    }

    public UserMgtOnlinePage2(Composite control, UserMgtOnlinePage session, InvitableWizard listener2) {
        super(control, session);
        this.listener = listener2;
        // The dispose listener is added after buildUi because widgetDisposed frees the public,
        // private and add icons that buildUi creates.
        buildUi(control);
        control.addDisposeListener(this);
    }

    private void buildUi(Composite rootContent2) {
        rootContent2.setLayout(new FillLayout());
        this.rootContent = new Composite(rootContent2, 0);
        this.rootContent.setLayout(new GridLayout(1, false));
        // The one-column grid stacks these rows in call order, and forceFocus must follow
        // createAddUserRow, which creates userInput.
        createPublicPrivateRow();
        createScrollArea();
        createAddUserRow();
        this.userInput.forceFocus();
        afterBuild();
    }

    private void afterBuild() {
    }

    private void createScrollArea() {
        // The scrolled composite does not size its content by itself here, so resizeList sets the
        // content and area sizes by hand after each added row.
        this.scrollArea = new ScrolledComposite(this.rootContent, 512);
        this.scrollArea.setLayoutData(new GridData(4, 16777216, true, false));
        this.scrollArea.setLayout(new GridLayout(1, false));
        this.listContent = new Composite(this.scrollArea, 4);
        this.listContent.setLayoutData(new GridData(4, 16777216, true, false));
        GridLayout lc = new GridLayout(1, false);
        lc.horizontalSpacing = 0;
        lc.verticalSpacing = 0;
        this.listContent.setLayout(lc);
        this.scrollArea.setContent(this.listContent);
    }

    private void createAddUserRow() {
        Composite addUserRow = new Composite(this.rootContent, 0);
        addUserRow.setLayout(new GridLayout(2, false));
        Label addUsersLabel = new Label(addUserRow, 0);
        GridData gd_addUsersLabel = new GridData(16384, 16777216, true, false);
        gd_addUsersLabel.horizontalSpan = 2;
        addUsersLabel.setLayoutData(gd_addUsersLabel);
        addUsersLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.addusers"));
        this.userInput = new Text(addUserRow, 2048);
        this.userInput.setLayoutData(new GridData(4, 16777216, true, false));
        // Autocomplete values are taken once, from the contacts known when the page is built.
        new AutoCompletePopup(this.userInput).setValues(getSession().getContactNames());
        this.userInput.addKeyListener(new EnterKeyAdapter(this));
        this.addIcon = IconFactory.addUserIcon().create();
        Label addButton = new Label(addUserRow, 0);
        addButton.setLayoutData(new GridData(16384, 16777216, false, false));
        addButton.setImage(this.addIcon.getImage());
        addButton.addMouseListener(new MouseClickAdapter(this));
    }

    /* A user name must belong to a known contact; an e-mail address is accepted as is. */
    final void submitUser() {
        String input = this.userInput.getText().trim();
        // Blank input just clears the field. showError with null sets no message but still
        // refreshes the wizard's message and buttons.
        if (input.length() == 0) {
            this.userInput.setText("");
            showError(null);
        } else if (this.listedUsers.contains(input)) {
            report(Severity.INFO, Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.userAlreadyListed", input));
        } else if (AccountPage.isValidUsername(input)) {
            if (getSession().containsContact(input)) {
                this.userInput.setText("");
                getSession().addUserName(input);
                showError(null);
                addUserRow(input);
                // Returning skips the not-found error below.
                return;
            }
            showError(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.userNotFound", input));
        } else if (AccountPage.isValidEmail(input)) {
            this.userInput.setText("");
            getSession().addUserName(input);
            showError(null);
            addUserRow(input);
        } else {
            showError(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.invalidInput", input));
        }
    }

    /**
     * Records the name, then appends a row of user icon, name and remove icon. The two icons are
     * created on first use and shared by every row.
     */
    private void addUserRow(String userName) {
        this.listedUsers.add(userName);
        Composite row = new Composite(this.listContent, 0);
        row.setLayoutData(new GridData(4, 128, true, false));
        GridLayout layout = new GridLayout(3, false);
        layout.horizontalSpacing = 3;
        layout.verticalSpacing = 1;
        layout.marginHeight = 0;
        row.setLayout(layout);
        if (this.userIcon == null) {
            this.userIcon = IconFactory.userIcon().create();
        }
        Label userLabel = new Label(row, 0);
        userLabel.setImage(this.userIcon.getImage());
        userLabel.setLayoutData(new GridData(16384, 16777216, false, false));
        Label text = new Label(row, 0);
        text.setLayoutData(new GridData(4, 16777216, true, false));
        text.setText(userName);
        if (this.removeIcon == null) {
            this.removeIcon = IconFactory.removeUserIcon().create();
        }
        Label removeLabel = new Label(row, 0);
        removeLabel.setLayoutData(new GridData(131072, 16777216, false, false));
        removeLabel.setImage(this.removeIcon.getImage());
        // The remove handler receives the name label and the row that holds it.
        removeLabel.addMouseListener(new RemoveItemMouseAdapter(this, text, row));
        resizeList();
        // After resizing, moves the view to the new row's y position so the added name is visible.
        this.scrollArea.setOrigin(0, row.getLocation().y);
    }

    /**
     * Sizes the list content to its preferred height and to a width 20 pixels less than the scroll
     * area, then caps the visible height at 200. Content 320 high gives a 200-high area that
     * scrolls; content 120 high gives 120.
     */
    final void resizeList() {
        Point size = this.listContent.computeSize(-1, -1);
        this.listContent.setSize(this.scrollArea.getSize().x - 20, size.y);
        int prefHeight = Math.min(200, size.y);
        this.scrollArea.setSize(this.scrollArea.getSize().x, prefHeight);
        ((GridData) this.scrollArea.getLayoutData()).heightHint = prefHeight;
        this.rootContent.layout(true);
    }

    private void showError(String message) {
        report(Severity.ERROR, message);
    }

    /**
     * A null message leaves the wizard's current message as it is; the message area and buttons
     * are refreshed in every case.
     */
    private void report(Severity severity, String message) {
        if (message != null) {
            this.listener.setMessage(severity, message);
        }
        this.listener.updateMessage();
        this.listener.updateButtons();
    }

    private void createPublicPrivateRow() {
        Composite publicPrivate = new Composite(this.rootContent, 0);
        publicPrivate.setLayout(new GridLayout(2, false));
        this.publicIcon = IconFactory.publicIcon().create();
        new Label(publicPrivate, 0).setImage(this.publicIcon.getImage());
        Label publicLabel = new Label(publicPrivate, 0);
        publicLabel.setLayoutData(new GridData(16384, 16777216, true, false));
        publicLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.public"));
        this.privateIcon = IconFactory.privateIcon().create();
        new Label(publicPrivate, 0).setImage(this.privateIcon.getImage());
        Label publicLabel2 = new Label(publicPrivate, 0);
        publicLabel2.setLayoutData(new GridData(16384, 16777216, true, false));
        // The private choice text is formatted with the session's user name.
        publicLabel2.setText(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.private", getSession().getUserName()));
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // The typed but not yet submitted text is copied into the session on every update.
        getSession().setNewUserName(this.userInput.getText());
        String message = getSession().getErrorMessage();
        // An error from the session is shown once, then cleared, and focus returns to the input.
        if (message != null) {
            this.listener.setMessage(Severity.ERROR, message);
            getSession().clearErrorMessage();
            this.listener.updateMessage();
            this.userInput.forceFocus();
        }
    }

    public void widgetDisposed(DisposeEvent event) {
        this.publicIcon.dispose();
        this.privateIcon.dispose();
        this.addIcon.dispose();
        // These two icons exist only once a row has been added, hence the null checks.
        if (this.userIcon != null) {
            this.userIcon.dispose();
        }
        if (this.removeIcon != null) {
            this.removeIcon.dispose();
        }
    }

    public UserMgtOnlinePage getSession() {
        // The page model is expected to be a UserMgtOnlinePage.
        return (UserMgtOnlinePage) super.getPageModel();
    }

    @Override
    public WizardPageBase getPageModel() {
        return getSession();
    }
}
