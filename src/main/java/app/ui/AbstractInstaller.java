/*
 * Runs a subclass's doInstall on a new thread named "FSIInstaller" through InstallerTask, setting
 * installing before that thread starts. On success the task sets finished and calls the listener.
 * It skips the listener when none is set or isDeferred returns true. Failures go to the Progress
 * callback.
 */
package app.ui;

import java.io.IOException;

public abstract class AbstractInstaller {

    private String componentName;
    private boolean ready;
    private boolean visible = true;
    private boolean installing = false;
    /**
     * Package-private so InstallerTask can set finished and read listener from its own thread.
     */
    boolean finished = false;
    InstallListener listener;

    public AbstractInstaller(String componentName) {
        this.componentName = componentName;
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }

    protected abstract void doInstall(Progress progress) throws IOException, InterruptedException;

    public String getComponentName() {
        return componentName;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDeferred() {
        return false;
    }

    public String getStatusText() {
        return "";
    }

    public boolean isInstalling() {
        return installing;
    }

    public void install(Progress callback) {
        installing = true;
        new Thread(new InstallerTask(this, callback), "FSIInstaller").start();
    }

    public abstract FsDriverType getDriverType();

    protected abstract String getErrorMessage();

}
