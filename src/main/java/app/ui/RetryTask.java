/*
 * Runs after RequestCallback finds a state mismatch: notifies the session of a general change to
 * its folder item, dropping any StorageException2.
 */
package app.ui;

class RetryTask implements Runnable {

    final RequestCallback outer;

    RetryTask(RequestCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            this.outer.outer.session.notifyChanged(
                    this.outer.outer.session.getFolderItem(),
                    ChangeType.GENERAL,
                    null);
        } catch (StorageException2 fail) {
        }
    }
}
