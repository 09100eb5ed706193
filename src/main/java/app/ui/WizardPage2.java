/*
 * A default wizard page with a height of 260. getModel routes through the overridable
 * getPageModel, which reads BasePage's model directly, so the override chain ends without
 * recursion.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

public class WizardPage2 extends BasePage
{
    public WizardPage2(Composite parent, WizardPageBase pageModel)
    {
        super(parent, pageModel);
    }

    public int getHeight()
    {
        return 260;
    }

    public WizardPageBase getPageModel()
    {
        return (WizardPageBase) super.getModel();
    }

    @Override
    public WizardStep getModel()
    {
        return getPageModel();
    }
}
