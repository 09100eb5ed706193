/*
 * Shows a single text label from the message bundle, backed by a NoDevicePage model. The
 * constructor builds the widgets at once and registers the page as a dispose listener on the
 * parent. Its height is the inherited default plus the wizard header height.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NoDeviceWizardPage extends WizardPage2 implements DisposeListener
{
    private final InvitableWizard wizard;

    public NoDeviceWizardPage(Composite parent, NoDevicePage model, InvitableWizard wizard)
    {
        super(parent, model);
        this.wizard = wizard;
        buildLayout(parent);
        parent.addDisposeListener(this);
    }

    private void buildLayout(Composite parent)
    {
        // The one-column grid holds a margin composite that fills and grabs both directions, so
        // the label sits at the top left of the available area.
        GridLayout parentLayout = new GridLayout(1, false);
        parent.setLayout(parentLayout);

        Composite marginArea = new Composite(parent, 0);
        GridLayout contentLayout = new GridLayout(1, false);
        marginArea.setLayout(contentLayout);
        GridData contentData = new GridData(SWT.FILL, SWT.FILL, true, true);
        marginArea.setLayoutData(contentData);

        addDescription(marginArea);
    }

    private void addDescription(Composite parent)
    {
        Label descLabel = new Label(parent, 0);
        GridData descData = new GridData(SWT.LEFT, SWT.TOP, true, false);
        descLabel.setLayoutData(descData);
        descLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageNoDevice.description"));
    }

    @Override
    public void widgetDisposed(DisposeEvent e)
    {
    }

    public NoDevicePage getNoDeviceModel()
    {
        return (NoDevicePage) super.getPageModel();
    }

    @Override
    public int getHeight()
    {
        // Adds the header height to WizardPage2's 260; for example, a 60-pixel header gives 320.
        return super.getHeight() + this.wizard.getHeaderHeight();
    }

    @Override
    public WizardPageBase getPageModel()
    {
        // getNoDeviceModel reads WizardPage2's version through super, so this override does not
        // call itself.
        return getNoDeviceModel();
    }
}
