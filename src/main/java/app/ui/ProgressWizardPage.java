/*
 * Shows an indeterminate horizontal progress bar backed by a RegisterDevicePage model; the bar
 * animates on its own, so the page never sets a value. The constructor builds the layout and
 * registers the page to dispose the bar when the parent is disposed. Its height is WizardPage2's
 * default of 260, with no header height added.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

public class ProgressWizardPage extends WizardPage2 implements DisposeListener
{
    private ProgressBar progressBar;
    private final InvitableWizard wizard;

    public ProgressWizardPage(Composite parent, RegisterDevicePage model, InvitableWizard wizard)
    {
        super(parent, model);
        this.wizard = wizard;
        buildLayout(parent);
        parent.addDisposeListener(this);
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

        addProgressBar(marginArea);
    }

    private void addProgressBar(Composite parent)
    {
        this.progressBar = new ProgressBar(parent, SWT.HORIZONTAL | SWT.INDETERMINATE);
        // Filling and grabbing in both directions stretches the bar across the width and centres
        // it vertically in the margin area.
        GridData progressData = new GridData(SWT.FILL, SWT.CENTER, true, true);
        this.progressBar.setLayoutData(progressData);
    }

    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        this.progressBar.dispose();
    }

    public RegisterDevicePage getProgressModel()
    {
        return (RegisterDevicePage) super.getPageModel();
    }

    @Override
    public WizardPageBase getPageModel()
    {
        // This uses the same super-based narrowing as getProgressModel, so it does not recurse.
        return getProgressModel();
    }
}
