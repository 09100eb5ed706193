/*
 * Runnable, queued through AppContext.asyncExec, that moves the wizard to page 9. It logs and
 * reports an ActionException if the page change fails.
 */
package app.ui;

class OpenPage9Task implements Runnable
{
	final RegisterDevicePage page;

	OpenPage9Task(RegisterDevicePage page)
	{
		this.page = page;
	}

	public void run()
	{
		try
		{
			page.getWizard().getWizard().goToPage(9);
		}
		catch (ActionException e)
		{
			RegisterDevicePage.log.error("could not open page 9", e);
			page.getWizard().reportError(e);
		}
	}
}
