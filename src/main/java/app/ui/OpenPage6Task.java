/*
 * Runnable, queued through AppContext.asyncExec, that moves the wizard to page 6. It logs and
 * reports an ActionException if the page change fails.
 */
package app.ui;

class OpenPage6Task implements Runnable
{
	final RegisterDevicePage page;

	OpenPage6Task(RegisterDevicePage page)
	{
		this.page = page;
	}

	public void run()
	{
		try
		{
			page.getWizard().getWizard().goToPage(6);
		}
		catch (ActionException e)
		{
			RegisterDevicePage.log.error("could not open page 6", e);
			page.getWizard().reportError(e);
		}
	}
}
