/*
 * Runnable that calls the register page's abortConnectionTest when its delayed thread fires.
 */
package app.ui;

class AbortConnectionTestTask implements Runnable
{
	final RegisterDevicePage page;

	AbortConnectionTestTask(RegisterDevicePage page)
	{
		this.page = page;
	}

	public void run()
	{
		page.abortConnectionTest();
	}
}
