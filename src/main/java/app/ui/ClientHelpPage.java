/*
 * Builds the client connection help page of the wizard: a description, an illustration and a link
 * that opens more help in a browser. Everything is laid out once in the constructor. The
 * constructor then registers the page as dispose listener on the content composite, so the
 * illustration is released together with it. The page model is read back through getClientModel,
 * cast to HelpClientPage.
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

public class ClientHelpPage extends WizardPage2 implements DisposeListener {

    private final InvitableWizard header;
    private Image clientImage;

    public ClientHelpPage(Composite contentComposite, HelpClientPage model, InvitableWizard header) {
        super(contentComposite, model);
        this.header = header;
        buildLayout(contentComposite);
        contentComposite.addDisposeListener(this);
    }

    /**
     * Widgets go into one inner column in call order: the text on top, the image below it and the
     * link last.
     */
    private void buildLayout(Composite contentComposite) {
        contentComposite.setLayout(new GridLayout(1, false));
        Composite labcComp = new Composite(contentComposite, SWT.NONE);
        labcComp.setLayout(new GridLayout(1, false));
        labcComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        buildText(labcComp);
        buildImage(labcComp);
        buildClientLink(labcComp);
    }

    private void buildClientLink(Composite contentComposite) {
        Link clientLink = new Link(contentComposite, SWT.NONE);
        // Wrapping the text in an anchor makes the whole label the clickable part of the Link.
        clientLink.setText("<a>" + Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpClient.linkText") + "</a>");
        clientLink.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        clientLink.addListener(SWT.Selection, new ClientHelpLinkListener(this , contentComposite));
    }

    @Override
    public int getHeight() {
        // Fixed body height plus header height; a 60-pixel header gives 620.
        return 560 + this.header.getHeaderHeight();
    }

    private void buildImage(Composite contentComposite) {
        // Only the Image is kept, in a field, so widgetDisposed can dispose it.
        clientImage = IconFactory.connectionClientHelpIcon().create().getImage();
        Label imageLabel = new Label(contentComposite, SWT.NONE);
        imageLabel.setImage(this.clientImage);
        imageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    private void buildText(Composite contentComposite) {
        Label label = new Label(contentComposite, SWT.NONE);
        label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        label.setText(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpClient.description"));
    }

    
    @Override
    public void widgetDisposed(DisposeEvent e) {
        clientImage.dispose();
    }

    public HelpClientPage getClientModel() {
        return (HelpClientPage) super.getPageModel();
    }

    @Override
    public WizardPageBase getPageModel() {
        return getClientModel();
    }
    
}
