/*
 * Contract for a filesystem integration backend: its driver type, task submission that may throw
 * FsException, stopping, availability and priority, settings and logger, and mapping file names to
 * entries and entries to local paths.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;

public interface FileSystemIntegration extends LanStatusSource {

    FsDriverType getDriverType();

    void submit(Runnable runnable) throws FsException;

    void stop();

    boolean isAvailable();

    int getPriority();
    
    String resolveName(Boolean wanted, String fsiPrio);

    boolean isSupported();

    FsSettings getSettings();

    Logger getLogger();

    boolean exists(String filename);

    FilePath openEntry(String filename) throws IOException;

    String getLocalPath(FilePath entry);

}
