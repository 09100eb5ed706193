/*
 * Extends SyncContext with what schedulers and views need from a sync folder: its store, its
 * schedule (frequency, start, last and next run), state flags, job creation and loading, pause and
 * resume, on-demand sync requests with progress reporting, and listener dispatch.
 */
package app.ui;

import java.io.File;
import java.util.Calendar;

public interface SyncSource extends SyncContext {
    SyncStore getStore();

    SyncFrequency getFrequency();

    Calendar getStartTime();

    Calendar getNextRunTime();

    SyncJob createTask(ExclusionRule type, Calendar timestamp, SyncFrequency initial) throws InterruptedException, ActionException;

    FilterMode getFilterMode();

    String getRootPath();

    boolean isEnabled();

    Calendar getLastRunTime();

    String getLabel();

    boolean isPaused();

    boolean hasPendingSync();

    boolean isRemote();

    boolean isLocked();

    boolean isReadOnly();

    SyncJob loadTask(File file) throws ActionException;

    boolean isDirty();

    boolean isStarted();

    boolean isMonitored();

    boolean isRoot();

    boolean isInitialized();

    Throwable getProblem();

    void pause();

    void resume();

    String getLogPattern();

    void requestSync(Progress progressReporter);

    AsyncListenerDispatcher getListeners();

    boolean isSyncing();

    Progress getPendingRequest();
}
