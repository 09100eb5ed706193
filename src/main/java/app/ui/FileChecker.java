/*
 * Checks a folder tree on a daemon worker thread that the constructor starts, counting folders,
 * files, postings and errors and starting uploads for files that are not yet stored. run walks the
 * tree through checkFolder and checkFile, which share the counters, the byte totals and the
 * content-id map uniqueSizes. When the root equals the registry, the walk fills only the first
 * half of the progress bar and verifyStorageUsage fills the rest by matching usage records against
 * that map. The UI polls getStatus, getProgress, getText and the count texts while the worker
 * writes them, and stop interrupts the worker.
 */
package app.ui;

import gnu.trove.TObjectLongHashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class FileChecker extends Page implements Runnable {

	private int folderCount;
	private long totalSize;
	/**
	 * Maps content id to size, so identical content met several times counts once in
	 * totalUniqueSize and is skipped as already seen by the usage check.
	 */
	private final TObjectLongHashMap uniqueSizes = new TObjectLongHashMap();
	private int fileCount;
	private int postingCount;
	private int errorCount;
	private int sharedFileCount;
	private int sharedPostingCount;
	/**
	 * The Extra counters count items whose reference element type is 19, while the plain shared
	 * counters count files whose isShared is true; the two can differ.
	 */
	private int sharedFileCountExtra;
	private int sharedPostingCountExtra;
	private int sharedErrorCount;
	private final DirectoryNode rootFolder;
	/**
	 * Percentage from 0 to 100 kept as a double so fractional per-item shares add up before
	 * getProgress truncates it.
	 */
	double progress;
	private String status = "";
	/**
	 * Log text built by appendLog; it is never reset, so it grows for the whole check.
	 */
	private String pendingText;
	private boolean textPending;
	private UsageIterator usageIterator;

	private final Thread worker;

	public FileChecker(DirectoryNode rootFolder) {
		super(null);

		this.rootFolder = rootFolder;
		textPending = false;
		// Starts at -1 so that the root folder's own checkFolder call brings it to 0 and only
		// subfolders are counted.
		folderCount = -1;

		// The thread starts once all fields are set; as a daemon it does not keep the JVM alive.
		worker = new Thread(this, "File Checker");
		worker.setDaemon(true);
		worker.start();

	}

	@Override
	public PageHeader getHeader() {
		return new PageHeader(Messages.getString("FileCheck.Header", rootFolder.getName()), Messages.getString("FileCheck.Desc"));
	}

	@Override
	public PageParams createNavigator() {
		return new FileCheckParams(this);

	}

	@Override
	public String getTitle() {
		return Messages.getString("FileCheck.Title");
	}

	public void run() {
		try {
			boolean userRoot = isUserRoot();
			// Versions are included from the start only when the root itself is a BackupFolder2.
			checkFolder(rootFolder, userRoot ? 50 : 100, rootFolder instanceof BackupFolder2);
			appendLog("Totally checked data: " + NameFormatter.formatSize(totalSize));
			appendLog("Totally checked unique data: " + NameFormatter.formatSize(totalUniqueSize()));
			requestRefresh();
			if (userRoot) {

				// Runs after the walk because it relies on uniqueSizes being complete to tell seen
				// content from unseen.
				verifyStorageUsage(50);
			}
			status = Messages.getString("FileCheck.Complete");

		}

		catch (AccessException ex) {
			appendLog("Check aborted due to: " + ex);

		}

		catch (InterruptedException ex) {

			appendLog("Aborted...");
			// Restores the interrupt flag that was cleared when InterruptedException was thrown.
			Thread.currentThread().interrupt();

		}

		finally {
			// Runs on success and on abort alike, so progress always ends at 100 and the task
			// queue key is always released.
			progress = 100;
			AppContext.getServices().getTaskQueue().release(rootFolder.getParentKey());
		}
	}

	private boolean isUserRoot() {
		try {
			return rootFolder.equals(QueryDispatcher.getRegistry());

		}

		catch (AccessException ex) {

			return false;

		}
	}

	private void verifyStorageUsage(int startPercent) {
		try {
			status = "Verifying storage usage...";
			appendLog("Verifying storage usage as check was requested on complete user account...");
			requestRefresh();

			usageIterator = new UsageIterator(QueryDispatcher.getSession(), AppContext.getCurrentUserId(), 300001L, 100);

			int usageCount = 0;
			int orphanCount = 0;
			long count = 0;
			long err = 0;
			ArrayList lostNodes = new ArrayList();
			HashMap lostMaps = new HashMap();

			while (usageIterator.hasMore()) {
				Iterator batch = usageIterator.nextBatch().iterator();
				while (batch.hasNext()) {
					IncludedNode include = (IncludedNode) batch.next();

					count++;

					// content already seen during the folder walk: only advance the progress
					if (uniqueSizes.containsKey(include.getSource().getContentId())) {
						include.exclude();

						// Scales the count of seen entries into the remaining range, e.g.
						// startPercent 50, 200 unique contents, count 40 gives 40*50/200+50 = 60;
						// uniqueSizes cannot be empty here because containsKey just found a key.
						int i = (int) (count * (100 - startPercent) / uniqueSizes.size() + startPercent);
						// Refreshes only when the integer percentage changes, so a refresh is not
						// requested for every entry.
						if (i != (int) progress) {
							progress = i;
							requestRefresh();
						}

						continue;

					}

					Ref ref = include.getNode();
					try {
						FileEntry file = (FileEntry) QueryDispatcher.getInstance().fetchWithoutHost(ref);
						file.getImmediate(0);

						// The file's current content matches the usage record, so the posting is
						// re-registered in ItemIndex.
						if (file.getContentId().equals(include.getSource().getContentId())) {

							if (file.isCorrupted()) {
								throw new ActionException("Inconsistency in check, aborting...");
							}

							usageCount++;
							ItemIndex.put(file.getParentKey(), new PathRef(file.getVersionSet()));

						} else if (file.getVersionSet().listVersions(true).contains(include.getSource())) {
							try {
								appendLog(file.getPath() + " has a past version that should not be counted towards quota, but it is.");

							} catch (AccessException noAccess) {
								appendLog(file.getName() + " has a past version that should not be counted towards quota, but it is.");

							}
						} else {

							// No version of the file references the content, so the stored entry
							// is removed as an orphan.
							orphanCount++;
							AppContext.getStore().removeEntry(include.getSource(), ref);

						}

						include.exclude();
					} catch (AccessException ex) {
						if (ex.isDeleted()) // file was deleted...
						{
							orphanCount++;
							AppContext.getStore().removeEntry(include.getSource(), ref);
							include.exclude();

						} else {
							// Other access failures are not excluded; they are gathered per key
							// and their sizes added to err for the report.
							ArrayList k = (ArrayList) lostMaps.get(ref.getKey());

							if (k == null) {
								k = new ArrayList();
								lostMaps.put(ref.getKeyAlt(), k);

							}

							k.add(include);
							lostNodes.add(include);
							err += include.getSource().getSize();

						}
					}
				}

				// Reports running totals after every batch, so a long check shows progress in the
				// log.
				appendLog("Checked " + count + " unique files, restored " + usageCount + " group postings, cleaned " + orphanCount
						+ " orphan file contents, and found " + lostNodes.size() + " lost group postings of total size " + NameFormatter.formatSize(err) + " in "
						+ lostMaps.size() + " places so far...");
				requestRefresh();
			}

			appendLog("Checked " + count + " unique files, restored " + usageCount + " group postings, cleaned " + orphanCount
					+ " orphan file contents, and found " + lostNodes.size() + " lost group postings of total size " + NameFormatter.formatSize(err) + " in "
					+ lostMaps.size() + " places");

		} catch (ActionException ex) {
			appendLog("Could not complete usage check due to " + ex);

		} catch (AccessException ex) {
			appendLog("Could not complete usage check due to " + ex);

		} catch (IOException ex) {
			appendLog("Could not complete usage check due to " + ex);

		} finally {
			requestRefresh();

		}
	}

	private long totalUniqueSize() {
		long sum = 0;
		long[] values;
		int len = (values = uniqueSizes.getValues()).length;
		for (int i = 0; i < len; i++) {
			sum += values[i];
		}

		return sum;

	}

	@Override
	public void stop() {
		worker.interrupt();
		super.stop();

	}

	private void checkFolder(DirectoryNode node, double available, boolean includeVersions) throws InterruptedException {
		folderCount++;
		status = Messages.getString("FileCheck.CheckFolder", node.getDisplayName());

		List items = node.listItems(true, includeVersions);
		// Splits this folder's share of progress evenly among its items, e.g. 50 over 10 items
		// gives 5 each; an empty folder gives a non-finite value but the loop never runs.
		double each = available / items.size();

		NodeEnumerator it = new NodeEnumerator(items);
		while (it.hasMoreElements()) {
			ItemReference element = it.nextItem();
			boolean shared = element.getDataType().getElementType() == 19;
			FileNode child = element.getNode();

			try {
				child.getImmediate(0);

				if (child instanceof FileEntry) {
					// Only files add progress; subfolders pass their share down, so the share of
					// an empty subfolder is never added.
					progress += each;
					checkFile((FileEntry) child, shared);

				} else if (child instanceof BackupFolder2) {
					// Backup folders always list their versions, whatever the parent was given.
					checkFolder(((BackupFolder2) child), each, true);

				} else if (child instanceof SharedFolderNode && !(child instanceof TrashItem)) {
					// Items that are neither files, backup folders nor non-trash shared folders
					// are skipped without being counted.
					checkFolder(((SharedFolderNode) child), each, includeVersions);
				}
			}

			catch (AccessException ex) {
				// One inaccessible item is logged and counted but does not stop the rest of the
				// folder.
				errorCount++;
				if (shared) {
					sharedErrorCount++;
				}
				appendLog(Messages.getString("FileCheck.CouldNot", child.getName(), node.getName(), ex.getMessage()));
			}

			scheduleRefresh();

		}
	}

	private void checkFile(FileEntry file, boolean shared) throws AccessException {

		try {
			totalSize += file.getSize();
			// Keyed by content id, so a second file with the same content overwrites the entry
			// instead of adding to the unique total.
			uniqueSizes.put(file.getContentId(), file.getSize());

		} catch (AccessException ex) {
		}

		if (file.isStored()) {
			countFile(file, shared);

		} else {
			// A file that is not stored counts as a posting before its upload is tried.
			adjustCounters(file, shared, 1);

			try {
				file.upload();

				appendLog(Messages.getString("FileCheck.UploadStarted", file.getDisplayName()));

			} catch (final RetryableException ex) {
				// The posting count is rolled back and the file is counted as stored instead.
				adjustCounters(file, shared, -1);
				countFile(file, shared);

			} catch (IOException ex) {
				// The posting stays counted and only a log line is written.
				appendLog(Messages.getString("FileCheck.FileNotAvailable", file.getDisplayName()));

			} catch (UnavailableException ex) {
				appendLog(Messages.getString("FileCheck.FileNotAvailable", file.getDisplayName()));

			} catch (ConflictException ex) {
				adjustCounters(file, shared, -1);
				countFile(file, shared);

			}
		}
	}

	private void adjustCounters(FileEntry file, boolean shared, int val) {
		postingCount += val;
		if (shared) {
			sharedPostingCountExtra += val;
		}

		if (file.isShared()) {
			sharedPostingCount += val;
		}
	}

	private void countFile(FileEntry file, boolean shared) {
		fileCount++;
		if (shared) {
			sharedFileCountExtra++;
		}

		if (file.isShared()) {
			sharedFileCount++;
		}
	}

	public String getFileCountText() {
		String local = Messages.getString("FileCheck.Filecount", Integer.valueOf(fileCount), Integer.valueOf(folderCount));
		if (sharedFileCountExtra == 0 && sharedFileCount == 0) {
			return local;
		}
		// The shared breakdown is added, tab-separated, only when either shared counter is
		// nonzero.
		return local + "\t" + Messages.getString("FileCheck.Includes2", Integer.valueOf(sharedFileCountExtra), Integer.valueOf(sharedFileCount));
	}

	public String getErrorCountText() {
		String local = Integer.toString(errorCount);
		if (sharedErrorCount == 0) {
			return local;
		}
		// Errors have only one shared counter, so 0 fills the second slot of the message.
		return local + "\t" + Messages.getString("FileCheck.Includes2", Integer.valueOf(sharedErrorCount), Integer.valueOf(0));
	}

	public String getPostingCountText() {
		String local = Integer.toString(postingCount);
		if (sharedPostingCountExtra == 0 && sharedPostingCount == 0) {
			return local;
		}
		return local + "\t" + Messages.getString("FileCheck.Includes2", Integer.valueOf(sharedPostingCountExtra), Integer.valueOf(sharedPostingCount));
	}

	public String getStatus() {
		return status;

	}

	public int getProgress() {
		return (int) progress;

	}

	/**
	 * Returns the whole log so far once per change, and null when nothing was appended since the
	 * last call.
	 */
	public synchronized String getText() {
		if (textPending) {
			textPending = false;
			return pendingText;
		}

		return null;
	}

	/**
	 * Synchronized with getText, so a line appended by the worker is not lost between the read and
	 * the flag reset.
	 */
	private synchronized void appendLog(String message) {
		if (pendingText == null) {
			pendingText = message;
		} else {
			pendingText = pendingText + "\n" + message;
		}

		textPending = true;
	}

	public void promptOrphanFiles(final Shell shell) {
		// Only offered after verifyStorageUsage has created the iterator and it is still open.
		if (usageIterator == null || !usageIterator.isOpen()) {
			return;
		}

		final ActionContext context = AppContext.getUi().getContext(shell);
		if (context != null) {
			if (AppContext.getUi().confirm(shell, "Show orphan files?",
					"Orphan files (that are files you are paying storage for but that are neither visible under 'my files' nor in 'group postings') were detected. Would you like to see them?")) {
				context.getNavigator().navigate(new MyFilesPage(usageIterator, 0));
			}
		}
	}

}
