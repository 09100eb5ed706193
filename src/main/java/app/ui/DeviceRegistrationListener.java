package app.ui;

import java.util.Iterator;

/**
 * Opens the register UI for every device that is neither ignored nor registered yet
 * 
 */
class DeviceRegistrationListener implements ErrorHandler {
    private final LocalDevicesNode owner;

    DeviceRegistrationListener(LocalDevicesNode owner) {
        this.owner = owner;
    }

    /**
     * Each device is marked ignored before its dialog opens. It is therefore offered for
     * registration at most once, even if the dialog is dismissed or this runs again.
     */
    public final void reportError(final Dialog dialog) {
        for (Iterator j = owner.devices.iterator(); j.hasNext();) {
            NasDevice dev = (NasDevice) j.next();
            if (!dev.isIgnored() && !dev.isRegistered()) {
                dev.setIgnored(true);
                owner.showRegisterDialog(dev, dialog.getControl().getShell());
            }
        }
    }

}
