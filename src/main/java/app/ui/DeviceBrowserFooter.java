/*
 * Footer parameters for the device browser page: a localized close label and a null next label.
 */
package app.ui;

class DeviceBrowserFooter extends PageParams {

    final DeviceBrowserFacade owner;

    DeviceBrowserFooter(DeviceBrowserFacade owner) {
        this.owner = owner;
    }

    @Override
    public String getCloseLabel() {
        return Messages.getString("configuredevice.DeviceBrowserPopupFacade.footer.close");
    }

    @Override
    public String getNextLabel() {
        return null;
    }
}
