/*
 * Asks the device's product setup API whether the welcome step is done. A missing API or a
 * connection failure becomes an IOException naming the device.
 */
package app.ui;

import java.io.IOException;
import java.util.concurrent.Callable;

class WelcomeStatusCallable implements Callable<Boolean> {
    final NasDevice owner;

    WelcomeStatusCallable(NasDevice owner) {
        this.owner = owner;
    }

    public Boolean call() throws IOException {
        ProductSetupApi welcomeXp = owner.getWelcomeXp();
        if (welcomeXp == null) {
            throw new IOException(
                    "Could not get welcomeXp status for " + owner.getDeviceName());
        }
        try {
            return welcomeXp.get_welcome_done();
        } catch (ConnectionFailure e) {
            // The cast is needed because initCause returns Throwable; the connection failure stays
            // attached as the cause.
            throw (IOException) new IOException("Could not get welcomeXp " +
                    "status for " + owner.getDeviceName()).initCause(e);
        }
    }
}
