/*
 * Base for the device discovery wizard's pages. It keeps the owning DeviceDiscoveryWizard and
 * supplies defaults that subclasses may override: titles from message keys, an empty subtitle, no
 * additional info, and -1 for the previous, next and skip values. Each subclass must supply
 * getPageNumber.
 */
package app.ui;

public abstract class WizardPageBase extends WizardStep {
	protected WizardPageBase(DeviceDiscoveryWizard wizard) {
		this.wizard = wizard;
	}
	
	@Override
	public void setHeader(PageHeader header) {
		// Each page makes its header visible.
		header.setVisible(true);
	}
	
	protected String getHelpUrl() {
		return HelpTexts.continueLabel();
	}
	
	protected String getAdditionalInfo() {
		return null;
	}
	
	public abstract int getPageNumber();
	public int getPreviousPageIndex() {
		return -1;
	}
	
	public int getSkipCount() {
		return -1;
	}

	public String getTitle() {
		return Messages.getString("DeviceDiscovery.wizardWindowTitle");
	}

	public String getHeaderTitle() {
		return Messages.getString("DeviceDiscovery.wizardHeaderTitle");
	}
	
	public String getSubtitle() {
		return "";
	}
	
	public void initialize() {
	}

	public int getNextPageIndex() {
		return -1;
	}
	
	public DeviceDiscoveryWizard getWizard() {
		return wizard;
	}
	
	private final DeviceDiscoveryWizard wizard;
}
