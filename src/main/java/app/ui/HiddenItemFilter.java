package app.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Tells the items the desktop hides from the user in its file views: the names listed in a
 * ".hidden" file of their folder.
 */
public class HiddenItemFilter {

	public boolean isHiddenItem(File file) {
		File folder = file.getParentFile();
		if (folder == null) {
			return false;
		}
		File list = new File(folder, ".hidden");
		if (!list.isFile()) {
			return false;
		}
		try {
			List<String> names = Files.readAllLines(list.toPath(), StandardCharsets.UTF_8);
			return names.contains(file.getName());
		} catch (IOException e) {
			return false;
		}
	}
}
