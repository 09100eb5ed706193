package app.ui;

/**
 * Model of a dialog or a wizard: its title, header and footer. The view showing it registers as
 * its listener and is refreshed through requestRefresh.
 */
public abstract class Page extends RefreshScheduler {
	private final PageParams params;
	private boolean enabled = true;

	public Page() {
		this(null);
	}

	public Page(PageParams params) {
		this.params = params;
	}

	public abstract String getTitle();

	/**
	 * @return the header to show, or null for none
	 */
	public abstract PageHeader getHeader();

	/**
	 * @return the footer of the view; by default the one given to the constructor
	 */
	public PageParams createNavigator() {
		return params == null ? new PageParams() : params;
	}

	/**
	 * @return the view showing this page, or null
	 */
	public ListingView getWizardModel() {
		return getListener();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		requestRefresh();
	}

	/**
	 * Called when the view closes. Pages running background work end it here.
	 */
	public void stop() {
	}
}
