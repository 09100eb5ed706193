/*
 * Callable that makes the device fetch its product image. It returns null and lets IOException
 * pass through.
 */
package app.ui;

import java.io.IOException;
import java.util.concurrent.Callable;

class WelcomeRefreshTask implements Callable<Object> {
    final NasDevice owner;

    WelcomeRefreshTask(NasDevice owner) {
        this.owner = owner;
    }

    public Object call() throws IOException {
        owner.fetchProductImage();
        return null;
    }
}
