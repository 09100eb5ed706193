package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The files whose contents a usage check accounted for, by the folder they are in.
 */
public class ItemIndex {

	private static final Map entries = new HashMap();

	public static synchronized void put(FolderRef folder, PathRef file) {
		List list = (List) entries.get(folder);
		if (list == null) {
			list = new ArrayList();
			entries.put(folder, list);
		}
		list.add(file);
	}

	public static synchronized List get(FolderRef folder) {
		List list = (List) entries.get(folder);
		return list == null ? new ArrayList() : new ArrayList(list);
	}
}
