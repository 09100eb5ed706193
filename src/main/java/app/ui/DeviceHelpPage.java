/*
 * Builds the device connection help page of the wizard: a description, an illustration and a link
 * that opens more help in the browser. Layout happens once in the constructor. After that, the
 * page listens for disposal of the content composite so it can release the illustration.
 * getDeviceHelpModel and getPageModel both return the page model cast to HelpDevicePage.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class DeviceHelpPage extends WizardPage2 implements DisposeListener {

    private final InvitableWizard header;
    private Image deviceImage;

    public DeviceHelpPage(Composite contentComposite, HelpDevicePage model, InvitableWizard header) {
        super(contentComposite, model);
        this.header = header;
        buildLayout(contentComposite);
        contentComposite.addDisposeListener(this);
    }

    /**
     * Children of the inner composite are stacked in call order, so the text, image and link
     * appear from top to bottom. The image takes the spare space because it grabs in both
     * directions.
     */
    private void buildLayout(Composite contentComposite) {
        contentComposite.setLayout(new GridLayout(1, false));
        Composite labcComp = new Composite(contentComposite, SWT.NONE);
        labcComp.setLayout(new GridLayout(1, false));
        labcComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        buildText(labcComp);
        buildImage(labcComp);
        buildDeviceLink(labcComp);
    }

    private void buildDeviceLink(Composite contentComposite) {
        Link deviceLink = new Link(contentComposite, SWT.NONE);
        deviceLink.setText("<a>" + Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.linkText") + "</a>");
        deviceLink.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        // The listener receives the inner composite only to find the display on which to open the
        // browser.
        deviceLink.addListener(SWT.Selection, new DeviceHelpLinkListener(this, contentComposite));
    }

    @Override
    public int getHeight() {
        // Returns 560 plus the header height, for example 600 for a 40-pixel header.
        return 560 + this.header.getHeaderHeight();
    }

    private void buildImage(Composite contentComposite) {
        // Only the Image is kept, so widgetDisposed can dispose it.
        deviceImage = IconFactory.connectionDeviceHelpIcon().create().getImage();
        Label imageLabel = new Label(contentComposite, SWT.NONE);
        imageLabel.setImage(this.deviceImage);
        imageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    private void buildText(Composite contentComposite) {
        Label label = new Label(contentComposite, SWT.NONE);
        label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        label.setText(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.description"));
    }

    
    @Override
    public void widgetDisposed(DisposeEvent e) {
        deviceImage.dispose();
    }

    public HelpDevicePage getDeviceHelpModel() {
        return (HelpDevicePage) super.getPageModel();
    }

    @Override
    public WizardPageBase getPageModel() {
        return getDeviceHelpModel();
    }
    
}
