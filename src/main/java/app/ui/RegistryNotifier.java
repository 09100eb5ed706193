/*
 * Handed by DeviceRegistry to its listener list; accept tells a WizardLifecycle listener that the
 * devices changed.
 */
package app.ui;

class RegistryNotifier implements Consumer<WizardLifecycle>
{

    final DeviceRegistry registry;



    RegistryNotifier(DeviceRegistry registry)
    {
        this.registry = registry;
    }



    @Override
    public void accept(WizardLifecycle l)
    {
        l.devicesChanged();
    }
}
