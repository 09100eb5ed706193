package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The local files a backup filter lets through, as the file picker shows them: a status per path
 * (4 allowed, 3 excluded), and the paths the user unchecked, which become exclude patterns of the
 * filter.
 */
public class FilterPreviewFacade extends Page {

	public static final int EXCLUDED = 3;
	public static final int ALLOWED = 4;

	private final File root;
	private final BackupSource config;
	private final SettingsHolder2 owner;
	private final List overrides = new ArrayList();
	private final Map statusMap = new HashMap();
	private DefaultFilterManager filter;

	public FilterPreviewFacade(File root, BackupSource config, SettingsHolder2 owner) throws FilterException, IOException {
		super(new PageParams(Messages.getString("FilterPreviewFacade.ok"), Messages.getString("InputDialog.cancel")));
		this.root = root;
		this.config = config;
		this.owner = owner;
		if (!root.isDirectory()) {
			throw new IOException(root + " is no folder");
		}
		filter = DefaultFilterManager.fromConfig(getRootPath(), toConfig());
	}

	public SettingsHolder2 getOwner() {
		return owner;
	}

	public File getRootDir() {
		return root;
	}

	public String getRootPath() {
		try {
			return root.getCanonicalPath();
		} catch (IOException e) {
			return root.getAbsolutePath();
		}
	}

	/** The status of each path listed so far. */
	public Map getStatusMap() {
		return statusMap;
	}

	private String relative(File file) throws IOException {
		return FilterUtils.relativePath(file.getCanonicalPath(), getRootPath());
	}

	/** The files of the folder, folders first, each by name; their statuses are worked out. */
	public ArrayList listSortedFiles(File dir) throws IOException {
		File[] files = dir.listFiles();
		ArrayList list = new ArrayList(files == null ? new ArrayList() : Arrays.asList(files));
		list.sort(new FolderFirstOrder());
		for (Object o : list) {
			File file = (File) o;
			String path = dir.equals(root) ? file.getName() : relative(file);
			statusMap.put(path, Integer.valueOf(filter.acceptsFile(file, relative(file)) ? ALLOWED : EXCLUDED));
		}
		return list;
	}

	/** Whether the filter lets the file through. */
	public boolean matchesFilter(File file, String path) throws IOException {
		return filter.acceptsFile(file, relative(file));
	}

	private static String patternOf(String path) {
		return "^" + Pattern.quote(path.replace(File.separatorChar, '/')) + "(/.*)?$";
	}

	/** Whether the user may check or uncheck the path: the filter lets it through, or the user left it out. */
	public boolean isVisible(String path) {
		return overrides.contains(path) || Integer.valueOf(ALLOWED).equals(statusMap.get(path));
	}

	/** The path is left out of the backup. */
	public void addOverride(String path) throws FilterException {
		overrides.add(path);
		rebuild();
	}

	/** The path is no longer left out by the user. */
	public void removeOverride(String path) throws FilterException {
		overrides.remove(path);
		rebuild();
	}

	private void rebuild() throws FilterException {
		filter = DefaultFilterManager.fromConfig(getRootPath(), toConfig());
		for (Object key : new ArrayList(statusMap.keySet())) {
			String path = (String) key;
			File file = new File(root, path);
			try {
				statusMap.put(path, Integer.valueOf(filter.acceptsFile(file, relative(file)) ? ALLOWED : EXCLUDED));
			} catch (IOException e) {
				statusMap.remove(path);
			}
		}
	}

	/** The filter with the paths the user unchecked as exclude patterns. */
	public BackupSource toConfig() {
		List excludes = new ArrayList(config.getExcludes());
		for (Object path : overrides) {
			excludes.add(new RegexFilterConfig((String) path, true, true, (byte) 4, true, patternOf((String) path)));
		}
		return new BackupSource(new ArrayList(config.getIncludes()), excludes);
	}

	@Override
	public String getTitle() {
		return Messages.getString("FilterSettingFacase.SelectFilesLabel.Some");
	}

	@Override
	public PageHeader getHeader() {
		return new PageHeader(getTitle(), getRootPath());
	}
}
