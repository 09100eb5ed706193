/*
 * Builds the wizard page that lists every device from the ChooserPage model as a radio button
 * inside a vertically scrolling area, then fits the shell to the list. refresh is the single build
 * path and runs at construction and on each onUpdate. Each run replaces the previous list
 * composite with one built from all() and then resizes. Device images are decoded once per device
 * object and kept across refreshes until the content composite is disposed.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceSelectionPage extends WizardPage2 implements DisposeListener {

    private static final Logger log = LoggerFactory.getLogger(DeviceSelectionPage.class);

    /**
     * The cap on shell height is fixed at construction from the header height; with a 40-pixel
     * header it is 400 + 120 = 520.
     */
    private final int maxHeight;
    final InvitableWizard header;
    private Composite deviceListContent;
    private ScrolledComposite scroller;
    private Composite listContainer;
    /**
     * Maps each device to its decoded Image; entries survive refresh and are freed only in
     * widgetDisposed.
     */
    private final Map imageCache = new HashMap();

    public DeviceSelectionPage(Composite contentComposite, ChooserPage model, InvitableWizard header) {
        super(contentComposite, model);
        this.maxHeight = 400 + 3 * header.getHeaderHeight();
        this.header = header;
        buildLayout(contentComposite);
        contentComposite.addDisposeListener(this);
    }

    private void buildLayout(Composite contentComposite) {
        contentComposite.setLayout(new GridLayout(1, false));
        listContainer = new Composite(contentComposite, SWT.NONE);
        listContainer.setLayout(new GridLayout(1, false));
        listContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        buildDeviceList();
    }

    private void buildDeviceList() {
        scroller = new ScrolledComposite(listContainer, SWT.V_SCROLL);
        scroller.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        scroller.setLayout(new GridLayout(1, false));
        refresh();
    }

    private void refresh() {
        // Disposing the previous list removes its buttons. The null check covers the first call,
        // and isDisposed skips a composite that has already been torn down.
        if (deviceListContent != null && !deviceListContent.isDisposed()) {
            deviceListContent.dispose();
        }
        deviceListContent = new Composite(scroller, SWT.SINGLE);
        deviceListContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        GridLayout layout = new GridLayout(1, false);
        deviceListContent.setLayout(layout);
        // Each device becomes one radio button with its image and label; because all buttons share
        // one parent, SWT keeps only one of them selected.
        List<NasDevice> allDevices = (List<NasDevice>) getDeviceModel().all();
        for (NasDevice nasDevice : allDevices) {
            Button button = new Button(deviceListContent, SWT.RADIO);
            button.setImage(getDeviceImage(nasDevice));
            button.setText(nasDevice.getLabel());
            button.addSelectionListener(new DeviceSelectionListener(this, button, nasDevice));
        }
        scroller.setContent(deviceListContent);
        resizeShell();
    }

    private Image getDeviceImage(NasDevice nasDevice) {
        // If getProductImage throws ConfigException, a warning is logged and null is
        // returned. The button then shows no image, and since nothing is cached the next refresh
        // tries again.
        Image deviceImage = (Image) imageCache.get(nasDevice);
        // On a miss, the raw product image bytes are decoded into a new Image on the wizard's
        // display, and the result is cached.
        if (deviceImage == null) {
            try {
                byte[] productImage = nasDevice.getProductImage();
                deviceImage = new Image(this.header.getDisplay(), new ByteArrayInputStream(productImage));
                imageCache.put(nasDevice, deviceImage);
            } catch (ConfigException e) {
                log.warn("could not get device image for device "+nasDevice.getDeviceName(), e);
            }
        }
        return deviceImage;
    }

    private void resizeShell() {
        // The list is measured at its natural height and the scroller is capped at 400: a
        // 250-pixel list gets a 250-pixel scroller, and a 600-pixel list gets a 400-pixel scroller
        // with a scroll bar.
        Point size = deviceListContent.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        deviceListContent.setSize(scroller.getSize().x, size.y);
        int newScrollHeight = Math.min(400, size.y);
        scroller.setSize(scroller.getSize().x, newScrollHeight);
        ((GridData) scroller.getLayoutData()).heightHint = newScrollHeight;
        listContainer.layout(true);
        Point layoutSize = listContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT);

        Shell shell = getControl().getShell();
        Rectangle trim = shell.computeTrim(0, 0, 0, 0);
        // The header height, fixed content height and window trim are added to the container
        // height, and the sum is capped at maxHeight before 10 is added. For example, a container
        // of 300, a fixed height of 150 and a maxHeight of 520 give min(520, 450) + 10 = 460.
        int fixedHeight = header.getHeaderHeight() + header.getContentHeight() + trim.height;
        int shellHeight = Math.min(this.maxHeight, layoutSize.y + fixedHeight);
        shell.setSize(shell.getSize().x, shellHeight + 10);
    }


    @Override
    public void onUpdate() {
        refresh();
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Every image created in getDeviceImage is disposed here, once, when the content composite
        // goes away.
        for (Image image : (Collection<Image>) imageCache.values()) {
            image.dispose();
        }
    }

    public ChooserPage getDeviceModel() {
        return (ChooserPage) super.getPageModel();
    }

    @Override
    public WizardPageBase getPageModel() {
        return getDeviceModel();
    }
    
}
