/*
 * Header whose title and subtitle are read from the wizard's current page on each call, so they
 * follow page changes.
 */
package app.ui;

class DiscoveryHeader extends PageHeader {

    final DeviceDiscoveryWizard wizard;

    DiscoveryHeader(DeviceDiscoveryWizard wizard, String title) {
        super(title);
        this.wizard = wizard;
    }

    @Override
    public String getTitle() {
        return wizard.currentPage().getHeaderTitle();
    }

    @Override
    public String getSubtitle() {
        return wizard.currentPage().getSubtitle();
    }
}
