/*
 * Runs the blocking FUSE mount for a lifecycle thread and logs any failure instead of propagating
 * it.
 */
package app.ui;

import fuse.FuseMount;

import org.slf4j.LoggerFactory;

class FuseMountTask implements Runnable {

    final FuseLifecycleThread lifecycle;

    FuseMountTask(FuseLifecycleThread lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void run() {
        try {
            FuseMount.mount(lifecycle.getMountArgs(), lifecycle.getFileSystem(), LoggerFactory.getLogger(FuseMount.class));
        } catch (Exception e) {
            lifecycle.log.info("failed to mount fuse drive", e);
        } finally {
            lifecycle.log.info("Skyvault drive unmounted.");
            // Runs however the mount ends, letting the lifecycle loop start its next cycle instead
            // of blocking for good.
            lifecycle.mountLock.release();
        }
    }
}
