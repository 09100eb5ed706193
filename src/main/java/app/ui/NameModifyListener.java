/*
 * On every edit, copies the name field's text into the model as the custom name, then asks the
 * wizard to refresh its buttons.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameModifyListener implements ModifyListener {

    final DeviceConfigurePage page;

    NameModifyListener(DeviceConfigurePage page) {
        this.page = page;
    }

    public void modifyText(ModifyEvent e) {
        String value = this.page.nameText.getText();
        page.getConfigModel().setCustomName(value);
        this.page.header.updateButtons();
    }

}
