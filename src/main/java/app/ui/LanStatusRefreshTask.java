/*
 * Background task that copies each setting's active state into the facade, one label index at a
 * time.
 */
package app.ui;

class LanStatusRefreshTask implements Runnable {

    final LanStatusFacade owner;
    private final FsSettings source;

    LanStatusRefreshTask(LanStatusFacade owner, FsSettings source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void run() {
        for (int n = 0; n < owner.labels.length; n++) {
            owner.set(n, source.isActive(n));
        }
    }
}
