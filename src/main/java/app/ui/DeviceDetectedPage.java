/*
 * Wizard page that shows a detected device's label, disables back navigation and always reports
 * page number 1.
 */
package app.ui;

public class DeviceDetectedPage extends WizardPage
{
	private final NasDevice device;

	public DeviceDetectedPage(NasDevice newDevice)
	{
		device = newDevice;
	}

	public String getDeviceName()
	{
		return device.getLabel();
	}

	@Override
	public boolean isBackEnabled()
	{
		return false;
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("RoofRegisterDevice.wizard.pageDeviceDetected.title");
	}

	@Override
	public int getPageNumber()
	{
		return 1;
	}
}
