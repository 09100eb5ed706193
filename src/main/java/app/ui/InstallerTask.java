/*
 * Runs an installer's doInstall on the thread started by AbstractInstaller.install and passes the
 * outcome on.
 */
package app.ui;

import java.io.IOException;

class InstallerTask implements Runnable {

    final AbstractInstaller installer;
    private final Progress callback;

    InstallerTask(AbstractInstaller installer, Progress callback) {
        this.installer = installer;
        this.callback = callback;
    }

    public void run() {
        try {
            installer.doInstall(callback);
            installer.finished = true;
            if (!(installer.listener == null || installer.isDeferred())) {
                installer.listener.onInstalled();
            }
        } catch (InterruptedException e) {
        } catch (IOException e) {
            // I/O failures carry the installer's own message with the original as cause; an
            // interruption reports nothing to the callback.
            callback.fail(new IOException(installer.getErrorMessage()).initCause(e));
        } catch (AppException e) {
            callback.fail(e);
        }
    }
}
