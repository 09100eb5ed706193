/*
 * Keeps the chooser model's selected device in step with one radio button of the device list.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class DeviceSelectionListener implements SelectionListener {

    private final Button button;
    private final NasDevice nasDevice;
    final DeviceSelectionPage page;

    DeviceSelectionListener(DeviceSelectionPage page, Button button, NasDevice nasDevice) {
        this.page = page;
        this.button = button;
        this.nasDevice = nasDevice;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SWT also sends Selection to the radio button that loses the selection, so only the
        // button now checked updates the model; the wizard buttons are refreshed in both cases.
        if (button.getSelection()) {
            page.getDeviceModel().setSelectedDevice(nasDevice);
        }
        page.header.updateButtons();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

}
