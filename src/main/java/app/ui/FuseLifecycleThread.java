/*
 * Daemon thread that mounts a FUSE filesystem and mounts it again each time it ends. The
 * one-permit semaphore mountLock is taken at the start of each cycle and released by FuseMountTask
 * when the blocking mount returns, so the next cycle waits for the previous mount to end. Each
 * cycle unmounts, checks the mount point is empty, starts the mount task, polls for the mount to
 * appear and runs any pending unmount callback. Subclasses supply configuration and the mount and
 * unmount arguments.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;

public abstract class FuseLifecycleThread extends Thread {

    protected Logger log;
    private final MountController fileSystem;
    private boolean isInstalled;

    private boolean stopRequested;

    private String mountPoint;

    private volatile Runnable unmountCallback;

    final Semaphore mountLock;

    public FuseLifecycleThread(MountController fileSystem, String context, String mountPoint, Logger log) {
        super("Fuse Lifecycle");
        setDaemon(true);
        this.log = log;
        this.fileSystem = fileSystem;

        this.isInstalled = false;
        this.stopRequested = false;

        // Runs during construction, before mountLock is assigned; the log line below shows
        // whatever mount point is stored after this call.
        configure(context, mountPoint);

        mountLock = new Semaphore(1);
        this.log.info("Filesystem init: done. Mount point=" + this.mountPoint);
    }

    protected abstract void configure(String mountPoint, String attributeName);

    @Override
    public void run() {
        try {
            while (true) {
                // Blocks until the previous cycle's mount task releases the permit; the first pass
                // gets it at once.
                mountLock.acquire();
                // Checked after acquiring, so a stop set by unmount(true) takes effect once the
                // running mount has exited.
                if (isStopRequested()) {
                    return;
                }
                try {
                    // unmount(false) also clears any stop request and restarts the backend before
                    // the new mount.
                    unmount(false);
                    checkMountPoint();
                    startMount();
                    waitForMount();
                    runUnmountCallback();
               } catch (IOException e) {
                    e.printStackTrace();
                    // Gives back the permit this cycle took, so isStarted reports false after a
                    // bad mount point.
                    mountLock.release();
                    return;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized boolean isStopRequested() {
        return stopRequested;
    }

    public void unmount(boolean stopping) {
        unmountPath(new File(mountPoint), stopping);
    }

    protected void unmountPath(File dir, boolean stopping) {
        setStopRequested(stopping);
        log.info("Umount skyvault drive at '" + dir + "'");
        try {
            log.debug(PathFormatter.format(dir.getParentFile(), getUnmountArgs(dir)));
            Thread.sleep(300);
            log.info("Umount skyvault drive at '" + dir + "' done.");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // If the directory still exists it is deleted; only a failed delete is logged, with
            // the original error message.
            if (dir.exists() && !dir.delete()) {
                log.info("Umount skyvault drive at '" + dir + "' failed: " + e.getMessage());
            }
        }
        // Backend cleanup follows every unmount; restart happens only when not stopping, ready for
        // the next mount.
        getFileSystem().getBackend().cleanUp();
        if (!stopping ) {
            getFileSystem().getBackend().restart();
        }
    }

    protected abstract String[] getUnmountArgs(File dir);

    private void checkMountPoint() throws IOException {
        File mountPoint = new File(this.mountPoint);
        // The result of mkdirs is ignored; a null from list() marks a path that is not a usable
        // directory.
        mountPoint.mkdirs();
        String[] mountPointContent = mountPoint.list();
        if (mountPointContent == null) {
            log.info("Could not create mount point {}.", this.mountPoint);
            throw new IOException("Could not create mount point " + this.mountPoint + ".");
        }
        if (mountPointContent.length > 0) {
            log.info("Make sure the directory {} is empty and restart Skyvault to enable Filesystem Integration.",
                    this.mountPoint);
            throw new IOException("Mount point " + this.mountPoint + " is not empty.");
        }
    }

    private void startMount() {
        new Thread(new FuseMountTask(this), "FSI Mount").start();
    }

    private void waitForMount() throws InterruptedException {
        // Polls up to 100 times at 500 ms, about 50 seconds, for the MY_FILES entry; on timeout
        // the cycle carries on without error.
        for (int i = 0; i < 100; i++) {
            File testDir = new File(this.mountPoint, KeyResolver.MY_FILES.getName().toString());
            if (testDir.exists()) {
                break;
            }
            Thread.sleep(500);
        }
    }

    private void runUnmountCallback() {
        if (unmountCallback != null) {
            unmountCallback.run();
            // The callback is one-shot and is cleared after it has run.
            unmountCallback = null;
        }
    }

    protected abstract String[] getMountArgs();

    public boolean isStarted() {
        // True whenever the single permit is held, as it is from each cycle's acquire until its
        // mount task ends.
        if (mountLock.availablePermits() == 0) {
            return true;
        }
        return false;
    }

    public synchronized void setInstalled(boolean installed) {
        this.isInstalled = installed;
    }

    public synchronized boolean isInstalled() {
        return this.isInstalled;
    }

    public void setUnmountCallback(Runnable callback) {
        unmountCallback = callback;
    }
    
    public MountController getFileSystem() {
        return fileSystem;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    protected synchronized void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }



}
