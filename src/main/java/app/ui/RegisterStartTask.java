/*
 * Runnable that startRegistration hands to a new thread; it tells the device service that the
 * wizard's device entry changed.
 */
package app.ui;

class RegisterStartTask implements Runnable {

    final RoofRegisterWizard wizard;

    RegisterStartTask(RoofRegisterWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void run() {
        AppContext.getDeviceService().onEntryUpdated(wizard.device);
    }

}
