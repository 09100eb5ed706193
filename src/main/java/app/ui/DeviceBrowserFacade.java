/*
 * Page that holds a device URL. It has a localized title, no header, and a DeviceBrowserFooter as
 * its navigator.
 */
package app.ui;

public class DeviceBrowserFacade extends Page {

    private final String url;

    public DeviceBrowserFacade(String url) {
        this.url = url;
    }

    @Override
    public String getTitle() {
        return Messages.getString("configuredevice.DeviceBrowserPopupFacade.title");
    }

    @Override
    public PageHeader getHeader() {
        return null;
    }

    @Override
    public PageParams createNavigator() {
        return new DeviceBrowserFooter(this);
    }

    public String getUrl() {
        return url;
    }
}
