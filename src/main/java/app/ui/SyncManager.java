/*
 * Keeps two snapshots built from the registry and the session: thumbnails (backup sources and root
 * folders) and syncedItems (non-root folders whose config is current), plus the set of their
 * configs. Syncs are requested through scheduleSync (timer, cached) or syncNow (inline, skipCache
 * true). The syncPending flag folds repeated requests into one until performSync starts. List
 * changes and pause changes reach listeners through eventDispatcher via SyncListNotifier and
 * PauseStateNotifier. A static helper attaches rolling log files to logback loggers.
 */
package app.ui;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncManager implements ActionPaneListener
{
	private static final Logger log = LoggerFactory.getLogger(SyncManager.class);

	private final SyncSettings settings;

	/**
	 * The list is volatile and is only replaced whole by an unmodifiable list, so readers outside
	 * the lock see a complete snapshot.
	 */
	volatile List syncedItems = Collections.EMPTY_LIST;

	private volatile Set syncedItemSet = Collections.EMPTY_SET;

	volatile List thumbnails = Collections.EMPTY_LIST;

	/**
	 * The same throttle instance is handed to every folder resolved in performSync.
	 */
	private final SyncThrottle throttle;

	/**
	 * Written under the monitor in pause and resume; PauseStateNotifier reads it.
	 */
	boolean paused = false;

	final ListenerList eventDispatcher = new ListenerList();

	private final BackupMonitor itemListener;

	/**
	 * True from a sync request until performSync begins, so at most one request waits at a time.
	 */
	private final AtomicBoolean syncPending = new AtomicBoolean(false);

	/**
	 * Non-null while a ClearPendingSyncTask is scheduled; that task resets it.
	 */
	Runnable refreshTask;

	public SyncManager(final SyncSettings settings) 
	{
		this.settings = settings;
		this.itemListener = new BackupMonitor(this);
		this.throttle = new SyncThrottle(1, 10000L, 20000L);
	}

	public void pause()
	{
		// Holding the monitor keeps the flag and the item pauses from interleaving with
		// performSync, which is synchronized.
		synchronized (this)
		{
			paused = true;
			pauseItems(thumbnails);
			pauseItems(syncedItems);
		}
		// Listeners are notified after the lock is released.
		notifyPauseState();
	}

	public void resume()
	{
		synchronized (this)
		{
			paused = false;
			resumeItems(thumbnails);
			resumeItems(syncedItems);
		}
		notifyPauseState();
	}

	private void notifyPauseState()
	{
		eventDispatcher.fire(new PauseStateNotifier(this));
	}

	private void pauseItems(final List items)
	{
		if (items != null)
		{
			for (final Iterator i = items.iterator(); i.hasNext(); ) 
			{
				final SyncSource backupFolder = (SyncSource) i.next();
				backupFolder.pause();
			}
		}
	}

	private void resumeItems(final List items)
	{
		if (items != null)
		{
			for (final Iterator i = items.iterator(); i.hasNext(); )
			{
				final SyncSource backupFolder = (SyncSource) i.next();
				backupFolder.resume();
			}
		}
	}

	public boolean isPaused() 
	{
		return paused;
	}

	final void scheduleSync() 
	{
		// getAndSet returns the old value, so only the first of several quick calls schedules a
		// SyncRunnable; three calls before it runs produce one pass.
		if (!syncPending.getAndSet(true)) 
		{
			Timers.shared.schedule(0L, new SyncRunnable(this));
		}
	}

	public void syncNow()
	{
		// If a request is already pending, nothing runs here and the queued cached pass stays
		// responsible.
		if (!syncPending.getAndSet(true)) 
		{
			performSync(true);
		}
	}

	final synchronized void performSync(final boolean skipCache) 
	{
		// The flag is cleared before work starts, so requests arriving during this pass queue
		// another one.
		syncPending.set(false);
		try 
		{
			final DefaultFolder matcher = QueryDispatcher.getRegistry();
			final FolderRef[] children = matcher.getChildKeys();
			final FolderRef root = matcher.getKey();
			final ArrayList newThumbnails = new ArrayList();
			for (final FolderRef child : children)
			{
				// Every registry child that is a backup goes into the thumbnails (the others are the
				// user's top folders, watched for new backups); root folders from the session list
				// are appended after them.
				final Item source = matcher.getServices().resolve(root, child);
				// Children that are not backups are watched through itemListener instead.
				if (source instanceof SyncSource)
					newThumbnails.add((SyncSource) source);
				else
					source.getListeners().add(itemListener);
			}

			final List newScope = QueryDispatcher.getSession().listChildren();
			final ArrayList newSyncedItems = new ArrayList();
			final Set newSyncedItemSet = new HashSet();
			boolean interrupted = false;
			for (final FolderRef ref : (List<FolderRef>)newScope)
			{
				try 
				{
					final BackupFolder2 folder = (BackupFolder2) matcher.getServices().resolve(root, ref);
					// With skipCache, the folder is loaded blocking and its config refreshed.
					// Without it, this object is subscribed to the folder and config only until
					// the removals below, so a GENERAL event in that window calls scheduleSync.
					if (skipCache)
					{
						folder.getBlocking(0);
					} 
					else if (!folder.isRoot())
					{
						folder.getListeners().add(this);
					}
					final SharedFolderNode state = folder.getConfig();
					if (skipCache)
					{
						state.refreshSync(null);
					} 
					else
					{
						state.getListeners().add(this);
					}
					// Folders whose config still needs a refresh are left out of both lists on
					// this pass.
					if (!folder.getConfig().needsRefresh()) 
					{
						if (folder.isRoot()) 
						{
							newThumbnails.add(folder);
						} 
						else 
						{
							newSyncedItems.add(folder);
							newSyncedItemSet.add(folder.getConfig());
						}
					}
					// The throttle is set even on folders left out of the lists.
					folder.setThrottle(throttle);
					if (!folder.isRoot())
					{
						folder.getListeners().remove(this);
					}
					folder.getConfig().getListeners().remove(this);
				}
				catch (ItemAccessException e2)
				{
					// A folder that cannot be resolved is logged and skipped; the rest continue.
					log.info("", e2);
				}
				catch (InterruptedException e)
				{
					// The interrupt is restored after the loop so the remaining folders are still processed.
					interrupted = true;
				}
			}
			if (interrupted)
			{
				Thread.currentThread().interrupt();
			}

			// Listeners fire only when the list actually differs by equals, and the stored copy is
			// unmodifiable.
			if (!newThumbnails.equals(thumbnails))
			{
				thumbnails = Collections.unmodifiableList(newThumbnails);
				eventDispatcher.fire(new SyncListNotifier(this));
			}

			if (!newSyncedItems.equals(syncedItems)) 
			{
				syncedItems = Collections.unmodifiableList(newSyncedItems);
				// The set is replaced together with the list and stays as it was when the list is
				// unchanged.
				syncedItemSet = Collections.unmodifiableSet(newSyncedItemSet);

				// Only one ClearPendingSyncTask is outstanding at a time; it runs 10000 ms later.
				if (refreshTask == null)
				{
					refreshTask = new ClearPendingSyncTask(this);
					Timers.shared.schedule(10000L, refreshTask);
				}
			}
		} 
		catch (final ItemAccessException e2) 
		{
			// A registry failure abandons the pass and keeps the previous snapshots.
			;
		}
	}

	/**
	 * Each registry child that is a BackupFolder gets a 10000 access timeout. An enabled folder
	 * whose parent key differs from the owner filter has that parent excluded in the settings. A
	 * folder needing refresh or not owned by the current user is removed. A retryable access error
	 * also removes the entry, and other errors are only logged.
	 */
	final synchronized void cleanupBrokenItems() 
	{
		try 
		{
			final SyncOptions options = settings.getOptions();
			final DefaultFolder folder = QueryDispatcher.getRegistry();
			for (final FolderRef ref : folder.getChildKeys())
			{
				try 
				{
					final Item resolve = folder.getServices().resolve(QueryDispatcher.getRegistry().getKey(), ref);
					if (resolve instanceof BackupFolder)
					{
						final BackupFolder backupFolder = (BackupFolder) resolve;
						backupFolder.setAccessTimeout(10000);
						if (backupFolder.isEnabled()) 
						{
							if (!ArrayUtils.sameKey(options.getOwnerFilter(), backupFolder.getParentKey()))
							{
								settings.exclude(backupFolder.getParentKey());
							}
						}
						if (backupFolder.needsRefresh() || !backupFolder.isOwnedByCurrentUser()) 
						{
							new PendingItemRemover(folder.getKey(), ref).run();
						}
					}
				} 
				catch (ItemAccessException e2)
				{
					if (e2.isRetryable())
					{
						new PendingItemRemover(folder.getKey(), ref).run();
					} 
					else
					{
						log.info("", e2);
					}
				}
			}

		}
		catch (ItemAccessException e2) 
		{
			log.info("", e2);
		}
		catch (InterruptedException e4)
		{
			Thread.currentThread().interrupt();
		}
	}

	public void scheduleDeferredSync(final UserSession session, final DefaultFolder managerFolder) 
	{
		// Cleanup and the first sync start 20000 ms after this call.
		Timers.shared.schedule(20000L, new SyncCleanupTask(this, session, managerFolder));
	}

	public void clearState()
	{
		// Resets the snapshots without notifying listeners and leaves paused and syncPending
		// untouched.
		thumbnails = Collections.EMPTY_LIST;
		syncedItems = Collections.EMPTY_LIST;
		syncedItemSet = Collections.EMPTY_SET;
	}

	public void onEvent(final Item item, final ChangeType changeType, final Object id)
	{
		// GENERAL changes queue a sync, DELETED and LOGOUT unsubscribe this from the item, and
		// other types are ignored.
		if (changeType == ChangeType.GENERAL) 
		{
			scheduleSync();
		} 
		else if (changeType == ChangeType.DELETED) 
		{
			item.getListeners().remove(this);
		} 
		else if (changeType == ChangeType.LOGOUT)
		{
			item.getListeners().remove(this);
		}
	}

	private static volatile boolean syncLoggerConfigured = false;

	public static void configureSyncLogger(final String loggerTag, final String outputPath) throws IOException
	{
		// The first call turns off additivity on the sync parent logger so its events stay out of
		// ancestor appenders. The flag is set only under logback, so otherwise the step is retried
		// on each call.
		if (!syncLoggerConfigured) 
		{
			final Logger configLogger = LoggerFactory.getLogger("com.wuala.service.user.sync.log");
			if (configLogger instanceof ch.qos.logback.classic.Logger) 
			{
				((ch.qos.logback.classic.Logger)configLogger).setAdditive(false);
				SyncManager.syncLoggerConfigured = true;
			}
		}

		final Logger syncLogger = LoggerFactory.getLogger(loggerTag);
		if (syncLogger instanceof ch.qos.logback.classic.Logger)
		{
			final ch.qos.logback.classic.Logger logbackLogger = (ch.qos.logback.classic.Logger)syncLogger;
			// The appender is named after the tag, so repeated calls for one tag add nothing.
			if (logbackLogger.getAppender(loggerTag) == null)
			{
				final LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();

				final FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
				rollingPolicy.setMinIndex(1);
				rollingPolicy.setMaxIndex(5);
				rollingPolicy.setContext(context);
				// Percent signs are stripped because logback reads them as conversion tokens. A
				// path "sync.log" rolls to "sync.log.1.zip" through "sync.log.5.zip", and the zip
				// suffix makes logback compress the archives.
				rollingPolicy.setFileNamePattern(outputPath.replace("%", "") + ".%i.zip");
				final SizeBasedTriggeringPolicy triggeringPolicy = new SizeBasedTriggeringPolicy();
				triggeringPolicy.setContext(context);
				// The file rolls once it grows past 4MB.
				triggeringPolicy.setMaxFileSize("4MB");

				logbackLogger.getLevel();

				final PatternLayoutEncoder encoder = new PatternLayoutEncoder();
				encoder.setContext(context);
				// At an effective level of INFO or coarser the pattern adds the %ex{-1} exception
				// conversion; finer levels omit it.
				if (logbackLogger.getEffectiveLevel().isGreaterOrEqual(Level.INFO))
				{
					encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} %message%n%ex{-1}");
				}
				else
				{
					encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} %message%n");
				}

				final RollingFileAppender appender = new RollingFileAppender();
				appender.setName(loggerTag);
				appender.setContext(context);
				appender.setAppend(true);
				appender.setFile(outputPath);
				appender.setRollingPolicy(rollingPolicy);
				// The rolling policy needs its parent appender to know the active file, so the
				// link is made before starting.
				rollingPolicy.setParent(appender);
				appender.setTriggeringPolicy(triggeringPolicy);
				appender.setEncoder(encoder);

				// Policies and encoder start before the appender, and the appender is attached
				// only once it is started.
				rollingPolicy.start();
				triggeringPolicy.start();
				encoder.start();
				appender.start();
				logbackLogger.addAppender(appender);
			}
		}
		else
		{
			// With a non-logback binding nothing is configured and only this error is logged.
			SyncManager.log.error("Could not initialize backup/sync logger " + loggerTag);
		}
	}

	public ListenerList getEventDispatcher()
	{
		return eventDispatcher;
	}

	public List getSyncedItems() 
	{
		// Returns the current unmodifiable snapshot; a later pass replaces the field rather than
		// changing this list.
		return syncedItems;
	}

	public List getThumbnails()
	{
		return thumbnails;
	}

	public Set getSyncedItemSet()
	{
		return syncedItemSet;
	}
}
