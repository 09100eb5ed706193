/*
 * Builds the wizard page where the user names a discovered device and switches its auto-start
 * setting, with texts built around the wizard's display name. Widgets are created once in the
 * constructor. The name field and the status toggle write straight into the ConfigurePage model
 * through NameModifyListener, LinkToggleListener and LinkToggleMouseListener, and updateLinkStatus
 * redraws the icon and link text from the model's auto-start flag. onUpdate copies the model back
 * into the widgets when the wizard refreshes the page. The four icon providers are kept in fields
 * so they can be released with the content composite.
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
import org.eclipse.swt.widgets.Text;

public class DeviceConfigurePage extends WizardPage2 implements DisposeListener {

    /**
     * Package-visible so NameModifyListener can call updateButtons on it.
     */
    final InvitableWizard header;
    private IconProvider helpImage;
    private IconProvider arrowImage;
    private IconProvider linkedImage;
    private IconProvider unlinkedImage;
    /**
     * Package-visible so NameModifyListener can read the typed name.
     */
    Text nameText;
    private Label statusIcon;
    private Link statusLink;
    private Composite statusGroup;
    private Label descriptionLabel2;
    private Label descriptionLabel;

    public DeviceConfigurePage(Composite contentComposite, ConfigurePage model, InvitableWizard header) {
        super(contentComposite, model);
        this.header = header;
        buildLayout(contentComposite);
        contentComposite.addDisposeListener(this);
    }

    private void buildLayout(Composite contentComposite) {
        contentComposite.setLayout(new GridLayout(1, false));
        Composite labcComp = new Composite(contentComposite, SWT.NONE);
        GridLayout glay = new GridLayout(1, false);
        glay.verticalSpacing = 15;
        labcComp.setLayout(glay);
        labcComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The calls add rows from top to bottom: name field, logo, first description, status row,
        // second description.
        buildNameField(labcComp);
        buildIcon(labcComp);
        buildDescription(labcComp);
        buildStatusRow(labcComp);
        buildDescription2(labcComp);
        buildNothing();
    }

    private void buildStatusRow(Composite contentComposite) {
        Composite statusGroupRow = new Composite(contentComposite, SWT.NONE);
        statusGroupRow.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        // Three equal columns: the device image, the linked or unlinked toggle, and the cloud
        // image, so the toggle sits between the two images.
        GridLayout gLay = new GridLayout(3, true);
        gLay.horizontalSpacing = 0;
        statusGroupRow.setLayout(gLay);
        Label leftSpacer = new Label(statusGroupRow, SWT.NONE);
        leftSpacer.setImage(this.header.getDeviceImage());
        leftSpacer.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        statusGroup = new Composite(statusGroupRow, SWT.NONE);
        statusGroup.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        GridLayout gLay2 = new GridLayout(1, false);
        gLay2.horizontalSpacing = 0;
        gLay2.verticalSpacing = 0;
        statusGroup.setLayout(gLay2);
        linkedImage = IconFactory.insertLinkIcon().create();
        unlinkedImage = IconFactory.unlinkedIcon().create();
        statusIcon = new Label(statusGroup, SWT.NONE);
        statusIcon.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        // Clicking the icon and clicking the link both flip auto-start, through separate listeners
        // that perform the same two steps.
        statusIcon.addMouseListener(new LinkToggleMouseListener(this));
        statusLink = new Link(statusGroup, SWT.NONE);
        statusLink.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        statusLink.addListener(SWT.Selection, new LinkToggleListener(this));
        // Sets the starting icon and text from the model; it needs statusIcon, statusLink,
        // statusGroup and both link icons, all created above.
        updateLinkStatus();
        arrowImage = IconFactory.cloudIcon().create();
        Label rightTmp = new Label(statusGroupRow, SWT.NONE);
        rightTmp.setImage(arrowImage.getImage());
        rightTmp.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
    }

    private void buildIcon(Composite contentComposite) {
        helpImage = IconFactory.brandLogoIcon().create();
        Label imageLabel = new Label(contentComposite, SWT.NONE);
        imageLabel.setImage(helpImage.getImage());
        imageLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
    }

    private void buildDescription(Composite contentComposite) {
        descriptionLabel = new Label(contentComposite, SWT.WRAP);
        GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
        descriptionLabel.setLayoutData(gridData);
        // The message takes the wizard model's display name as its argument; onUpdate rebuilds the
        // same text.
        descriptionLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageConfigure.description", ((DeviceDiscoveryWizard) this.header.getModel()).getDisplayName()));
    }
    
    private void buildDescription2(Composite contentComposite) {
        descriptionLabel2 = new Label(contentComposite, SWT.WRAP);
        GridData gridData2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridData2.verticalIndent = 10;
        descriptionLabel2.setLayoutData(gridData2);
        descriptionLabel2.setText(Messages.getString("DeviceDiscovery.wizard.pageConfigure.description2", ((DeviceDiscoveryWizard) this.header.getModel()).getDisplayName()));
    }

    private void buildNameField(Composite contentComposite) {
        Composite nameComposite = new Composite(contentComposite, SWT.NONE);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        nameComposite.setLayoutData(layoutData);
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 10;
        nameComposite.setLayout(layout);
        Label tmp = new Label(nameComposite, SWT.NONE);
        tmp.setImage(this.header.getDeviceImage());
        tmp.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        nameText = new Text(nameComposite, SWT.BORDER);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The text is set before the modify listener is added, so filling in the model's display
        // name here does not write a custom name back.
        nameText.setText(getConfigModel().getDisplayName());
        // Focus with all text selected lets the first keystroke replace the suggested name.
        nameText.forceFocus();
        nameText.selectAll();
        nameText.addModifyListener(new NameModifyListener(this));
    }

    /**
     * Picks the icon and link text from isAutoStart. The statusGroup is laid out again because the
     * new link text may need a different size.
     */
    final void updateLinkStatus() {
        if (getConfigModel().isAutoStart()) {
            statusIcon.setImage(linkedImage.getImage());
            statusLink.setText("<a>" + Messages.getString("DeviceDiscovery.wizard.pageConfigure.linked") + "</a>");
        } else {
            statusIcon.setImage(unlinkedImage.getImage());
            statusLink.setText("<a>" + Messages.getString("DeviceDiscovery.wizard.pageConfigure.unlinked") + "</a>");
        }
        statusGroup.layout();
    }
    
    @Override
    public int getHeight() {
        // Same fixed body height as the help pages, plus header height; a 60-pixel header gives
        // 620.
        return 560 + this.header.getHeaderHeight();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Unlike at build time, the modify listener is attached now, so this setText also fires
        // NameModifyListener and stores the display name as the custom name.
        nameText.setText(getConfigModel().getDisplayName());
        updateLinkStatus();
        // Both descriptions are recomputed because the wizard's display name may have changed
        // since the page was built.
        descriptionLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageConfigure.description", ((DeviceDiscoveryWizard) this.header.getModel()).getDisplayName()));
        descriptionLabel2.setText(Messages.getString("DeviceDiscovery.wizard.pageConfigure.description2", ((DeviceDiscoveryWizard) this.header.getModel()).getDisplayName()));
    }

    private void buildNothing() {
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Frees the logo, linked, unlinked and cloud icon providers when the content composite is disposed.
        helpImage.dispose();
        unlinkedImage.dispose();
        linkedImage.dispose();
        arrowImage.dispose();
    }

    public ConfigurePage getConfigModel() {
        // Casts the model held by the superclass, the ConfigurePage passed to the constructor;
        // getPageModel returns the same object.
        return (ConfigurePage) super.getPageModel();
    }

    @Override
    public WizardPageBase getPageModel() {
        return getConfigModel();
    }
    
}
