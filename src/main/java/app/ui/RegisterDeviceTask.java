/*
 * Runnable that calls the register page's registerDevice when its delayed thread fires.
 */
package app.ui;

class RegisterDeviceTask implements Runnable
{
	final RegisterDevicePage page;

	RegisterDeviceTask(RegisterDevicePage page)
	{
		this.page = page;
	}

	public void run()
	{
		page.registerDevice();
	}
}
