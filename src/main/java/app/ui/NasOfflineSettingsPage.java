/*
 * Lets the user enter an admin login and a password twice, under an image and title label and
 * above a footnote. Each edit in those fields is pushed straight into the NasAdminPage model by
 * small listener classes, after which the wizard re-evaluates its buttons, so the model tracks the
 * widgets keystroke by keystroke. onUpdate refreshes the title label and hands the model's error
 * message to the wizard, then clears it from the model.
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

public class NasOfflineSettingsPage extends WizardPage2 implements DisposeListener
{
    private Label infoLabel;
    /**
     * Package-visible so AdminLoginModifyListener can read it; that listener also uses the
     * package-visible wizard field.
     */
    Text adminLoginText;
    private Text password1Text;
    private Text password2Text;
    final InvitableWizard wizard;

    public NasOfflineSettingsPage(Composite parent, NasAdminPage pageModel, InvitableWizard _wizard)
    {
        super(parent, pageModel);
        this.wizard = _wizard;
        buildLayout(parent);
        parent.addDisposeListener(this);
    }

    @Override
    public int getHeight()
    {
        // Fixed 400 pixels of content plus the wizard's header height; for example, a 60-pixel
        // header gives 460.
        return 400 + this.wizard.getHeaderHeight();
    }

    private void buildLayout(Composite parent)
    {
        GridLayout parentLayout = new GridLayout(1, false);
        parent.setLayout(parentLayout);

        Composite marginArea = new Composite(parent, 0);
        GridLayout contentLayout = new GridLayout(1, false);
        marginArea.setLayout(contentLayout);
        GridData contentData = new GridData(SWT.FILL, SWT.FILL, true, true);
        marginArea.setLayoutData(contentData);
        // The status row is added to the margin area before the two-column parameter grid, so it
        // appears above the credential fields and footnote.
        addStatusSection(marginArea);

        Composite paramsArea = new Composite(marginArea, 0);
        GridData paramsData = new GridData(SWT.FILL, SWT.FILL, true, false);
        paramsArea.setLayoutData(paramsData);
        GridLayout paramsLayout = new GridLayout(2, false);
        paramsLayout.horizontalSpacing = 10;
        paramsArea.setLayout(paramsLayout);

        addCredentialFields(paramsArea);
        addFootnote(paramsArea);

        afterBuild();
    }

    private void addFootnote(Composite parent)
    {
        Label label = new Label(parent, 0);
        // Spans both grid columns with a 5-pixel gap above, so it gets its own row under the
        // password fields.
        GridData labelData = new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1);
        labelData.verticalIndent = 5;
        label.setLayoutData(labelData);
        label.setFont(ThemeManager.getInstance().getFootnoteFont());
        label.setText(Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.footnote"));
    }

    private void addCredentialFields(Composite parent)
    {
        Label loginLabel = new Label(parent, 0);
        loginLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        loginLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.adminLoginLabel"));
        this.adminLoginText = new Text(parent, SWT.BORDER);
        this.adminLoginText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The field is filled from the model before the modify listener is attached, so this
        // initial setText does not write back to the model or trigger updateButtons.
        String adminName = getNasSettings().getAdminName();
        this.adminLoginText.setText(adminName);
        this.adminLoginText.addModifyListener(new AdminLoginModifyListener(this));

        Label pass1Label = new Label(parent, 0);
        pass1Label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        pass1Label.setText(Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.password1Label"));
        this.password1Text = new Text(parent, SWT.BORDER);
        GridData pass1Data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.password1Text.setLayoutData(pass1Data);
        this.password1Text.setEchoChar('*');

        Label pass2Label = new Label(parent, 0);
        pass2Label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        pass2Label.setText(Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.password2Label"));
        this.password2Text = new Text(parent, SWT.BORDER);
        GridData pass2Data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.password2Text.setLayoutData(pass2Data);
        this.password2Text.setEchoChar('*');
        this.password2Text.addModifyListener(new PasswordTwoModifyListener(this));

        // Both password fields start empty, and this page sends no credentials to the model until
        // one of them is edited.
        this.password1Text.addModifyListener(new PasswordOneModifyListener(this));
    }

    /**
     * Sends both current values together on an edit to either field; for example, typing "ab" into
     * the first field while the second is empty sends ("ab", "").
     */
    final void onPasswordChanged()
    {
        String pass1 = this.password1Text.getText();
        String pass2 = this.password2Text.getText();
        getNasSettings().setCredentials(pass1, pass2);
        this.wizard.updateButtons();
    }

    private void addStatusSection(Composite parent)
    {
        Composite statusArea = new Composite(parent, 0);
        GridLayout statusLayout = new GridLayout(2, false);
        statusLayout.horizontalSpacing = 20;
        statusArea.setLayout(statusLayout);

        // Two columns with a 20-pixel gap: the wizard's image, then infoLabel in the title font
        // showing the model's device label, which onUpdate later rewrites.
        Image image = this.wizard.getDeviceImage();
        new Label(statusArea, 0).setImage(image);
        this.infoLabel = new Label(statusArea, 0);
        this.infoLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
        Font font = ThemeManager.getInstance().getTitleFont();
        this.infoLabel.setFont(font);
        this.infoLabel.setText(getNasSettings().getDeviceLabel());
    }

    private void afterBuild()
    {
    }

    @Override
    public void widgetDisposed(DisposeEvent e)
    {
    }

    @Override
    public void onUpdate()
    {
        super.onUpdate();
        // An update can arrive after the widgets are gone, so a disposed label is skipped.
        if (!this.infoLabel.isDisposed()) {
            this.infoLabel.setText(getNasSettings().getDeviceLabel());
        }
        // The message goes to the wizard even when it is null, and it is cleared from the model
        // right after being handed over.
        String errorMsg = getNasSettings().getErrorMessage();
        this.wizard.setMessage(Severity.ERROR, errorMsg);
        getNasSettings().clearErrorMessage();
        this.wizard.updateMessage();
    }

    public NasAdminPage getNasSettings()
    {
        // The cast holds because the constructor only accepts a NasAdminPage.
        return (NasAdminPage) super.getPageModel();
    }

    @Override
    public WizardPageBase getPageModel()
    {
        // Delegating to getNasSettings, which reads through super, keeps this override from
        // calling itself.
        return getNasSettings();
    }
}
