/*
 * Builds a wizard page whose only content is a horizontal, indeterminate progress bar, bound to a
 * ConnectionTestPage model. The constructor lays out the page and registers it as dispose listener
 * of the content composite, where the bar is disposed.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

public class ProgressPage extends WizardPage2 implements DisposeListener {

    private final InvitableWizard header;
    private ProgressBar progressBar;

    public ProgressPage(Composite contentComposite, ConnectionTestPage model, InvitableWizard header) {
        super(contentComposite, model);
        this.header = header;
        buildLayout(contentComposite);
        contentComposite.addDisposeListener(this);
    }

    private void buildLayout(Composite contentComposite) {
        contentComposite.setLayout(new GridLayout(1, false));
        Composite labcComp = new Composite(contentComposite, SWT.NONE);
        labcComp.setLayout(new GridLayout(1, false));
        // The inner composite fills the page, and the bar is centred vertically inside it and
        // stretched to full width.
        labcComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        buildProgressBar(labcComp);
    }

    private void buildProgressBar(Composite contentComposite) {
        // INDETERMINATE animates without a value; no progress value is set anywhere in this page.
        progressBar = new ProgressBar(contentComposite, SWT.HORIZONTAL | SWT.INDETERMINATE);
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,true));
    }
    
    @Override
    public void widgetDisposed(DisposeEvent e) {
        progressBar.dispose();
    }

    public ConnectionTestPage getProgressModel() {
        // Casts the model held by the superclass, the ConnectionTestPage from the constructor.
        return (ConnectionTestPage) super.getPageModel();
    }

    @Override
    public WizardPageBase getPageModel() {
        return getProgressModel();
    }
    
}
