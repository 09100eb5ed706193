package app.ui;

/**
 * Told by the device registry whenever its list of devices may have changed.
 */
public interface WizardLifecycle {
	void devicesChanged();
}
