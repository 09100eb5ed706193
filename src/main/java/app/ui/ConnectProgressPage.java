/*
 * Builds a wizard page whose only content is a horizontal, indeterminate progress bar, centred
 * vertically and bound to a DeviceDiscoveryPage model. The page registers itself as dispose
 * listener of its content composite and disposes the bar there.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

public class ConnectProgressPage extends WizardPage2 implements DisposeListener {

    private final InvitableWizard header;
    private ProgressBar progressBar;

    public ConnectProgressPage(Composite contentComposite, DeviceDiscoveryPage model, InvitableWizard header) {
        super(contentComposite, model);
        this.header = header;
        buildLayout(contentComposite);
        contentComposite.addDisposeListener(this);
    }

    private void buildLayout(Composite contentComposite) {
        contentComposite.setLayout(new GridLayout(1, false));
        Composite labcComp = new Composite(contentComposite, SWT.NONE);
        labcComp.setLayout(new GridLayout(1, false));
        // Unlike ProgressPage, the inner composite itself is centred vertically rather than
        // filling the page.
        labcComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        buildProgressBar(labcComp);
    }

    private void buildProgressBar(Composite contentComposite) {
        // INDETERMINATE makes the bar animate without a value; no progress value is set anywhere
        // in this page.
        progressBar = new ProgressBar(contentComposite, SWT.HORIZONTAL | SWT.INDETERMINATE);
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    }
    
    @Override
    public void widgetDisposed(DisposeEvent e) {
        progressBar.dispose();
    }

    public DeviceDiscoveryPage getUpdateModel() {
        // Casts the model held by the superclass, the DeviceDiscoveryPage handed to the
        // constructor.
        return (DeviceDiscoveryPage) super.getPageModel();
    }

    @Override
    public WizardPageBase getPageModel() {
        return getUpdateModel();
    }
    
}
