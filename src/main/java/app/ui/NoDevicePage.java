/*
 * Dead-end wizard page shown when no device is found. It cannot proceed, allows going back, and
 * reports 1 as both its page number and its previous page index.
 */
package app.ui;

public class NoDevicePage extends WizardPageBase
{
	public NoDevicePage(DeviceDiscoveryWizard wizard)
	{
		super(wizard);
	}

	@Override
	public boolean canProceed()
	{
		return false;
	}

	@Override
	public boolean isBackEnabled()
	{
		return true;
	}

	@Override
	public String getHeaderTitle()
	{
		return Messages.getString("DeviceDiscovery.wizard.pageNoDevice.header");
	}

	@Override
	public int getPageNumber()
	{
		return 1;
	}

	@Override
	public int getPreviousPageIndex()
	{
		return 1;
	}
}
