/*
 * Decides which files and folders go into a backup and totals what would be included. The
 * constructor fixes the system and hidden flags and, when an AppContext exists, picks up an
 * optional hidden-item checker and ignore matcher. excludeDataFolder and setExclusionRule add
 * further exclusions later. shouldBackupFile applies every test, and countFilesAndSize walks a
 * tree using that test on each entry.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;

public class BackupFilter 
{
	private ExclusionRule exclusionRule;

	private HiddenItemFilter hiddenItemChecker;

	private final boolean includeSystemFiles;

	private final boolean includeHidden;

	private String dataFolderPath;

	private FileSystemIntegration ignoreMatcher;

	public BackupFilter(final boolean includeHidden, final boolean includeSystemFiles)
	{
		this.includeSystemFiles = includeSystemFiles;
		this.includeHidden = includeHidden;

		// Without an AppContext both collaborators stay null, and shouldBackupFile skips their
		// checks.
		if (AppContext.getInstance() != null)
		{
			final Services services = AppContext.getInstance().getServices();
			hiddenItemChecker = AppContext.getService(HiddenItemFilter.class);
			final FileIndexService ignoreProvider = AppContext.getService(FileIndexService.class);
			if (ignoreProvider != null)
			{
				ignoreMatcher = ignoreProvider.getFileSystem();
			}
		}
	}

	public void excludeDataFolder(final File rootFolder, final Logger logger)
	{
		File dataFolder = FileSystemHolder.getInstance().getFileSystem().getDataFolder();
		try 
		{
			// The canonical form resolves links and relative parts so the comparison with
			// rootFolder works on real paths; if that fails, the absolute path is used instead.
			dataFolder = dataFolder.getCanonicalFile();
		}
		catch (IOException e)
		{
			dataFolder = dataFolder.getAbsoluteFile();
		}
		// The data folder is excluded when it equals the root or when either one is a parent of
		// the other, as FileUtil.isParent decides.
		if (dataFolder.equals(rootFolder) || FileUtil.isParent(dataFolder, rootFolder) || FileUtil.isParent(rootFolder, dataFolder))
		{
			dataFolderPath = dataFolder.getPath();
			logger.info(Messages.getString("BackupFilter.SkipDataFolder"));
		}
	}

	public void setExclusionRule(final ExclusionRule exclusionRule)
	{
		this.exclusionRule = exclusionRule;
	}

	public boolean shouldBackupFile(final File file, final FileExtensionSource fileExtensionSource)
	{
		// The & operator evaluates every term, and all of them must hold. System, temp and link
		// entries need includeSystemFiles, and hidden ones (by attribute or File.isHidden) need
		// includeHidden. The hidden-item checker, the data-folder prefix and the ignore matcher
		// must not claim the path.
		final boolean result = (includeSystemFiles || !(fileExtensionSource.isSystem() || fileExtensionSource.isTemp() || fileExtensionSource.isLink())) & (includeHidden || !(fileExtensionSource.isHidden() || file.isHidden())) & !(hiddenItemChecker != null && hiddenItemChecker.isHiddenItem(file)) & !(dataFolderPath != null && file.getPath().startsWith(dataFolderPath)) & !(ignoreMatcher != null && ignoreMatcher.exists(file.getPath()));
		// The exclusion rule is consulted only for files that passed everything else.
		if (result && exclusionRule != null && exclusionRule.matches(file, fileExtensionSource.getName())) {
			return false;
		}
		return result;
	}

	public boolean shouldBackupFolder(final FileExtensionSource fileExtensionSource)
	{
		// Folders skip the link, File.isHidden, checker, data-folder and ignore tests.
		final boolean result = (includeSystemFiles || !(fileExtensionSource.isSystem() || fileExtensionSource.isTemp())) & (includeHidden || !fileExtensionSource.isHidden());
		// A null file makes the rule match on the name alone.
		if (result && exclusionRule != null && exclusionRule.matches(null, fileExtensionSource.getName())) {
			return false;
		}
		return result;
	}

	private boolean isBackupCandidate(final File entry)
	{
		try 
		{
			return shouldBackupFile(entry, new FileExtensionSource(entry.getName()));
		}
		catch (ConnectionException e) 
		{
			return false;
		}
	}

	// Recursively adds the count and total size of the files that pass the filter.
	public void countFilesAndSize(final File[] children, final int[] numFiles, final long[] sizeInBytes)
	{
		if (children != null)
		{
			for (final File child : children) 
			{
				// A rejected folder is skipped together with everything below it.
				if (!isBackupCandidate(child)) 
				{
					continue;
				}
				if (child.isDirectory()) 
				{
					countFilesAndSize(child.listFiles(), numFiles, sizeInBytes);
				} 
				else 
				{
					// Single-element arrays let every level of recursion add into the caller's
					// totals.
					sizeInBytes[0] += child.length();
					numFiles[0]++;
				}
			}
		}
	}
}
